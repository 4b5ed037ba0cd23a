package com.torvato.hiddencamera.model;

import android.util.Log;

import com.torvato.hiddencamera.BuildConfig;

/**
 * Writes to the log only in debug builds.
 */
public class DebugLogger {

	public static void log(String message)
	{
		if(BuildConfig.DEBUG)
			Log.d("HiddenCamera", message);
	}
}
