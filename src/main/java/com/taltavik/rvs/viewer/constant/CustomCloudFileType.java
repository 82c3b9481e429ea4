package com.taltavik.rvs.viewer.constant;

public enum CustomCloudFileType {
    ;

    private int value;
    private CustomCloudFileType(int value) { this.value = value; }
    public int intValue() { return value; }
    public static CustomCloudFileType valueOfInt(int value) {
        for (CustomCloudFileType t : values()) if (t.value == value) return t;
        return null;
    }
}
