/*
 * Holds one handler for each of three callback groups (cloud service, store, events) in static
 * fields, and forwards each call from the page to the matching handler method with the page's
 * callback uuid and raw JSON text unchanged. Handlers are set through the register methods and
 * stay until replaced; registering again overwrites the earlier one. Five calls check for null
 * first, and four of them (back-to-root, shield-back, getPoint, store pay success) notify each
 * registered handler of two groups. Every other call uses its handler directly, so that handler
 * must be registered before the page can invoke it.
 */
package com.selvavan.global.angelaeyes.viewer.JsBridge;

import com.selvavan.global.angelaeyes.viewer.JsBridge.callback.CloudJsCallback;
import com.selvavan.global.angelaeyes.viewer.JsBridge.callback.EventJsCallback;
import com.selvavan.global.angelaeyes.viewer.JsBridge.callback.StoreJsCallback;
import com.selvavan.global.angelaeyes.viewer.utils.LogUtils;

//app与android端js交互中心
public class JSBridge {
    /**
     * Static, so one handler serves the whole process; whichever object registered last receives
     * every cloud-service call.
     */
    private static CloudJsCallback cloudJsCallback;
    private static StoreJsCallback storeJsCallback;
    private static EventJsCallback eventJsCallback;

    public static void registerCloudJsCallback(CloudJsCallback cloudJsCallback) {
        JSBridge.cloudJsCallback = cloudJsCallback;
    }

    public static void registerStoreJsCallback(StoreJsCallback storeJsCallback) {
        JSBridge.storeJsCallback = storeJsCallback;
    }

    public static void registerEventJsCallback(EventJsCallback eventJsCallback) {
        JSBridge.eventJsCallback = eventJsCallback;
    }

    /**
     * Uses cloudJsCallback without a null check; called before registerCloudJsCallback it throws
     * NullPointerException, which the prompt bridge catches before calling jKanjia.onFailure() in
     * the page.
     */
    public static void buyCloudServiceByMoney(String uuid, String data) {
        cloudJsCallback.onBuyCloudServiceByMoney(uuid, data);
    }

    public static void buyCloudServieByPoint(String uuid, String data) {
        cloudJsCallback.onBuyCloudServieByPoint(uuid, data);
    }

    public static void buyCloudServiceByCloudCard(String uuid, String data) {
        cloudJsCallback.onBuyCloudServiceByCloudCard(uuid, data);
    }

    public static void buyFreeAdvsByMoney(String uuid, String data) {
        cloudJsCallback.onBuyFreeAdvsByMoney(uuid, data);
    }

    /**
     * Sends the same uuid and data to the cloud handler, then the store handler, skipping
     * whichever is unregistered; with neither registered the call does nothing.
     */
    public static void onBackToRoot(String uuid, String data) {
        if (cloudJsCallback != null) {
            cloudJsCallback.onBackToRoot(uuid, data);
        }
        if (storeJsCallback != null) {
            storeJsCallback.onBackToRoot(uuid, data);
        }
    }

    public static void onShieldBack(String uuid, String data) {
        if (cloudJsCallback != null) {
            cloudJsCallback.onShieldBack(uuid, data);
        }
        if (storeJsCallback != null) {
            storeJsCallback.onBackToRoot(uuid, data);
        }
    }

    /**
     * With no event handler registered the redirect request is dropped without notice.
     */
    public static void redirectUrl(String uuid, String data) {
        if (eventJsCallback != null) {
            eventJsCallback.onRedirectUrl(uuid, data);
        }
    }

    public static void inviteFriendsByShareSDK(String uuid) {
        eventJsCallback.onInviteFriendsByShareSDK(uuid);
    }

    public static void signIn(String uuid) {
        eventJsCallback.onSignIn(uuid);
    }

    public static void redirectGetPointUrl(String uuid) {
        cloudJsCallback.onRedirectGetPointUrl(uuid);
    }

    public static void shareObtainPointAfterBuyCloudService(String uuid, String data) {
        cloudJsCallback.onShareObtainPointAfterBuyCloudService(uuid, data);
    }

    /**
     * Reached from the page method name goToSetting.
     */
    public static void goToAlarmSettingAfterBuyCloudService(String uuid, String data) {
        cloudJsCallback.onGoToAlarmSettingAfterBuyCloudService(uuid, data);
    }

