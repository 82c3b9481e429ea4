package com.taltavik.rvs.viewer.codec;

public enum PicType {
    ;

    private int value;
    private PicType(int value) { this.value = value; }
    public int intValue() { return value; }
    public static PicType valueOfInt(int value) {
        for (PicType t : values()) if (t.value == value) return t;
        return null;
    }
}
