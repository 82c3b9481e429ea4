// Stand-in for Google Analytics' com.google.android.gms.analytics.GoogleAnalytics: keeps its settings,
// sends nothing.
package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stores its settings only; unlike the SDK, it never dispatches hits, whatever the period or
 * opt-out.
 */
public final class GoogleAnalytics {
    private static GoogleAnalytics instance;
    private final Logger logger = new Logger();
    private int dispatchPeriod = 1800;
    private boolean appOptOut;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    public void setLocalDispatchPeriod(int seconds) {
        dispatchPeriod = seconds;
    }

    public Logger getLogger() {
        return logger;
    }

    public void setAppOptOut(boolean optOut) {
        appOptOut = optOut;
    }
}
