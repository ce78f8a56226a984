/*
 * Plain stand-in for Google Maps' GoogleMap (com.google.android.gms.maps), which is not available
 * to this build. Nothing is drawn: the markers it is given are logged under "Poncho".
 */
package com.google.android.gms.maps;

import android.util.Log;

import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {

	GoogleMap() {
	}

	/**
	 * Returns nothing; the library's addMarker returns the added Marker.
	 */
	public void addMarker(MarkerOptions options) {
		Log.d("Poncho", "map marker " + options);
	}
}