    /**
     * The cloud handler and the event handler are both notified with the same uuid when both are
     * registered, cloud first.
     */
    public static void getPoint(String uuid) {
        if (cloudJsCallback != null) {
            cloudJsCallback.onGetPoint(uuid);
        }
        if (eventJsCallback != null) {
            eventJsCallback.onGetPoint(uuid);
        }
    }

    public static void getUserInfo(String uuid) {
        cloudJsCallback.onGetUserInfo(uuid);
    }

    public static void getCidListWithNoCloudService(String uuid) {
        eventJsCallback.onGetCidListWithNoCloudService(uuid);
    }

    public static void getPointTaskStatus(String uuid, String data) {
        eventJsCallback.onGetPointTaskStatus(uuid, data);
    }


    public static void getSMSNum(String uuid) {
        cloudJsCallback.onGetSMSNum(uuid);
    }

    public static void noticeAppToLogin(String uuid) {
        cloudJsCallback.onNoticeAppToLogin(uuid);
    }

    public static void noticePaypalStatus(String uuid, String data) {
        cloudJsCallback.onnoticePaypalStatus(uuid, data);
    }

    public static void buySMSServiceByMoney(String uuid, String data) {
        cloudJsCallback.onBuySMSServiceByMoney(uuid, data);
    }

    /**
     * Like the other store-only calls, this needs registerStoreJsCallback to have run.
     */
    public static void productDetail(String uuid, String data) {
        storeJsCallback.onProductDetail(uuid, data);
    }

    public static void cart(String uuid) {
        storeJsCallback.onCart(uuid);
    }

    public static void orderList(String uuid) {
        storeJsCallback.onOrderList(uuid);
    }

    public static void productDetailForOpen(String uuid, String data) {
        storeJsCallback.onProductDetailForOpen(uuid, data);
    }

    /**
     * Reached from both the obtainAppStorePrice and the getAppStorePrice page method names.
     */
    public static void obtainAppStorePrice(String uuid, String data) {
        cloudJsCallback.onObtainAppStorePrice(uuid, data);
    }

    /**
     * Reached from the page method name storagePaySuccess; logs the uuid, the payment data and
     * both handler references, then calls the cloud handler's onStoragePaySuccess before the store
     * handler's, skipping a missing one.
     */
    public static void onStorePaySuccess(String uuid, String data) {
        LogUtils.setDebug("JSBridge---onStorePaySuccess--->uuid: " + uuid + "--->paySuccessInfo" + data);
        LogUtils.setDebug("JSBridge---onStorePaySuccess--->cloudJsCallback: " + cloudJsCallback + "--->storeJsCallback" + storeJsCallback);
        if (cloudJsCallback != null) {
            cloudJsCallback.onStoragePaySuccess(uuid, data);
        }
        if (storeJsCallback != null) {
            storeJsCallback.onStoragePaySuccess(uuid, data);
        }
    }

    public static void weixinPay(String uuid, String data) {
        storeJsCallback.onWeixinPay(uuid, data);
    }

    public static void aliPay(String uuid, String data) {
        storeJsCallback.onAliPay(uuid, data);
    }

    /**
     * The event calls from here to the end use eventJsCallback without a null check.
     */
    public static void shareArticle(String uuid, String data) {
        eventJsCallback.shareArticle(uuid, data);
    }

    public static void goToStore(String uuid) {
        eventJsCallback.goToStore(uuid);
    }

    public static void fileDownload(String uuid, String data) {
        eventJsCallback.fileDownload(uuid, data);
    }

    public static void openWithBrowser(String uuid, String data) {
        eventJsCallback.openWithBrowser(uuid, data);
    }

    public static void cancelAccount(String uuid, String data) {
        eventJsCallback.cancelAccount(uuid, data);
    }

    /**
     * Reached from the page method name toChangeService.
     */
    public static void onPointChangeService(String uuid, String data) {
        eventJsCallback.pointChangeService(uuid, data);
    }

    public static void getShortVideoParameter(String uuid, String data) {
        eventJsCallback.getShortVideoParameter(uuid, data);
    }
}
