/*
 * Holds configuration values as mutable fields: DiscoveryVersion, ScreenAdSwitch and
 * ScreenAdSource as ints, and several URL and test-account strings whose names end in ForTest. The
 * fields keep capitalized names, unlike the lower-case accessor parameters. Ints default to 0 and
 * strings to null until set.
 */
package com.selvavan.global.modelBean;

public class UmengConfigBean {

	private int DiscoveryVersion;
	private String PaySystemUrlPrefixForTest;
	private String OnlineStoreUrlForTest;
	private String TaoBaoOnlineStoreUrlForTest;
	private String AdditionalTestAccount;
	private String CloudServicePurchaseUrlForTest;
	/**
	 * ScreenAdSwitch and ScreenAdSource are plain ints; this class defines no allowed values, so
	 * any int is accepted and stored.
	 */
	private int ScreenAdSwitch;
	private int ScreenAdSource;

	public String getAdditionalTestAccount() {
		return AdditionalTestAccount;
	}

	public String getCloudServicePurchaseUrlForTest() {
		return CloudServicePurchaseUrlForTest;
	}

	public int getDiscoveryVersion() {
		return DiscoveryVersion;
	}

	public String getOnlineStoreUrlForTest() {
		return OnlineStoreUrlForTest;
	}

	public String getPaySystemUrlPrefixForTest() {
		return PaySystemUrlPrefixForTest;
	}

	public int getScreenAdSource() {
		return ScreenAdSource;
	}

	public int getScreenAdSwitch() {
		return ScreenAdSwitch;
	}

	public String getTaoBaoOnlineStoreUrlForTest() {
		return TaoBaoOnlineStoreUrlForTest;
	}

	public void setAdditionalTestAccount(String additionalTestAccount) {
		// No this. prefix is needed here because the parameter starts lower-case and so does not
		// shadow the capitalized field.
		AdditionalTestAccount = additionalTestAccount;
	}

	public void setCloudServicePurchaseUrlForTest(String cloudServicePurchaseUrlForTest) {
		CloudServicePurchaseUrlForTest = cloudServicePurchaseUrlForTest;
	}

	public void setDiscoveryVersion(int discoveryVersion) {
		DiscoveryVersion = discoveryVersion;
	}

	public void setOnlineStoreUrlForTest(String onlineStoreUrlForTest) {
		OnlineStoreUrlForTest = onlineStoreUrlForTest;
	}

	public void setPaySystemUrlPrefixForTest(String paySystemUrlPrefixForTest) {
		PaySystemUrlPrefixForTest = paySystemUrlPrefixForTest;
	}

	public void setScreenAdSource(int screenAdSource) {
		ScreenAdSource = screenAdSource;
	}

	public void setScreenAdSwitch(int screenAdSwitch) {
		ScreenAdSwitch = screenAdSwitch;
	}

	public void setTaoBaoOnlineStoreUrlForTest(String taoBaoOnlineStoreUrlForTest) {
		TaoBaoOnlineStoreUrlForTest = taoBaoOnlineStoreUrlForTest;
	}

}
