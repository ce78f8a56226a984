/*
 * Plain stand-in for Google Analytics v3's Tracker (com.google.analytics.tracking.android), which
 * is not available to this build. Hits are not sent anywhere: each is logged under "Poncho".
 */
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {

	private final String trackingId;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void sendView(String screenName) {
		hit("view " + screenName);
	}

	public void sendEvent(String category, String action, String label, Long value) {
		hit("event " + category + "/" + action + "/" + label + "/" + value);
	}

	public void sendTransaction(Transaction transaction) {
		hit("transaction " + transaction);
	}

	private void hit(String hit) {
		Log.d("Poncho", "GA " + trackingId + ": " + hit);
	}
}
