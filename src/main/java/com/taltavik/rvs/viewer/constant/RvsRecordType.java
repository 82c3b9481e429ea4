package com.taltavik.rvs.viewer.constant;

public enum RvsRecordType {
    ;

    private int value;
    private RvsRecordType(int value) { this.value = value; }
    public int intValue() { return value; }
    public static RvsRecordType valueOfInt(int value) {
        for (RvsRecordType t : values()) if (t.value == value) return t;
        return null;
    }
}
