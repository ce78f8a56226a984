/*
 * Plain stand-in for Google Play services' GoogleCloudMessaging (com.google.android.gms.gcm),
 * which is not available to this build. register hands out a push token generated on the device
 * (a random UUID) instead of one from the push service.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	private static GoogleCloudMessaging instance;

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleCloudMessaging();
		}
		return instance;
	}

	/**
	 * Ignores senderIds and never throws; the library throws IOException when GCM is unreachable.
	 */
	public String register(String... senderIds) throws IOException {
		String token = UUID.randomUUID().toString();
		Log.d("Poncho", "GCM push token: " + token);
		return token;
	}
}
