/*
 * Names the projection modes of a 360 picture with integer codes 0 to 5, and maps a code back to
 * its mode.
 */
package com.taltavik.rvs.viewer.constant;

/** Projection of a 360 picture. */
public enum VRProjectionMode {
    /**
     * The codes happen to follow declaration order, but valueOfInt compares the stored code rather
     * than ordinal(), so reordering the constants keeps every code stable.
     */
    VRProjectionModeDome180(0), VRProjectionModeDome180Cylinder(1), VRProjectionModeDome180TwoPlan(2), VRProjectionModeDome180FourScreen(3), VRProjectionModeSideHemisphere(4), VRProjectionModeSideHemisphereSquare(5);

    private int value;
    private VRProjectionMode(int value) { this.value = value; }
    public int intValue() { return value; }

    /** Unknown codes give null. */
    public static VRProjectionMode valueOfInt(int value) {
        for (VRProjectionMode t : values()) if (t.value == value) return t;
        return null;
    }
}
