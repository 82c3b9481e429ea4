package com.taltavik.rvs.viewer.constant;

/** Return code of adding a face picture on a camera. */
public enum AddFaceReturnCode {
    EN_CBRD_RECORD_FACKADD_SUCCESS(0), EN_CBRD_RECORD_FACKADD_ERROR_NOT_FIT(1), EN_CBRD_RECORD_FACKADD_ERROR_REPEAT(2), EN_CBRD_RECORD_FACKADD_ERROR_ANGLE(3);

    private int value;
    private AddFaceReturnCode(int value) { this.value = value; }
    public int intValue() { return value; }

    /** Unknown codes give null. */
    public static AddFaceReturnCode valueOfInt(int value) {
        for (AddFaceReturnCode t : values()) if (t.value == value) return t;
        return null;
    }
}
