package com.taltavik.rvs.viewer.constant;

/** Session state with a remote streamer. */
public enum RvsSessionState {
    DISCONNECTED(0), CONNECTED(1);

    private int value;
    private RvsSessionState(int value) { this.value = value; }
    public int intValue() { return value; }

    /** Unknown codes give null. */
    public static RvsSessionState valueOfInt(int value) {
        for (RvsSessionState t : values()) if (t.value == value) return t;
        return null;
    }
}
