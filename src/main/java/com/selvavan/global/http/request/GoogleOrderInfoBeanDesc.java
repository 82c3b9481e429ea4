package com.selvavan.global.http.request;

/**
 * The Google Play purchase JSON (field names are its keys). obfuscatedProfileId carries our own
 * order id, set when the purchase flow was started.
 */
public class GoogleOrderInfoBeanDesc {
    private String orderId;
    private String packageName;
    private String productId;
    private String purchaseToken;
    private String obfuscatedProfileId;

    public String getOrderId() {
        return orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getProductId() {
        return productId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getObfuscatedProfileId() {
        return obfuscatedProfileId;
    }
}
