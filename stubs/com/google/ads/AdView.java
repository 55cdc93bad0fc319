/*
 * Stand-in for the ad service's banner view (stubs/, not the real SDK): an ad service is not
 * rebuilt here, so this view takes the calls that GeneralActivity.loadAd makes and shows nothing.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	/**
	 * Requests nothing, unlike the SDK's loadAd.
	 */
	public void loadAd(AdRequest request) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}
}
