/*
 * Reports a paid order by POST to the paid-order URL. The order id, payment id, account, platform
 * and an optional pay token are serialized from this object.
 */
package com.selvavan.global.http.request;

import com.selvavan.global.http.JsonSerializer;
import com.selvavan.global.http.PayUrls;

public class PaidOrderReq extends HttpPostRequest {

	private String orderid;
	private String payedid;
	private String account;
	private String payplatform;

	/*
	 * 支付token
	 */
	private String payToken;

	/**
	 * Leaves every field null so callers can fill the request through setters.
	 */
	public PaidOrderReq() {

	}

	/**
	 * Sets the four main fields; payToken stays null until setPayToken is called.
	 */
	public PaidOrderReq(String orderid, String payedid, String account,
			String payplatform) {
		super();
		this.orderid = orderid;
		this.payedid = payedid;
		this.account = account;
		this.payplatform = payplatform;
	}

	public String getAccount() {
		return account;
	}

	public String getOrderid() {
		return orderid;
	}

	public String getPayToken() {
		return payToken;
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
		return PayUrls.getInstance().getPaidOrderUrl();
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public void setPayToken(String payToken) {
		this.payToken = payToken;
	}

	public void setPayedid(String payedid) {
		this.payedid = payedid;
	}

	public void setPayplatform(String payplatform) {
		this.payplatform = payplatform;
	}

}
