// Stand-in for Google Mobile Ads' com.google.android.gms.ads.LoadAdError. The stand-in loaders load no
// ad: every load ends with this error, NO_FILL, posted on the main looper.
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    public static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
