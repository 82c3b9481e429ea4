package com.taltavik.rvs.viewer.codec;

/** Audio codec of a stream. */
public enum AudioType {
    PCM16(0), G711A(1), G711U(2), AAC(3);

    private int value;
    private AudioType(int value) { this.value = value; }
    public int intValue() { return value; }

    /** Unknown codes give null. */
    public static AudioType valueOfInt(int value) {
        for (AudioType t : values()) if (t.value == value) return t;
        return null;
    }
}
