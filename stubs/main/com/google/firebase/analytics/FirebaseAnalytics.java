// Stand-in for Firebase Analytics' com.google.firebase.analytics.FirebaseAnalytics: collects nothing.
package com.google.firebase.analytics;

import android.content.Context;

/**
 * Has no event logging, unlike the SDK.
 */
public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }
}
