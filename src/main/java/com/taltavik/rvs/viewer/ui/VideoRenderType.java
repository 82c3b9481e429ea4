package com.taltavik.rvs.viewer.ui;

/** How the video is fitted into its view. */
public enum VideoRenderType {
    FIT(0), FILL(1);

    private int value;
    private VideoRenderType(int value) { this.value = value; }
    public int intValue() { return value; }

    /** Unknown codes give null. */
    public static VideoRenderType valueOfInt(int value) {
        for (VideoRenderType t : values()) if (t.value == value) return t;
        return null;
    }
}
