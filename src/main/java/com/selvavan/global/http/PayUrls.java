/*
 * Builds the server URLs for ordering and payment from ServerConfig's base URL. An optional custom
 * base replaces it for the suborder, paid-order, pay-for-card and pay-for-point endpoints. The
 * static base URLs and the storage page template are refreshed from ServerConfig on every
 * getInstance call, so they stay null until that first call.
 */
package com.selvavan.global.http;

import com.selvavan.global.angelaeyes.viewer.utils.AdUnitIds;
import com.selvavan.global.angelaeyes.viewer.utils.ServerConfig;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;

public final class PayUrls {

	/**
	 * Read once when the class loads; a value of 2 picks the foreign cloud storage page in
	 * getInstance, and any other value picks the domestic one.
	 */
	static int displayMode = AdUnitIds.adDisplayMode;

	public static String storageUrlTemplate;
	private static String serviceBaseUrl;
	private static String paymentBaseUrl;

	private static PayUrls instance;
	private String customBaseUrl;

	public static PayUrls getInstance() {
		if (instance == null) {
			instance = new PayUrls();
		}
		serviceBaseUrl = paymentBaseUrl = ServerConfig.getBaseUrl();
		if (displayMode == 2) {
			storageUrlTemplate =
			 ServerConfig.getBaseUrl() + "/payspage/foreign/cloudstorage.html?language={0}&session_id={1}&client_app_id={2}&avs_cid={3}&user_host={4}&info_host={5}&avs_os_type={6}&company_id={7}&verify_flag={8}&client_app_version={9}&avs_flag={10}";
		} else {
			 storageUrlTemplate =  ServerConfig.getBaseUrl() + "/payspage/domestic/storage.html?language={0}&session_id={1}&client_app_id={2}&avs_cid={3}&user_host={4}&info_host={5}&avs_os_type={6}&company_id={7}&verify_flag={8}&client_app_version={9}&avs_flag={10}";
		}

		return instance;
	}

	/**
	 * Custom paths are appended with no separator, so the base must end with a slash; a blank
	 * value falls back to ServerConfig.
	 */
	public void setCustomBaseUrl(String base) {
		customBaseUrl = base;
	}

	/**
	 * Ignores customBaseUrl, as does getCheckoutsUrl.
	 */
	public String getTokenUrl() {
		return serviceBaseUrl + "/token";
	}

	/**
	 * With a custom base the URL lacks "orders/transaction/prepay", so HttpSender.execute sends
	 * it encrypted instead of through sendSuborder.
	 */
	public String getSuborderUrl() {
		if (ViewerUtils.isNotBlank(customBaseUrl)) {
			return customBaseUrl + "suborder";
		} else {
			return ServerConfig.getBaseUrl() + "/orders/transaction/prepay";
		}
	}

	/**
	 * As with getSuborderUrl, a custom base drops the pays/google/verify path, so
	 * HttpSender.execute sends this encrypted rather than through sendGooglePayVerify.
	 */
	public String getPaidOrderUrl() {
		if (ViewerUtils.isNotBlank(customBaseUrl)) {
			return customBaseUrl + "paidorder";
		} else {
			return ServerConfig.getBaseUrl() + "/pays/google/verify";
		}
	}

	public String getPayForCardUrl() {
		if (ViewerUtils.isNotBlank(customBaseUrl)) {
			return customBaseUrl + "payforcard";
		} else {
			return paymentBaseUrl + "/payforcard";
		}
	}

	public String getPayForPointUrl() {
		if (ViewerUtils.isNotBlank(customBaseUrl)) {
			return customBaseUrl + "payforpoint";
		} else {
			return paymentBaseUrl + "/payforpoint";
		}
	}

	public String getCheckoutsUrl() {
		return serviceBaseUrl + "/checkouts";
	}
}
