/*
 * Holds order details for a Google payment request and posts them to the paid-order URL.
 * GooglePayInfoBean, GoogleVerifyInfoBean and PaidOrderReq use that same address, so only the body
 * fields tell these calls apart. There is no constructor beyond the default, so every value comes
 * from setters.
 */
package com.selvavan.global.http.request;

import com.selvavan.global.http.JsonSerializer;
import com.selvavan.global.http.PayUrls;

public class GoogleOrderInfoBean extends HttpPostRequest {

	private String trade_type;
	private String model_id;
	/**
	 * avs_cid, language, payment_mode and region_id are primitives and read 0 when unset, so a
	 * missing value cannot be told apart from a real zero.
	 */
	private long avs_cid;
	private int language;
	private String info_host;
	private String app_id;
	private String session_id;
	private int payment_mode;
	private String user_host;
	private String company_id;
	private int region_id;

	public String getApp_id() {
		return app_id;
	}

	public long getAvs_cid() {
		return avs_cid;
	}

	public String getCompany_id() {
		return company_id;
	}

	public String getInfo_host() {
		return info_host;
	}

	public int getLanguage() {
		return language;
	}

	public String getModel_id() {
		return model_id;
	}

	public int getPayment_mode() {
		return payment_mode;
	}

	public int getRegion_id() {
		return region_id;
	}

	public String getSession_id() {
		return session_id;
	}

	public String getTrade_type() {
		return trade_type;
	}

	public String getUser_host() {
		return user_host;
	}

	/**
	 * Does the same as the inherited requestBody and is kept as an explicit override.
	 */
	@Override
	public String requestBody() {
		return JsonSerializer.toJson(this);
	}

	@Override
	public String requestUrl() {
		return PayUrls.getInstance().getPaidOrderUrl();
	}

	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

	public void setAvs_cid(long avs_cid) {
		this.avs_cid = avs_cid;
	}

	public void setCompany_id(String company_id) {
		this.company_id = company_id;
	}

	public void setInfo_host(String info_host) {
		this.info_host = info_host;
	}

	public void setLanguage(int language) {
		this.language = language;
	}

	public void setModel_id(String model_id) {
		this.model_id = model_id;
	}

	public void setPayment_mode(int payment_mode) {
		this.payment_mode = payment_mode;
	}

	public void setRegion_id(int region_id) {
		this.region_id = region_id;
	}

	public void setSession_id(String session_id) {
		this.session_id = session_id;
	}

	public void setTrade_type(String trade_type) {
		this.trade_type = trade_type;
	}

	public void setUser_host(String user_host) {
		this.user_host = user_host;
	}

}
