package com.taltavik.rvs.viewer.bean;

/** One demo camera; status 0 means usable. */
public class DemoCameraInfo {
    private long auCid;
    private int status;

    public long getAuCid() { return auCid; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
}
