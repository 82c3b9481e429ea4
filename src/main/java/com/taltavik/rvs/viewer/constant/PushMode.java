package com.taltavik.rvs.viewer.constant;

public enum PushMode {
    ;

    private int value;
    private PushMode(int value) { this.value = value; }
    public int intValue() { return value; }
    public static PushMode valueOfInt(int value) {
        for (PushMode t : values()) if (t.value == value) return t;
        return null;
    }
}
