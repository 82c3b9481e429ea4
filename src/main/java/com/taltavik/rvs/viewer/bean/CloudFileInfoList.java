package com.taltavik.rvs.viewer.bean;

/** The cloud recordings of one day. */
public class CloudFileInfoList {
    private String aucDay;
    private int fileInfoNum;
    private CloudFileInfo[] cloudinfo;

    public String getAucDay() { return aucDay; }
    public void setAucDay(String aucDay) { this.aucDay = aucDay; }
    public int getFileInfoNum() { return fileInfoNum; }
    public void setFileInfoNum(int fileInfoNum) { this.fileInfoNum = fileInfoNum; }
    public CloudFileInfo[] getCloudinfo() { return cloudinfo; }
    public void setCloudinfo(CloudFileInfo[] cloudinfo) { this.cloudinfo = cloudinfo; }
}
