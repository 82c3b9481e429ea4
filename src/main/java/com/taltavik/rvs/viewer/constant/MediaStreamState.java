package com.taltavik.rvs.viewer.constant;

/** State of a media stream. */
public enum MediaStreamState {
    CREATED(0), CLOSED(1);

    private int value;
    private MediaStreamState(int value) { this.value = value; }
    public int intValue() { return value; }

    /** Unknown codes give null. */
    public static MediaStreamState valueOfInt(int value) {
        for (MediaStreamState t : values()) if (t.value == value) return t;
        return null;
    }
}
