/*
 * Shows the cart as a read-only list with its total, and lets the user choose take away or
 * delivery, pick a store and redeem a coupon. The delivery type and store are held in the
 * deliveryType and outletId fields, copied into the shared Cart, and the store id is also saved in
 * shared preferences. onAttach loads the wobble animation, onCreateView binds the views and then
 * calls init, which wires the listeners, fills the store spinner and item list, and checks the
 * cart. The store spinner stays blocked until a delivery type is picked. Proceeding checks order
 * type, store and a non-empty cart in that order before handing control to the container.
 */
package to.done.restaurantapp.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.telrolia.R;

import java.util.List;

import to.done.lib.chekout.ConstChekout;
import to.done.lib.chekout.database.DatabaseAdapter;
import to.done.lib.chekout.entity.ExtraFeature;
import to.done.lib.chekout.entity.Outlet;
import to.done.lib.chekout.entity.Product;
import to.done.lib.chekout.entity.User;
import to.done.lib.chekout.entity.local.Cart;
import to.done.lib.chekout.entity.local.CartItem;
import to.done.lib.chekout.entity.web.Coupon;
import to.done.lib.chekout.entity.webservice.ResponseCoupon;
import to.done.lib.chekout.sync.SyncListener;
import to.done.lib.chekout.sync.SyncManager;
import to.done.lib.chekout.ui.CustomDialog;
import to.done.lib.chekout.ui.DialogListener;
import to.done.lib.chekout.ui.FontEditText;
import to.done.lib.chekout.ui.FontTextView;
import to.done.lib.chekout.utils.Toolbox;
import to.done.restaurantapp.App;
import to.done.restaurantapp.ConstPizzaHut;
import to.done.restaurantapp.CustomCheelizzaEditText;
import to.done.restaurantapp.menucard.UpdateContainer;

/**
 * Lint's ValidFragment check is silenced because the class has a constructor with an argument
 * besides the no-argument one the system uses to re-create it.
 */
@SuppressLint("ValidFragment")
public class OrderDetailsFragment extends Fragment {

	private DatabaseAdapter db;
	private SharedPreferences sharedPrefs;
	private Tracker tracker;
	private GoogleAnalytics gAnalytics;

	private View myView;

	private App app;
	private Cart cart;
	private List<Outlet> outlets;

	private Spinner spnAddresses;

	private RadioGroup rgOrdertypeSelection;
	private RadioButton rbTakeAway;

	private RadioButton rbDelivery;

	private Spinner spnrOutlets;

	private TextView txtTotalVal;
	/**
	 * Set to the cart total in prepareOrderDetail.
	 */
	private float finalAmount;

	private ProgressDialog progressDialog;

	private Toast toast;

	private TextView errorCart;

	private ImageView errorSpnrOutlets;

	private Button btnRedeem;

	private FontEditText edtCouponCode;

	private Animation wobbleAnim;

	private FontTextView tvOutletAddress;

	private ImageView imgDone;

	private ImageView imgBack;
	private UpdateContainer updateContainer;
	/**
	 * Stays null until a radio button is clicked, then holds "Take away" or "Deliver";
	 * validateOrderType and otlCity read null as no type chosen yet.
	 */
	private String deliveryType = null;
	/**
	 * Stays 0 until a store other than the placeholder is chosen in the spinner.
	 */
	private Long outletId = new Long(0);

	/**
	 * This constructor leaves updateContainer unset; onAttach then takes the hosting activity.
	 */
	public OrderDetailsFragment() {
	}

