package com.selvavan.global.http.request;

import com.selvavan.global.http.JsonSerializer;
import com.selvavan.global.http.PayUrls;

/**
 * Carries an Android Pay tokenization result to the checkouts URL. All three values are set in the
 * constructor and kept as strings, so the amount is never parsed or rounded in this class.
 */
public class AndroidPayCheckoutsReq extends HttpPostRequest {
	/**
	 * Value indicating the amount to perform an Android Pay transaction.
	 */
	private String amount;
	/**
	 * The payment method nonce retrieved as the result of an Android Pay
	 * tokenization.
	 */
	private String nonce;
	private String orderid;

	public AndroidPayCheckoutsReq(String amount, String nonce, String orderid) {
		super();
		this.amount = amount;
		this.nonce = nonce;
		this.orderid = orderid;
	}

	public String getAmount() {
		return amount;
	}

	public String getNonce() {
		return nonce;
	}

	public String getOrderid() {
		return orderid;
	}

	@Override
	public String requestBody() {
		return JsonSerializer.toJson(this);
	}

	@Override
	public String requestUrl() {
		return PayUrls.getInstance().getCheckoutsUrl();
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setNonce(String nonce) {
		this.nonce = nonce;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

}
