/*
 * Carries one camera's alarm recording setup: camera index, a cross-day flag, and schedules held
 * both as a single ScheduleSetting and as an array.
 */
package com.taltavik.rvs.viewer.bean;

/** Alarm recording setting of one camera. */
public class RvsAlarmRecordInfo {
    private int camIndex;
    private boolean crossDay;
    private ScheduleSetting scheduleSetting;
    /**
     * The single entry and the array are separate fields; setting one leaves the other unchanged,
     * so readers must know which one was filled.
     */
    private ScheduleSetting[] scheduleSettings;

    public int getCamIndex() {
        return camIndex;
    }

    public void setCamIndex(int camIndex) {
        this.camIndex = camIndex;
    }

    public boolean isCrossDay() {
        return crossDay;
    }

    public void setCrossDay(boolean crossDay) {
        this.crossDay = crossDay;
    }

    public ScheduleSetting getScheduleSetting() {
        return scheduleSetting;
    }

    public void setScheduleSetting(ScheduleSetting scheduleSetting) {
        this.scheduleSetting = scheduleSetting;
    }

    public ScheduleSetting[] getScheduleSettings() {
        return scheduleSettings;
    }

    /**
     * Keeps the passed array itself, not a copy.
     */
    public void setScheduleSettings(ScheduleSetting[] scheduleSettings) {
        this.scheduleSettings = scheduleSettings;
    }
}
