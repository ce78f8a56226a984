/*
 * Plain stand-in for Google Maps' MarkerOptions (com.google.android.gms.maps.model), which is not
 * available to this build. It holds a marker's position and title.
 */
package com.google.android.gms.maps.model;

/**
 * Only position and title; the library also takes icon, snippet and more.
 */
public class MarkerOptions {

	private LatLng position;

	private String title;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	@Override
	public String toString() {
		return title + " at " + position;
	}
}
