package com.taltavik.rvs.viewer.constant;

public enum RvsTaskId {
    ;

    private int value;
    private RvsTaskId(int value) { this.value = value; }
    public int intValue() { return value; }
    public static RvsTaskId valueOfInt(int value) {
        for (RvsTaskId t : values()) if (t.value == value) return t;
        return null;
    }
}
