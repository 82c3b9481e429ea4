package com.taltavik.rvs.viewer.constant;

/** Flip of a camera picture: HORIZONTAL | VERTICAL gives BOTH. */
public enum CameraRotateType {
    NONE(0), HORIZONTAL(1), VERTICAL(2), BOTH(3);

    private int value;
    private CameraRotateType(int value) { this.value = value; }
    public int intValue() { return value; }

    /** Unknown codes give null. */
    public static CameraRotateType valueOfInt(int value) {
        for (CameraRotateType t : values()) if (t.value == value) return t;
        return null;
    }
}
