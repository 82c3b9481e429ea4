/*
 * One day's cloud recordings; only the array can be replaced, through setCloudinfo.
 */
package com.taltavik.rvs.viewer.bean;

/** The cloud recordings of one day. */
public class CloudFileInfoList {
    private String aucDay;
    /**
     * This count is stored apart from the array; nothing here keeps it equal to cloudinfo.length.
     */
    private int fileInfoNum;
    private CloudFileInfo[] cloudinfo;

    public String getAucDay() {
        return aucDay;
    }

    public int getFileInfoNum() {
        return fileInfoNum;
    }

    public CloudFileInfo[] getCloudinfo() {
        return cloudinfo;
    }

    public void setCloudinfo(CloudFileInfo[] cloudinfo) {
        this.cloudinfo = cloudinfo;
    }
}
