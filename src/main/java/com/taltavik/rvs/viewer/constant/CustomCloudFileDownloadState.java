package com.taltavik.rvs.viewer.constant;

/** State of a custom cloud file download. */
public enum CustomCloudFileDownloadState {
    PROCESS(0), END(1), INVALID(2);

    private int value;
    private CustomCloudFileDownloadState(int value) { this.value = value; }
    public int intValue() { return value; }

    /** Unknown codes give INVALID. */
    public static CustomCloudFileDownloadState valueOfInt(int value) {
        for (CustomCloudFileDownloadState t : values()) if (t.value == value) return t;
        return INVALID;
    }
}
