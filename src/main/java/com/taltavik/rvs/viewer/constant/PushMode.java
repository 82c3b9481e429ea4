package com.taltavik.rvs.viewer.constant;

/** How an alarm push is sent. */
public enum PushMode {
    PUSH_TXT(1), PUSH_GIF(3);

    private int value;
    private PushMode(int value) { this.value = value; }
    public int intValue() { return value; }

    /** Unknown codes give null. */
    public static PushMode valueOfInt(int value) {
        for (PushMode t : values()) if (t.value == value) return t;
        return null;
    }
}
