/*
 * Collects the purchase token, product id, package name and two transaction numbers for a POST to
 * the paid-order URL. All five are Strings that stay null until set, and nothing here checks that
 * any of them is present.
 */
package com.selvavan.global.http.request;

import com.selvavan.global.http.JsonSerializer;
import com.selvavan.global.http.PayUrls;

public class GoogleVerifyInfoBean extends HttpPostRequest {

	private String purchase_token;
	private String product_id;
	private String package_name;
	private String trade_no;
	private String third_transaction_no;

	public String getPackage_name() {
		return package_name;
	}

	public String getProduct_id() {
		return product_id;
	}

	public String getPurchase_token() {
		return purchase_token;
	}

	public String getThird_transaction_no() {
		return third_transaction_no;
	}

	public String getTrade_no() {
		return trade_no;
	}

	@Override
	public String requestBody() {
		return JsonSerializer.toJson(this);
	}

	@Override
	public String requestUrl() {
		// Posts to the same paid-order address as GoogleOrderInfoBean and GooglePayInfoBean, so
		// only the body fields differ between these requests.
		return PayUrls.getInstance().getPaidOrderUrl();
	}

	public void setPackage_name(String package_name) {
		this.package_name = package_name;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public void setPurchase_token(String purchase_token) {
		this.purchase_token = purchase_token;
	}

	public void setThird_transaction_no(String third_transaction_no) {
		this.third_transaction_no = third_transaction_no;
	}

	public void setTrade_no(String trade_no) {
		this.trade_no = trade_no;
	}

}