	/**
	 * The proceed handler calls update(CONTAINER_PERSONAL_DETAIL) on this container once every check
	 * passes.
	 */
	public OrderDetailsFragment(UpdateContainer container) {
		this.updateContainer = container;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Re-created by the system through the no-argument constructor, the screen reports to the
		// activity that shows it.
		if (updateContainer == null && activity instanceof UpdateContainer) {
			updateContainer = (UpdateContainer) activity;
		}
		// Loaded here so it exists before any view is built; wobbleView does nothing while it is
		// null.
		wobbleAnim = AnimationUtils.loadAnimation(activity, R.anim.wobble);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		myView = inflater.inflate(R.layout.order_details_fragment, null);
		app = (App) getActivity().getApplication();
		db = app.getDb();
		cart = app.getCart();
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		sharedPrefs = getActivity().getSharedPreferences(ConstChekout.PREFS_NAME, Context.MODE_PRIVATE);

		gAnalytics = GoogleAnalytics.getInstance(getActivity());
		tracker = gAnalytics.getTracker(getResources().getString(R.string.ga_trackingId));

		rbTakeAway = (RadioButton) myView.findViewById(R.id.radio_takeaway);

		rbDelivery = (RadioButton) myView.findViewById(R.id.radio_deliver);

		spnrOutlets = (Spinner) myView.findViewById(R.id.spnrOutlets);

		txtTotalVal = (TextView) myView.findViewById(R.id.txtTotalVal);
		errorCart = (TextView) myView.findViewById(R.id.errorCart);

		errorSpnrOutlets = (ImageView) myView.findViewById(R.id.errorSpnrOutlets);

		edtCouponCode = (FontEditText) myView.findViewById(R.id.et_coupon_code);

		btnRedeem = (Button) myView.findViewById(R.id.btn_redeem_coupon);

		spnAddresses = (Spinner) myView.findViewById(R.id.spn_addresses);

		rgOrdertypeSelection = (RadioGroup) myView.findViewById(R.id.rad_grp_order_type);

		rbTakeAway.setOnClickListener(oclDeliveryOption);
		rbDelivery.setOnClickListener(oclDeliveryOption);

		tvOutletAddress = (FontTextView) myView.findViewById(R.id.txtoutletAddress);

		imgDone = (ImageView) myView.findViewById(R.id.tv_done);

		imgBack = (ImageView) myView.findViewById(R.id.tv_back);
		// init uses every view looked up above, so it must run after them.
		init();
		return myView;
	}

