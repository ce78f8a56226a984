/*
 * Shows the final price and message rows of the CheckOrder held by App, and on confirm submits
 * that order through SyncManager, taking the outcome through the SyncListener callbacks this
 * fragment implements. saveOrder writes App's current coupon id into the order before every
 * submit, so a retry sends the same order with whatever coupon is then set. On success it
 * dismisses the progress dialog, empties the shared Cart, clears the coupon, reports the order to
 * Google Analytics on a background task and shows the response message, whose OK closes the host
 * activity. On failure it shows the reason with a Retry button that resubmits.
 */
package to.done.restaurantapp.order;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.telrolia.R;

import to.done.lib.chekout.database.DatabaseAdapter;
import to.done.lib.chekout.entity.CheckOrder;
import to.done.lib.chekout.entity.local.Cart;
import to.done.lib.chekout.entity.web.Order;
import to.done.lib.chekout.entity.webservice.MessageArray;
import to.done.lib.chekout.entity.webservice.ResponseSaveOrder;
import to.done.lib.chekout.sync.SyncListener;
import to.done.lib.chekout.sync.SyncManager;
import to.done.lib.chekout.ui.CustomDialog;
import to.done.lib.chekout.ui.DialogListener;
import to.done.lib.chekout.utils.Toolbox;
import to.done.restaurantapp.App;

public class OrderConfirmationFragment extends Fragment implements SyncListener {

	private Cart cart;
	private View myView;
	private App app;
	private DatabaseAdapter db;
	private GoogleAnalytics gAnalytics;
	private Tracker tracker;
	private TextView finalPriceVal;
	private ImageView imgClose;
	private CheckOrder checkOrder;
	private TextView txtGetIt;
	private Button cancelButton;
	private LinearLayout ll_msgContainer;
	private TextView tvTAndC;
	private ProgressDialog progressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		myView = inflater.inflate(R.layout.order_confirmation, null);
		app = ((App) getActivity().getApplication());
		db = app.getDb();
		gAnalytics = GoogleAnalytics.getInstance(getActivity());
		tracker = gAnalytics.getTracker(getResources().getString(
				R.string.ga_trackingId));
		cart = app.getCart();
		checkOrder = app.getCheckOrder();

		// The soft keyboard stays hidden while this screen is shown.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		finalPriceVal = (TextView) myView.findViewById(R.id.tv_final_price_val);
		ll_msgContainer = (LinearLayout) myView
				.findViewById(R.id.ll_msgContainer);
		txtGetIt = (TextView) myView.findViewById(R.id.txt_get_it);
		tvTAndC = (TextView) myView.findViewById(R.id.tv_t_and_c);
		cancelButton = (Button) myView.findViewById(R.id.txt_cancel);
		txtGetIt.setOnClickListener(oclYes);
		cancelButton.setOnClickListener(oclNo);
		tvTAndC.setOnClickListener(oclTandC);
		LayoutInflater inflater1 = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// With no CheckOrder the price and message area keep their layout defaults, and the
		// confirm button does nothing because oclYes checks the same field.
		if (checkOrder != null) {
			finalPriceVal.setText(checkOrder.getFinal_price() + "");
			// Each MessageArray entry becomes one inflated row of message text and value, appended
			// in list order; for example, two entries give two rows under the price.
			for (MessageArray confMsg : checkOrder.getMsgArray()) {
				View msgView = inflater1.inflate(
						R.layout.order_confirmation_message, null);
				TextView msg = (TextView) msgView.findViewById(R.id.tv_msg);
				TextView val = (TextView) msgView.findViewById(R.id.tv_val);
				msg.setText(confMsg.getMsg());
				val.setText(confMsg.getVal());
				ll_msgContainer.addView(msgView);
			}
		}

