package com.taltavik.rvs.viewer.bean;

/** One demo camera; status 0 means usable. */
public class DemoCameraInfo {
    private String auCid;
    private int status;

    public String getAuCid() {
        return auCid;
    }

    public int getStatus() {
        return status;
    }
}
