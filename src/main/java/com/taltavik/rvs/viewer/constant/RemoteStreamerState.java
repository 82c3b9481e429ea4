package com.taltavik.rvs.viewer.constant;

/** Connection state of a remote streamer; only CANUSE makes the session usable. */
public enum RemoteStreamerState {
    INIT(0), CONNECTING(1), CONNECTED(2), CANUSE(3), DISCONNECTED(4);

    private int value;
    private RemoteStreamerState(int value) { this.value = value; }
    public int intValue() { return value; }

    /** Unknown codes give null. */
    public static RemoteStreamerState valueOfInt(int value) {
        for (RemoteStreamerState t : values()) if (t.value == value) return t;
        return null;
    }
}
