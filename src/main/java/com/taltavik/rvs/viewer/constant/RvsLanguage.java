package com.taltavik.rvs.viewer.constant;

public enum RvsLanguage {
    ;

    private int value;
    private RvsLanguage(int value) { this.value = value; }
    public int intValue() { return value; }
    public static RvsLanguage valueOfInt(int value) {
        for (RvsLanguage t : values()) if (t.value == value) return t;
        return null;
    }
}
