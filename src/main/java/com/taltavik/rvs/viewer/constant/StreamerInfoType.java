package com.taltavik.rvs.viewer.constant;

public enum StreamerInfoType {
    ;

    private int value;
    private StreamerInfoType(int value) { this.value = value; }
    public int intValue() { return value; }
    public static StreamerInfoType valueOfInt(int value) {
        for (StreamerInfoType t : values()) if (t.value == value) return t;
        return null;
    }
}