		return myView;
	}

	/**
	 * Submits only when a CheckOrder was loaded, so a tap on a screen without one sends nothing.
	 */
	View.OnClickListener oclYes = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (checkOrder != null) {
				saveOrder();
			}
		}
	};

	View.OnClickListener oclNo = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	View.OnClickListener oclTandC = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), TandCActivity.class);
			// SINGLE_TOP reuses a TandCActivity already on top of the task instead of stacking a
			// second copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
	};

	private void saveOrder() {
		// The coupon id is written into the shared Order object itself before each send, so it
		// reflects App's coupon at the moment of the tap or retry.
		checkOrder.getOrder().setCoupon_id(app.getCouponId());
		SyncManager.saveOrder(getActivity(), checkOrder.getOrder(), this);
	}

	private void retry() {
		saveOrder();
	}

	@Override
	public void onSyncStart() {
		// An earlier attempt's dialog is dismissed first so a retry does not leave two spinners
		// behind.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// The dialog kept here is the one that onSyncSuccess and onSyncFailure dismiss.
		progressDialog = CustomDialog.createProgressDialog(getActivity(),
				getResources().getString(R.string.prog_save_order));

	}

	@Override
	public void onSyncProgress(float percentProgress) {
	}

	@Override
	public void onSyncSuccess(Object responseObject) {
		// The response must be a ResponseSaveOrder; any other type would throw ClassCastException
		// at this cast.
		ResponseSaveOrder resp = (ResponseSaveOrder) responseObject;
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		// Cart and coupon are cleared only after a successful save, so a failed attempt keeps them
		// for a retry; checkOrder is still held so the analytics task can read the order.
		app.getCart().clear();
		app.setCouponId(null);
		// The tracking call runs off the UI thread and receives the Activity to reach resources
		// and the App.
		AsyncGATrans asyncGATrans = new AsyncGATrans(getActivity());
		asyncGATrans.execute(checkOrder.getOrder());
		CustomDialog.createCustomDialog(getActivity(),
				((ResponseSaveOrder) responseObject).getResponseMsg(),
				getResources().getString(R.string.alert_ok), null, null, false,
				new DialogListener() {

					@Override
					public void onPositiveBtnClick() {
						// OK on the success dialog closes the activity hosting this fragment.
						getActivity().finish();
					}

					@Override
					public void onNegativeBtnClick() {
					}

					@Override
					public void onMiddleBtnClick() {
					}
				});
	}

	// Sends the placed order to Google Analytics as a transaction off the UI thread
	private static class AsyncGATrans extends AsyncTask<Order, Void, Void> {

		/**
		 * Held so the background task can reach the Application, its database and the tracking id
		 * string.
		 */
		private Activity activity;

		private AsyncGATrans(Activity activity) {
			this.activity = activity;
		}

		@Override
		protected Void doInBackground(Order... order) {
			// Only the first Order passed to execute is reported.
			Order o = order[0];
			App app = (App) activity.getApplication();
			GoogleAnalytics ga = GoogleAnalytics.getInstance(activity);
			Tracker t = ga.getTracker(activity.getResources().getString(
					R.string.ga_trackingId));
			// Toolbox turns the order into an analytics transaction, reading details through the
			// app database.
			t.sendTransaction(Toolbox.createGATransFromOrder(app.getDb(), o));
			// dispatch pushes queued hits out now instead of waiting for the next scheduled
			// dispatch.
			GAServiceManager.getInstance().dispatch();

			return null;
		}
	}

	@Override
	public void onSyncFailure(String reason) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Retry sends the same order again; Close leaves it for a later confirm.
		CustomDialog.createCustomDialog(getActivity(), reason, getResources()
				.getString(R.string.alert_retry), getResources().getString(
				R.string.alert_close), null, false, new DialogListener() {

			@Override
			public void onPositiveBtnClick() {
				// Retry goes back through saveOrder, which sets the coupon id again before
				// resending.
				retry();
			}

			@Override
			public void onNegativeBtnClick() {
			}

			@Override
			public void onMiddleBtnClick() {
			}
		});
	}

}
