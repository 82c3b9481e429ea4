/*
 * Mutable holder for one schedule entry; every setter stores its value unchanged, with no check
 * that start precedes end or that values stay in range.
 */
package com.taltavik.rvs.viewer.bean;

/**
 * One schedule entry: enable flag, seconds of the day, week bit flags and an interval/sensitivity
 * value.
 */
public class ScheduleSetting {
    private boolean enable;
    /**
     * As seconds of the day, 08:30 is 8*3600 + 30*60 = 30600.
     */
    private int startSecond;
    private int endSecond;
    /**
     * Each day is one bit; this class does not define which bit maps to which day.
     */
    private int weekFlag;
    /**
     * One field serves as either interval or sensitivity, so its meaning depends on which schedule
     * it belongs to.
     */
    private int intervalValue;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getStartSecond() {
        return startSecond;
    }

    public void setStartSecond(int startSecond) {
        this.startSecond = startSecond;
    }

    public int getEndSecond() {
        return endSecond;
    }

    public void setEndSecond(int endSecond) {
        this.endSecond = endSecond;
    }

    public int getWeekFlag() {
        return weekFlag;
    }

    public void setWeekFlag(int weekFlag) {
        this.weekFlag = weekFlag;
    }

    public int getIntervalValue() {
        return intervalValue;
    }

    public void setIntervalValue(int intervalValue) {
        this.intervalValue = intervalValue;
    }
}
