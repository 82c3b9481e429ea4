/*
 * Serializable record of one device's cloud-storage state: type, name, id, login credentials,
 * capacity and usage figures, expiry text and a service flag.
 * CloudPurchaseManager.buildCloudAvsBean fills it from cached device info. Because it implements
 * Serializable, the whole record can be written and read back through Java serialization.
 */
package com.selvavan.global.angelaeyes.viewer.cloud.bean;

import java.io.Serializable;

public class CloudAvsBean implements Serializable{

    /**
     * Fixed so instances serialized earlier still deserialize after fields change, instead of
     * failing on a computed-id mismatch.
     */
    private static final long serialVersionUID = 4225474771096005093L;

    private int type;//设备类型
    private String name;//设备别名
    private String cid; //设备id
    private String cuser;//用户名
    private String cpasswd;//用户密码
    private float cloudCapcity; //总容量
    private float cloudUsed;//使用容量
    private String cloudTime; //云过期时间
    private int cloudFlag;//云服务状态标记

    /**
     * CloudPurchaseManager passes fixed values here, 50 for capacity and 20 for used; credentials,
     * expiry and flag must be set afterwards through setters.
     */
    public CloudAvsBean(int type, String name, String cid, float capcity, float used){
        this.type = type;
        this.name = name;
        this.cid = cid;
        this.cloudCapcity = capcity;
        this.cloudUsed = used;
    }

    /**
     * Leaves capacity, used and the flag at 0, and credentials and expiry null until their setters
     * run.
     */
    public CloudAvsBean(int type, String name, String cid){
        this.type = type;
        this.name = name;
        this.cid = cid;
    }

    public String getCid() {
        return cid;
    }

    public float getCloudCapcity() {
        return cloudCapcity;
    }

    /**
     * Stays 0 unless set; buildCloudAvsBean sets 1 or 2 only for devices that have cloud service,
     * choosing by whether they are renewable.
     */
    public int getCloudFlag() {
        return cloudFlag;
    }

    public String getCloudTime() {
        return cloudTime;
    }

    public float getCloudUsed() {
        return cloudUsed;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return cpasswd;
    }

    public int getType() {
        return type;
    }

    public String getUserName() {
        return cuser;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setCloudCapcity(float cloudCapcity) {
        this.cloudCapcity = cloudCapcity;
    }

    public void setCloudFlag(int cloudFlag) {
        this.cloudFlag = cloudFlag;
    }

    public void setCloudTime(String cloudTime) {
        this.cloudTime = cloudTime;
    }

    public void setCloudUsed(float cloudUsed) {
        this.cloudUsed = cloudUsed;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String cpasswd) {
        this.cpasswd = cpasswd;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserName(String cuser) {
        this.cuser = cuser;
    }

}
