/*
 * Read-only record of one cloud recording; the class has no constructor or setter, so its fields
 * can only be read.
 */
package com.taltavik.rvs.viewer.bean;

/** One cloud recording. */
public class CloudFileInfo {
    private String eid;
    private String createTime;
    private int duration;
    /**
     * CloudDeleteFile also takes a record type and a version, so these values can be passed on to
     * delete this file.
     */
    private int recordType;
    private int version;

    public String getEid() {
        return eid;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getDuration() {
        return duration;
    }

    public int getRecordType() {
        return recordType;
    }

    public int getVersion() {
        return version;
    }
}
