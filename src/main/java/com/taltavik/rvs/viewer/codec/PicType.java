package com.taltavik.rvs.viewer.codec;

/** Picture kind of a camera. */
public enum PicType {
    NORMAL(0), FISHEYE180(1), FISHEYE360(2);

    private int value;
    private PicType(int value) { this.value = value; }
    public int intValue() { return value; }

    /** Unknown codes give null. */
    public static PicType valueOfInt(int value) {
        for (PicType t : values()) if (t.value == value) return t;
        return null;
    }
}
