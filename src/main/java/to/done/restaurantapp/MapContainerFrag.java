/*
 * Map screen container. When its view is created it reports the map screen to Google Analytics,
 * inflates the locate-outlet layout and makes the back text trigger the activity's back handling.
 * Once the view exists, it puts a MapFrag into the R.id.map slot through the child fragment
 * manager.
 */
package to.done.restaurantapp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.telrolia.R;

public class MapContainerFrag extends Fragment {

	private TextView tvBack;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		App application=(App) getActivity().getApplication();
		GoogleAnalytics googleAnalytics=GoogleAnalytics.getInstance(getActivity());
		Tracker tracker=googleAnalytics.getTracker(getResources().getString(R.string.ga_trackingId));
		tracker.sendView(GAConst.SCRN_MAP);
		// Inflated with a null root, so layout params on the layout's root element get no parent
		// to apply to.
		View v = inflater.inflate(R.layout.locate_outlet_map, null);
		tvBack = (TextView) v.findViewById(R.id.txt_back);
		tvBack.setOnClickListener(oclBack);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// This runs in onViewCreated because the R.id.map container must already be in the
		// inflated view. replace swaps out any MapFrag already in that slot instead of stacking
		// another.
		getChildFragmentManager().beginTransaction()
		.replace(R.id.map, new MapFrag()).commit();
	}
	

	/**
	 * Acts like the system Back key, so it pops whatever the activity's back handling pops.
	 */
	View.OnClickListener oclBack = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			getActivity().onBackPressed();
		}
	};

}
