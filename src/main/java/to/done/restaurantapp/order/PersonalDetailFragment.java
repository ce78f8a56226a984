/*
 * Collects the customer's name, phone, email and, for delivery orders, an address, then builds an
 * order from the cart and has the server check it before the confirmation screen opens. Form
 * values come first from shared preferences, then from a stored or server-found user. That user's
 * saved addresses fill a spinner that has a placeholder first and an 'Add New Address' entry last;
 * picking the last entry shows typed-address fields and a subarea spinner, which is loaded from
 * the database or fetched. Proceeding runs the validators in order, placeOrder builds the Order,
 * checkOrder sends it, and onSyncSuccess stores the server's result on App and starts
 * OrderConfirmationActivity. Typed values are written back to preferences when the view is
 * destroyed, and the find-me, coupon and check-order calls share one progressDialog field.
 */
package to.done.restaurantapp.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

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
import to.done.lib.chekout.entity.User;
import to.done.lib.chekout.entity.local.Cart;
import to.done.lib.chekout.entity.local.CartItem;
import to.done.lib.chekout.entity.web.Coupon;
import to.done.lib.chekout.entity.web.Order;
import to.done.lib.chekout.entity.web.OrderDetail;
import to.done.lib.chekout.entity.web.Subarea;
import to.done.lib.chekout.entity.webservice.RequestSubarea;
import to.done.lib.chekout.entity.webservice.ResponseCheckOrder;
import to.done.lib.chekout.entity.webservice.ResponseCoupon;
import to.done.lib.chekout.entity.webservice.ResponseFindMe;
import to.done.lib.chekout.sync.SyncListener;
import to.done.lib.chekout.sync.SyncManager;
import to.done.lib.chekout.ui.CustomDialog;
import to.done.lib.chekout.ui.DialogListener;
import to.done.lib.chekout.ui.FontEditText;
import to.done.lib.chekout.ui.FontEditText.EditCancelListener;
import to.done.lib.chekout.utils.Toolbox;
import to.done.restaurantapp.App;
import to.done.restaurantapp.ConstPizzaHut;

/**
 * The fragment is itself the SyncListener for the check-order call. The find-me, subarea and
 * coupon calls use their own anonymous listeners but still write the same progressDialog field.
 */
public class PersonalDetailFragment extends Fragment implements SyncListener {
	private App app;
	private DatabaseAdapter db;
	private FontEditText edtName;
	private FontEditText edtPhone;
	private Button btnFindMe;
	private ProgressDialog progressDialog;
	/**
	 * Address sent with the order. A fresh instance has a null id, which placeOrder reads as an
	 * address typed in by hand and fills from the text fields. Choosing a saved entry in the
	 * address spinner replaces it with the user's stored Address.
	 */
	private Address selectedAddress = new Address();
	/**
	 * Last order built by placeOrder. It is kept so retry can resend it and onSyncSuccess can
	 * update it with the server's price.
	 */
	private Order order;

	private ImageView errorEdtAddress;
	private ImageView errorSubarea;
	private FontEditText etFlatNO;
	private FontEditText etStreet;
	private FontEditText etLandmark;
	private Spinner spnrAddresses;
	private Spinner spnrSubareas;
	private Button btnTakeAway;
	private Button btnDeliver;
	private SharedPreferences sharedPrefs;
	/**
	 * Prefill values are read from shared preferences in init. For the id fields, a stored 0 means
	 * nothing was saved.
	 */
	private Long prefillUserId;
	private String prefillName;
	private String prefillPhone;
	private ImageView imgDone;
	private ImageView imgBack;
	private Animation wobbleAnim;
	private Cart cart;
	/**
	 * Set only by the address spinner listener: it holds the shown user's id, or null when no user
	 * is loaded.
	 */
	private Long userId = null;
	private FontEditText etEmail;
	private Long prefillAddressId;
	private Long prefillOutlet;
	private String prefillAddressFlatNo;
	private String prefillAddressStreet;
	private String prefillAddressArea;
	private String prefillEmail;
	/**
	 * Subareas for the cart's outlet as read from the database. enableSubareasSpinner inserts a
	 * placeholder at index 0 into whichever list it is given.
	 */
	private List<Subarea> subareaList;
	private FontEditText etTag;
	private GoogleAnalytics gAnalytics;
	private Tracker tracker;

