package com.taltavik.rvs.viewer.constant;

/** Status of a cloud file request: END means the last part of the answer. */
public enum CloudFileStatus {
    SUCCESS(0), FAIL(1), END(2);

    private int value;
    private CloudFileStatus(int value) { this.value = value; }
    public int intValue() { return value; }

    /** Unknown codes give FAIL. */
    public static CloudFileStatus valueOfInt(int value) {
        for (CloudFileStatus t : values()) if (t.value == value) return t;
        return FAIL;
    }
}
