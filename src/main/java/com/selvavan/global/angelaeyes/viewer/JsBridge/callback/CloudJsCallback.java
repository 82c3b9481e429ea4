/*
 * Declares handlers that an implementer supplies, one per named action. Every method takes a
 * callback string first, and those with a second string parameter also receive data. onShieldBack,
 * onBackToRoot and onStoragePaySuccess match StoreJsCallback's signatures, and onGetPoint matches
 * EventJsCallback's, so one class implementing both interfaces covers each of these with a single
 * method.
 */
package com.selvavan.global.angelaeyes.viewer.JsBridge.callback;

public interface CloudJsCallback {
    void onNoticeAppToLogin(String callback);

    void onObtainAppStorePrice(String callback, String data);

    void onRedirectGetPointUrl(String callback);

    void onBuyCloudServieByPoint(String callback, String data);

    void onBuyCloudServiceByCloudCard(String callback, String data);

    void onBuyCloudServiceByMoney(String callback, String data);

    void onBuySMSServiceByMoney(String callback, String data);

    void onBuyFreeAdvsByMoney(String callback, String data);

    void onnoticePaypalStatus(String callback, String data);

    void onShareObtainPointAfterBuyCloudService(String callback, String data);

    void onGoToAlarmSettingAfterBuyCloudService(String callback, String data);

    void onGetPoint(String callback);

    void onGetUserInfo(String callback);

    void onBackToRoot(String callback, String data);

    void onShieldBack(String callback, String data);

    void onGetSMSNum(String callback);

    void onStoragePaySuccess(String callback, String data);
}
