package com.taltavik.rvs.viewer.constant;

public enum LocalStoreType {
    ;

    private int value;
    private LocalStoreType(int value) { this.value = value; }
    public int intValue() { return value; }
    public static LocalStoreType valueOfInt(int value) {
        for (LocalStoreType t : values()) if (t.value == value) return t;
        return null;
    }
}
