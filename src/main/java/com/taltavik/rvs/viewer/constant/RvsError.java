package com.taltavik.rvs.viewer.constant;

public enum RvsError {
    ;

    private int value;
    private RvsError(int value) { this.value = value; }
    public int intValue() { return value; }
    public static RvsError valueOfInt(int value) {
        for (RvsError t : values()) if (t.value == value) return t;
        return null;
    }
}
