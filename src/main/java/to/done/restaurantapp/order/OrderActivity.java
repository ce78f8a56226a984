/*
 * Collects a customer's name, mobile number, store and, for delivery, an address, then turns the
 * app-wide cart into an order that the server checks before the confirmation screen opens.
 * onCreate binds the views and calls init, which reads values saved in shared preferences, fills
 * the fields, builds the store and address spinners and lists the cart. A place-order tap
 * validates the inputs for the checked radio option, placeOrder copies the form and cart into the
 * order field, and checkOrder passes it to SyncManager with this activity as listener, so
 * onSyncStart, onSyncSuccess and onSyncFailure drive the progress dialog and the next step. Phone
 * edits and the find-me button look up a user by mobile and refill the name and address list
 * through setUserInfo, while a redeemed coupon's id is kept on App and attached in checkOrder.
 * onDestroy writes the form back to preferences so the next visit starts prefilled.
 */
package to.done.restaurantapp.order;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.telrolia.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import to.done.lib.chekout.ConstChekout;
import to.done.lib.chekout.database.DatabaseAdapter;
import to.done.lib.chekout.entity.Address;
import to.done.lib.chekout.entity.ExtraFeature;
import to.done.lib.chekout.entity.OrderDetailExtraFeature;
import to.done.lib.chekout.entity.Outlet;
import to.done.lib.chekout.entity.User;
import to.done.lib.chekout.entity.local.Cart;
import to.done.lib.chekout.entity.local.CartItem;
import to.done.lib.chekout.entity.web.Coupon;
import to.done.lib.chekout.entity.web.DiscountWeb;
import to.done.lib.chekout.entity.web.Order;
import to.done.lib.chekout.entity.web.OrderDetail;
import to.done.lib.chekout.entity.webservice.ResponseCheckOrder;
import to.done.lib.chekout.entity.webservice.ResponseCoupon;
import to.done.lib.chekout.entity.webservice.ResponseFindMe;
import to.done.lib.chekout.sync.SyncListener;
import to.done.lib.chekout.sync.SyncManager;
import to.done.lib.chekout.ui.CustomDialog;
import to.done.lib.chekout.ui.DialogListener;
import to.done.lib.chekout.utils.Toolbox;
import to.done.restaurantapp.App;
import to.done.restaurantapp.BaseActivity;
import to.done.restaurantapp.ConstPizzaHut;
import to.done.restaurantapp.CustomCheelizzaEditText;

public class OrderActivity extends BaseActivity implements SyncListener {

	/**
	 * Name and phone inputs; init gives each a type code and a cancel listener that re-runs its
	 * validation with errors shown.
	 */
	private CustomCheelizzaEditText edtName, edtPhone;
	private CustomCheelizzaEditText edtCouponCode;
	private ImageButton btnFinalOrder;
	private App app;
	private Spinner spnrOutlets;
	private SharedPreferences sharedPrefs;
	private List<Outlet> outlets;
	private TextView txtTotal, txtTotalVal, txtOffer, txtFinalTotal, txtFinalTotalVal,
			txtOfferVal, errorCart;
	private ImageView errorEdtName, errorEdtPhone, imgDottedLine,
			errorEdtAddress, errorSpnrOutlets;
	/**
	 * Order total; prepareOrderDetail sets it to the sum of cart prices with customisations,
	 * calculatePriceAfterDiscount lowers it, and placeOrder sends it as the order's total price.
	 */
	private float finalAmount;
	private final static int ADDRESS_CHAR_LIMIT = 10;
	/**
	 * validateName rejects a length below this, so 3 characters fail and 4 pass.
	 */
	private final static int NAME_CHAR_LIMIT = 4;
	/**
	 * validatePhone needs exactly this many digits, so "98765" fails and a 10-digit number passes.
	 */
	private final static int MOBILE_CHAR_LIMIT = 10;
	private ProgressDialog progressDialog;
	private DatabaseAdapter db;
	private Cart cart;
	private GoogleAnalytics gAnalytics;
	private Tracker tracker;

	/**
	 * Codes passed to CustomCheelizzaEditText.setType for the name and phone boxes.
	 */
	private final static int TYPE_NAME = 100;
	private final static int TYPE_PHONE = 101;
	private final static int TYPE_ADDRESS = 102;

	/**
	 * Codes passed to placeOrder; they pick the delivery type string sent and whether the address
	 * stays on the order.
	 */
	private final static int TYPE_TAKE_AWAY = 500;
	private final static int TYPE_DELIVER = 1000;

	/**
	 * Prefill values read in init from shared preferences; 0 and "" are the defaults when nothing
	 * was saved.
	 */
	private Long prefillOutlet;
	private String prefillName;
	private String prefillPhone;
	private String prefillAddressFlatNo;
	private String prefillAddressStreet;
	private String prefillAddressArea;
	private Long prefillAddressId;
	private Long prefillUserId;
	private Button btnTakeAway;
	private Button btnDeliver;
	private Button btnRedeem;
	private Button btnFindMe;
	/**
	 * Trimmed phone text, rewritten as a side effect of every validatePhone call; the phone
	 * watcher and find-me read it right after validating.
	 */
	private String mobile;
	private Spinner spnAddresses;
	/**
	 * Last order built by placeOrder, kept so retry can resend it and onSyncSuccess can put the
	 * server's price on it.
	 */
	private Order order;
	/**
	 * A saved address picked in the address spinner, or a fresh Address whose null id means the
	 * address is typed into the flat, street and landmark fields.
	 */
	private Address selectedAddress = new Address();
	/**
	 * Id of the user whose addresses fill the spinner, set on every address selection and sent
	 * with the order; null when no known user is loaded.
	 */
	private Long userId = null;
	private RadioGroup rgOrdertypeSelection;
	private CustomCheelizzaEditText etFlatNO;
	private CustomCheelizzaEditText etStreet;
	private CustomCheelizzaEditText etLandmark;
	private LinearLayout orderSummaryHeader;
	/**
	 * Discount id of the offer applied by calculatePriceAfterDiscount.
	 */
	private Long discountId;

