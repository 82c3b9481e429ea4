// Stand-in for Google Play Billing's com.android.billingclient.api.BillingClient. There is no Play store
// here: the connection comes up, the products asked for are offered (id and type only), no purchase is
// owned and a purchase flow ends in USER_CANCELED. Only a test's own call to setPurchasesForTest(...) makes purchases exist; nothing in
// the app calls it. Every answer is posted on the main looper, as the real client answers.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    private static final List<Purchase> testPurchases = new ArrayList<>();

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Test hook: the purchases the store reports as owned (and delivers from a purchase flow). */
    public static void setPurchasesForTest(List<Purchase> purchases) {
        synchronized (testPurchases) {
            testPurchases.clear();
            if (purchases != null) {
                testPurchases.addAll(purchases);
            }
        }
    }

    private static List<Purchase> owned() {
        synchronized (testPurchases) {
            return new ArrayList<>(testPurchases);
        }
    }

    /**
     * The context is ignored here.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Setup always succeeds with OK after one turn of the main looper, and no disconnect is ever
     * reported.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                stateListener.onBillingSetupFinished(BillingResult.of(BillingResponseCode.OK, ""));
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener l) {
        final List<ProductDetails> list = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : params.productList) {
            try {
                // Every product asked for comes back with only its id and type, unlike Play
                // Billing, which returns only products the store knows, with their prices and
                // offers.
                list.add(new ProductDetails(new org.json.JSONObject().put("productId", p.productId).put("type", p.productType).toString()));
            } catch (org.json.JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                l.onProductDetailsResponse(BillingResult.of(BillingResponseCode.OK, ""), list);
            }
        });
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener l) {
        final List<Purchase> list = owned();
        main.post(new Runnable() {
            @Override
            public void run() {
                l.onQueryPurchasesResponse(BillingResult.of(BillingResponseCode.OK, ""), list);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final List<Purchase> list = owned();
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (list.isEmpty()) {
                    listener.onPurchasesUpdated(BillingResult.of(BillingResponseCode.USER_CANCELED, "User canceled."), null);
                } else {
                    listener.onPurchasesUpdated(BillingResult.of(BillingResponseCode.OK, ""), list);
                }
            }
        });
        return BillingResult.of(BillingResponseCode.OK, "");
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener l) {
        boolean found = false;
        synchronized (testPurchases) {
            for (int i = 0; i < testPurchases.size(); i++) {
                if (testPurchases.get(i).getPurchaseToken().equals(params.getPurchaseToken())) {
                    testPurchases.remove(i);
                    found = true;
                    break;
                }
            }
        }
        final int code = found ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        main.post(new Runnable() {
            @Override
            public void run() {
                l.onConsumeResponse(BillingResult.of(code, ""), params.getPurchaseToken());
            }
        });
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing here, while Play Billing's build() fails unless pending purchases are
         * enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds even with a null listener or without enablePendingPurchases(); Play Billing's
         * build() throws IllegalArgumentException in both cases.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }
}
