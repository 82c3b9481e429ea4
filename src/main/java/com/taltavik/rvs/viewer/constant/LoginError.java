package com.taltavik.rvs.viewer.constant;

/** Login error: Viewer collapses every nonzero auth error to 13 and reports a rejected package as 999. */
public enum LoginError {
    SUCCESS(0), LOCAL_IP_ERR(1), AUTH_ERR(13), PACKAGE_ERR(999);

    private int value;
    private LoginError(int value) { this.value = value; }
    public int intValue() { return value; }

    /** Unknown codes give null. */
    public static LoginError valueOfInt(int value) {
        for (LoginError t : values()) if (t.value == value) return t;
        return null;
    }
}
