/*
 * Stand-in for Google Mobile Ads' AdView: an ad service that is not served here. A plain, empty
 * View that the activities add to their banner frames; it loads and shows no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
	}

	/**
	 * No-op; the real view fetches an ad.
	 */
	public void loadAd(AdRequest adRequest) {
	}

	public void destroy() {
	}
}
