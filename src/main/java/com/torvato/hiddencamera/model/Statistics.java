/*
 * Records a user action as an analytics event in category "ui_action", without label or value,
 * after giving the tracker a context.
 */
package com.torvato.hiddencamera.model;

import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;

/**
 * Sends the user's actions to Google Analytics.
 */
public class Statistics {

	public static void trackEvent(Context context, String action)
	{
		EasyTracker.getInstance().setContext(context);
		EasyTracker.getTracker().sendEvent("ui_action", action, null, null);
	}
}
