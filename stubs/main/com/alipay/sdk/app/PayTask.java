// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask. There is no Alipay client here: every payment
// ends as cancelled by the user (resultStatus 6001) and no H5 pay URL is intercepted.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public static final String RESULT_USER_CANCELLED = "resultStatus={6001};memo={用户取消};result={}";

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Blocks like the real call, then answers "user cancelled". */
    public synchronized String pay(String orderInfo, boolean isShowPayLoading) {
        return RESULT_USER_CANCELLED;
    }

    /** Not intercepted: the caller goes on loading the URL itself; the callback is not called. */
    public synchronized boolean payInterceptorWithUrl(String url, boolean isShowPayLoading, H5PayCallback callback) {
        return false;
    }
}
