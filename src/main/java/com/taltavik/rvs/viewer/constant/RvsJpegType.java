package com.taltavik.rvs.viewer.constant;

public enum RvsJpegType {
    ;

    private int value;
    private RvsJpegType(int value) { this.value = value; }
    public int intValue() { return value; }
    public static RvsJpegType valueOfInt(int value) {
        for (RvsJpegType t : values()) if (t.value == value) return t;
        return null;
    }
}
