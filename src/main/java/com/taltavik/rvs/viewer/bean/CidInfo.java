package com.taltavik.rvs.viewer.bean;

/** One entry of the synced device list (NativeAuth.getCidList). */
public class CidInfo {
    public long cid;
    public String user;
    public String pwd;

}
