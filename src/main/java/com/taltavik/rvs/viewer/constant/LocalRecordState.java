package com.taltavik.rvs.viewer.constant;

/** State of a local recording. */
public enum LocalRecordState {
    START(0), RECORDING(1), STOP(2), ERROR(3);

    private int value;
    private LocalRecordState(int value) { this.value = value; }
    public int intValue() { return value; }

    /** Unknown codes give null. */
    public static LocalRecordState valueOfInt(int value) {
        for (LocalRecordState t : values()) if (t.value == value) return t;
        return null;
    }
}
