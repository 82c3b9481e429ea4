package com.taltavik.rvs.viewer.bean;

public enum SensitivityType {
    ;

    private int value;
    private SensitivityType(int value) { this.value = value; }
    public int intValue() { return value; }
    public static SensitivityType valueOfInt(int value) {
        for (SensitivityType t : values()) if (t.value == value) return t;
        return null;
    }
}
