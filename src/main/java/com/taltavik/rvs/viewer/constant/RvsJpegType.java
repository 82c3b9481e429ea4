package com.taltavik.rvs.viewer.constant;

/** Quality of a requested JPEG. */
public enum RvsJpegType {
    SD(0), HD(1);

    private int value;
    private RvsJpegType(int value) { this.value = value; }
    public int intValue() { return value; }

    /** Unknown codes give null. */
    public static RvsJpegType valueOfInt(int value) {
        for (RvsJpegType t : values()) if (t.value == value) return t;
        return null;
    }
}
