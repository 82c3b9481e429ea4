/*
 * Carries an order id, the Google transaction id, the platform and the account for a POST to the
 * paid-order URL. These match PaidOrderReq's four main fields, but this class has no constructor
 * and no payToken.
 */
package com.selvavan.global.http.request;

import com.selvavan.global.http.JsonSerializer;
import com.selvavan.global.http.PayUrls;

public class GooglePayInfoBean extends HttpPostRequest {

    /*
     * 订单id
     */
    private String orderid;
    /*
     * 谷歌交易订单id
     */
    private String payedid;
    /*
     * 平台
     */
    private String payplatform;
    /*
     * 用户email
     */
    private String account;

    public String getAccount() {
        return account;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getPayedid() {
        return payedid;
    }

    public String getPayplatform() {
        return payplatform;
    }

    @Override
    public String requestBody() {
        return JsonSerializer.toJson(this);
    }

    @Override
    public String requestUrl() {
        // This is the same paid-order URL that PaidOrderReq uses, with the same field names. Every
        // field stays null unless its setter runs.
        return PayUrls.getInstance().getPaidOrderUrl();
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setPayedid(String payedid) {
        this.payedid = payedid;
    }

    public void setPayplatform(String payplatform) {
        this.payplatform = payplatform;
    }

}
