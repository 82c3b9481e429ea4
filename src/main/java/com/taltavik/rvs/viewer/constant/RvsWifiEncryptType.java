package com.taltavik.rvs.viewer.constant;

/** Wi-Fi encryption of a streamer network. */
public enum RvsWifiEncryptType {
    NONE(0), WEP(1), WPA(2), WPA2(3);

    private int value;
    private RvsWifiEncryptType(int value) { this.value = value; }
    public int intValue() { return value; }

    /** Unknown codes give null. */
    public static RvsWifiEncryptType valueOfInt(int value) {
        for (RvsWifiEncryptType t : values()) if (t.value == value) return t;
        return null;
    }
}
