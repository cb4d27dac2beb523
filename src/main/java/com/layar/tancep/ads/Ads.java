/*
 * Starts loading an ad into the given banner using a default request.
 */
package com.layar.tancep.ads;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Ads {

	public static void loadAds(AdView adView) {
		adView.loadAd(new AdRequest.Builder().build());
	}
}
