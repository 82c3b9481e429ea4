package com.taltavik.rvs.viewer.constant;

/** Whether a device is bound to an account, and to which. */
public enum DeviceBindStatus {
    UNBIND(0), BIND_BY_SELF(1), BIND_BY_OTHERS(2);

    private int value;
    private DeviceBindStatus(int value) { this.value = value; }
    public int intValue() { return value; }

    /** Unknown codes give null. */
    public static DeviceBindStatus valueOfInt(int value) {
        for (DeviceBindStatus t : values()) if (t.value == value) return t;
        return null;
    }
}
