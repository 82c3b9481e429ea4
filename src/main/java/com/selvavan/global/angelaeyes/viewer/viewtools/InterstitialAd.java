package com.selvavan.global.angelaeyes.viewer.viewtools;

import android.app.Activity;

/**
 * A full-screen ad shown between screens. The ad network is not part of this build, so no ad
 * ever loads and show does nothing.
 */
public class InterstitialAd {
	private String adUnitId;
	private boolean loaded;

	/** Asks for an ad of adUnitId; it would be shown once loaded. */
	public void loadAd(Activity activity, String adUnitId) {
		this.adUnitId = adUnitId;
		loaded = false;
	}

	/** Shows the loaded ad of adUnitId, asking for one first if none is loaded. */
	public void show(Activity activity, String adUnitId) {
		if (!loaded || !adUnitId.equals(this.adUnitId)) {
			loadAd(activity, adUnitId);
		}
	}
}
