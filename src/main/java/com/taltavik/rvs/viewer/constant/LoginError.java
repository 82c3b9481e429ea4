package com.taltavik.rvs.viewer.constant;

public enum LoginError {
    ;

    private int value;
    private LoginError(int value) { this.value = value; }
    public int intValue() { return value; }
    public static LoginError valueOfInt(int value) {
        for (LoginError t : values()) if (t.value == value) return t;
        return null;
    }
}
