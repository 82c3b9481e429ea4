package com.taltavik.rvs.viewer.codec;

/** Playback speed mode of a recorded stream. */
public enum PlayVideoType {
    NORMAL(0), SLOW(1), QUICK(2);

    private int value;
    private PlayVideoType(int value) { this.value = value; }
    public int intValue() { return value; }

    /** Unknown codes give null. */
    public static PlayVideoType valueOfInt(int value) {
        for (PlayVideoType t : values()) if (t.value == value) return t;
        return null;
    }
}
