/*
 * Holds process-wide mutable static settings: ad unit ID strings for each ad slot, ad switches and
 * counts, session values such as version, user, token and device ID, and storage path strings.
 * None of them is final, so any code can overwrite a value at runtime and every reader sees the
 * change. StorageUtils2.getGifFilePath reads localGifUrl on each call.
 */
package com.selvavan.global.angelaeyes.viewer.utils;

/**
 * 保存广告单元 ID 及其他全局设置
 */
public class AdUnitIds {

    public static String bannerAdUnitId = "YOUR_BANNER_AD_UNIT_ID";

    public static String interstitialAdUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";

    public static String rewardedAdUnitId = "YOUR_REWARDED_AD_UNIT_ID";

    public static String largeBannerAdUnitId = "YOUR_LARGE_BANNER_AD_UNIT_ID";

    public static String resultAdUnitId = "YOUR_RESULT_AD_UNIT_ID";

    public static String splashAdUnitId = "YOUR_SPLASH_AD_UNIT_ID";

    public static String mainBannerAdUnitId = "YOUR_MAIN_BANNER_AD_UNIT_ID";

    public static String settingsAdUnitId = "YOUR_SETTINGS_AD_UNIT_ID";

    public static String videoAdUnitId = "YOUR_VIDEO_AD_UNIT_ID";

    public static String openAdUnitId = "YOUR_OPEN_AD_UNIT_ID";

    public static String exitAdUnitId = "YOUR_EXIT_AD_UNIT_ID";

    public static String nativeAdUnitId = "YOUR_NATIVE_AD_UNIT_ID";

    public static String topAdUnitId = "YOUR_TOP_AD_UNIT_ID";

    public static String bottomAdUnitId = "YOUR_BOTTOM_AD_UNIT_ID";

    public static boolean isAutoPlay = true;


    /**
     * These strings start as null and stay null until code elsewhere assigns them, so readers must
     * handle null.
     */
    public static String appVersion;
    public static int cacheVersion = 0;
    public static String themeName;
    public static String username;
    public static String userToken;
    public static String deviceId;
    public static String adSerialNumber  = "YOUR_AD_SERIAL_NUMBER";

    public static int adLoadCount = 2;
    public static int viewMode = 2;
    public static int adDisplayMode = 2;

    public static boolean isAdEnabled = true;
    public static boolean isLoggingEnabled = true;
    public static String languageTag;

    public static String gifDirectory;
    // gif文件存放的子目录
    public static String localGifUrl;
    // 云录像文件存放的子目录
    public static String serverHost;
    /**
     * remoteGifUrl and serverAddress also start as null until assigned.
     */
    public static String remoteGifUrl;
    public static String serverAddress;

}
