package com.taltavik.rvs.viewer.constant;

/** Progress of the authentication with the server. */
public enum AuthState {
    INIT(0), CONNECTING(1), SUCCESS(2), FAIL(3);

    private int value;
    private AuthState(int value) { this.value = value; }
    public int intValue() { return value; }

    /** Unknown codes give FAIL. */
    public static AuthState valueOfInt(int value) {
        for (AuthState t : values()) if (t.value == value) return t;
        return FAIL;
    }
}
