/*
 * Numbers service features with consecutive codes 0 to 16 plus INVALID at 0xFFFF; valueOfInt turns
 * a code back into a constant. The codes are sequential indices, not bit flags, so a code such as
 * 12 means PUSH_GIF alone rather than a combination.
 */
package com.taltavik.rvs.viewer.constant;

public enum ServiceType {
    AI_FACE(0),
    HUMAN(1),
    CLOUD(2),
    RING(3),
    ZOOM(4),
    VIBRATION(5),
    HD(6),
    AD(7),
    MULTI_SCRENN(8),
    TIME_LAPSE(9),
    TWO_WAY_INTERCOM(10),
    DOWNLOAD(11),
    PUSH_GIF(12),
    PUSH(13),
    HIDE(14),
    COVER(15),
    REAL_VIEDO(16),
    /**
     * 0xFFFF is 65535, outside the 0 to 16 range. valueOfInt(65535) therefore returns INVALID only
     * through the default branch.
     */
    INVALID(0xFFFF),;

    private int value;

    private ServiceType(int value) {
        this.value = value;
    }

    /**
     * Each code from 0 to 16 has its own case, and every other value returns INVALID. For example,
     * valueOfInt(17) and valueOfInt(-1) both give INVALID.
     */
    public static ServiceType valueOfInt(int value) {
        switch (value) {
            case 0:
                return AI_FACE;
            case 1:
                return HUMAN;
            case 2:
                return CLOUD;
            case 3:
                return RING;
            case 4:
                return ZOOM;
            case 5:
                return VIBRATION;
            case 6:
                return HD;
            case 7:
                return AD;
            case 8:
                return MULTI_SCRENN;
            case 9:
                return TIME_LAPSE;
            case 10:
                return TWO_WAY_INTERCOM;
            case 11:
                return DOWNLOAD;
            case 12:
                return PUSH_GIF;
            case 13:
                return PUSH;
            case 14:
                return HIDE;
            case 15:
                return COVER;
            case 16:
                return REAL_VIEDO;
            default:
                return INVALID;
        }
    }

    /**
     * INVALID.intValue() is 65535, whereas the other enums here use -1 or 0 for their fallback
     * constants, so callers comparing raw codes must use this value.
     */
    public int intValue() {
        return value;
    }
}
