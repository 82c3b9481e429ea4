/*
 * Plain holder of one time zone's id, display name, raw offset and time, each stored as a string
 * with a getter and setter. Nothing here parses or checks the values.
 */
package com.selvavan.global.modelBean;

/**
 * One time zone read by ViewerHelper.loadTimeZones; every value is kept as the text read.
 */
public class TimeZoneBean {
    private String id;
    private String name;
    /**
     * Stored as text, so a caller that needs the offset as a number must parse it itself.
     */
    private String rawoffset;
    private String time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRawoffset() {
        return rawoffset;
    }

    public void setRawoffset(String rawoffset) {
        this.rawoffset = rawoffset;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
