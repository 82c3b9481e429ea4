/*
 * Maps three sensitivity levels to the int codes 0 to 2 and back.
 */
package com.taltavik.rvs.viewer.bean;

/** Motion detection sensitivity. */
public enum SensitivityType {
    SENSITIVITY_LOW(0), SENSITIVITY_MIDDLE(1), SENSITIVITY_HIGH(2);

    private int value;
    private SensitivityType(int value) { this.value = value; }
    public int intValue() { return value; }

    /** Unknown codes give null. */
    public static SensitivityType valueOfInt(int value) {
        // Linear scan over values(); for example, 1 returns SENSITIVITY_MIDDLE and 5 matches
        // nothing.
        for (SensitivityType t : values()) if (t.value == value) return t;
        return null;
    }
}
