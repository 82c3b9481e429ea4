package com.taltavik.rvs.viewer.constant;

/** Kind of connection to a peer. */
public enum RvsPerrConnType {
    UNKNOWN(0), LAN(1), P2P(2), RELAY(3);

    private int value;
    private RvsPerrConnType(int value) { this.value = value; }
    public int intValue() { return value; }

    /** Unknown codes give UNKNOWN. */
    public static RvsPerrConnType valueOfInt(int value) {
        for (RvsPerrConnType t : values()) if (t.value == value) return t;
        return UNKNOWN;
    }
}
