package com.taltavik.rvs.viewer.constant;

public enum StreamerPresenceState {
    ;

    private int value;
    private StreamerPresenceState(int value) { this.value = value; }
    public int intValue() { return value; }
    public static StreamerPresenceState valueOfInt(int value) {
        for (StreamerPresenceState t : values()) if (t.value == value) return t;
        return null;
    }
}
