package com.selvavan.global.http.response;

/**
 * Payment parameters of a created suborder. For WeChat pay these are the fields of the pay
 * request (appid, partnerid, prepayid, noncestr, timestamp, packageValue, sign); for Alipay
 * packageValue holds the order string handed to the Alipay SDK.
 */
public class SuborderRespDesc {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    private String packageValue;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getSign() {
        return sign;
    }
}
