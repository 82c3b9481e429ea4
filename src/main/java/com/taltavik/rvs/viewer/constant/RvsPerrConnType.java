package com.taltavik.rvs.viewer.constant;

public enum RvsPerrConnType {
    ;

    private int value;
    private RvsPerrConnType(int value) { this.value = value; }
    public int intValue() { return value; }
    public static RvsPerrConnType valueOfInt(int value) {
        for (RvsPerrConnType t : values()) if (t.value == value) return t;
        return null;
    }
}
