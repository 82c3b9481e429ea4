package com.selvavan.global.angelaeyes.viewer.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.selvavan.global.modelBean.UmengConfigBean;

/**
 * Server settings. The base address of the app's own server comes from the system property
 * "viewer.server.url" (default http://localhost:8080), so that a run can point it at any host.
 * The remote config values (discovery version, test-user store and pay addresses) are the
 * UmengConfigBean that the loading screen stores as JSON in the "UmengValue" preferences.
 */
public class ServerConfig {
	public static final String BASE_URL_PROPERTY = "viewer.server.url";
	public static final String DEFAULT_BASE_URL = "http://localhost:8080";

	private final Context context;

	private ServerConfig(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static ServerConfig getInstance(Context context) {
		return new ServerConfig(context);
	}

	/** Base URL of the app's server, without a trailing slash. */
	public static String getBaseUrl() {
		String url = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
		return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
	}

	private UmengConfigBean config() {
		String json = context.getSharedPreferences("UmengValue", Context.MODE_PRIVATE).getString("UmengValueJson", "");
		UmengConfigBean bean = json.isEmpty() ? null : new Gson().fromJson(json, UmengConfigBean.class);
		return bean != null ? bean : new UmengConfigBean();
	}

	public int getDiscoveryVersion() {
		return config().getDiscoveryVersion();
	}

	public String getOnlineStoreUrlForTest() {
		return config().getOnlineStoreUrlForTest();
	}

	public String getTaoBaoOnlineStoreUrlForTest() {
		return config().getTaoBaoOnlineStoreUrlForTest();
	}

	public String getPaySystemUrlPrefixForTest() {
		return config().getPaySystemUrlPrefixForTest();
	}
}
