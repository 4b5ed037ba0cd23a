package com.torvato.hiddencamera.model;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

/**
 * Puts an AdMob banner into a container of the activity's layout.
 */
public class AdmobProvider {

	/** The publisher's AdMob ad unit id */
	private static final String AD_UNIT_ID = "hiddencamera-gallery-banner";

	public static void loadAdTo(int containerId, Activity activity)
	{
		AdView adView = new AdView(activity, AdSize.BANNER, AD_UNIT_ID);
		((ViewGroup) activity.findViewById(containerId)).addView(adView);
		adView.loadAd(new AdRequest());
	}
}
