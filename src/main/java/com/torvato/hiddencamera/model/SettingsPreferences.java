package com.torvato.hiddencamera.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Which camera widgets are on the home screen. The widgets set these preferences; they are read
 * anew on every getInstance, so a widget added meanwhile counts.
 */
public class SettingsPreferences {

	public boolean hasBackWidget;
	public boolean hasFrontWidget;

	public static SettingsPreferences getInstance(Context context)
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SettingsPreferences settings = new SettingsPreferences();
		settings.hasBackWidget = preferences.getBoolean("hasBackWidget", false);
		settings.hasFrontWidget = preferences.getBoolean("hasFrontWidget", false);
		return settings;
	}
}
