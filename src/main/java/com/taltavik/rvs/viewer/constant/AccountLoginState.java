package com.taltavik.rvs.viewer.constant;

/** Result of an account-system login as the native side reports it. */
public enum AccountLoginState {
    USRSYSTEM_LOGSUCCED(1), USRSYSTEM_FAIL(2);

    private int value;
    private AccountLoginState(int value) { this.value = value; }
    public int intValue() { return value; }

    /** Unknown codes give USRSYSTEM_FAIL. */
    public static AccountLoginState valueOfInt(int value) {
        for (AccountLoginState t : values()) if (t.value == value) return t;
        return USRSYSTEM_FAIL;
    }
}
