package com.taltavik.rvs.viewer.codec;

public enum PlayVideoType {
    ;

    private int value;
    private PlayVideoType(int value) { this.value = value; }
    public int intValue() { return value; }
    public static PlayVideoType valueOfInt(int value) {
        for (PlayVideoType t : values()) if (t.value == value) return t;
        return null;
    }
}
