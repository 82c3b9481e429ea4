package com.taltavik.rvs.viewer.bean;

/** One entry of a streamer's time line. */
public class TimelineFile {
    private int section;
    private String startTime;
    private String endTime;

    public int getSection() { return section; }
    public void setSection(int section) { this.section = section; }
    public String getStartTime() { return startTime; }
    public void setStartTime(String startTime) { this.startTime = startTime; }
    public String getEndTime() { return endTime; }
    public void setEndTime(String endTime) { this.endTime = endTime; }
}
