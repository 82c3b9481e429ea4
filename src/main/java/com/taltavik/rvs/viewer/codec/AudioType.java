package com.taltavik.rvs.viewer.codec;

public enum AudioType {
    ;

    private int value;
    private AudioType(int value) { this.value = value; }
    public int intValue() { return value; }
    public static AudioType valueOfInt(int value) {
        for (AudioType t : values()) if (t.value == value) return t;
        return null;
    }
}
