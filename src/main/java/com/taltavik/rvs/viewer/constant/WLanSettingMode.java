package com.taltavik.rvs.viewer.constant;

public enum WLanSettingMode {
    ;

    private int value;
    private WLanSettingMode(int value) { this.value = value; }
    public int intValue() { return value; }
    public static WLanSettingMode valueOfInt(int value) {
        for (WLanSettingMode t : values()) if (t.value == value) return t;
        return null;
    }
}
