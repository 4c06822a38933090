/* Stand-in for Google Mobile Ads' AdSize (an ad service not served here): the banner size only. */
package com.google.android.gms.ads;

public class AdSize {

	/**
	 * No dimensions, unlike the real 320x50 banner.
	 */
	public static final AdSize BANNER = new AdSize();
}
