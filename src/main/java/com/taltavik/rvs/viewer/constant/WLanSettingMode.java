package com.taltavik.rvs.viewer.constant;

/** Wi-Fi setting modes a streamer supports. */
public enum WLanSettingMode {
    NONE(0), AP(1), SMARTLINK(2), VOICE(4);

    private int value;
    private WLanSettingMode(int value) { this.value = value; }
    public int intValue() { return value; }

    /** Unknown codes give NONE. */
    public static WLanSettingMode valueOfInt(int value) {
        for (WLanSettingMode t : values()) if (t.value == value) return t;
        return NONE;
    }
}
