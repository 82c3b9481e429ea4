package com.taltavik.rvs.viewer.constant;

/** Status of a cloud delete/cache request (the app reads 1 as done). */
public enum CloudBaseStatus {
    SUCCESS(1), FAIL(0);

    private int value;
    private CloudBaseStatus(int value) { this.value = value; }
    public int intValue() { return value; }

    /** Unknown codes give FAIL. */
    public static CloudBaseStatus valueOfInt(int value) {
        for (CloudBaseStatus t : values()) if (t.value == value) return t;
        return FAIL;
    }
}
