/*
 * Plain stand-in for Google Play services' ConnectionResult (com.google.android.gms.common), which
 * is not available to this build.
 */
package com.google.android.gms.common;

public class ConnectionResult {

	/**
	 * Only SUCCESS is defined; the library's class also holds the error codes.
	 */
	public static final int SUCCESS = 0;
}
