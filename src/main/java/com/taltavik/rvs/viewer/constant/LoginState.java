package com.taltavik.rvs.viewer.constant;

/** Login state of the viewer; Viewer reports a rejected package as state 3. */
public enum LoginState {
    IDLE(0), CONNECTING(1), CONNECTED(2), DISCONNECT(3);

    private int value;
    private LoginState(int value) { this.value = value; }
    public int intValue() { return value; }

    /** Unknown codes give null. */
    public static LoginState valueOfInt(int value) {
        for (LoginState t : values()) if (t.value == value) return t;
        return null;
    }
}
