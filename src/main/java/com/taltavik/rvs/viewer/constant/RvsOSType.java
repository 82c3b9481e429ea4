/*
 * Maps operating-system type codes 1 to 7 to enum constants and back, with UNKNOWN(0) as the
 * fallback.
 */
package com.taltavik.rvs.viewer.constant;

public enum RvsOSType {
    WINDOWS(1),
    IOS(2),
    MAC(3),
    ANDROID(4),
    IPC_LINUX(5),
    ANDRROID_ZST(6),
    ANDROID_TV(7),
    //无法识别
    UNKNOWN(0),;

    private int value;

    private RvsOSType(int value) {
        this.value = value;
    }

    /**
     * Handled by a default branch, so 0, negative numbers and anything above 7 all give UNKNOW.
     * UNKNOWN still round-trips, since intValue gives 0 and 0 maps back to UNKNOWN.
     */
    public static RvsOSType valueOfInt(int value) {
        switch (value) {
            case 1:
                return WINDOWS;
            case 2:
                return IOS;
            case 3:
                return MAC;
            case 4:
                return ANDROID;
            case 5:
                return IPC_LINUX;
            case 6:
                return ANDRROID_ZST;
            case 7:
                return ANDROID_TV;
            default:
                return UNKNOWN;
        }
    }

    public int intValue() {
        return this.value;
    }
}
