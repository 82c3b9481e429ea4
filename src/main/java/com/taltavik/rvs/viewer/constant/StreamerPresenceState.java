package com.taltavik.rvs.viewer.constant;

/** Presence of a streamer as the viewer sees it. */
public enum StreamerPresenceState {
    INIT(0), ONLINE(1), OFFLINE(2), USRNAME_PWD_ERR(3);

    private int value;
    private StreamerPresenceState(int value) { this.value = value; }
    public int intValue() { return value; }

    /** Unknown codes give null. */
    public static StreamerPresenceState valueOfInt(int value) {
        for (StreamerPresenceState t : values()) if (t.value == value) return t;
        return null;
    }
}
