package com.taltavik.rvs.viewer.constant;

public enum CameraRotateType {
    ;

    private int value;
    private CameraRotateType(int value) { this.value = value; }
    public int intValue() { return value; }
    public static CameraRotateType valueOfInt(int value) {
        for (CameraRotateType t : values()) if (t.value == value) return t;
        return null;
    }
}
