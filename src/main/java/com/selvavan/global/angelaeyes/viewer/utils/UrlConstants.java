package com.selvavan.global.angelaeyes.viewer.utils;

/**
 * Addresses of the app's web pages and requests, all on the server named by
 * ServerConfig.getBaseUrl(). {n} are MessageFormat arguments in the order the callers pass them;
 * %s are String.format arguments.
 */
public class UrlConstants {
	private static final String BASE = ServerConfig.getBaseUrl();

	public static String DEFAULT_URL = BASE + "/";
	/** Remote config: {0} client app id, {1} platform, {2} app version. */
	public static String configRequestUrl = BASE + "/config/app?client_app_id={0}&platform={1}&client_app_version={2}";

	public static String USER_AGREEMENT_URL = BASE + "/wap/agreement/user.html";
	public static String USER_AGREEMENT_URL_MODE_ONE = BASE + "/wap/agreement/cn/user.html";
	public static String PRIVACY_URL = BASE + "/wap/agreement/privacy.html";
	public static String PRIVACY_URL_MODE_ONE = BASE + "/wap/agreement/cn/privacy.html";
	/** The same pages under the names the second loading screen uses (mode 1 first). */
	public static String userAgreementUrl = USER_AGREEMENT_URL_MODE_ONE;
	public static String userAgreementUrlAlt = USER_AGREEMENT_URL;
	public static String privacyPolicyUrl = PRIVACY_URL_MODE_ONE;
	public static String privacyPolicyUrlAlt = PRIVACY_URL;

	/** {0} language. */
	public static String ACCOUNT_DESTROY_URL = BASE + "/wap/account/destroy.html?language={0}";

	public static String SHARE_IMAGE_URL = BASE + "/static/share_icon.png";
	public static String shareImageUrl = SHARE_IMAGE_URL;
	/** {0} language. */
	public static String shareUrlPattern = BASE + "/wap/share/download.html?language={0}";
	public static String shareUrlPatternModeOne = BASE + "/wap/cn/share/download.html?language={0}";

	/** {0} session id, {1} local cid, {2} client app id, {3} language, {4} app version. */
	public static String surveyUrlCn = BASE + "/wap/cn/survey.html?session_id={0}&avs_cid={1}&client_app_id={2}&language={3}&client_app_version={4}";
	public static String surveyUrlGlobal = BASE + "/wap/survey.html?session_id={0}&avs_cid={1}&client_app_id={2}&language={3}&client_app_version={4}";

	/** {0} custom id, {1} language, {2} client app id. */
	public static String OVERSEAS_BUY_AD = BASE + "/payspage/foreign/ad.html?custom_id={0}&language={1}&client_app_id={2}";
	public static String DOMESTIC_BUY_AD = BASE + "/payspage/domestic/ad.html?custom_id={0}&language={1}&client_app_id={2}";

	/** {0} session id, {1} language, {2} client app id. */
	public static String taobaoStoreUrl = BASE + "/onlinestore/taobaostore.html?session_id={0}&language={1}&client_app_id={2}";
	public static String storeUrlType1 = BASE + "/onlinestore/cn/store.html?session_id={0}&language={1}&client_app_id={2}";
	public static String storeUrlType2 = BASE + "/onlinestore/store.html?session_id={0}&language={1}&client_app_id={2}";
	public static String STORE_URL_CID = BASE + "/onlinestore/cidstore.html?session_id={0}&language={1}&client_app_id={2}";
	public static String STORE_URL_DEFAULT = storeUrlType2;
	/** {0} session id, {1} language, {2} app version. */
	public static String STORE_URL_BEST_USER = BASE + "/onlinestore/teststore.html?session_id={0}&language={1}&client_app_version={2}";
	/** {0} session id, {1} language, {2} client app id, {3} app version. */
	public static String STORE_URL_AD_MODE = BASE + "/onlinestore/cn/store.html?session_id={0}&language={1}&client_app_id={2}&client_app_version={3}";

	/** {0} session id, {1} language, {2} client app id. */
	public static String GET_POINT_URL_FORMAT_CN = BASE + "/payspage/domestic/points.html?session_id={0}&language={1}&client_app_id={2}";
	public static String GET_POINT_URL_FORMAT_GLOBAL = BASE + "/payspage/foreign/points.html?session_id={0}&language={1}&client_app_id={2}";
	/** The session id is appended. */
	public static String GET_POINT_BASE_URL_CN = BASE + "/points/domestic/get?session_id=";
	public static String GET_POINT_BASE_URL_GLOBAL = BASE + "/points/foreign/get?session_id=";
	/** {0} language. */
	public static String POINT_RULE_URL_FORMAT_CN = BASE + "/wap/cn/points/rule.html?language={0}";
	public static String POINT_RULE_URL_FORMAT_GLOBAL = BASE + "/wap/points/rule.html?language={0}";

	/** {0} app version, {1} language. */
	public static String LIVE_HELP_URL = BASE + "/wap/help/live.html?client_app_version={0}&language={1}";
	/** {0} language, {1} session id, {2} client app id. */
	public static String smsBuyUrl = BASE + "/payspage/domestic/sms.html?language={0}&session_id={1}&client_app_id={2}";
	/** {0} language. */
	public static String introUrlCn = BASE + "/wap/cn/intro.html?language={0}";
	public static String introUrlEn = BASE + "/wap/intro.html?language={0}";
	/** {0} client app id, {1} language. */
	public static String BEST_USER_BUY_URL = BASE + "/wap/cloudservice/testpackage.html?client_app_id={0}&language={1}";
	/** {0} language, {1} client app id. */
	public static String cloudIntroUrl = BASE + "/wap/cn/cloudservice/intro.html?language={0}&client_app_id={1}";
	public static String cloudIntroUrlAlt = BASE + "/wap/cloudservice/intro.html?language={0}&client_app_id={1}";
	/** {0} app id, {1} language. */
	public static String streamVersionUrlFormat = BASE + "/wap/version/streamer.html?app_id={0}&language={1}";
	/** String.format: %s SoC name, %s project name. */
	public static String ipcVersionUrlFormat = BASE + "/version/ipc?soc=%s&project=%s";
}
