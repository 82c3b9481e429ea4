/*
 * A cloud time line recording; only createTime and duration have getters, eid has none.
 */
package com.taltavik.rvs.viewer.bean;

/** One cloud time line recording. */
public class CloudTimeLineFile {
    private String eid;
    private String createTime;
    private int duration;

    public String getCreateTime() {
        return createTime;
    }

    public int getDuration() {
        return duration;
    }
}
