/*
 * Shows the favorite orders stored in the local database as a list, with a back control that acts
 * like the system back key. onCreateView reads the orders, logs each detail's extra feature names,
 * and passes them to an OrderHistoryListAdapter with its flag set to true. onDestroyView tells
 * that adapter to drop its cart listener before the view goes away.
 */
package to.done.restaurantapp.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.telrolia.R;

import java.util.List;

import to.done.lib.chekout.database.DatabaseAdapter;
import to.done.lib.chekout.entity.OrderDetailExtraFeature;
import to.done.lib.chekout.entity.web.Order;
import to.done.lib.chekout.entity.web.OrderDetail;
import to.done.restaurantapp.App;

public class FavoritesListFragment extends Fragment {

	/* widgets */
	private ListView lvOrderHistory;
	private TextView tvFragName;
	private TextView tvBack;

	/* other variables */
	private OrderHistoryListAdapter orderHistoryListAdapter;
	private DatabaseAdapter db;
	private App app;

	@Override
	public void onDestroyView() {
		// Detaches the adapter from the cart, so cart updates stop reaching a list whose view is
		// being torn down.
		orderHistoryListAdapter.removeCartListener();
		super.onDestroyView();
	}

	View.OnClickListener oclBack = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			getActivity().onBackPressed();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.order_history_activity, null);
		inflater.inflate(R.layout.progress_bar, null);
		tvFragName = (TextView) v.findViewById(R.id.txtFragName);
		app = (App) getActivity().getApplication();
		db = app.getDb();

		GoogleAnalytics googleAnalytics = GoogleAnalytics
				.getInstance(getActivity());
		Tracker tracker = googleAnalytics.getTracker(getResources().getString(
				R.string.ga_trackingId));
		// Each creation of the view reports a screen view named "order history" to the configured
		// tracker.
		tracker.sendView("order history");

		lvOrderHistory = (ListView) v.findViewById(R.id.lv_order_details);
		tvBack = (TextView) v.findViewById(R.id.txt_back);
		tvBack.setOnClickListener(oclBack);
		// The footer is added before setAdapter, because on older Android releases addFooterView
		// must come before setAdapter.
		lvOrderHistory
				.addFooterView(inflater.inflate(R.layout.list_footer, null));
		List<Order> orderWebs = db.getFavoriteOrders();
		// The adapter is created and set only when the database returns a list; otherwise the list
		// stays empty.
		if (orderWebs != null) {
			for (Order orderWeb : orderWebs) {
				Log.d("Poncho", "Order is here : " + orderWeb);
				for (OrderDetail orderDetailWeb : orderWeb.getOrder_details()) {
					if (orderDetailWeb.getOrder_detail_extra_features() != null
							&& orderDetailWeb
									.getOrder_detail_extra_features().size() > 0) {
						for (OrderDetailExtraFeature odef : orderDetailWeb
								.getOrder_detail_extra_features()) {
							Log.d("Poncho",
									"order detail extra feature name : "
											+ odef.getExtra_feature_name());
						}
					}
				}
			}
			orderHistoryListAdapter = new OrderHistoryListAdapter(
					getActivity(), orderWebs, true);
			lvOrderHistory.setAdapter(orderHistoryListAdapter);
		}
		tvFragName.setText("Favorites");
		return v;
	}

}
