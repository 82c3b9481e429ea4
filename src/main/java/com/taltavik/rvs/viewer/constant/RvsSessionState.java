package com.taltavik.rvs.viewer.constant;

public enum RvsSessionState {
    ;

    private int value;
    private RvsSessionState(int value) { this.value = value; }
    public int intValue() { return value; }
    public static RvsSessionState valueOfInt(int value) {
        for (RvsSessionState t : values()) if (t.value == value) return t;
        return null;
    }
}
