/*
 * Fragment whose view is a newly created MapView, with one marker for each outlet returned by the
 * app database's getAllOutlets, placed at that outlet's latitude and longitude.
 */
package to.done.restaurantapp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import to.done.lib.chekout.entity.Outlet;

/**
 * Map of all outlets in the database, one marker per outlet titled with its name. MapContainerFrag
 * puts it into its R.id.map.
 */
public class MapFrag extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MapView mapView = new MapView(getActivity());
		// The map is taken from the view right after the view is created, and all markers are
		// added before the view is returned.
		GoogleMap map = mapView.getMap();
		App app = (App) getActivity().getApplication();
		// The full outlet list is read from the database every time the view is created.
		for (Outlet outlet : app.getDb().getAllOutlets()) {
			map.addMarker(new MarkerOptions()
					.position(new LatLng(outlet.getLatitude(), outlet.getLongitude()))
					.title(outlet.getName()));
		}
		return mapView;
	}
}
