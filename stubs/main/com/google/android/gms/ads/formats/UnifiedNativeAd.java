// Stand-in for Google Mobile Ads' com.google.android.gms.ads.formats.UnifiedNativeAd (never loaded here).
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
    public abstract void destroy();
}
