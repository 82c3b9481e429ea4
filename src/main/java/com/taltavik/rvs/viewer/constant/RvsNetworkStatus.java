package com.taltavik.rvs.viewer.constant;

/** Network state of a streamer. */
public enum RvsNetworkStatus {
    DISCONNECTED(0), CONNECTED(1);

    private int value;
    private RvsNetworkStatus(int value) { this.value = value; }
    public int intValue() { return value; }

    /** Unknown codes give null. */
    public static RvsNetworkStatus valueOfInt(int value) {
        for (RvsNetworkStatus t : values()) if (t.value == value) return t;
        return null;
    }
}
