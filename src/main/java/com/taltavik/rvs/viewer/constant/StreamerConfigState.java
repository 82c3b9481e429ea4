package com.taltavik.rvs.viewer.constant;

/** State of reading a streamer's configuration. */
public enum StreamerConfigState {
    INFOGETTING(0), INFOGETSUCCESS(1), INFOGETFAIL(2);

    private int value;
    private StreamerConfigState(int value) { this.value = value; }
    public int intValue() { return value; }

    /** Unknown codes give null. */
    public static StreamerConfigState valueOfInt(int value) {
        for (StreamerConfigState t : values()) if (t.value == value) return t;
        return null;
    }
}
