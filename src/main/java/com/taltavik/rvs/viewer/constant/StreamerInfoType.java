package com.taltavik.rvs.viewer.constant;

/** Which part of a streamer's information was updated. */
public enum StreamerInfoType {
    STREAMERINFO(0), ALARMCLOUDRECORD(1), TIMERECORDINFO(2), ALARMRECORDINFO(3), SENSORSINFO(4), SHORT_VIDEO(5);

    private int value;
    private StreamerInfoType(int value) { this.value = value; }
    public int intValue() { return value; }

    /** Unknown codes give null. */
    public static StreamerInfoType valueOfInt(int value) {
        for (StreamerInfoType t : values()) if (t.value == value) return t;
        return null;
    }
}
