/*
 * Shows the order the server priced, with its final price and one row per message. On confirmation
 * it submits the order through SyncManager and receives the outcome through its SyncListener
 * callbacks. A failure offers a retry that resubmits the same order. A success stores the server
 * order number as the order id, sends an analytics transaction in the background, and asks whether
 * to keep the order as a favorite. Yes opens a tag dialog that saves the tagged order to the local
 * database; no clears the cart; both paths then close the screen.
 */
package to.done.restaurantapp.order;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.telrolia.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import to.done.lib.chekout.database.DatabaseAdapter;
import to.done.lib.chekout.entity.CheckOrder;
import to.done.lib.chekout.entity.local.Cart;
import to.done.lib.chekout.entity.web.Order;
import to.done.lib.chekout.entity.web.OrderDetail;
import to.done.lib.chekout.entity.webservice.MessageArray;
import to.done.lib.chekout.entity.webservice.ResponseSaveOrder;
import to.done.lib.chekout.sync.SyncListener;
import to.done.lib.chekout.sync.SyncManager;
import to.done.lib.chekout.ui.CustomDialog;
import to.done.lib.chekout.ui.DialogListener;
import to.done.lib.chekout.ui.FontEditText;
import to.done.lib.chekout.utils.Toolbox;
import to.done.restaurantapp.App;
import to.done.restaurantapp.BaseActivity;
import to.done.restaurantapp.ConstPizzaHut;

