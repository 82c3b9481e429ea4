/*
 * Builds a card-payment request that is posted to the pay-for-card URL. Unlike most of its
 * siblings it does not override requestBody, so it relies on HttpPostRequest's version, which
 * serializes this object in the same way.
 */
package com.selvavan.global.http.request;

import com.selvavan.global.http.PayUrls;

public class PayforCardReq extends HttpPostRequest {

    private String infourl;
    private String userurl;
    private String appid;
    private String coupon;
    private String companyid;
    private String sessionid;
    private String avscid;
    
    /**
     * avscid comes first and sessionid second, the reverse of CreateSuborderReq. Both are Strings,
     * so a swapped call still compiles. The other five fields, coupon included, stay null until
     * set.
     */
    public PayforCardReq(String avscid,String sessionid) {
        super();
        this.avscid=avscid;
        this.sessionid = sessionid;
    }

    public String getAppid() {
        return appid;
    }

    public String getAvscid() {
        return avscid;
    }

    public String getCompanyid() {
        return companyid;
    }

    public String getCoupon() {
        return coupon;
    }

    public String getInfourl() {
        return infourl;
    }

    public String getSessionid() {
        return sessionid;
    }

    public String getUserurl() {
        return userurl;
    }

    @Override
    public String requestUrl() {
        // The address is looked up on PayUrls at each call.
        return PayUrls.getInstance().getPayForCardUrl();
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setAvscid(String avscid) {
        this.avscid = avscid;
    }

    public void setCompanyid(String companyid) {
        this.companyid = companyid;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public void setInfourl(String infourl) {
        this.infourl = infourl;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public void setUserurl(String userurl) {
        this.userurl = userurl;
    }

}
