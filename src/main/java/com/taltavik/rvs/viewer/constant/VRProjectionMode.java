package com.taltavik.rvs.viewer.constant;

public enum VRProjectionMode {
    ;

    private int value;
    private VRProjectionMode(int value) { this.value = value; }
    public int intValue() { return value; }
    public static VRProjectionMode valueOfInt(int value) {
        for (VRProjectionMode t : values()) if (t.value == value) return t;
        return null;
    }
}
