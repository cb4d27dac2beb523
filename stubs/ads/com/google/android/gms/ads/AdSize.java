// Stand-in for Google Mobile Ads (no ad service is reached here): only what the app calls.
package com.google.android.gms.ads;

public final class AdSize {

	public static final AdSize SMART_BANNER = new AdSize();
}
