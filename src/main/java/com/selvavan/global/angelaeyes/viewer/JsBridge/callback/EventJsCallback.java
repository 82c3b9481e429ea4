/*
 * Lists handlers an implementer must provide, each given a callback string; the eight methods with
 * a second parameter also get a data string. onGetPoint shares its signature with CloudJsCallback,
 * so a class implementing both needs only one such method.
 */
package com.selvavan.global.angelaeyes.viewer.JsBridge.callback;

public interface EventJsCallback {

    void onSignIn(String callback);
    void onGetPoint(String callback);
    void onRedirectUrl(String callback,String data);
    void onInviteFriendsByShareSDK(String callback);
    void goToStore(String callback);
    void onGetCidListWithNoCloudService(String callback);
    void onGetPointTaskStatus(String callback,String data);
    void fileDownload(String callback,String data);
    void openWithBrowser(String callback,String data);
    void cancelAccount(String callback,String data);
    void pointChangeService(String callback, String data);
    void getShortVideoParameter(String callback, String data);
    void shareArticle(String callback, String data);
}
