package com.taltavik.rvs.viewer.bean;

/** One entry of a cloud time line time list. */
public class CloudTimeLineCreatTime {
    private String eid;
    private String createTime;
    private int duration;

    public String getEid() {
        return eid;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getDuration() {
        return duration;
    }
}
