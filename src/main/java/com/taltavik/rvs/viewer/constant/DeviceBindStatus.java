package com.taltavik.rvs.viewer.constant;

public enum DeviceBindStatus {
    ;

    private int value;
    private DeviceBindStatus(int value) { this.value = value; }
    public int intValue() { return value; }
    public static DeviceBindStatus valueOfInt(int value) {
        for (DeviceBindStatus t : values()) if (t.value == value) return t;
        return null;
    }
}
