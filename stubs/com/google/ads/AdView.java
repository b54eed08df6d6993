/*
 * loadAd ignores its request here, unlike the real AdView, which fetches and shows an ad.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ad banner, which is not rebuilt here: an empty view that layouts can inflate.
 * It shows no ads and makes no network request.
 */
public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
	}
}
