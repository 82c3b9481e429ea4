package com.taltavik.rvs.viewer.constant;

/** State of a cloud video download to MP4. */
public enum VideoDownloadState {
    PROCESS(0), END(1), INVALID(2);

    private int value;
    private VideoDownloadState(int value) { this.value = value; }
    public int intValue() { return value; }

    /** Unknown codes give INVALID. */
    public static VideoDownloadState valueOfInt(int value) {
        for (VideoDownloadState t : values()) if (t.value == value) return t;
        return INVALID;
    }
}
