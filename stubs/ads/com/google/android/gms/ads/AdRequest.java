// Stand-in for Google Mobile Ads (no ad service is reached here): only what the app calls.
package com.google.android.gms.ads;

public final class AdRequest {

	public static final class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
