/*
 * Lists past orders read from the local database in a ListView with a footer, and reports a screen
 * view to analytics. Each order's extra-feature names are written to the log on the way. When the
 * database gives back null the view is returned with no adapter, and onDestroyView then skips
 * removing the adapter's cart listener.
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

public class OrderHistoryFrag extends Fragment {

	private DatabaseAdapter db;
	private App app;
	private ListView lvOrderHistory;
	private OrderHistoryListAdapter orderHistoryListAdapter;
	private TextView tvBack;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.order_history_activity, null);
		inflater.inflate(R.layout.progress_bar, null);
		app = (App) getActivity().getApplication();
		db = app.getDb();

		GoogleAnalytics gAnalytics = GoogleAnalytics.getInstance(getActivity());
		Tracker tracker = gAnalytics.getTracker(getResources().getString(R.string.ga_trackingId));
		tracker.sendView("order history");

		lvOrderHistory = (ListView) v.findViewById(R.id.lv_order_details);
		tvBack = (TextView) v.findViewById(R.id.txt_back);
		tvBack.setOnClickListener(oclBack);

		// The footer is added before setAdapter, the order that older ListView versions require.
		lvOrderHistory.addFooterView(inflater.inflate(R.layout.list_footer, null));

		/* Set order history data */
		List<Order> orderWebs = db.getOrders();
		// On null the method returns early, so the list has no adapter and the field stays null.
		if (null != orderWebs) {
			for (Order orderWeb : orderWebs) {
				Log.d("Poncho", "Order is here : "+orderWeb);
				for (OrderDetail orderDetailWeb : orderWeb.getOrder_details()) {
					if (null != orderDetailWeb.getOrder_detail_extra_features() && orderDetailWeb.getOrder_detail_extra_features().size() > 0)
						for (OrderDetailExtraFeature odef : orderDetailWeb.getOrder_detail_extra_features()) {
							Log.d("Poncho", "order detail extra feature name : "+odef.getExtra_feature_name());
						}
				}
			}
		}else{
			return v;
		}
		orderHistoryListAdapter = new OrderHistoryListAdapter(getActivity(), orderWebs, false);
		lvOrderHistory.setAdapter(orderHistoryListAdapter);

		return v;
	}

	@Override
	public void onDestroyView() {
		// The adapter is null when no orders were loaded, so the check avoids calling
		// removeCartListener on nothing.
		if (orderHistoryListAdapter != null)
			orderHistoryListAdapter.removeCartListener();
		super.onDestroyView();
	}

	View.OnClickListener oclBack = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			getActivity().onBackPressed();
		}
	};

}
