package com.taltavik.rvs.viewer.constant;

public enum CloudBaseStatus {
    ;

    private int value;
    private CloudBaseStatus(int value) { this.value = value; }
    public int intValue() { return value; }
    public static CloudBaseStatus valueOfInt(int value) {
        for (CloudBaseStatus t : values()) if (t.value == value) return t;
        return null;
    }
}
