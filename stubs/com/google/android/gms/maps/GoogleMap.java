/*
 * Plain stand-in for Google Maps' GoogleMap (com.google.android.gms.maps), which is not available
 * to this build. Nothing is drawn: the markers it is given are logged under "Poncho" and kept in
 * getMarkers().
 */
package com.google.android.gms.maps;

import android.util.Log;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

	private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();

	GoogleMap() {
	}

	public void addMarker(MarkerOptions options) {
		markers.add(options);
		Log.d("Poncho", "map marker " + options.getTitle() + " at " + options.getPosition());
	}

	public List<MarkerOptions> getMarkers() {
		return markers;
	}
}
