package com.taltavik.rvs.viewer.constant;

public enum VRTouchState {
    ;

    private int value;
    private VRTouchState(int value) { this.value = value; }
    public int intValue() { return value; }
    public static VRTouchState valueOfInt(int value) {
        for (VRTouchState t : values()) if (t.value == value) return t;
        return null;
    }
}
