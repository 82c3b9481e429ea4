package com.taltavik.rvs.viewer.constant;

public enum AddFaceReturnCode {
    ;

    private int value;
    private AddFaceReturnCode(int value) { this.value = value; }
    public int intValue() { return value; }
    public static AddFaceReturnCode valueOfInt(int value) {
        for (AddFaceReturnCode t : values()) if (t.value == value) return t;
        return null;
    }
}
