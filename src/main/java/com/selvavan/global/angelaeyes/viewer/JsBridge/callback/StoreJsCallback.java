/*
 * Declares store handlers that take a callback string, plus a data string for all but onCart and
 * onOrderList. onShieldBack, onBackToRoot and onStoragePaySuccess share CloudJsCallback's
 * signatures.
 */
package com.selvavan.global.angelaeyes.viewer.JsBridge.callback;

public interface StoreJsCallback {

    void onProductDetail(String callback, String data);

    void onCart(String callback);

    void onProductDetailForOpen(String callback, String data);

    void onOrderList(String callback);

    void onWeixinPay(String callback, String data);

    void onAliPay(String callback, String data);

    void onShieldBack(String callback, String data);

    void onBackToRoot(String callback, String data);

    void onStoragePaySuccess(String callback, String data);

}
