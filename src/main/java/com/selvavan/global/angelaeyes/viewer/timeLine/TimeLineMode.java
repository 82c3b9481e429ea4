/*
 * Timeline modes, each carrying an int code from 1 to 3. valueOfInt maps a code back to its mode
 * and falls back to MODE_REMOTE for any other value, while intValue returns the code.
 */
package com.selvavan.global.angelaeyes.viewer.timeLine;

public enum TimeLineMode {
    /** 近景*/
    MODE_REMOTE(1),
    /** 云回看旧版*/
    MODE_CLOUD_OLD(2),
    /** 云回看新版*/
    MODE_CLOUD_NEW(3);
        
    private int value = 0;
        
    private TimeLineMode(int value) {
        this.value = value;
    }
        
    public static TimeLineMode valueOfInt(int value) {
        switch (value) {
            case 1:
                return MODE_REMOTE;
            case 2:
                return MODE_CLOUD_OLD;
            case 3:
                return MODE_CLOUD_NEW;
            default:
                return MODE_REMOTE;
        }
    }
            
    public int intValue() {
        return value;
    }

}