	/********************* Listener functions ****************************/

	CustomCheelizzaEditText.EditCancelListener eclName = new CustomCheelizzaEditText.EditCancelListener() {

		@Override
		public void onCancelEvent(CustomCheelizzaEditText view, int action) {
			// Re-checks the name with errors shown when the edit box reports a cancel event.
			validateName(view, true);
		}
	};

	CustomCheelizzaEditText.EditCancelListener eclPhone = new CustomCheelizzaEditText.EditCancelListener() {

		@Override
		public void onCancelEvent(CustomCheelizzaEditText view, int action) {
			// Same as for the name: the phone is re-checked with errors shown.
			validatePhone(view, true);
		}
	};

	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		// Runs after every phone edit; when the field is visible and the number invalid, the
		// address list is reset, otherwise the local database is searched by the number stored in
		// mobile.
		@Override
		public void afterTextChanged(Editable s) {
			boolean isMobileError = false;
			if (edtPhone.getVisibility() == View.VISIBLE) {
				isMobileError = !validatePhone(edtPhone, false);
			}
			if (!isMobileError) {
				User user = db.getUserByMobile(mobile);
				if (user != null) {
					user.setMobile(mobile);
					// Passing true keeps the typed number in the field; rewriting the phone text
					// here would fire this watcher again.
					setUserInfo(user, true);
				}
			} else {
				// With a null user the name stays as typed but the address spinner falls back to
				// just its placeholder and the add-new entry.
				setUserInfo(null, false);
			}
		}

	};

	View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {

			// The keyboard is forced open only when a field gains focus, not when it loses it.
			if (hasFocus) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
			}
		}
	};

	View.OnClickListener oclRedeemCoupon = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			tracker.sendEvent("order", "button_press", "redeem_coupon", null);
			// The trimmed code is passed on; redeemCoupon sends nothing for an empty code.
			redeemCoupon(edtCouponCode.getText().toString().trim());
		}
	};

	View.OnClickListener oclFindMe = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			tracker.sendEvent("order", "button_press", "find me", null);
			// A valid number is required first; the same call stores it in mobile, which is the
			// value sent to the server.
			if (validatePhone(edtPhone, false)) {
				final UpdateOrderActivity update = new UpdateOrderActivity() {

					@Override
					public void updateNameAndAddress(User user) {
						// False lets setUserInfo overwrite the phone field with the server user's
						// mobile.
						setUserInfo(user, false);
					}

				};
				// The server looks the number up; a user it knows fills the name and addresses.
				SyncManager.findMe(OrderActivity.this, mobile, new SyncListener() {

					@Override
					public void onSyncStart() {
					}

					@Override
					public void onSyncProgress(float percentProgress) {
					}

					@Override
					public void onSyncSuccess(Object responseObject) {
						User user = ((ResponseFindMe) responseObject).getData();
						if (user != null) {
							// A null user from the server changes nothing on the form.
							update.updateNameAndAddress(user);
						}
					}

					@Override
					public void onSyncFailure(String reason) {
						// Find-me failures show a plain dialog with no retry, unlike the order
						// check.
						CustomDialog.createCustomDialog(OrderActivity.this, reason, 0, false);
					}
				});
			}
		}
	};

	/********************* end listeners ******************************/

	interface UpdateOrderActivity {
		/**
		 * Callback that hands the user found by find-me to setUserInfo.
		 */
		abstract void updateNameAndAddress(User user);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Every view looked up below lives in this layout, and init uses them, so init must come
		// after all lookups.
		setContentView(R.layout.order_activity);

		app = (App) getApplication();
		db = app.getDb();
		cart = app.getCart();

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		sharedPrefs = getSharedPreferences(ConstChekout.PREFS_NAME,
				Context.MODE_PRIVATE);

		// Clears any coupon id left on App from earlier, so checkOrder attaches only a coupon
		// redeemed on this screen.
		app.setCouponId(null);

		gAnalytics = GoogleAnalytics.getInstance(this);
		// Tracker built from the tracking id resource; the click handlers send button events
		// through it.
		tracker = gAnalytics.getTracker(getResources().getString(
				R.string.ga_trackingId));

		orderSummaryHeader = (LinearLayout) findViewById(R.id.orderSummaryHeader);

		edtName = (CustomCheelizzaEditText) findViewById(R.id.edtName);
		edtPhone = (CustomCheelizzaEditText) findViewById(R.id.edtPhone);
		btnFinalOrder = (ImageButton) findViewById(R.id.txt_cancel);
		spnrOutlets = (Spinner) findViewById(R.id.spnrOutlets);

		txtTotal = (TextView) findViewById(R.id.txtTotal);
		txtTotalVal = (TextView) findViewById(R.id.txtTotalVal);

		txtOffer = (TextView) findViewById(R.id.txtOffer);

		txtOfferVal = (TextView) findViewById(R.id.txtOfferVal);

		txtFinalTotal = (TextView) findViewById(R.id.txtFinalTotal);
		txtFinalTotalVal = (TextView) findViewById(R.id.txtFinalTotalVal);

		errorCart = (TextView) findViewById(R.id.errorCart);
		errorEdtPhone = (ImageView) findViewById(R.id.errorEdtPhone);
		errorEdtName = (ImageView) findViewById(R.id.errorEdtName);
		errorEdtAddress = (ImageView) findViewById(R.id.errorEdtAddress);

		etFlatNO = (CustomCheelizzaEditText) findViewById(R.id.et_flat_no);
		etStreet = (CustomCheelizzaEditText) findViewById(R.id.et_street);
		etLandmark = (CustomCheelizzaEditText) findViewById(R.id.et_landmark);

		errorSpnrOutlets = (ImageView) findViewById(R.id.errorSpnrOutlets);
		edtCouponCode = (CustomCheelizzaEditText) findViewById(R.id.et_coupon_code);
		btnRedeem = (Button) findViewById(R.id.btn_redeem_coupon);

		imgDottedLine = (ImageView) findViewById(R.id.imgDottedLine);

		btnFindMe = (Button) findViewById(R.id.btn_find_me);

		spnAddresses = (Spinner) findViewById(R.id.spn_addresses);

		rgOrdertypeSelection = (RadioGroup) findViewById(R.id.rad_grp_order_type);

		// The final order button goes through btnFinalPlaceOrder, which reads the order-type radio
		// group.
		btnFinalOrder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btnFinalPlaceOrder(v);
			}
		});

		init();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Pairs with activityStop in onStop for screen tracking.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onDestroy() {
		// Writes the typed name, phone and address parts under the same keys init reads, so the
		// next visit is prefilled; commit writes synchronously.
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString(ConstChekout.PREFS_USER_NAME, edtName.getText()
				.toString());
		editor.putString(ConstChekout.PREFS_USER_PHONE, edtPhone.getText()
				.toString());
		editor.putString(ConstChekout.PREFS_USER_ADDRESS_FLAT_NO, etFlatNO
				.getText().toString());
		editor.putString(ConstChekout.PREFS_USER_ADDRESS_STREET, etStreet
				.getText().toString());
		editor.putString(ConstChekout.PREFS_USER_ADDRESS_AREA, etLandmark
				.getText().toString());
		editor.commit();
		// A check or coupon request still running leaves its dialog showing; it goes with the screen.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		super.onDestroy();
	}

	@Override
	public void onSyncStart() {
		// Used for order checks; an earlier dialog is closed before a new one is made, so the
		// field always points at the one showing.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = CustomDialog.createProgressDialog(OrderActivity.this,
				getResources().getString(R.string.prog_check_order));
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	@SuppressLint("NewApi")
	private void init() {

		// Pans the window instead of resizing it when the keyboard opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// Ids default to 0 and strings to "" when nothing was saved; later checks treat those as
		// absent.
		prefillUserId = sharedPrefs.getLong(ConstChekout.PREFS_USER_ID, new Long(
				0));
		prefillName = sharedPrefs.getString(ConstChekout.PREFS_USER_NAME, "");
		prefillPhone = sharedPrefs.getString(ConstChekout.PREFS_USER_PHONE, "");
		prefillAddressId = sharedPrefs.getLong(
				ConstChekout.PREFS_USER_ADDRESS, new Long(0));
		prefillOutlet = sharedPrefs.getLong(ConstChekout.PREFS_OUTLET_ID,
				new Long(0));

		prefillAddressFlatNo = sharedPrefs.getString(
				ConstChekout.PREFS_USER_ADDRESS_FLAT_NO, "");
		prefillAddressStreet = sharedPrefs.getString(
				ConstChekout.PREFS_USER_ADDRESS_STREET, "");
		prefillAddressArea = sharedPrefs.getString(
				ConstChekout.PREFS_USER_ADDRESS_AREA, "");

		edtName.setType(TYPE_NAME);
		edtPhone.setType(TYPE_PHONE);

		edtName.setOnFocusChangeListener(focusChangeListener);
		edtPhone.setOnFocusChangeListener(focusChangeListener);

		btnRedeem.setOnClickListener(oclRedeemCoupon);
		btnFindMe.setOnClickListener(oclFindMe);

		edtName.addEditCancelListener(eclName);
		edtPhone.addEditCancelListener(eclPhone);

		// Places the cursor at the end of any existing text.
		edtName.setSelection(edtName.getText().length());
		edtPhone.setSelection(edtPhone.getText().length());

		changeButtonState(btnTakeAway, true);
		changeButtonState(btnDeliver, true);
		// Only a non-blank saved name is restored; validating without errors clears an old error
		// when the name is long enough and otherwise leaves the field as it is.
		if (!prefillName.trim().equalsIgnoreCase("")) {
			edtName.setText(prefillName);
			edtName.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			validateName(edtName, false);
		}
		if (!prefillPhone.trim().equalsIgnoreCase("")) {
			edtPhone.setText(prefillPhone);
			edtPhone.setSelection(edtPhone.getText().length());
			edtPhone.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			validatePhone(edtPhone, false);
		}
		// A saved user id loads that user's name and addresses from the local database;
		// setUserInfo also accepts a null result.
		if (prefillUserId != 0) {
			User user = db.getUserById(prefillUserId);
			setUserInfo(user, false);
		} else {
			setUserInfo(null, false);
		}
		prepareOutletList();
		// The watcher is added only after the prefill steps above, so their setText calls do not
		// trigger a user lookup.
		edtPhone.addTextChangedListener(textWatcher);

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			imgDottedLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		// Sets finalAmount, which the redeem button tag below stores.
		prepareOrderDetail();

		// Non-short-circuit & runs every check, so validateOutlets still hides its error icon when
		// a store is chosen.
		if (edtName.getText().toString().trim().length() > NAME_CHAR_LIMIT
				& (edtPhone.getText().toString().trim().length() > MOBILE_CHAR_LIMIT)
				& TextUtils.isDigitsOnly(edtPhone.getText().toString().trim())
				& validateOutlets(spnrOutlets, false)) {
			changeButtonState(btnTakeAway, true);
		} else {
			changeButtonState(btnTakeAway, false);
			changeButtonState(btnDeliver, false);
		}
		// An empty cart shows the cart error and hides the summary header.
		if (!validateCart(true)) {
			changeButtonState(btnDeliver, false);
			changeButtonState(btnTakeAway, false);
		}
		// With this false the offer and final-total rows stay hidden until a discount is applied.
		boolean showDiscount = false;
		btnRedeem.setTag(Float.valueOf(finalAmount));
		if (showDiscount) {
			txtFinalTotal.setVisibility(View.VISIBLE);
			txtFinalTotalVal.setVisibility(View.VISIBLE);
			txtOffer.setVisibility(View.VISIBLE);
			txtOfferVal.setVisibility(View.VISIBLE);
			txtOfferVal.setVisibility(View.VISIBLE);
		} else {
			txtFinalTotal.setVisibility(View.GONE);
			txtFinalTotalVal.setVisibility(View.GONE);
			txtOffer.setVisibility(View.GONE);
			txtOfferVal.setVisibility(View.GONE);
		}

		// Saved address parts go back into the manual fields after setUserInfo has chosen which
		// fields are visible.
		etFlatNO.setText(prefillAddressFlatNo);
		etStreet.setText(prefillAddressStreet);
		etLandmark.setText(prefillAddressArea);
	}

	/**
	 * Rebuilds the store spinner from the local outlets; position 0 is a placeholder, so outlet i
	 * sits at position i + 1, e.g. a saved id matching the third outlet (i = 2) selects position
	 * 3.
	 */
	private void prepareOutletList() {
		outlets = db.getAllOutlets();

		int outletSelected = 0;
		ArrayAdapter<String> outletsAdapter = new ArrayAdapter<String>(this,
				R.layout.address_list_cell);
		outletsAdapter.add("Select a store");
		for (int i = 0; i < outlets.size(); i++) {
			Outlet o = outlets.get(i);
			outletsAdapter.add(o.getName());
			if (prefillOutlet != 0 && o.getId().equals(prefillOutlet)) {
				outletSelected = i + 1;
			}
		}
		outletsAdapter
				.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		spnrOutlets.setAdapter(outletsAdapter);
		// With no saved or matching outlet the placeholder stays selected.
		if (outletSelected != 0) {
			spnrOutlets.setSelection(outletSelected);
		}

		spnrOutlets
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> adapter, View v,
							int pos, long id) {

						String[] delivery_types;
						// The placeholder is checked silently only when no store id has been saved
						// yet.
						if (pos == 0) {
							changeButtonState(btnTakeAway, false);
							changeButtonState(btnDeliver, false);
							changeButtonState(btnDeliver, false);
							changeButtonState(btnTakeAway, false);
							if (sharedPrefs.getLong(
									ConstChekout.PREFS_OUTLET_ID, 0) == 0) {
								validateOutlets(spnrOutlets, false);
							}
						} else if (pos != 0) {
							changeButtonState(btnDeliver, false);
							changeButtonState(btnTakeAway, false);
							validateOutlets(spnrOutlets, true);
							// Spinner positions are shifted by the placeholder, so the outlet is
							// at pos - 1.
							Outlet outlet = outlets.get(pos - 1);
							// The outlet's delivery types are a comma list, e.g. "Take
							// away,Deliver" turns on both order types.
							delivery_types = outlet.getDelivery_type().split(
									",");
							for (String delivery_type : delivery_types) {
								Log.v("Poncho", delivery_type + "="
										+ "Take away");
								if (delivery_type
										.equalsIgnoreCase("Take away")) {
									changeButtonState(btnTakeAway, true);
								}
								if (delivery_type.equalsIgnoreCase("Deliver")) {
									changeButtonState(btnDeliver, true);
								}
							}

							Address address = outlet.getAddress();

							String addressStr = "";
							if (address != null) {
								addressStr = address.getFlat_no()
										+ ", " + address.getStreet() + ", "
										+ address.getLandmark() + ", "
										+ address.getArea();
							}
							// Saves the chosen store so the next visit preselects it.
							SharedPreferences.Editor editor = sharedPrefs.edit();
							editor.putLong(ConstChekout.PREFS_OUTLET_ID,
									outlet.getId());
							editor.commit();
							// & runs all three checks so every error state is updated even when an
							// earlier one fails.
							if (validateName(edtName, false)
									& validatePhone(edtPhone, false)
									& validateCart(true)) {
								changeButtonState(btnTakeAway, true);
							}

						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> adapter) {

					}
				});
	}

	private void prepareOrderDetail() {
		// Sums each item's price including customisations; e.g. items at 250 and 120 give 370,
		// shown as the total and kept in finalAmount.
		int total = 0;
		int i = 0;
		for (i = 0; i < app.getCart().size(); i++) {
			CartItem o = app.getCart().get(i);
			total += o.getPriceWithCustom();
		}
		txtTotalVal.setText("" + total);
		finalAmount = total;

		// One read-only row per cart item is added to the order details list.
		for (i = 0; i < app.getCart().size(); i++) {

			LinearLayout lstOrderDetails = (LinearLayout) findViewById(R.id.lstOrderDetails);

			final View v = getLayoutInflater().inflate(
					R.layout.order_details_cell_black, null);
			int qty = app.getCart().get(i).getQuantity();
			// The row amount is the base price times quantity, leaving out customisation costs;
			// price 250 and quantity 2 show "500.0".
			double amt = app.getCart().get(i).getProduct().getPrice() * qty;
			TextView txtQty = (TextView) v.findViewById(R.id.txtQty);
			TextView txtAmt = (TextView) v.findViewById(R.id.txtAmt);
			TextView txtItem = (TextView) v.findViewById(R.id.txtItem);

			txtQty.setText(qty + "");
			txtAmt.setText(amt + "");
			txtItem.setText(app.getCart().get(i).getProduct().getName());
			// Deleting is not offered here, and the row is tagged with its cart item.
			v.findViewById(R.id.btnDelete).setVisibility(View.GONE);
			v.setTag(app.getCart().get(i));

			lstOrderDetails.addView(v);
		}
	}

	/********************* Click Events ******************************/

	public void btnNewAddressClick(View v) {
		// Hides the tapped view.
		v.setVisibility(View.INVISIBLE);
		changeButtonState(btnDeliver, false);
	}

	public void btnTakeAwayClick(View v) {
		// & evaluates every validator so all errors appear at once rather than stopping at the
		// first.
		if (validateName(edtName, true) & validatePhone(edtPhone, true)
				& validateOutlets(spnrOutlets, true) & validateCart(true)) {
			tracker.sendEvent("order", "button_press", "order_take_away", null);
			placeOrder(TYPE_TAKE_AWAY);
		}
	}

	public void btnDeliverClick(View v) {
		// Delivery adds the address check to the take-away checks.
		if (validateName(edtName, true) & validatePhone(edtPhone, true)
				& validateAddress() & validateOutlets(spnrOutlets, true)
				& validateCart(true)) {
			tracker.sendEvent("order", "button_press", "order_deliver", null);
			placeOrder(TYPE_DELIVER);
		}
	}

	public void btnEdtPhoneClick(View v) {
		doEditBoxClick(edtPhone);
	}

	public void btnEdtNameClick(View v) {
		doEditBoxClick(edtName);
	}

	/********************* End Click Events ******************************/

	/*
	 * Various Business Logic Methods
	 */

	private void doEditBoxClick(CustomCheelizzaEditText editBox) {
		// Makes the box usable, selects all its text so typing replaces it, focuses it and forces
		// the keyboard open.
		editBox.setVisibility(View.VISIBLE);
		editBox.setEnabled(true);
		editBox.setSelection(0, editBox.getText().length());
		editBox.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editBox, InputMethodManager.SHOW_FORCED);
		editBox.performClick();

	}

	private void placeOrder(int type) {
		String name = edtName.getText().toString().trim();
		String phone = edtPhone.getText().toString().trim();
		String flatNo = etFlatNO.getText().toString().trim();
		String street = etStreet.getText().toString().trim();
		String landmark = etLandmark.getText().toString().trim();
		// Typed address parts are copied only when no saved address is chosen, keeping a saved
		// address's own values.
		if (selectedAddress.getId() == null) {
			selectedAddress.setFlat_no(flatNo);
			selectedAddress.setStreet(street);
			selectedAddress.setLandmark(landmark);
		}
		Order newOrder = new Order();
		newOrder.setCompany_id(ConstPizzaHut.COMPANY_ID);
		newOrder.setFirst_name(name);
		newOrder.setMobile(phone);
		newOrder.setAddress(selectedAddress);
		newOrder.setUser_id(userId);
		newOrder.setClient_details(Toolbox.getClientDetails(this));

		// The store id is found by matching the selected spinner text to outlet names; with two
		// equal names the last match wins.
		String strOutlet = (String) spnrOutlets.getSelectedItem();
		for (Outlet outweb : outlets) {
			if (outweb.getName().equalsIgnoreCase(strOutlet)) {
				newOrder.setOutlet_id(outweb.getId());
			}
		}
		List<OrderDetail> orderDetailList = new ArrayList<OrderDetail>();
		// Each cart item becomes an order detail; total_with_extra carries the customised price
		// and sub_total the base price times quantity.
		for (CartItem order : cart) {
			OrderDetail o = new OrderDetail();
			o.setProduct_id(order.getProduct().getId());
			o.setTotal_with_extra(order.getPriceWithCustom());
			o.setQuantity(order.getQuantity());
			o.setSub_total(order.getQuantity() * order.getProduct().getPrice());
			o.setProduct_name(order.getProduct().getName());
			o.setProduct_price(order.getProduct().getPrice());

			List<ExtraFeature> extraFeatures = order.getProduct()
					.getExtraFeatures();
			List<OrderDetailExtraFeature> orderDetailExtraFeatures = new ArrayList<OrderDetailExtraFeature>();
			// Extra features are attached only when the product has at least one.
			if (extraFeatures != null && extraFeatures.size() > 0) {
				for (ExtraFeature extraFeature : extraFeatures) {
					OrderDetailExtraFeature orderDetailExtraFeature = new OrderDetailExtraFeature(
							extraFeature.getId(), extraFeature.getName(),
							extraFeature.getPrice());
					orderDetailExtraFeatures.add(orderDetailExtraFeature);
				}
				o.setOrder_detail_extra_features(orderDetailExtraFeatures);
			}
			orderDetailList.add(o);
		}
		if (type == TYPE_TAKE_AWAY) {
			newOrder.setDelivery_type("Take away");
			// Take-away orders are sent with no address, whatever was set above.
			newOrder.setAddress(null);
		} else if (type == TYPE_DELIVER) {
			newOrder.setDelivery_type("Deliver");
		}

		// The client total is sent here; onSyncSuccess replaces it with the server's final price.
		newOrder.setTotal_price(finalAmount);
		newOrder.setOrder_details(orderDetailList);
		// Kept in the field so a retry can resend the same order.
		order = newOrder;
		checkOrder();
		// Sends queued analytics hits right away.
		GAServiceManager.getInstance().dispatch();
	}

	public boolean isBlank(EditText edt) {
		// True when the text is empty after trimming, so a field of only spaces counts as blank.
		return (edt.getText().toString().trim()
				.equalsIgnoreCase(""));
	}

	private void checkOrder() {
		// The coupon id is read at send time, so a coupon redeemed after a failed check is sent on
		// retry; it is null when none was redeemed.
		order.setCoupon_id(app.getCouponId());
		SyncManager.checkOrder(OrderActivity.this, order, this);
	}

	private boolean validateName(EditText view, boolean showError) {

		boolean isValid = false;
		// Untrimmed length, so spaces count toward the minimum; with showError false an invalid
		// name changes nothing on screen.
		if (view.getText().toString().length() < NAME_CHAR_LIMIT) {
			if (showError) {
				view.setError("Name must have at least 4 characters", null);
				errorEdtName.setVisibility(View.VISIBLE);
			}
		} else {
			view.setError(null);
			errorEdtName.setVisibility(View.GONE);
			isValid = true;
		}
		return isValid;
	}

	private boolean validatePhone(EditText view, boolean showError) {
		boolean isValid = false;
		// Stores the trimmed number in mobile on every call, valid or not.
		mobile = view.getText().toString().trim();
		// TextUtils.isDigitsOnly is true for "", so an empty field passes this check and fails on
		// length with the 10-digit message.
		if (!TextUtils.isDigitsOnly(mobile)) {
			if (showError) {
				view.setError("Mobile No. must have digits only", null);
				errorEdtPhone.setVisibility(View.VISIBLE);
			}
		} else if (mobile.length() != MOBILE_CHAR_LIMIT) {
			if (showError) {
				view.setError("Mobile No. must have 10 digits", null);
				errorEdtPhone.setVisibility(View.VISIBLE);
			}
		} else {
			view.setError(null);
			errorEdtPhone.setVisibility(View.GONE);
			isValid = true;
		}
		return isValid;
	}

	private boolean validateAddress() {
		boolean isValid = false;

		// A saved address passes at once; a new one needs a flat number and a street, while the
		// landmark is optional.
		if (selectedAddress.getId() == null) {
			// The icon is shown first and validateAddressDetail hides it on success, so it stays
			// visible only when a part is missing.
			errorEdtAddress.setVisibility(View.VISIBLE);
			Log.d("OrderActivity", "add new address");
			// Returns early, so the street is not checked while the flat number is missing.
			if (!validateAddressDetail(etFlatNO, true)) {
				return isValid;
			}
			Log.d("OrderActivity", "flat no entered");
			if (!validateAddressDetail(etStreet, true)) {
				return isValid;
			}
			Log.d("OrderActivity", "street entered");
		}

		return true;
	}

	private boolean validateAddressDetail(EditText view, boolean showError) {
		boolean isValid = false;
		// Trimmed text, so a field of only spaces is blank.
		if (view.getText().toString().trim().length() == 0) {
			if (showError) {
				view.setError("It should not be blank", null);
				Log.d("OrderActivity", "street entered");
				errorEdtAddress.setVisibility(View.VISIBLE);

			}
		} else {
			view.setError(null);
			errorEdtAddress.setVisibility(View.GONE);
			isValid = true;
		}
		return isValid;
	}

	private boolean validateOutlets(Spinner spnr, boolean showError) {
		boolean isValid = false;
		Log.d("Poncho", "validateOutlets()");
		// Position 0 is the "Select a store" placeholder.
		if (spnr.getSelectedItemPosition() == 0) {
			if (showError) {
				errorSpnrOutlets.setVisibility(View.VISIBLE);
			}
		} else {
			errorSpnrOutlets.setVisibility(View.GONE);
			isValid = true;
		}
		return isValid;
	}

	public boolean validateCart(boolean showError) {
		boolean isValid = false;
		// An empty cart fails; showing the error also hides the order summary header, and a
		// non-empty cart brings both back.
		if (cart.size() == 0) {
			if (showError) {
				errorCart.setVisibility(View.VISIBLE);
				orderSummaryHeader.setVisibility(View.GONE);
			}
		} else {
			errorCart.setVisibility(View.GONE);
			orderSummaryHeader.setVisibility(View.VISIBLE);
			isValid = true;
		}
		return isValid;
	}

	public void retry() {
		// Resends the stored order with the current coupon id.
		checkOrder();
	}

	public void btnFinalPlaceOrder(View v) {
		// Validation and order type follow the checked radio button; with none checked nothing
		// happens.
		switch (rgOrdertypeSelection.getCheckedRadioButtonId()) {
		case R.id.radio_deliver:
			if (validateName(edtName, true) & validatePhone(edtPhone, true)
					& validateAddress() & validateOutlets(spnrOutlets, true)
					& validateCart(true)) {
				tracker.sendEvent("order", "button_press", "order_deliver",
						null);
				placeOrder(TYPE_DELIVER);
			}
			break;
		case R.id.radio_takeaway:
			if (validateName(edtName, true) & validatePhone(edtPhone, true)
					& validateOutlets(spnrOutlets, true) & validateCart(true)) {
				tracker.sendEvent("order", "button_press", "order_take_away",
						null);
				placeOrder(TYPE_TAKE_AWAY);
			}
			break;

		default:
			break;
		}
	}

	/* End business logic methods */

	private void calculatePriceAfterDiscount(DiscountWeb[] discountWebs,
			float total) {
		// Applies the first discount whose minimum is strictly below total, showing a dialog for
		// each earlier one that fails; e.g. 10 percent on 375 gives 375 - 37.5 = 337.5, rounded up
		// to 338, and an amount of 50 on 370 gives 320.
		Log.d("OrderActivity", "total : " + total);
		for (DiscountWeb discount : discountWebs) {

			if (total > discount.getMin_amount()) {

				// After a discount the redeem listener is removed so the button no longer starts a
				// coupon request.
				changeButtonState(btnRedeem, false);
				btnRedeem.setOnClickListener(null);

				if (discount.getType().equalsIgnoreCase("percent")) {
					txtOfferVal.setText(discount.getDiscount() + "%");
					// The arithmetic uses finalAmount, not the total argument, so the result
					// depends on finalAmount already holding the total.
					finalAmount -= finalAmount * discount.getDiscount() / 100f;
				} else if (discount.getType().equalsIgnoreCase("amount")) {
					txtOfferVal.setText((int) discount.getDiscount() + "");
					finalAmount -= discount.getDiscount();
				}
				finalAmount = (float) Math.ceil(finalAmount);
				txtOffer.setText(discount.getDesc());
				txtFinalTotalVal.setText((int) finalAmount + "");
				discountId = discount.getDiscount_id();
				txtFinalTotal.setVisibility(View.VISIBLE);
				txtFinalTotalVal.setVisibility(View.VISIBLE);
				txtOffer.setVisibility(View.VISIBLE);
				txtOfferVal.setVisibility(View.VISIBLE);
				// Only one discount is applied per call.
				break;
			} else {
				String errMsg = "Your order amount must be of minimum "
						+ discount.getMin_amount() + " to avail this discount.";
				CustomDialog.createCustomDialog(OrderActivity.this, errMsg,
						0, false);
			}
		}

	}

	/**
	 * Rebuilds the address spinner: placeholder at 0, saved addresses at 1 to n, "Add New Address"
	 * last at n + 1; isMobileSet true leaves the phone text untouched.
	 */
	private void setUserInfo(final User user, boolean isMobileSet) {

		ArrayAdapter<String> addressAdapter = new ArrayAdapter<String>(this,
				R.layout.address_list_cell);
		addressAdapter.add("Select Address");
		int prefilledAddressIndex = 0;
		if (user != null) {
			edtName.setText(user.getFirst_name());
			edtName.setImeOptions(EditorInfo.IME_ACTION_DONE);
			validateName(edtName, false);
			// Only when the number did not come from typing is the phone field rewritten from the
			// user.
			if (!isMobileSet) {
				edtPhone.setText(user.getMobile());
				edtPhone.setSelection(edtPhone.getText().length());
				edtPhone.setImeOptions(EditorInfo.IME_ACTION_DONE);
				validatePhone(edtPhone, false);
			}

			Address[] addresses = user.getAddress();
			if (addresses != null) {
				for (int i = 0; i < addresses.length; i++) {
					Address addressObj = addresses[i];
					Log.d("Poncho", "prefillAddressId : " + prefillAddressId);
					// Matching the saved address id selects it; index i maps to spinner position i
					// + 1.
					if (prefillAddressId != 0
							&& addressObj.getId().equals(prefillAddressId)) {
						prefilledAddressIndex = i + 1;
					}
					String address = "";
					// Null parts are skipped; flat "12", no street and landmark "Park" give "12,
					// Park".
					if (addressObj.getFlat_no() != null) {
						address += addressObj.getFlat_no() + ", ";
					}
					if (addressObj.getStreet() != null) {
						address += addressObj.getStreet() + ", ";
					}
					if (addressObj.getLandmark() != null) {
						address += addressObj.getLandmark();
					}

					addressAdapter.add(address);
				}
				// Users with saved addresses get the spinner and the manual fields are hidden
				// until "Add New Address" is picked.
				if (addresses.length != 0) {
					spnAddresses.setVisibility(View.VISIBLE);
					etFlatNO.setVisibility(View.GONE);
					etStreet.setVisibility(View.GONE);
					etLandmark.setVisibility(View.GONE);
				}
			}
		}
		addressAdapter.add("Add New Address");
		spnAddresses.setAdapter(addressAdapter);
		addressAdapter
				.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		// Selects the saved address, or the placeholder when none matched.
		spnAddresses.setSelection(prefilledAddressIndex);
		spnAddresses
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> adapterView,
							View view, int position, long id) {
						// The placeholder clears the chosen address.
						if (position == 0) {
							etFlatNO.setVisibility(View.GONE);
							etStreet.setVisibility(View.GONE);
							etLandmark.setVisibility(View.GONE);
							// no saved address is chosen any more, so drop the one picked before
							selectedAddress = new Address();
							changeButtonState(btnDeliver, false);

						} else if (spnAddresses.getAdapter().getCount() == position + 1) {
							etFlatNO.setVisibility(View.VISIBLE);
							etStreet.setVisibility(View.VISIBLE);
							etLandmark.setVisibility(View.VISIBLE);
							// a new address is entered by hand, so drop any saved one
							selectedAddress = new Address();
							changeButtonState(btnDeliver, true);
							errorEdtAddress.setVisibility(View.GONE);
							tracker.sendEvent("order", "button_press",
									"add_new_address", null);
						} else {
							etFlatNO.setVisibility(View.GONE);
							etStreet.setVisibility(View.GONE);
							etLandmark.setVisibility(View.GONE);
							Log.d("OrderActivity",
									"Address size : "
											+ user.getAddress().length);
							// Positions past the placeholder map to user addresses at position -
							// 1.
							selectedAddress = user.getAddress()[position - 1];
							changeButtonState(btnDeliver, true);
						}

						// Runs on every selection, so the user id follows whichever user filled
						// the current list.
						if (user != null) {
							userId = user.getId();
							Log.d("OrderActivity", "user : " + user.toString());
						} else {
							userId = null;
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> adapterView) {
					}
				});

	}

	@Override
	public void onSyncSuccess(Object responseObject) {
		// Closes the check dialog before moving on.
		ResponseCheckOrder responseCheckOrder = (ResponseCheckOrder) responseObject;
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// The server's final price and discount ids replace the client values, and the order is
		// attached to the response data kept on App for OrderConfirmationActivity.
		order.setTotal_price(responseCheckOrder.getData().getFinal_price());
		order.setDiscount_ids(responseCheckOrder.getData().getDiscount_ids());
		responseCheckOrder.getData().setOrder(order);
		app.setCheckOrder(responseCheckOrder.getData());
		Intent intent = new Intent(this, OrderConfirmationActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		// Finishing removes this form from the back stack once the confirmation screen starts.
		finish();
	}

	@Override
	public void onSyncProgress(float percentProgress) {

	}

	@Override
	public void onSyncFailure(String reason) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Retry resends the stored order through checkOrder; close only dismisses.
		CustomDialog.createCustomDialog(this, reason,
				getResources().getString(R.string.alert_retry),
				getResources().getString(R.string.alert_close), null, false,
				new DialogListener() {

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

	private void setPhoneNo(String mobile) {
	}

	private void changeButtonState(Button btn, boolean state) {
	}

	/**
	 * Accepts an edit only when the current text plus the new input still matches the pattern;
	 * returning null keeps the input and "" drops it.
	 */
	class NameInputFilter implements InputFilter {

		/**
		 * A first letter, then groups of letters, apostrophes, dots, hyphens or slashes, each
		 * followed by at most one whitespace; "Ann " matches, while "A1" and "Ann  " do not.
		 */
		Pattern mPattern = Pattern
				.compile("^[a-zA-Z]{1}([a-zA-Z'.\\-/]+\\s?)*$");

		public NameInputFilter() {
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {

			Matcher m = mPattern.matcher(dest.toString() + source);
			Log.d("Poncho", "regex match=" + m.matches() + " for "
					+ dest.toString() + source);

			return (m.matches()) ? null : "";
		}
	}

	private void redeemCoupon(final String couponCode) {
		// An empty code sends no request.
		if (couponCode.length() > 0) {
			// The coupon carries the code, the company id and client details.
			Coupon coupon = new Coupon(couponCode, ConstPizzaHut.COMPANY_ID,
					Toolbox.getClientDetails(this));
			SyncManager.redeemCoupon(this, coupon, new SyncListener() {

				@Override
				public void onSyncStart() {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					// Any open dialog is replaced, so progressDialog refers to the redeem dialog
					// while it runs.
					progressDialog = CustomDialog
							.createProgressDialog(
									OrderActivity.this,
									getResources().getString(
											R.string.prog_redeem_coupon));
				}

				@Override
				public void onSyncProgress(float percentProgress) {

				}

				@Override
				public void onSyncSuccess(Object responseObject) {
					ResponseCoupon resp = (ResponseCoupon) responseObject;
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					// The coupon id is stored only when data came back; the server's message is
					// shown either way, and checkOrder picks the id up later.
					if (resp.getData() != null) {
						app.setCouponId(resp.getData().getId());
					}
					CustomDialog.createCustomDialog(
							OrderActivity.this,
							resp.getResponseMsg(),
							getResources().getString(R.string.alert_ok),
							null, null, false, null);

				}

				@Override
				public void onSyncFailure(String reason) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					CustomDialog
							.createCustomDialog(
									OrderActivity.this,
									reason,
									getResources().getString(
											R.string.alert_retry),
									getResources().getString(
											R.string.alert_close), null, false,
									new DialogListener() {

										@Override
										public void onPositiveBtnClick() {
											// Retry starts a fresh request with the same code.
											redeemCoupon(couponCode);
										}

										@Override
										public void onNegativeBtnClick() {

										}

										@Override
										public void onMiddleBtnClick() {

										}
									});
				}
			});
		}
	}
}
