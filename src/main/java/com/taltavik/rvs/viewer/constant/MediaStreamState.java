package com.taltavik.rvs.viewer.constant;

public enum MediaStreamState {
    ;

    private int value;
    private MediaStreamState(int value) { this.value = value; }
    public int intValue() { return value; }
    public static MediaStreamState valueOfInt(int value) {
        for (MediaStreamState t : values()) if (t.value == value) return t;
        return null;
    }
}
