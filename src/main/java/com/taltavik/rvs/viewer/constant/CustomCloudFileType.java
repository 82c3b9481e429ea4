package com.taltavik.rvs.viewer.constant;

/** Kind of a custom cloud file. */
public enum CustomCloudFileType {
    VIDEO(0), PICTURE(1);

    private int value;
    private CustomCloudFileType(int value) { this.value = value; }
    public int intValue() { return value; }

    /** Unknown codes give null. */
    public static CustomCloudFileType valueOfInt(int value) {
        for (CustomCloudFileType t : values()) if (t.value == value) return t;
        return null;
    }
}