	@Override
	public void onSyncStart() {
		// Closes any dialog still open from another request first, because every listener here
		// writes the same progressDialog field.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = CustomDialog.createProgressDialog(getActivity(),
				getResources().getString(R.string.prog_check_order));

	}

	@Override
	public void onSyncProgress(float percentProgress) {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Loaded at attach time so wobbleView has an animation before any validation runs.
		// wobbleView does nothing while this is null.
		wobbleAnim = AnimationUtils.loadAnimation(activity, R.anim.wobble);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.personal_detail_fragment,
				null);

		app = (App) getActivity().getApplication();
		db = app.getDb();

		cart = app.getCart();

		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);

		sharedPrefs = getActivity().getSharedPreferences(
				ConstChekout.PREFS_NAME, Context.MODE_PRIVATE);

		gAnalytics = GoogleAnalytics.getInstance(getActivity());

		tracker = gAnalytics.getTracker(getResources().getString(
				R.string.ga_trackingId));

		edtName = (FontEditText) rootView.findViewById(R.id.edtName);
		edtPhone = (FontEditText) rootView.findViewById(R.id.edtPhone);
		btnFindMe=(Button)rootView.findViewById(R.id.btn_find_me);

		errorEdtAddress = (ImageView) rootView
				.findViewById(R.id.errorEdtAddress);
		errorSubarea = (ImageView) rootView.findViewById(R.id.errorSubareas);

		etFlatNO = (FontEditText) rootView.findViewById(R.id.et_flat_no);
		etStreet = (FontEditText) rootView.findViewById(R.id.et_street);
		etLandmark = (FontEditText) rootView.findViewById(R.id.et_landmark);

		spnrAddresses = (Spinner) rootView.findViewById(R.id.spn_addresses);

		imgDone = (ImageView) rootView.findViewById(R.id.tv_done);
		imgBack = (ImageView) rootView.findViewById(R.id.tv_back);
		etEmail = (FontEditText) rootView.findViewById(R.id.et_email);

		spnrSubareas = (Spinner) rootView.findViewById(R.id.spnrSubareas);
		etTag = (FontEditText) rootView.findViewById(R.id.et_tag);

		// Only delivery orders need subareas. An empty list from the database means none are
		// cached for this outlet yet, so they are fetched and the spinner is filled in
		// requestSubArea's success callback.
		if (app.getCart().getDeliveryType()
				.equalsIgnoreCase("Deliver")) {
			subareaList = db.getSubareaForOutlet(app.getCart().getOutletId());
			if (subareaList != null && subareaList.size() == 0) {
				requestSubArea();
			} else {
				if (spnrAddresses.getVisibility() != View.VISIBLE) {
					enableSubareasSpinner(subareaList);
				}
			}
		}
		// init runs only after every view has been found, because it reads and writes nearly all
		// of them.
		init();
		return rootView;
	}

	@Override
	public void onDestroyView() {
		// Saves what is typed so init can prefill the same fields the next time the form opens.
		// User and address ids are not written here; init reads them under their own keys.
		Editor editor = sharedPrefs.edit();
		editor.putString(ConstChekout.PREFS_USER_NAME, edtName.getText().toString());
		editor.putString(ConstChekout.PREFS_USER_PHONE, edtPhone.getText().toString());
		editor.putString(ConstChekout.PREFS_USER_ADDRESS_FLAT_NO, etFlatNO.getText()
				.toString());
		editor.putString(ConstChekout.PREFS_USER_ADDRESS_STREET, etStreet.getText()
				.toString());
		editor.putString(ConstChekout.PREFS_USER_ADDRESS_AREA, etLandmark.getText()
				.toString());
		editor.putString(ConstChekout.PREFS_USER_EMAIL, etEmail.getText().toString());

		editor.commit();
		super.onDestroyView();
	}

	@SuppressLint("NewApi")
	private void init() {

		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// getLong defaults to 0, which later checks treat as no saved user, address or outlet.
		prefillUserId = sharedPrefs.getLong(ConstChekout.PREFS_USER_ID, 0);

		prefillName = sharedPrefs.getString(ConstChekout.PREFS_USER_NAME, "");
		prefillPhone = sharedPrefs
				.getString(ConstChekout.PREFS_USER_PHONE, "");
		prefillAddressId = sharedPrefs.getLong(
				ConstChekout.PREFS_USER_ADDRESS, 0);
		prefillOutlet = sharedPrefs.getLong(ConstChekout.PREFS_OUTLET_ID, 0);

		prefillAddressFlatNo = sharedPrefs.getString(
				ConstChekout.PREFS_USER_ADDRESS_FLAT_NO, "");
		prefillAddressStreet = sharedPrefs.getString(
				ConstChekout.PREFS_USER_ADDRESS_STREET, "");
		prefillAddressArea = sharedPrefs.getString(
				ConstChekout.PREFS_USER_ADDRESS_AREA, "");
		prefillEmail = sharedPrefs
				.getString(ConstChekout.PREFS_USER_EMAIL, "");

		etEmail.addEditCancelListener(eclEmail);

		edtName.setType(TYPE_NAME);
		edtPhone.setType(TYPE_PHONE);

		edtName.setOnFocusChangeListener(focusChangeListener);
		edtPhone.setOnFocusChangeListener(focusChangeListener);

		btnFindMe.setOnClickListener(oclFindMe);
		imgDone.setOnClickListener(oclProceed);

		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				getActivity().onBackPressed();
			}
		});

		edtName.addEditCancelListener(eclName);
		edtPhone.addEditCancelListener(eclPhone);

		etEmail.setText(prefillEmail);
		etFlatNO.setText(prefillAddressFlatNo);
		etStreet.setText(prefillAddressStreet);
		etLandmark.setText(prefillAddressArea);

		edtName.setSelection(edtName.getText().length());
		edtPhone.setSelection(edtPhone.getText().length());
		changeButtonState(btnTakeAway, true);
		changeButtonState(btnDeliver, true);

		// Only non-blank values are prefilled. They are validated without showing errors, so a
		// restored valid entry just clears any error state.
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

		// A saved user id loads that user from the database, and setUserInfo overwrites name and
		// phone with the stored values and lists the saved addresses. With no user, the address
		// spinner still gets its placeholder and 'Add New Address' entries.
		if (prefillUserId != 0) {
			User user = db.getUserById(prefillUserId);
			setUserInfo(user, false);
		} else {
			setUserInfo(null, false);
		}

		// Added only after the prefill and setUserInfo calls, so their setText calls on the phone
		// field do not start the user lookup in textWatcher.
		edtPhone.addTextChangedListener(textWatcher);

		if ((edtName.getText().toString().trim().length() > NAME_CHAR_LIMIT)
				& (edtPhone.getText().toString().trim().length() > MOBILE_CHAR_LIMIT)
				& TextUtils.isDigitsOnly(edtPhone.getText().toString().trim())) {
			changeButtonState(btnTakeAway, true);
		} else {
			changeButtonState(btnTakeAway, false);
			changeButtonState(btnDeliver, false);
		}

		// Take away needs no address, so every address input is hidden. validateAddressDetail lets
		// hidden fields pass.
		if (app.getCart().getDeliveryType().equals("Take away")) {
			etFlatNO.setVisibility(View.GONE);
			etStreet.setVisibility(View.GONE);
			etLandmark.setVisibility(View.GONE);
			spnrAddresses.setVisibility(View.GONE);
			spnrSubareas.setVisibility(View.GONE);
			etTag.setVisibility(View.GONE);
		} else {

			// For delivery, the subarea spinner is refreshed only while it is shown. The list is
			// re-read from the database so the placeholder goes into a fresh list.
			if (spnrSubareas.getVisibility() == View.VISIBLE) {
				subareaList = db.getSubareaForOutlet(app.getCart().getOutletId());
				if (subareaList != null && subareaList.size() == 0) {
					requestSubArea();

				} else {

					enableSubareasSpinner(subareaList);
				}
			}

		}

	}

	public void btnNewAddressClick(View view) {
		// Hides the view that was clicked.
		view.setVisibility(View.INVISIBLE);
		changeButtonState(btnDeliver, false);

	}

	public void btnEdtPhoneClick(View view) {
		doEditBoxClick(edtPhone);
	}

	public void btnEdtNameClick(View view) {

		doEditBoxClick(edtName);

	}

	/**
	 * Selects the whole text so the first keystroke replaces it, then forces the soft keyboard
	 * open for that box.
	 */
	private void doEditBoxClick(FontEditText editBox) {
		editBox.setVisibility(View.VISIBLE);
		editBox.setEnabled(true);
		editBox.setSelection(0, editBox.getText().length());
		editBox.requestFocus();
		InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
				.getSystemService(Activity.INPUT_METHOD_SERVICE);

		inputMethodManager.showSoftInput(editBox,
				InputMethodManager.SHOW_FORCED);
		editBox.performClick();

	}

	/**
	 * Builds an Order from the form and the cart and sends it to be checked. The confirmation
	 * screen opens only from onSyncSuccess, not from here.
	 */
	private void placeOrder() {
		String name = edtName.getText().toString().trim();
		String phone = edtPhone.getText().toString().trim();
		String flatNo = etFlatNO.getText().toString().trim();
		String street = etStreet.getText().toString().trim();
		String landmark = etLandmark.getText().toString().trim();
		String email = etEmail.getText().toString();
		String tag = etTag.getText().toString().trim();

		// A null id means no saved address is selected, so the address is built from the typed
		// fields and the chosen subarea. A saved address is sent exactly as stored.
		if(selectedAddress.getId()==null) {
			selectedAddress.setFlat_no(flatNo);
			selectedAddress.setStreet(street);
			selectedAddress.setLandmark(landmark);

			Subarea subarea = (Subarea) spnrSubareas.getSelectedItem();
			// getSelectedItem is null when the spinner has no adapter, for example when subareas
			// were never loaded. In that case no subarea or tag is set.
			if (subarea != null) {
				selectedAddress.setSubarea_id(subarea.getId());
				selectedAddress.setSubarea(subarea.getSubarea());
				selectedAddress.setArea_id(subarea.getArea_id());
				if (tag != null && !tag.equals("")) {
					selectedAddress.setTag(tag);
				}
			}
		}

		Order orderWeb = new Order();

		orderWeb.setCompany_id(ConstPizzaHut.COMPANY_ID);
		orderWeb.setFirst_name(name);
		orderWeb.setMobile(phone);
		orderWeb.setEmail(email);
		orderWeb.setAddress(selectedAddress);
		orderWeb.setUser_id(userId);
		orderWeb.setClient_details(Toolbox
				.getClientDetails(getActivity()));
		orderWeb.setUser_id(userId);
		orderWeb.setOutlet_id(cart.getOutletId());

		List<OrderDetail> orderDetailWebList = new ArrayList<OrderDetail>();
		// Local sum of each item's price with customizations. onSyncSuccess replaces it with the
		// server's final price.
		double totalAmount = 0.0;

		OrderDetail detail;
		for (CartItem order : cart) {
			detail = new OrderDetail();
			detail.setProduct_id(order.getProduct().getId());
			detail.setTotal_with_extra(order.getPriceWithCustom());
			detail.setQuantity(order.getQuantity());
			// sub_total uses only the base product price, so quantity 2 at price 150 gives 300.
			// total_with_extra holds the price with customizations.
			detail.setSub_total(order.getQuantity()
					* order.getProduct().getPrice());
			detail.setProduct_name(order.getProduct().getName());
			detail.setProduct_price(order.getProduct().getPrice());

			List<ExtraFeature> extraFeatures = order.getProduct()
					.getExtraFeatures();
			List<OrderDetailExtraFeature> orderDetailExtraFeatures = new ArrayList<OrderDetailExtraFeature>();

			// The detail's extra feature list is set only when the product has extras.
			if (extraFeatures != null && extraFeatures.size() > 0) {

				OrderDetailExtraFeature orderDetailExtraFeature;
				for (ExtraFeature extraFeature : extraFeatures) {
					orderDetailExtraFeature = new OrderDetailExtraFeature(
							extraFeature.getId(), extraFeature.getName(),
							extraFeature.getPrice());
					orderDetailExtraFeatures.add(orderDetailExtraFeature);
				}

				detail.setOrder_detail_extra_features(orderDetailExtraFeatures);
			}

			totalAmount = totalAmount + order.getPriceWithCustom();
			orderDetailWebList.add(detail);

		}

		orderWeb.setDelivery_type(cart.getDeliveryType());
		orderWeb.setCoupon_id(app.getCouponId());
		orderWeb.setTotal_price(totalAmount);
		orderWeb.setOrder_details(orderDetailWebList);

		// Kept in the field so retry can resend the same order after a failure.
		this.order=orderWeb;
		checkOrder();
		// Pushes queued analytics hits, including the order_deliver event sent just before
		// placeOrder.
		GAServiceManager.getInstance().dispatch();
	}

	// TextWatcher for Mobile EditBox
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// valid ends up true when the phone field is shown and its number fails validation, so
			// it marks an unusable number. In that case the address list is rebuilt with no user.
			// Otherwise mobile, which validatePhone refreshes on every call, is looked up in the
			// local database, and a match fills the form.
			boolean valid = false;
			if (edtPhone.getVisibility() == View.VISIBLE) {
				if (!validatePhone(edtPhone, false)) {
					valid = true;
				}
			}
			if (!valid) {
				User user = db.getUserByMobile(mobile);
				if (user != null) {
					// The typed number is kept, and isMobileSet true stops setUserInfo from
					// rewriting the field this watcher observes.
					user.setMobile(mobile);
					setUserInfo(user, true);
				}
			} else {
				setUserInfo(null, false);
			}
		}
	};

	/**
	 * Text made only of whitespace counts as blank.
	 */
	public boolean isBlank(EditText edt) {
		return edt.getText().toString().trim().equalsIgnoreCase("");
	}

	/**
	 * Reads the coupon id again just before sending, so a coupon redeemed after placeOrder or
	 * before a retry is included. Results come back to this fragment's own SyncListener methods.
	 */
	private void checkOrder() {
		order.setCoupon_id(app.getCouponId());
		Log.d("Coupon ID",""+app.getCouponId());
		SyncManager.checkOrder(getActivity(), order, this);
	}

	/**
	 * Checks the untrimmed length against NAME_CHAR_LIMIT: 'Amy' (3) fails and 'Anna' (4) passes.
	 * The error text and wobble appear only when showError is true; a pass always clears the
	 * error.
	 */
	private boolean validateName(EditText view, boolean showError) {
		boolean valid = false;
		if (view.getText().toString().length() < NAME_CHAR_LIMIT) {
			if (showError) {
				view.setError("Name must have at least "
						+ NAME_CHAR_LIMIT + " characters");
				wobbleView(view);

			}
		} else {
			view.setError(null);
			valid = true;
		}
		return valid;
	}

	/**
	 * Passes automatically unless the order is for delivery and the spinner is shown. Position 0
	 * holds the 'Select Subarea' placeholder added by enableSubareasSpinner, so it counts as no
	 * choice.
	 */
	private boolean validateSubarea(Spinner spinner) {
		boolean valid = false;
		if (app.getCart().getDeliveryType()
				.equals("Deliver") && spinner.getVisibility() == View.VISIBLE) {
			if (spinner.getSelectedItemPosition() == 0) {
				wobbleView(spinner);
				errorSubarea.setVisibility(View.VISIBLE);
			} else {
				errorSubarea.setVisibility(View.GONE);
				valid = true;
			}
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * Also stores the trimmed text in mobile, which textWatcher reads. TextUtils.isDigitsOnly
	 * returns true for an empty string, so empty input reaches the length check and fails there.
	 * Only exactly MOBILE_CHAR_LIMIT digits pass: '9876543210' passes, while '98765 43210' fails
	 * the digit check because of the inner space.
	 */
	private boolean validatePhone(EditText view, boolean showError) {
		boolean valid = false;
		mobile = view.getText().toString().trim();
		if (!TextUtils.isDigitsOnly(mobile)) {
			if (showError) {
				view.setError("Mobile No. must have digits only", null);
				wobbleView(view);
			}

		} else {
			if (mobile.length() != MOBILE_CHAR_LIMIT) {
				if (showError) {
					view.setError("Mobile No. must have "
							+ MOBILE_CHAR_LIMIT + " digits");
					wobbleView(view);
				}
			} else {
				view.setError(null);
				valid = true;
			}
		}
		return valid;
	}

	/**
	 * Handles two cases. When the saved-address spinner is shown, its placeholder at position 0
	 * fails. Otherwise the typed fields and the subarea spinner are checked, and every check runs
	 * even after an earlier one fails, so all the errors appear at once.
	 */
	private boolean validateAddress() {
		boolean valid = true;
		if (spnrAddresses.getVisibility() == View.VISIBLE) {
			if (spnrAddresses.getSelectedItemPosition() == 0) {
				errorEdtAddress.setVisibility(View.VISIBLE);
				wobbleView(spnrAddresses);
				valid = false;
			} else {
				errorEdtAddress.setVisibility(View.GONE);
			}
		} else {

			errorEdtAddress.setVisibility(View.GONE);
			if (!validateAddressDetail(etFlatNO, true)) {
				valid = false;
			}
			if (!validateAddressDetail(etStreet, true)) {
				valid = false;
			}
			if (!validateAddressDetail(etLandmark, true)) {
				valid = false;
			}

			// Unlike validateSubarea, this check ignores whether the spinner is visible.
			if (spnrSubareas.getSelectedItemPosition() == 0) {
				errorSubarea.setVisibility(View.VISIBLE);
				wobbleView(errorSubarea);

				valid = false;
			} else {
				errorSubarea.setVisibility(View.GONE);

			}

		}
		return valid;
	}

	/**
	 * Hidden fields always pass, and whitespace-only text fails. With showError, the message is
	 * built from the hint, so a hint of 'Street' gives 'Street cannot be blank'. A non-blank field
	 * also hides the shared address error icon.
	 */
	private boolean validateAddressDetail(EditText view, boolean showError) {
		boolean valid = true;
		if (view.getVisibility() == View.VISIBLE) {
			if (view.getText().toString().trim().length() == 0) {
				if (!showError) {
					valid = false;
				} else {
					view.setError(view.getHint() + " cannot be blank");
					wobbleView(view);
					valid = false;
				}

			} else {
				view.setError(null);
				errorEdtAddress.setVisibility(View.GONE);
			}
		}
		return valid;
	}

	/**
	 * Resends the order kept from the last placeOrder, so order must already be set. It is called
	 * from the check-order failure dialog.
	 */
	public void retry() {
		checkOrder();

	}

	private void changeButtonState(Button btn, boolean enabled) {
	}

	/**
	 * Same check as the overload above, but it ignores the spinner's visibility.
	 */
	private boolean validateSubarea() {
		boolean valid = false;
		if (app.getCart().getDeliveryType().equals("Deliver")) {
			if (spnrSubareas.getSelectedItemPosition() == 0) {
				wobbleView(spnrSubareas);
				errorSubarea.setVisibility(View.VISIBLE);
			} else {
				errorSubarea.setVisibility(View.GONE);
				valid = true;
			}
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * Fills the form with the user's details and lists the user's saved
	 * addresses in the address spinner.
	 *
	 * @param user
	 */
	private void setUserInfo(final User user, boolean isMobileSet) {
		// The adapter always starts with 'Select Address' at position 0 and ends with 'Add New
		// Address', with any saved addresses between them. index picks the entry shown first.
		ArrayAdapter<String> addressAdapter = new ArrayAdapter<String>(
				getActivity(), R.layout.address_list_cell);

		addressAdapter.add("Select Address");

		int index = 0;
		if (user != null) {
			edtName.setText(user.getFirst_name());
			edtName.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			validateName(edtName, false);
			// isMobileSet true means the caller already has the number in the field, so the field
			// is left as typed.
			if (!isMobileSet) {
				edtPhone.setText(user.getMobile());
				edtPhone.setSelection(edtPhone.getText().length());
				edtPhone.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				validatePhone(edtPhone, false);
			}

			Address[] addresses = user.getAddress();
			if (addresses != null
					&& app.getCart().getDeliveryType()
					.equals("Deliver")) {
				for (int i = 0; i < addresses.length; i++) {
					Address addressObj = addresses[i];
					Log.d("Poncho", "prefillAddressId : " + prefillAddressId);
					// Saved addresses sit one position after their array index because of the
					// placeholder. A match at i = 1 therefore selects position 2.
					if (prefillAddressId != 0) {
						if (addressObj.getId().equals(prefillAddressId)) {
							index = i + 1;
						}
					}
					// The label is the tag when the tag is non-empty. With a null tag, the parts
					// are joined with commas: flat '12', street 'Main', no landmark and subarea
					// 'East' give '12,Main,East'. An empty-string tag leaves the label empty.
					String address = addressObj.getTag();
					if (address == null || address.equals("")) {
						address = "";
						if (addressObj.getTag() == null) {
							if (addressObj.getFlat_no() != null) {
								address += addressObj.getFlat_no();
							}
							if (addressObj.getStreet() != null) {
								address += "," + addressObj.getStreet();
							}
							if (addressObj.getLandmark() != null) {
								address += "," + addressObj.getLandmark();
							}
							if (addressObj.getSubarea() != null) {
								address += "," + addressObj.getSubarea();
							}

						} else {
							address += addressObj.getTag();
						}

					}

					addressAdapter.add(address);

				}
				// When there is at least one saved address, the spinner replaces the typed-address
				// inputs.
				if (addresses.length != 0) {
					spnrAddresses.setVisibility(View.VISIBLE);
					etFlatNO.setVisibility(View.GONE);
					etStreet.setVisibility(View.GONE);
					etLandmark.setVisibility(View.GONE);
					spnrSubareas.setVisibility(View.GONE);
					etTag.setVisibility(View.GONE);
				}

			}

		}
		addressAdapter.add("Add New Address");
		spnrAddresses.setAdapter(addressAdapter);
		addressAdapter.setDropDownViewResource(R.layout.address_list_cell);

		spnrAddresses.setSelection(index);
		spnrAddresses.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,
									   int position, long l) {

				// validateAddress reads the spinner's new position, so choosing the placeholder
				// shows the address error right away while the spinner is visible.
				validateAddress();
				// Position 0 is the placeholder, the last position is 'Add New Address', and
				// anything between is the saved address at position - 1. With two saved addresses
				// the count is 4: position 3 opens the new-address inputs and position 2 picks
				// addresses[1]. With no user the count is 2, so the saved-address branch runs only
				// when user is non-null.
				if (position == 0) {
					etFlatNO.setVisibility(View.GONE);
					etStreet.setVisibility(View.GONE);
					etLandmark.setVisibility(View.GONE);
					spnrSubareas.setVisibility(View.GONE);
					etTag.setVisibility(View.GONE);

				} else if (spnrAddresses.getAdapter().getCount() == position + 1) {
					// Add new address
					etFlatNO.setVisibility(View.VISIBLE);
					etStreet.setVisibility(View.VISIBLE);
					etLandmark.setVisibility(View.VISIBLE);

					spnrSubareas.setVisibility(View.VISIBLE);
					etTag.setVisibility(View.VISIBLE);
					// a new address is entered by hand, so drop any saved one
					selectedAddress = new Address();

					// Re-read each time so the placeholder is inserted into a fresh list, not
					// twice into the same one.
					subareaList = db.getSubareaForOutlet(app
							.getCart().getOutletId());
					if (subareaList != null && subareaList.size() == 0) {
						requestSubArea();

					} else {

						enableSubareasSpinner(subareaList);
					}

					changeButtonState(btnDeliver, true);
					errorEdtAddress.setVisibility(View.GONE);
					tracker.sendEvent("order",
							"button_press", "add_new_address", null);

				} else {
					etFlatNO.setVisibility(View.GONE);
					etStreet.setVisibility(View.GONE);
					etLandmark.setVisibility(View.GONE);
					spnrSubareas.setVisibility(View.GONE);
					etTag.setVisibility(View.GONE);

					Log.d("PersonalDetailFragment", "Address size : "
							+ user.getAddress().length);
					selectedAddress = user.getAddress()[position - 1];
					changeButtonState(btnDeliver, true);
				}

				if (user != null) {
					userId = user.getId();

					Log.d("PersonalDetailFragment", "user : " + user.toString());
				} else {
					userId = null;
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});
	}

	private void setPhoneNo(String mobile) {

	}

	public boolean isOrderCompleted() {
		return orderCompleted;
	}

	public void setOrderCompleted(boolean orderCompleted) {
		this.orderCompleted = orderCompleted;
	}

	private boolean orderCompleted;

	@Override
	public void onSyncSuccess(Object responseObject) {
		// Replaces the local total with the server's final price and records the discounts it
		// applied. It then stores the checked data, with the order attached, on App for
		// OrderConfirmationActivity to read.
		ResponseCheckOrder responseCheckOrder = (ResponseCheckOrder) responseObject;

		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		order.setTotal_price(responseCheckOrder.getData().getFinal_price());
		order.setDiscount_ids(responseCheckOrder.getData().getDiscount_ids());

		responseCheckOrder.getData().setOrder(order);
		app.setCheckOrder(responseCheckOrder.getData());

		Intent intent = new Intent(getActivity(),
				OrderConfirmationActivity.class);
		// FLAG_ACTIVITY_SINGLE_TOP reuses the confirmation activity if it is already on top
		// instead of stacking a second one.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);

	}

	@Override
	public void onResume() {
		super.onResume();
		// When App reports a finished order, every back stack entry is popped and the activity
		// backs out, then the flag is cleared so this runs once per order. popBackStack is
		// asynchronous, so the loop looks entries up by index before any pop takes effect.
		if (app.isOrderCompeleted()) {

			final int entryCount = getFragmentManager().getBackStackEntryCount();
			Log.i("Fragment", "BackStackEntryCount : " + entryCount);
			for (int i = 0; i < entryCount; i++) {
				int id = getFragmentManager().getBackStackEntryAt(i)
						.getId();
				getFragmentManager().popBackStack(id,
						FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}

			getActivity().onBackPressed();

			app.setOrderCompeleted(false);

		}

	}

	@Override
	public void onSyncFailure(String reason) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Shows the reason with Retry, which resends the stored order through retry; Close does
		// nothing further.
		CustomDialog.createCustomDialog(getActivity(), reason,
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

	OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Forces the soft keyboard open whenever the name or phone field gains focus.
			if (hasFocus) {
				InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
						.getSystemService(Activity.INPUT_METHOD_SERVICE);
				inputMethodManager.showSoftInput(v,
						InputMethodManager.SHOW_FORCED);
			}

		}
	};
	OnClickListener oclProceed = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// Checks run in this order and stop at the first failure, so one tap shows one
			// problem. placeOrder runs only when all of them pass.
			if (!validateName(edtName, true)) {
				return;
			}
			if (!validatePhone(edtPhone, true)) {
				return;
			}
			if (!validateAddress()) {
				return;
			}
			if (!validateEmail(etEmail)) {
				return;
			}
			if (!validateSubarea(spnrSubareas)) {
				return;
			}

			tracker.sendEvent("order", "button_press",
					"order_deliver", null);
			placeOrder();

		}
	};

	/**
	 * Trimmed phone text from the most recent validatePhone call.
	 */
	private String mobile;

	EditCancelListener eclName = new EditCancelListener() {

		@Override
		public void onCancelEvent(FontEditText view, int cancelCode) {
			// The cancel code is ignored; the name is checked with errors shown.
			validateName(view, true);

		}
	};

	EditCancelListener eclPhone = new EditCancelListener() {

		@Override
		public void onCancelEvent(FontEditText view, int cancelCode) {
			validatePhone(view, true);
			int length=view.getText().length();
			// Length is checked on the raw text, so exactly MOBILE_CHAR_LIMIT characters with no
			// local user for that number starts a server lookup through findMe.
			if(length==MOBILE_CHAR_LIMIT){
				if (db.getUserByMobile(edtPhone.getText()
						.toString()) == null) {

					findMe();
			}
			}
		}
	};
	OnClickListener oclFindMe = new OnClickListener() {

		@Override
		public void onClick(View view) {

			tracker.sendEvent("order",
					"button_press", "find me", null);
			// Looks the user up only when the phone number is valid. Otherwise nothing happens and
			// no error is shown.
			if (validatePhone(edtPhone, false)) {
				findMe();
			}

		}
	};

	SyncListener findMeSyncListener = new SyncListener() {

		@Override
		public void onSyncStart() {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = CustomDialog.createProgressDialog(getActivity(),
					getResources().getString(R.string.prog_find_me));
		}

		@Override
		public void onSyncProgress(float percentProgress) {

		}

		@Override
		public void onSyncSuccess(Object responseObject) {
			ResponseFindMe resp = (ResponseFindMe) responseObject;
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			// A not-found code leaves the form unchanged. Any other code fills the form from the
			// returned user, including its phone number.
			if (resp.getResponseCode() != ConstChekout.RESPONSE_CODE_RECORD_NOT_FOUND) {
				setUserInfo(resp.getData(), false);
			}

		}

		@Override
		public void onSyncFailure(String reason) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			CustomDialog.createCustomDialog(getActivity(), reason,
					getResources().getString(R.string.alert_retry),
					getResources().getString(R.string.alert_close), null,
					false, new DialogListener() {

						@Override
						public void onPositiveBtnClick() {
							findMe();

						}

						@Override
						public void onNegativeBtnClick() {

						}

						@Override
						public void onMiddleBtnClick() {

						}
					});

		}
	};

	/**
	 * An empty code sends nothing. A redeemed coupon's id is stored on App, where checkOrder reads
	 * it. The server's message is shown either way, and Retry resends the same code.
	 */
	private void redeemCoupon(final String couponCode) {
		if (couponCode.length() > 0) {
			Coupon coupon = new Coupon(couponCode, ConstPizzaHut.COMPANY_ID,
					Toolbox.getClientDetails(getActivity()));
			SyncManager.redeemCoupon(getActivity(), coupon, new SyncListener() {

				@Override
				public void onSyncStart() {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					progressDialog = CustomDialog.createProgressDialog(
							getActivity(), getResources().getString(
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

					if (resp.getData() != null) {
						app.setCouponId(resp.getData().getId());
					}
					CustomDialog.createCustomDialog(getActivity(),
							resp.getResponseMsg(),
							getResources().getString(R.string.alert_ok), null,
							null, false, null);

				}

				@Override
				public void onSyncFailure(final String reason) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					CustomDialog.createCustomDialog(getActivity(), reason,
							getResources().getString(R.string.alert_retry),
							getResources().getString(R.string.alert_close),
							null, false, new DialogListener() {

								@Override
								public void onPositiveBtnClick() {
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

	private void wobbleView(View view) {
		if (wobbleAnim != null && view != null) {
			// The single shared animation is reset before each start so it replays from the
			// beginning. setFillAfter keeps its final frame.
			wobbleAnim.reset();
			wobbleAnim.setFillAfter(true);
			view.startAnimation(wobbleAnim);
		}
	}

	/**
	 * Looks up the user by the phone number entered in the phone field.
	 */
	private void findMe() {
		// Sends the untrimmed text, and results go to findMeSyncListener.
		SyncManager.findMe(getActivity(), edtPhone.getText().toString(),
				findMeSyncListener);
	}

	private void requestSubArea() {
		// Fetches subareas for the cart's outlet. On success they are re-read from the database to
		// fill the spinner; on failure, Retry repeats the request.
		SyncManager.getSubArea(getActivity(), new RequestSubarea(app.getCart()
				.getOutletId(), ConstPizzaHut.COMPANY_ID, Toolbox
				.getClientDetails(getActivity())), new SyncListener() {

			@Override
			public void onSyncStart() {
			}

			@Override
			public void onSyncProgress(float percentProgress) {
			}

			@Override
			public void onSyncSuccess(Object responseObject) {
				// getSubArea has stored them for the outlet.
				subareaList = db.getSubareaForOutlet(app.getCart().getOutletId());
				enableSubareasSpinner(subareaList);
			}

			@Override
			public void onSyncFailure(String reason) {
				CustomDialog.createCustomDialog(getActivity(), reason,
						getResources().getString(R.string.alert_retry),
						getResources().getString(R.string.alert_close), null,
						false, new DialogListener() {

							@Override
							public void onPositiveBtnClick() {
								requestSubArea();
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

	/**
	 * Changes listData by inserting a 'Select Subarea' entry at index 0, which every subarea check
	 * treats as no choice, and the spinner starts on it. listData must be non-null and modifiable.
	 */
	private void enableSubareasSpinner(List<Subarea> listData) {
		spnrSubareas.setVisibility(View.VISIBLE);
		Subarea empty = new Subarea();
		empty.setSubarea("Select Subarea");
		listData.add(0, empty);

		ArrayAdapter<Subarea> subareasAdapter = new ArrayAdapter<Subarea>(
				getActivity(), R.layout.address_list_cell, listData);
		subareasAdapter
				.setDropDownViewResource(R.layout.address_list_cell);

		spnrSubareas.setAdapter(subareasAdapter);
		spnrSubareas.setSelection(0);

		spnrSubareas
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
											   View view, int position, long id) {
						// The placeholder is skipped, so the first selection does not flag the
						// address inputs.
						if (position > 0) {
							validateAddress();
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
	}

	private boolean validateEmail(FontEditText emailField) {
		boolean valid = false;
		String email = emailField.getText().toString();
		if (email.length() < 5) {
			wobbleView(emailField);

		} else if (!email.contains("@")) {
			wobbleView(emailField);

		} else if (!email.contains(".")) {
			wobbleView(emailField);

		} else {
			valid = true;

		}
		return valid;

	}

	/**
	 * Set by eclEmail using the same rule as validateEmail.
	 */
	private boolean validEmail = false;

	EditCancelListener eclEmail = new EditCancelListener() {

		@Override
		public void onCancelEvent(FontEditText customPonchoEditText,
								  int cancelCode) {
			String email = customPonchoEditText.getText().toString();
			Toast toast=null;
			int toastCount=0;
			if (email.length() < 5) {
				if(toastCount!=0){
					toast.cancel();}
				validEmail = false;
				wobbleView(customPonchoEditText);
			} else if (!email.contains("@")) {
				if(toastCount!=0){
					toast.cancel();}
				wobbleView(customPonchoEditText);
				validEmail = false;
			} else if (!email.contains(".")) {
				if(toastCount!=0){
					toast.cancel();}
				wobbleView(customPonchoEditText);
				validEmail = false;
			}
			if (email.length() >= 5 && email.contains(".")
					&& email.contains("@")) {
				validEmail = true;
			}

		}

	};

	/**
	 * Accepts an edit only when the resulting text matches mPattern. Returning "" drops the
	 * inserted characters, and null keeps them.
	 */
	class NameInputFilter implements InputFilter {

		public NameInputFilter() {

		}

		/**
		 * A letter first, then runs of letters, apostrophes, dots, hyphens or slashes, each
		 * followed by at most one whitespace. 'Jo Ann' matches; 'Jo  Ann' with two spaces does
		 * not, and neither does text starting with a digit.
		 */
		Pattern mPattern = Pattern
				.compile("^[a-zA-Z]{1}([a-zA-Z'.\\-/]+\\s?)*$");

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
								   Spanned dest, int dstart, int dend) {

			// Tests dest followed by source, which is the resulting text only for edits at the
			// end. For example, 'Jo' plus 'n' gives 'Jon' and is kept, while 'Jo' plus '9' is
			// dropped.
			Matcher matcher = mPattern.matcher(dest.toString() + source);
			Log.d("Poncho", "regex match=" + matcher.matches() + " for "
					+ dest.toString() + source);
			if (!matcher.matches()) {
				return "";
			}

			return null;
		}

	}




	/**
	 * Type codes passed to FontEditText.setType for the name and phone fields.
	 */
	private static final int TYPE_NAME=100;
	private static final int TYPE_PHONE=101;
	private static final int TYPE_ADDRESS=102;

	/**
	 * NAME_CHAR_LIMIT is the minimum name length in validateName. MOBILE_CHAR_LIMIT is the exact
	 * digit count validatePhone requires and the length that triggers the lookup in eclPhone.
	 */
	private static final int NAME_CHAR_LIMIT=4;
	private static final int ADDRESS_CHAR_LIMIT=10;
	private static final int MOBILE_CHAR_LIMIT=10;

}
