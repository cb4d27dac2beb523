// Stand-in for Google Mobile Ads (no ad service is reached here): only what the app calls.
package com.google.android.gms.ads;

import android.content.Context;

/** Loads at once and tells its listener; show() only marks the ad shown, nothing is drawn. */
public final class InterstitialAd {

	private AdListener listener;
	private boolean loaded;
	public boolean shown;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Real ads call back later; this calls back at once.
	 */
	public void loadAd(AdRequest request) {
		loaded = true;
		if (listener != null)
			listener.onAdLoaded();
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		shown = true;
	}
}
