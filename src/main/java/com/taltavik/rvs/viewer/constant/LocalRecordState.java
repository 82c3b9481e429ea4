package com.taltavik.rvs.viewer.constant;

public enum LocalRecordState {
    ;

    private int value;
    private LocalRecordState(int value) { this.value = value; }
    public int intValue() { return value; }
    public static LocalRecordState valueOfInt(int value) {
        for (LocalRecordState t : values()) if (t.value == value) return t;
        return null;
    }
}
