package com.taltavik.rvs.viewer.constant;

public enum SMSIntervalType {
    ;

    private int value;
    private SMSIntervalType(int value) { this.value = value; }
    public int intValue() { return value; }
    public static SMSIntervalType valueOfInt(int value) {
        for (SMSIntervalType t : values()) if (t.value == value) return t;
        return null;
    }
}
