package com.taltavik.rvs.viewer.constant;

public enum CloudFileStatus {
    ;

    private int value;
    private CloudFileStatus(int value) { this.value = value; }
    public int intValue() { return value; }
    public static CloudFileStatus valueOfInt(int value) {
        for (CloudFileStatus t : values()) if (t.value == value) return t;
        return null;
    }
}
