package com.taltavik.rvs.viewer.constant;

public enum VideoDownloadState {
    ;

    private int value;
    private VideoDownloadState(int value) { this.value = value; }
    public int intValue() { return value; }
    public static VideoDownloadState valueOfInt(int value) {
        for (VideoDownloadState t : values()) if (t.value == value) return t;
        return null;
    }
}
