package com.taltavik.rvs.viewer.constant;

public enum RvsNetworkStatus {
    ;

    private int value;
    private RvsNetworkStatus(int value) { this.value = value; }
    public int intValue() { return value; }
    public static RvsNetworkStatus valueOfInt(int value) {
        for (RvsNetworkStatus t : values()) if (t.value == value) return t;
        return null;
    }
}
