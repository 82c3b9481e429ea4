/*
 * Holds one sensor: index and type are read-only, while name and schedule array can be set.
 */
package com.taltavik.rvs.viewer.bean;

/** One sensor of a streamer. */
public class RvsSensorInfo {
    private int sensorIndex;
    /**
     * A boxed Integer, so it can be null when no type was set, unlike the int index, which
     * defaults to 0.
     */
    private Integer sensorType;
    private String sensorName;
    private ScheduleSetting[] scheduleSettings;

    public int getSensorIndex() {
        return sensorIndex;
    }

    public Integer getSensorType() {
        return sensorType;
    }

    public String getSensorName() {
        return sensorName;
    }

    public void setSensorName(String sensorName) {
        this.sensorName = sensorName;
    }

    public ScheduleSetting[] getScheduleSettings() {
        return scheduleSettings;
    }

    /**
     * Stores the given array itself; later edits to it change this object too.
     */
    public void setScheduleSettings(ScheduleSetting[] scheduleSettings) {
        this.scheduleSettings = scheduleSettings;
    }
}
