/*
 * Plain stand-in for Google Analytics v3's Tracker (com.google.analytics.tracking.android), which
 * is not available to this build. Hits are not sent anywhere: each is logged under "Poncho" and
 * kept, views and events as text in getHits() and the last transaction in getLastTransaction().
 */
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Tracker {

	private final String trackingId;

	private final List<String> hits = new ArrayList<String>();

	private Transaction lastTransaction;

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
		synchronized (this) {
			lastTransaction = transaction;
		}
		hit("transaction " + transaction);
	}

	private synchronized void hit(String hit) {
		hits.add(hit);
		Log.d("Poncho", "GA " + trackingId + ": " + hit);
	}

	public synchronized List<String> getHits() {
		return new ArrayList<String>(hits);
	}

	public synchronized Transaction getLastTransaction() {
		return lastTransaction;
	}
}
