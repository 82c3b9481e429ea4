/*
 * Builds a point-redemption request that is posted to the pay-for-point URL. Its body is made by
 * the inherited requestBody from this object's fields.
 */
package com.selvavan.global.http.request;

import com.selvavan.global.http.PayUrls;

public class RedeemBuyReq extends HttpPostRequest {

    private String userurl;
    private String infourl;
    private String companyid;
    private String company_key;
    private String appid;
    private long poid;
    private long cid;
    private String sessionid;

    /**
     * cid and poid are both long, so passing them in the wrong order still compiles; note that
     * poid comes last.
     */
    public RedeemBuyReq(long cid, String sessionid, long poid) {
        super();
        this.cid = cid;
        this.sessionid = sessionid;
        this.poid = poid;
    }

    /**
     * Only cid, poid and sessionid have getters. userurl, infourl, companyid, company_key and
     * appid can be set but not read back through this class.
     */
    public long getCid() {
        return cid;
    }

    public long getPoid() {
        return poid;
    }

    public String getSessionid() {
        return sessionid;
    }

    @Override
    public String requestUrl() {
        return PayUrls.getInstance().getPayForPointUrl();
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public void setCompany_key(String company_key) {
        this.company_key = company_key;
    }

    public void setCompanyid(String companyid) {
        this.companyid = companyid;
    }

    public void setInfourl(String infourl) {
        this.infourl = infourl;
    }

    public void setPoid(long poid) {
        this.poid = poid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public void setUserurl(String userurl) {
        this.userurl = userurl;
    }

}
