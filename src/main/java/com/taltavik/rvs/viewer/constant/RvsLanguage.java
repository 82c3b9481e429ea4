package com.taltavik.rvs.viewer.constant;

/**
 * Languages the SDK knows, looked up by name (AppUtil.getDefaultRvsLanguage: "zh_CN"/"zh_TW" for
 * Chinese, the bare language code otherwise; 2, English, is the fallback there).
 */
public enum RvsLanguage {
    zh_CN(1), en(2), zh_TW(3), ja(4), ko(5), de(6), fr(7), es(8), it(9), ru(10), pt(11);

    private int value;
    private RvsLanguage(int value) { this.value = value; }
    public int intValue() { return value; }
}
