package com.taltavik.rvs.viewer.constant;

public enum AccountLoginState {
    ;

    private int value;
    private AccountLoginState(int value) { this.value = value; }
    public int intValue() { return value; }
    public static AccountLoginState valueOfInt(int value) {
        for (AccountLoginState t : values()) if (t.value == value) return t;
        return null;
    }
}
