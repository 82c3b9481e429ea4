package com.taltavik.rvs.viewer.ui;

public enum VideoRenderType {
    ;

    private int value;
    private VideoRenderType(int value) { this.value = value; }
    public int intValue() { return value; }
    public static VideoRenderType valueOfInt(int value) {
        for (VideoRenderType t : values()) if (t.value == value) return t;
        return null;
    }
}
