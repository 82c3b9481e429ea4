/*
 * Carries one camera's timed recording setup: camera index, a set flag and an array of schedule
 * entries.
 */
package com.taltavik.rvs.viewer.bean;

/** Timed recording setting of one camera. */
public class RvsTimeRecordInfo {
    private int camIndex;
    /**
     * setFlag has a setter but no getter here, so it can be written but not read back through this
     * class.
     */
    private int setFlag;
    private ScheduleSetting[] scheduleSettings;

    public int getCamIndex() {
        return camIndex;
    }

    public void setCamIndex(int camIndex) {
        this.camIndex = camIndex;
    }

    public void setSetFlag(int setFlag) {
        this.setFlag = setFlag;
    }

    public ScheduleSetting[] getScheduleSettings() {
        return scheduleSettings;
    }

    public void setScheduleSettings(ScheduleSetting[] scheduleSettings) {
        this.scheduleSettings = scheduleSettings;
    }
}
