/*
 * Plain stand-in for Google Play services' GooglePlayServicesUtil (com.google.android.gms.common),
 * which is not available to this build. It answers that the services are there, so there is never
 * an error to resolve.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class GooglePlayServicesUtil {

	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}

	/**
	 * False for every code; the library answers true for codes such as SERVICE_MISSING.
	 */
	public static boolean isUserRecoverableError(int errorCode) {
		return false;
	}

	/**
	 * Like the real one for a code that is no error: there is no dialog, so this is null.
	 */
	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		return null;
	}
}
