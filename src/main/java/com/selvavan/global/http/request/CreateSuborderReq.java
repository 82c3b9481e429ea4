/*
 * Carries the fields for a sub-order creation call and hands them to the shared POST flow. A
 * caller builds it with the session id, the avscid and the paytype, then fills the rest by
 * setters. The sender reads requestUrl for the sub-order address and requestBody for the JSON
 * text. requestMethod is inherited unchanged from HttpPostRequest, so this request is always a
 * POST. Nothing here checks a value, so each one goes out as it was set.
 */
package com.selvavan.global.http.request;

import com.selvavan.global.http.JsonSerializer;
import com.selvavan.global.http.PayUrls;

public class CreateSuborderReq extends HttpPostRequest {

    private String poid;
    private String language;
    private String infourl;
    private String userurl;
    private String currency;
    private String price;
    private String appid;
    private String payplatform;
    private String account;
    /**
     * region_id and paytype are ints, so when never set they stay 0 rather than null, while the
     * String fields stay null until their setters run.
     */
    private int region_id;
    private int paytype;
    private String company_key;
    private String companyid;
    /*
     * 客户成功下单时候的sessionid
     */
    private String sessionid;
    /*
     * 客户成功下单时候的avscid
     */
    private String avscid;

    /**
     * This is the only constructor. The session id comes before avscid, and both are Strings, so
     * swapping them compiles without complaint. PayforCardReq takes the same two values in the
     * opposite order.
     */
    public CreateSuborderReq(String sessionid, String avscid, int paytype) {
        super();
        this.sessionid = sessionid;
        this.avscid = avscid;
        this.paytype = paytype;
    }

    public String getAccount() {
        return account;
    }

    public String getAppid() {
        return appid;
    }

    public String getAvscid() {
        return avscid;
    }

    public String getCompany_key() {
        return company_key;
    }

    public String getCompanyid() {
        return companyid;
    }


    public String getCurrency() {
        return currency;
    }

    public String getInfourl() {
        return infourl;
    }

    public String getLanguage() {
        return language;
    }

    public String getPayplatform() {
        return payplatform;
    }

    public int getPaytype() {
        return paytype;
    }

    public String getPoid() {
        return poid;
    }

    public String getPrice() {
        return price;
    }

    public int getRegion_id() {
        return region_id;
    }

    public String getSessionid() {
        return sessionid;
    }

    public String getUserurl() {
        return userurl;
    }

    @Override
    public String requestBody() {
        // The JSON text is built from the object's current state on every call, so a setter run
        // after a call only shows up in the next call.
        return JsonSerializer.toJson(this);
    }

    @Override
    public String requestUrl() {
        // PayUrls is reached through a shared instance, so the address is looked up there each
        // time rather than stored in this request.
        return PayUrls.getInstance().getSuborderUrl();
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setAvscid(String avscid) {
        this.avscid = avscid;
    }

    public void setCompany_key(String company_key) {
        this.company_key = company_key;
    }

    public void setCompanyid(String companyid) {
        this.companyid = companyid;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setInfourl(String infourl) {
        this.infourl = infourl;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setPayplatform(String payplatform) {
        this.payplatform = payplatform;
    }

    public void setPaytype(int paytype) {
        this.paytype = paytype;
    }

    public void setPoid(String poid) {
        this.poid = poid;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setRegion_id(int region_id) {
        this.region_id = region_id;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public void setUserurl(String userurl) {
        this.userurl = userurl;
    }

}
