package com.taltavik.rvs.viewer.constant;

public enum RvsWifiEncryptType {
    ;

    private int value;
    private RvsWifiEncryptType(int value) { this.value = value; }
    public int intValue() { return value; }
    public static RvsWifiEncryptType valueOfInt(int value) {
        for (RvsWifiEncryptType t : values()) if (t.value == value) return t;
        return null;
    }
}
