package com.taltavik.rvs.viewer.bean;

/** One cloud recording. */
public class CloudFileInfo {
    private String eid;
    private String createTime;
    private int duration;
    private int recordType;
    private int version;

    public String getEid() { return eid; }
    public void setEid(String eid) { this.eid = eid; }
    public String getCreateTime() { return createTime; }
    public void setCreateTime(String createTime) { this.createTime = createTime; }
    public int getDuration() { return duration; }
    public void setDuration(int duration) { this.duration = duration; }
    public int getRecordType() { return recordType; }
    public int getVersion() { return version; }
    public void setVersion(int version) { this.version = version; }
}
