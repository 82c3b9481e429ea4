/*
 * Holds one recording schedule entry. The sequence, enable flag, week flags, start time and end
 * time are all kept as unparsed strings.
 */
package com.selvavan.global.angelaeyes.viewer.anjia.bean;

import java.io.Serializable;

/**
 * Marked Serializable, so every field must stay serializable; the String fields meet that rule.
 */
public class RecParamBean implements Serializable {
    private String seq;
    private String enable;
    private String weekflag;
    private String starttime;
    private String endtime;

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getWeekflag() {
        return weekflag;
    }

    public void setWeekflag(String weekflag) {
        this.weekflag = weekflag;
    }

    /**
     * The explicit no-argument constructor is the only constructor, so every instance starts with
     * all fields null.
     */
    public RecParamBean() {
    }
}