public class OrderConfirmationActivity extends BaseActivity implements
		SyncListener {

	/* Google Analytics */
	private GoogleAnalytics gAnalytics;
	private Tracker tracker;

	/* Widgets */
	private LinearLayout ll_msgContainer;
	private TextView finalPriceVal;
	private TextView txtGetIt;
	private TextView cancelButton;
	private TextView tvTAndC;
	private ImageView imgClose;

	private App app;
	private DatabaseAdapter db;
	private CheckOrder checkOrder;

	private ProgressDialog progressDialog;

	private Cart cart;

	/**
	 * Directory of the app's databases, which writeToSD uses to find the database file to back up.
	 */
	String DB_PATH = null;

	View.OnClickListener oclYes = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Nothing is submitted when the application holds no checked order; in that case the
			// screen also shows no price and no messages.
			if (checkOrder != null) {

				saveOrder();
			}
		}
	};
	View.OnClickListener oclNo = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};
	View.OnClickListener oclTandC = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(OrderConfirmationActivity.this,
					TandCActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_confirmation);

		// From API 17 the path comes from the files directory, with every "files" in it replaced
		// by "databases": /data/data/pkg/files becomes /data/data/pkg/databases/.
		if (android.os.Build.VERSION.SDK_INT >= 17) {
			DB_PATH = getApplicationContext().getFilesDir().getAbsolutePath()
					.replace("files", "databases")
					+ File.separator;
		} else {
			DB_PATH = getApplicationContext().getFilesDir().getPath()
					+ getApplicationContext().getPackageName()
					+ "/databases/";
		}

		app = (App) getApplication();
		/* getting database reference */
		db = app.getDb();

		gAnalytics = GoogleAnalytics.getInstance(this);
		tracker = gAnalytics.getTracker(getResources().getString(
				R.string.ga_trackingId));

		cart = app.getCart();
		checkOrder = app.getCheckOrder();

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


		finalPriceVal = (TextView) findViewById(R.id.tv_final_price_val);
		ll_msgContainer = (LinearLayout) findViewById(R.id.ll_msgContainer);
		txtGetIt = (TextView) findViewById(R.id.txt_get_it);
		tvTAndC = (TextView) findViewById(R.id.tv_t_and_c);
		cancelButton = (TextView) findViewById(R.id.txt_cancel);

		txtGetIt.setOnClickListener(oclYes);
		cancelButton.setOnClickListener(oclNo);
		tvTAndC.setOnClickListener(oclTandC);

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View msgView;
		if (checkOrder != null) {
			finalPriceVal.setText("" + checkOrder.getFinal_price());
			// Set Message
			for (MessageArray confMsg : checkOrder.getMsgArray()) {
				msgView = inflater.inflate(
						R.layout.order_confirmation_message, null);
				TextView msg = (TextView) msgView.findViewById(R.id.tv_msg);
				TextView val = (TextView) msgView.findViewById(R.id.tv_val);
				msg.setText(confMsg.getMsg());
				val.setText(confMsg.getVal());
				ll_msgContainer.addView(msgView);
			}
		}

	}

	/**
	 * Copies the application's coupon id into the order before each submission, so a retry carries
	 * it too. The completed flag stays false until onSyncSuccess sets it.
	 */
	private void saveOrder() {
		checkOrder.getOrder().setCoupon_id(app.getCouponId());
		app.setOrderCompeleted(false);
		SyncManager.saveOrder(this, checkOrder.getOrder(), this);
	}

	private void retry() {
		saveOrder();
	}

	@Override
	public void onSyncStart() {
		// A retry calls onSyncStart again, so any dialog still showing is dismissed before a new
		// one is created and stored.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = CustomDialog.createProgressDialog(this, getResources()
				.getString(R.string.prog_save_order));
	}

	@Override
	public void onSyncProgress(float precentProgress) {
	}

	@Override
	public void onSyncSuccess(Object responseObject) {
		final ResponseSaveOrder resp = (ResponseSaveOrder) responseObject;
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Clearing the coupon id after a success means the next order starts without a coupon.
		app.setCouponId(null);
		app.setOrderCompeleted(true);
		// The server's order number becomes the local id, which names the analytics transaction
		// and which createTagDialog copies into each detail's order_id.
		checkOrder.getOrder().setId(resp.getData().getOrder_no());
		// The analytics transaction is built and sent on a background thread. This runs after the
		// id is set, so the transaction carries the server order number.
		AsyncGATrans asyncGATrans = new AsyncGATrans(this);
		asyncGATrans.execute(checkOrder.getOrder());
		CustomDialog.createCustomDialog(this,
				((ResponseSaveOrder) responseObject).getResponseMsg()
						+ ". Would you like to add this to your favorites? ",
				getResources().getString(R.string.alert_yes), getResources()
						.getString(R.string.alert_no), null, false,
				new DialogListener() {

					@Override
					public void onPositiveBtnClick() {
						createTagDialog();

					}

					// Declining clears the cart here; accepting clears it only after the tagged
					// order is saved.
					@Override
					public void onNegativeBtnClick() {
						/* clear cart */
						app.getCart().clear();
						finish();
					}

					@Override
					public void onMiddleBtnClick() {
					}
				});

	}

	@Override
	public void onSyncFailure(String reason) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		// Retry resubmits through saveOrder with the same checked order. Close only dismisses the
		// dialog and leaves the screen open.
		CustomDialog.createCustomDialog(this, reason, getResources()
				.getString(R.string.alert_retry), getResources().getString(
				R.string.alert_close), null, false, new DialogListener() {

			@Override
			public void onPositiveBtnClick() {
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

	/**
	 * Static, so it keeps only the activity it is given rather than an implicit reference. It
	 * reads the database, tracker id and analytics instance from that activity and builds the
	 * transaction from the order. It then dispatches queued hits at once instead of waiting for
	 * the next scheduled dispatch.
	 */
	private static class AsyncGATrans extends AsyncTask<Order, Void, Void> {

		private Activity activity;

		private AsyncGATrans(Activity activity) {
			this.activity = activity;
		}

		@Override
		protected Void doInBackground(Order... order) {
			Order gaOrder = order[0];
			App app = (App) activity.getApplication();
			GoogleAnalytics gAnalytics = GoogleAnalytics.getInstance(activity);
			Tracker tracker = gAnalytics.getTracker(activity.getResources()
					.getString(R.string.ga_trackingId));
			tracker.sendTransaction(Toolbox.createGATransFromOrder(
					app.getDb(), gaOrder));
			GAServiceManager.getInstance().dispatch();
			return null;
		}
	}

	private void createTagDialog() {
		// Marks the order as a favorite and stamps each detail with the order id, which
		// onSyncSuccess set to the server order number, before the order is stored.
		app.getCheckOrder().getOrder().setFavorite(ConstPizzaHut.IS_FAVORITE);
		for (OrderDetail ord : app.getCheckOrder().getOrder()
				.getOrder_details()) {
			ord.setOrder_id(app.getCheckOrder().getOrder().getId());
		}
		final Dialog tagDialog = new Dialog(OrderConfirmationActivity.this);
		tagDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		tagDialog.setContentView(R.layout.add_tag_dialog);
		// The dialog cannot be cancelled, so it stays open until a tag is saved.
		tagDialog.setCancelable(false);

		final FontEditText tagText = (FontEditText) tagDialog
				.findViewById(R.id.et_tag_order);
		Button saveTag = (Button) tagDialog.findViewById(R.id.button1);

		saveTag.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// An empty tag only changes the hint and keeps the dialog open; a tag of only
				// spaces is accepted.
				if (tagText.getText().toString() != null
						&& !tagText.getText().toString()
								.equalsIgnoreCase("")) {

					app.getCheckOrder().getOrder()
							.setFavorite_tag(tagText.getText().toString());
					// The order is inserted before the cart is cleared and the activity finished.
					db.insertOrder(new Order[] { app.getCheckOrder().getOrder() });
					app.getCart().clear();
					tagDialog.dismiss();
					finish();

				} else {

					tagText.setHint("Tag Cannot be Empty!!");

				}

			}
		});

		tagDialog.show();

	}

	/**
	 * Copies the database file named Chekout from DB_PATH to backupChekout.db at the root of
	 * external storage. This happens only when that storage is writable and the file exists, and
	 * it asks transferFrom for the whole source size.
	 */
	private void writeToSD() throws IOException {

		File sd = Environment.getExternalStorageDirectory();

		if (sd.canWrite()) {
			String currentDBPath = "Chekout";
			String backupDBPath = "backupChekout.db";
			File currentDB = new File(DB_PATH, currentDBPath);
			File backupDB = new File(sd, backupDBPath);

			if (currentDB.exists()) {
				FileChannel src = new FileInputStream(currentDB).getChannel();
				FileChannel dst = new FileOutputStream(backupDB).getChannel();
				dst.transferFrom(src, 0, src.size());
				src.close();
				dst.close();
			}
		}
	}
}
