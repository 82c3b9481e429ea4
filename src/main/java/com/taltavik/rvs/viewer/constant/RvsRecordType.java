package com.taltavik.rvs.viewer.constant;

/** Record types as bit values: 1 timing, 2 alarm (pre-record), 8 custom (MediaFileHelper). */
public enum RvsRecordType {
    ALL(0), TIMINGRECORD(1), PRERECORD(2), SHORTVIDEO(4), CUSTOMRECORD(8);

    private int value;
    private RvsRecordType(int value) { this.value = value; }
    public int intValue() { return value; }

    /** Unknown codes give null. */
    public static RvsRecordType valueOfInt(int value) {
        for (RvsRecordType t : values()) if (t.value == value) return t;
        return null;
    }
}
