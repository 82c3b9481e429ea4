package com.taltavik.rvs.viewer.constant;

public enum StreamerConfigState {
    ;

    private int value;
    private StreamerConfigState(int value) { this.value = value; }
    public int intValue() { return value; }
    public static StreamerConfigState valueOfInt(int value) {
        for (StreamerConfigState t : values()) if (t.value == value) return t;
        return null;
    }
}
