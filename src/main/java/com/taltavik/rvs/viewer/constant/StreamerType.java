package com.taltavik.rvs.viewer.constant;

/** Kind of streamer, with the same codes as RvsOSType (StreamerInfo.getStreamerType()). */
public enum StreamerType {
    UNKNOWN(0), WINDOWS(1), IOS(2), MAC(3), ANDROID(4), IPC_LINUX(5), ANDRROID_ZST(6), ANDROID_TV(7);

    private int value;
    private StreamerType(int value) { this.value = value; }
    public int intValue() { return value; }

    /** Unknown codes give UNKNOWN. */
    public static StreamerType valueOfInt(int value) {
        for (StreamerType t : values()) if (t.value == value) return t;
        return UNKNOWN;
    }

    /** The constant's name for a log line, e.g. 5 gives "IPC_LINUX". */
    public static String convertStreamerTypeToString(int type) { return valueOfInt(type).name(); }
}
