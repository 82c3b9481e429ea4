package com.taltavik.rvs.viewer.constant;

public enum CustomCloudFileDownloadState {
    ;

    private int value;
    private CustomCloudFileDownloadState(int value) { this.value = value; }
    public int intValue() { return value; }
    public static CustomCloudFileDownloadState valueOfInt(int value) {
        for (CustomCloudFileDownloadState t : values()) if (t.value == value) return t;
        return null;
    }
}
