/*
 * Plain stand-in for Crashlytics (com.crashlytics.android), which is not available to this build.
 * No crash reporting is set up; start only logs.
 */
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

public class Crashlytics {

	public static void start(Context context) {
		Log.d("Poncho", "Crashlytics start");
	}
}
