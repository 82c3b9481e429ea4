package com.taltavik.rvs.viewer.constant;

public enum StreamerType {
    ;

    private int value;
    private StreamerType(int value) { this.value = value; }
    public int intValue() { return value; }
    public static StreamerType valueOfInt(int value) {
        for (StreamerType t : values()) if (t.value == value) return t;
        return null;
    }
}
