// Stand-in for Google Mobile Ads' com.google.android.gms.ads.LoadAdError. This stand-in loads no ad:
// every load ends with NO_FILL, posted on the main looper.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class LoadAdError extends AdError {
    public static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    /** Posts the "no fill" failure of a load on the main looper (used by the stand-in loaders). */
    public static void postNoFill(final java.util.function.Consumer<LoadAdError> failure) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                failure.accept(new LoadAdError(ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads"));
            }
        });
    }
}
