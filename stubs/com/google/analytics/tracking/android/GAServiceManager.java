/*
 * Plain stand-in for Google Analytics v3's GAServiceManager (com.google.analytics.tracking.android),
 * which is not available to this build. Nothing is queued, so dispatch only logs.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

public class GAServiceManager {

	private static GAServiceManager instance;

	public static synchronized GAServiceManager getInstance() {
		if (instance == null) {
			instance = new GAServiceManager();
		}
		return instance;
	}

	public void dispatch() {
		Log.d("Poncho", "GA dispatch");
	}
}
