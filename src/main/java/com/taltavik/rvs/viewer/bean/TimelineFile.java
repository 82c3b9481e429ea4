/*
 * Read-only time-line entry: a section number plus start and end times kept as strings and not
 * parsed here.
 */
package com.taltavik.rvs.viewer.bean;

/** One entry of a streamer's time line. */
public class TimelineFile {
    private int section;
    private String startTime;
    private String endTime;

    public int getSection() {
        return section;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
