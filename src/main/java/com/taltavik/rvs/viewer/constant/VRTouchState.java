package com.taltavik.rvs.viewer.constant;

/** Phase of a touch on a 360 view. */
public enum VRTouchState {
    VRTouchStateBegan(0), VRTouchStateMove(1), VRTouchStateEnd(2);

    private int value;
    private VRTouchState(int value) { this.value = value; }
    public int intValue() { return value; }

    /** Unknown codes give null. */
    public static VRTouchState valueOfInt(int value) {
        for (VRTouchState t : values()) if (t.value == value) return t;
        return null;
    }
}
