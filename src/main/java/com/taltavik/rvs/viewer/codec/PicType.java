package com.taltavik.rvs.viewer.codec;

/** Picture kind of a camera, with the codes of RvsCameraInfo.getPicType(): 1 is a 360-degree, 2 a 180-degree fisheye (ViewerHelper). */
public enum PicType {
    NORMAL(0), FISHEYE360(1), FISHEYE180(2);

    private int value;
    private PicType(int value) { this.value = value; }
    public int intValue() { return value; }

    /** Unknown codes give null. */
    public static PicType valueOfInt(int value) {
        for (PicType t : values()) if (t.value == value) return t;
        return null;
    }
}
