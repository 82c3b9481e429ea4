package com.taltavik.rvs.viewer.constant;

public enum LoginState {
    ;

    private int value;
    private LoginState(int value) { this.value = value; }
    public int intValue() { return value; }
    public static LoginState valueOfInt(int value) {
        for (LoginState t : values()) if (t.value == value) return t;
        return null;
    }
}
