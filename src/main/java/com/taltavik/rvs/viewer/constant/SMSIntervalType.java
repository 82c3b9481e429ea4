package com.taltavik.rvs.viewer.constant;

/** Interval, in minutes, between alarm messages. */
public enum SMSIntervalType {
    INTERVAL_3(3), INTERVAL_5(5), INTERVAL_10(10), INTERVAL_30(30);

    private int value;
    private SMSIntervalType(int value) { this.value = value; }
    public int intValue() { return value; }

    /** Unknown codes give null. */
    public static SMSIntervalType valueOfInt(int value) {
        for (SMSIntervalType t : values()) if (t.value == value) return t;
        return null;
    }
}
