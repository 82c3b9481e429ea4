/*
 * Serializable result of a payment: cloud device id, order number, payment platform, expiry date,
 * package id, a flag and a result code, each with a plain getter and setter.
 */
package com.selvavan.global.angelaeyes.viewer.cloud.bean;

import java.io.Serializable;

public class PayPalBackBean implements Serializable{

    /**
     * Fixed so previously serialized instances stay readable after fields change.
     */
    private static final long serialVersionUID = 1370503481306336666L;

    private String avscid; //云cid
    private String mid;//订单号
    private String pay_platform; //支付方式
    private String expire_date;//过期时间
    private int package_id; //云策略id
    /**
     * flag and resultCode default to 0 until set, and this class defines no particular values for
     * them.
     */
    private int flag;
    private int resultCode;

    public String getAvscid() {
        return avscid;
    }
    public String getExpire_date() {
        return expire_date;
    }
    public int getFlag() {
        return flag;
    }
    public String getMid() {
        return mid;
    }
    public int getPackage_id() {
        return package_id;
    }
    public String getPay_platform() {
        return pay_platform;
    }
    public int getResultCode() {
        return resultCode;
    }
    public void setAvscid(String avscid) {
        this.avscid = avscid;
    }
    public void setExpire_date(String expire_date) {
        this.expire_date = expire_date;
    }
    public void setFlag(int flag) {
        this.flag = flag;
    }
    public void setMid(String mid) {
        this.mid = mid;
    }
    public void setPackage_id(int package_id) {
        this.package_id = package_id;
    }
    public void setPay_platform(String pay_platform) {
        this.pay_platform = pay_platform;
    }
    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

}
