package com.taltavik.rvs.viewer.constant;

public enum AuthState {
    ;

    private int value;
    private AuthState(int value) { this.value = value; }
    public int intValue() { return value; }
    public static AuthState valueOfInt(int value) {
        for (AuthState t : values()) if (t.value == value) return t;
        return null;
    }
}
