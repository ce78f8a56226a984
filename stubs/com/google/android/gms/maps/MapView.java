/*
 * Plain stand-in for Google Maps' MapView (com.google.android.gms.maps), which is not available to
 * this build: an empty view whose GoogleMap logs the markers it is given.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private final GoogleMap map = new GoogleMap();

	public MapView(Context context) {
		super(context);
	}

	/**
	 * Never null, unlike the library's getMap, which can return null.
	 */
	public GoogleMap getMap() {
		return map;
	}
}
