package com.taltavik.rvs.viewer.constant;

public enum RemoteStreamerState {
    ;

    private int value;
    private RemoteStreamerState(int value) { this.value = value; }
    public int intValue() { return value; }
    public static RemoteStreamerState valueOfInt(int value) {
        for (RemoteStreamerState t : values()) if (t.value == value) return t;
        return null;
    }
}
