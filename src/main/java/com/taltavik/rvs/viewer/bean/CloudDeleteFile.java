package com.taltavik.rvs.viewer.bean;

/**
 * One cloud file to delete: its record type, day ("yyyyMMdd..." creation time), event id and
 * version.
 */
public class CloudDeleteFile {
    private int recordType;
    private String pucDay;
    private String pucEid;
    private int version;

    public CloudDeleteFile(int recordType, String pucDay, String pucEid, int version) {
        this.recordType = recordType;
        this.pucDay = pucDay;
        this.pucEid = pucEid;
        this.version = version;
    }

    public String getPucDay() {
        return pucDay;
    }

    public String getPucEid() {
        return pucEid;
    }
}