	@SuppressLint("NewApi")
	private void init() {
		// Copies the current type into the cart, which is null on a fresh screen, so the cart
		// never keeps a type this screen has not shown.
		cart.setDeliveryType(deliveryType);
		// Panning keeps the coupon field visible above the soft keyboard instead of resizing the
		// layout.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		btnRedeem.setOnClickListener(oclRedeemCoupon);

		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				getActivity().onBackPressed();
			}
		});

		imgDone.setOnClickListener(oclProceed);
		// The touch listener stops the spinner from opening until a delivery type is chosen.
		spnrOutlets.setOnTouchListener(otlCity);
		prepareOutletList();
		prepareOrderDetail();
		// Passing true shows the empty-cart error at once when the screen opens.
		validateCart(true);
	}

	private void prepareOutletList() {
		outlets = db.getAllOutlets();

		ArrayAdapter<String> outletsAdapter = new ArrayAdapter<String>(getActivity(), R.layout.address_list_cell);
		// The placeholder takes position 0, so spinner position p maps to outlets.get(p - 1); for
		// example, position 3 is the third outlet, index 2.
		outletsAdapter.add("Select Store");

		int outletSelected = 0;

		for (int i = 0; i < outlets.size(); i++) {
			Outlet o = outlets.get(i);
			outletsAdapter.add(o.getName());
		}
		outletsAdapter.setDropDownViewResource(R.layout.address_list_cell);
		spnrOutlets.setAdapter(outletsAdapter);
		if (outletSelected != 0)
			spnrOutlets.setSelection(outletSelected);
		spnrOutlets.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapter, View v, int pos, long id) {
				// With showError false the check only returns false and leaves the error icon as
				// it is, and it runs only when no store id is saved yet.
				if (pos == 0) {
					if (sharedPrefs.getLong(ConstChekout.PREFS_OUTLET_ID, 0) == 0)
						validateOutlets(spnrOutlets, false);
				} else if (pos != 0) {
					validateOutlets(spnrOutlets, true);
					Outlet outlet = outlets.get(pos - 1);
					outletId = outlet.getId();
					// The store's delivery types are a comma-separated string; the loop below only
					// logs each part.
					String delivery_types[] = outlet.getDelivery_type().split(",");
					for (String delivery_type : delivery_types) {
						Log.v("Poncho", delivery_type + "=" + "Take away");
					}
					tvOutletAddress.setText(outlet.getAddress().getStreet() + "," + outlet.getAddress().getArea());

					SharedPreferences.Editor editor = sharedPrefs.edit();
					// Saving the id lets the placeholder branch above tell that a store was
					// already chosen.
					editor.putLong(ConstChekout.PREFS_OUTLET_ID, outlet.getId());
					editor.commit();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapter) {
			}
		});

	}

	private void prepareOrderDetail() {
		int total = 0;
		// Adds each item's getPriceWithCustom, so the shown total includes custom extras.
		for (int i = 0; i < app.getCart().size(); i++) {
			CartItem o = app.getCart().get(i);
			total += o.getPriceWithCustom();
		}

		txtTotalVal.setText("" + total);
		finalAmount = total;

		for (int i = 0; i < app.getCart().size(); i++) {
			// Each row is appended to this container, so rows keep cart order.
			ViewGroup lstOrderDetails = (ViewGroup) myView.findViewById(R.id.lstOrderDetails);
			View v = getActivity().getLayoutInflater().inflate(R.layout.order_details_cell_black, null);

			Product product = app.getCart().get(i).getProduct();
			int qty = app.getCart().get(i).getQuantity();
			double amt = cart.get(i).getPriceWithCustom();

			((TextView) v.findViewById(R.id.txtQty)).setText("" + qty);
			((TextView) v.findViewById(R.id.txtAmt)).setText("" + amt);
			((TextView) v.findViewById(R.id.txtItem)).setText(app.getCart().get(i).getProduct().getName());

			TextView txtCustomProduct = (TextView) v.findViewById(R.id.txt_custom_product);
			if (product.getExtraFeatures() != null && product.getExtraFeatures().size() > 0) {
				String customProductList = "";
				for (ExtraFeature extraFeature : product.getExtraFeatures()) {
					customProductList += extraFeature.getName() + " + ";
				}

				// Cuts the trailing " + " left by the loop, so "A + B + " becomes "A + B"; the
				// size check above guarantees there is at least one separator to cut.
				customProductList = customProductList.substring(0, customProductList.length() - 3);
				txtCustomProduct.setText(customProductList);
				txtCustomProduct.setVisibility(View.VISIBLE);
			} else {
				txtCustomProduct.setVisibility(View.GONE);
			}
			// Delete is hidden but keeps its space, so rows line up with the editable cart layout.
			v.findViewById(R.id.btnDelete).setVisibility(View.INVISIBLE);
			v.setTag(app.getCart().get(i));

			// Rows alternate colours by index: rows 0, 2, 4 use the even colour.
			if (i % 2 == 0) {
				v.setBackgroundColor(getResources().getColor(R.color.main_menu_clr_order_list_color_even));
			} else {
				v.setBackgroundColor(getResources().getColor(R.color.main_menu_clr_order_list_color_odd));
			}

			lstOrderDetails.addView(v);
		}
	}

	/**
	 * Shows and enables the box, selects all its text so typing replaces it, focuses it and forces
	 * the soft keyboard open.
	 */
	private void doEditBoxClick(CustomCheelizzaEditText editBox) {
		editBox.setVisibility(View.VISIBLE);
		editBox.setEnabled(true);
		editBox.setSelection(0, editBox.getText().length());
		editBox.requestFocus();
		InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		inputMethodManager.showSoftInput(editBox, InputMethodManager.SHOW_FORCED);
		editBox.performClick();
	}

	private void checkOrder() {
	}

	/**
	 * validate Outlet Selection
	 * 
	 * @return valid true/false
	 */
	private boolean validateOutlets(Spinner spnr, boolean showError) {
		boolean valid = false;
		Log.d("Poncho", "validateOutlets()");
		// Position 0 is the "Select Store" placeholder, so it never counts as a choice.
		if (spnr.getSelectedItemPosition() == 0) {
			if (showError) {
				errorSpnrOutlets.setVisibility(View.VISIBLE);
			}
		} else {
			errorSpnrOutlets.setVisibility(View.GONE);
			valid = true;
		}

		return valid;
	}

	/**
	 * @return valid true if the Cart is not empty
	 */
	public boolean validateCart(boolean showError) {
		boolean valid = false;
		// An empty cart fails, and with showError it also shows and wobbles the error text.
		if (cart.size() == 0) {
			if (showError) {
				errorCart.setVisibility(View.VISIBLE);
				wobbleView(errorCart);
			}
		} else {
			errorCart.setVisibility(View.GONE);
			valid = true;
		}
		return valid;
	}

	public void retry() {
		checkOrder();
	}

	private void setUserInfo(User user, boolean isMobileSet) {
	}

	private void setPhoneNo(String mobile) {
	}

	private void redeemCoupon(final String couponCode) {
		// An empty code sends nothing; the click handler trims the text first, so a code of only
		// spaces also sends nothing.
		if (couponCode.length() > 0) {
			Coupon coupon = new Coupon(couponCode, ConstPizzaHut.COMPANY_ID, Toolbox.getClientDetails(getActivity()));

			SyncManager.redeemCoupon(getActivity(), coupon, new SyncListener() {

				@Override
				public void onSyncStart() {
					// Any open dialog is dismissed first so a retry does not stack two progress
					// dialogs.
					if (progressDialog != null && progressDialog.isShowing())
						progressDialog.dismiss();
					progressDialog = CustomDialog.createProgressDialog(getActivity(), getResources().getString(
							R.string.prog_redeem_coupon));
				}

				@Override
				public void onSyncProgress(float percentProgress) {
				}

				@Override
				public void onSyncSuccess(Object responseObject) {
					ResponseCoupon resp = (ResponseCoupon) responseObject;

					if (progressDialog != null && progressDialog.isShowing())
						progressDialog.dismiss();

					// The coupon id is stored only when the response has data, but the server
					// message is shown either way.
					if (resp.getData() != null) {
						app.setCouponId(resp.getData().getId());
					}

					CustomDialog.createCustomDialog(getActivity(), resp.getResponseMsg(), getResources().getString(
							R.string.alert_ok), null, null, false, null);
				}

				@Override
				public void onSyncFailure(String reason) {
					if (progressDialog != null && progressDialog.isShowing())
						progressDialog.dismiss();

					DialogListener dl = new DialogListener() {

						@Override
						public void onPositiveBtnClick() {
							// Retry sends the same code again through the full redeem flow.
							redeemCoupon(couponCode);
						}

						@Override
						public void onNegativeBtnClick() {
						};

						@Override
						public void onMiddleBtnClick() {
						}
					};
					CustomDialog.createCustomDialog(getActivity(), reason,
							getResources().getString(R.string.alert_retry),
							getResources().getString(R.string.alert_close), null, false, dl);
				}
			});
		}
	}

	/* Event Listeners */

	private boolean validateOrderType(String deliveryType, boolean showError) {
		boolean valid = false;
		Log.d("Poncho", "validateOrderType");
		// A null type means no radio button has been clicked; the error wobbles the whole radio
		// group.
		if (deliveryType == null) {
			if (showError) {
				wobbleView(rgOrdertypeSelection);
			}
		} else {
			valid = true;
		}
		return valid;
	}

	View.OnClickListener oclDeliveryOption = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (v.getId() == R.id.radio_takeaway) {
				deliveryType = "Take away";
			} else if (v.getId() == R.id.radio_deliver) {
				deliveryType = "Deliver";
			}
			// The cart is updated on each click, not only when proceeding.
			cart.setDeliveryType(deliveryType);
		}
	};

	View.OnClickListener oclProceed = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The && chain stops at the first failing check, so only that one error is shown:
			// order type, then store, then cart.
			if (validateOrderType(deliveryType, true) && validateOutlets(outletId, true) && validateCart(true)) {
				if (validateCart(true)) {
					cart.setDeliveryType(deliveryType);
					cart.setOutletId(outletId);
					Bundle arguments = new Bundle();
					arguments.putString("delivery_type", deliveryType);
					arguments.putLong("outlet_id", outletId);
					// Needs updateContainer to have been set by the constructor or by onAttach.
					updateContainer.update(ConstPizzaHut.CONTAINER_PERSONAL_DETAIL);

				}

			}
		}
	};

	private void wobbleView(View v) {
		if (wobbleAnim != null && v != null) {
			// reset lets a repeated error restart the animation, and fill-after keeps the view at
			// its last frame.
			wobbleAnim.reset();
			wobbleAnim.setFillAfter(true);
			v.startAnimation(wobbleAnim);
		}
	}

	/**
	 * validate Outlet Selection
	 * 
	 * @return valid true/false
	 */
	private boolean validateOutlets(long outletId, boolean showError) {
		boolean valid = false;
		Log.d("Poncho", "validateOutlets()");
		// Decides from the spinner position, as the Spinner overload does, and on error also
		// wobbles the spinner.
		if (spnrOutlets.getSelectedItemPosition() == 0) {
			if (showError) {
				errorSpnrOutlets.setVisibility(View.VISIBLE);
				wobbleView(spnrOutlets);
			}
		} else {
			errorSpnrOutlets.setVisibility(View.GONE);

			valid = true;
		}

		return valid;
	}

	View.OnTouchListener otlCity = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			boolean consumed = false;
			if (deliveryType == null) {
				// Returning true consumes the touch so the spinner does not open.
				consumed = true;
				// The previous toast is cancelled so repeated taps do not queue messages.
				if (toast != null)
					toast.cancel();
				toast = Toast.makeText(getActivity(), "Please select delivery type first", Toast.LENGTH_LONG);
				toast.show();
				wobbleView(rgOrdertypeSelection);
			}

			return consumed;

		}

	};

	/**
	 * Redeem coupon click Listener
	 */
	View.OnClickListener oclRedeemCoupon = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// The analytics event is sent before the code is checked, so empty submissions are
			// counted too.
			tracker.sendEvent("order", "button_press", "redeem_coupon", null);
			redeemCoupon(edtCouponCode.getText().toString().trim());
		}
	};

}
