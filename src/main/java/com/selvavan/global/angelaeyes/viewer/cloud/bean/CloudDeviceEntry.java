/*
 * Holds one device's id, credentials, nickname, type and cloud flag, set once in the constructor
 * and then only read through getters.
 */
package com.selvavan.global.angelaeyes.viewer.cloud.bean;

/**
 * 主要保存设备的基本信息
 *
 */
public class CloudDeviceEntry {
    private String cid; //设备的cid
    private String password;
    private String userName;
    private String name; //设备昵称
    private int type; //设备类型
    private int cloudFlag; //开通与否标签

    /**
     * The utcToTimeStamp argument is stored as cloudFlag and is what getCloudFlag returns; with no
     * setters the entry never changes after construction.
     */
    public CloudDeviceEntry(int type,String name,String cid,String password,String userName, int utcToTimeStamp){
        this.type = type;
        this.name = name;
        this.cid = cid;
        this.password = password;
        this.userName = userName;
        this.cloudFlag = utcToTimeStamp;
    }

    public String getCid() {
        return cid;
    }
    public int getCloudFlag() {
        return cloudFlag;
    }
    public String getName() {
        return name;
    }
    public String getUserName() {
        return userName;
    }

    public int getType() {
        return type;
    }

    public String getPassword() {
        return password;
    }

}
