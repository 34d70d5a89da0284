// Stand-in for the ad SDK's AdView (no registry serves that SDK): an empty view of the ad's size that shows no ad.
package com.google.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class AdView extends View {
	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		float density = activity.getResources().getDisplayMetrics().density;
		setLayoutParams(new ViewGroup.LayoutParams((int) (adSize.width * density), (int) (adSize.height * density)));
	}

	/**
	 * Does nothing here, unlike the SDK, which fetches and shows an ad.
	 */
	public void loadAd(AdRequest adRequest) {
	}
}
