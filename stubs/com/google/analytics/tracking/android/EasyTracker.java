/*
 * Plain stand-in for Google Analytics v3's EasyTracker (com.google.analytics.tracking.android),
 * which is not available to this build. It only logs the activity starts and stops it is told of.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.util.Log;

public class EasyTracker {

	private static EasyTracker instance;

	public static synchronized EasyTracker getInstance() {
		if (instance == null) {
			instance = new EasyTracker();
		}
		return instance;
	}

	public void activityStart(Activity activity) {
		Log.d("Poncho", "GA activityStart: " + activity.getClass().getSimpleName());
	}

	public void activityStop(Activity activity) {
		Log.d("Poncho", "GA activityStop: " + activity.getClass().getSimpleName());
	}
}
