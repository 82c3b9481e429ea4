/*
 * Maps each point task to its integer code, 1 to 10, and maps a code back to its task.
 */
package com.taltavik.rvs.viewer.constant;

/** Point task ids. */
public enum RvsTaskId {
    TASKID_SIGN(1), TASKID_SHARE(2), TASKID_REWARD(3), TASKID_RETURN_POINT(4), TASKID_CHANNEL_ONE(5), TASKID_CHANNEL_TWO(6), TASKID_CHANNEL_THREE(7), TASKID_CHANNEL_FOUR(8), TASKID_SEVEN_DAYS(9), TASKID_THIRTY_DAYS(10);

    private int value;
    private RvsTaskId(int value) { this.value = value; }
    public int intValue() { return value; }

    /** Unknown codes give null. */
    public static RvsTaskId valueOfInt(int value) {
        // A linear scan over values() is enough for ten constants, and because the codes are
        // distinct, the first match is the only one.
        for (RvsTaskId t : values()) if (t.value == value) return t;
        return null;
    }
}
