/*
 * Runs the checkout screen where a customer enters contact details, picks a store and an address,
 * optionally redeems a coupon, and submits the cart as a take-away or delivery order. The view is
 * built in onCreateView, and init then prefills it from SharedPreferences and the local database
 * before any listeners react to typing. Phone edits and the find-me button look the user up
 * locally or on the server and rebuild the address spinner through setUserInfo. Placing an order
 * validates the fields, builds an Order from the shared App cart in placeOrder, and sends it for
 * checking. A successful check stores the server's result in App and swaps in
 * OrderConfirmationFragment.
 */
package to.done.restaurantapp.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.telrolia.R;

import java.util.ArrayList;
import java.util.List;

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
import to.done.restaurantapp.ConstPizzaHut;
import to.done.restaurantapp.CustomCheelizzaEditText;

public class OrderCheckoutFragment extends Fragment implements SyncListener {
    /**
     * Type codes handed to the custom edit texts through setType, so their cancel events can be
     * told apart.
     */
    private static final int TYPE_NAME = 100;
    private static final int TYPE_PHONE = 101;
    private static final int TYPE_ADDRESS = 102;
    /**
     * Minimum name length; validateName fails below it, so a 3-character name like "Ali" is
     * rejected.
     */
    private static final int NAME_CHAR_LIMIT = 4;
    /**
     * Required phone length: validatePhone accepts exactly this many digits, no more and no fewer.
     */
    private static final int MOBILE_CHAR_LIMIT = 10;
    private static final int ADDRESS_CHAR_LIMIT = 10;
    /**
     * Order kinds passed to placeOrder; they decide the delivery type string and whether the
     * address is kept.
     */
    private static final int TYPE_TAKE_AWAY = 500;
    private static final int TYPE_DELIVER = 1000;
    private DatabaseAdapter db;
    private CustomCheelizzaEditText edtName, edtPhone, edtCouponCode;
    /**
     * An Address with a null id stands for a new, typed-in address; a non-null id means one of the
     * user's saved addresses was chosen in the spinner.
     */
    private Address selectedAddress = new Address();
    private View myView;
    /**
     * Set only by the address spinner's listener from the user bound in setUserInfo; stays null
     * for guests and is sent as the order's user id.
     */
    private Long userId = null;
    private Spinner spnrOutlets, spnAddresses;
    private TextView txtTotalVal, txtTotal, txtFinalTotal, txtFinalTotalVal, txtOfferVal, txtOffer;
    private TextView errorCart;
    private ImageView errorEdtPhone, errorEdtName, errorEdtAddress, errorSpnrOutlets;
    private LinearLayout orderSummaryHeader;
    /**
     * Shared cart owned by App; it feeds the order summary rows, validateCart and the order
     * details built in placeOrder.
     */
    private Cart cart;
    /**
     * Last order built by placeOrder, kept so retry can resend it without rebuilding.
     */
    private Order order;
    private Tracker tracker;
    private CustomCheelizzaEditText etFlatNO, etStreet, etLandmark;
    /**
     * Cart total computed in prepareOrderDetail; it is sent as the order's total and reduced in
     * place by calculatePriceAfterDiscount.
     */
    private float finalAmount;
    private ProgressDialog progressDialog;
    /**
     * Same order as the outlet spinner minus its placeholder, so spinner position p maps to
     * outlets.get(p - 1).
     */
    private List<Outlet> outlets;
    private App app;
    /**
     * Outlet id read from preferences in init; 0 means no store was saved before.
     */
    private Long prefillOutlet, discountId;
    /**
     * Trimmed phone text captured as a side effect of validatePhone, then read by the phone
     * watcher and find-me.
     */
    private String mobile;
    private Button btnRedeem, btnFindMe, btnCancel, btnFinalOrder, btnTakeAway, btnDeliver;
    private ImageView imgDottedLine;
    private SharedPreferences sharedPrefs;
    /**
     * Values saved from an earlier checkout, read in init; an empty string means nothing was
     * stored.
     */
    private String prefillName, prefillPhone, prefillAddressFlatNo, prefillAddressStreet, prefillAddressArea;
    private RadioGroup rgOrdertypeSelection;
    /**
     * Saved ids from preferences; 0 means absent, which sends init down the guest branch and
     * leaves no address preselected.
     */
    private Long prefillAddressId, prefillUserId;

    private GoogleAnalytics gAnalytics; // Analytics

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated layout is kept in myView because prepareOrderDetail later looks up the
        // summary list inside it.
        myView = inflater.inflate(R.layout.personal_detail_fragment, null);
        app = (App) getActivity().getApplication();
        db = app.getDb();
        cart = app.getCart();

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        sharedPrefs = getActivity().getSharedPreferences(
                ConstChekout.PREFS_NAME, Context.MODE_PRIVATE);

        // Clearing the coupon on every view creation means checkOrder only sends a coupon redeemed
        // on this screen visit.
        app.setCouponId(null);

        gAnalytics = GoogleAnalytics.getInstance(getActivity());    //Analytics
        tracker = gAnalytics.getTracker(getActivity().getResources().getString(R.string.ga_trackingId));

        rgOrdertypeSelection = (RadioGroup) myView.findViewById(R.id.rad_grp_order_type);
        orderSummaryHeader = (LinearLayout) myView.findViewById(R.id.orderSummaryHeader);
        edtName = (CustomCheelizzaEditText) myView.findViewById(R.id.edtName);
        edtPhone = (CustomCheelizzaEditText) myView.findViewById(R.id.edtPhone);
        spnrOutlets = (Spinner) myView.findViewById(R.id.spnrOutlets);
        txtTotal = (TextView) myView.findViewById(R.id.txtTotal);
        txtTotalVal = (TextView) myView.findViewById(R.id.txtTotalVal);
        txtOffer = (TextView) myView.findViewById(R.id.txtOffer);
        txtOfferVal = (TextView) myView.findViewById(R.id.txtOfferVal);
        txtFinalTotal = (TextView) myView.findViewById(R.id.txtFinalTotal);
        txtFinalTotalVal = (TextView) myView.findViewById(R.id.txtFinalTotalVal);
        errorCart = (TextView) myView.findViewById(R.id.errorCart);
        errorEdtPhone = (ImageView) myView.findViewById(R.id.errorEdtPhone);
        errorEdtName = (ImageView) myView.findViewById(R.id.errorEdtName);
        errorEdtAddress = (ImageView) myView.findViewById(R.id.errorEdtAddress);
        etFlatNO = (CustomCheelizzaEditText) myView.findViewById(R.id.et_flat_no);
        etStreet = (CustomCheelizzaEditText) myView.findViewById(R.id.et_street);
        etLandmark = (CustomCheelizzaEditText) myView.findViewById(R.id.et_landmark);
        errorSpnrOutlets = (ImageView) myView.findViewById(R.id.errorSpnrOutlets);
        edtCouponCode = (CustomCheelizzaEditText) myView.findViewById(R.id.et_coupon_code);
        btnRedeem = (Button) myView.findViewById(R.id.btn_redeem_coupon);
        imgDottedLine = (ImageView) myView.findViewById(R.id.imgDottedLine);
        btnFindMe = (Button) myView.findViewById(R.id.btn_find_me);
        spnAddresses = (Spinner) myView.findViewById(R.id.spn_addresses);
        btnFinalOrder = (Button) myView.findViewById(R.id.txt_cancel);

        Toast.makeText(getActivity(), "Press back to return to menu.", Toast.LENGTH_LONG).show();

        // init needs every view looked up above, since it reads and wires them all.
        init();

        return myView;
    }

    @Override
    public void onDestroy() {
        sharedPrefs.edit();

        super.onDestroy();
    }

    /**
     * Shared by the name and phone fields; gaining focus forces the soft keyboard open.
     */
    View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View view, boolean focus) {
            if (focus) {
                // Show keyboard
                InputMethodManager mgr = (InputMethodManager)
                        getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.showSoftInput(view, InputMethodManager.SHOW_FORCED);
            }
        }
    };

    /**
     * Reads the coupon field only at click time, so the code sent is whatever is typed when the
     * button is pressed.
     */
    View.OnClickListener oclRedeemCoupon = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            tracker.sendEvent("order", "button_press", "redeem_coupon", null);
            redeemCoupon(edtCouponCode.getText().toString().trim());
        }
    };

    View.OnClickListener oclFindMe = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            tracker.sendEvent("order", "button_press", "find me", null);
            // validatePhone runs without showing errors here, but it refreshes mobile, which the
            // server lookup below sends.
            if (validatePhone(edtPhone, false)) {
                // The callback passes false as isMobileSet, so a found user also overwrites the
                // phone field with the server's copy.
                final UpdateOrderActivity update = new UpdateOrderActivity() {
                    @Override
                    public void updateNameAndAddress(User user) {
                        setUserInfo(user, false);
                    }
                };
                // The server looks the number up; a user it knows fills the name and addresses.
                SyncManager.findMe(getActivity(), mobile, new SyncListener() {
                    @Override
                    public void onSyncStart() {
                    }

                    @Override
                    public void onSyncProgress(float percentProgress) {
                    }

                    @Override
                    public void onSyncSuccess(Object responseObject) {
                        User user = ((ResponseFindMe) responseObject).getData();
                        // A response whose data is null leaves the form untouched; only a known
                        // user refills the name and addresses.
                        if (user != null) {
                            update.updateNameAndAddress(user);
                        }
                    }

                    @Override
                    public void onSyncFailure(String reason) {
                        CustomDialog.createCustomDialog(getActivity(), reason, 0, false);
                    }
                });
            }
        }
    };

    /**
     * Cancel events from the name field re-run validation with errors shown, so leaving a short
     * name flags it right away.
     */
    CustomCheelizzaEditText.EditCancelListener eclName = new CustomCheelizzaEditText.EditCancelListener() {
        @Override
        public void onCancelEvent(CustomCheelizzaEditText cancelView,
                                  int cancelCode) {
            validateName(cancelView, true);
        }
    };

    /**
     * Same for the phone field: a cancel event shows the digits or length error if the number is
     * not 10 digits.
     */
    CustomCheelizzaEditText.EditCancelListener eclPhone = new CustomCheelizzaEditText.EditCancelListener() {
        @Override
        public void onCancelEvent(CustomCheelizzaEditText cancelView,
                                  int cancelCode) {
            validatePhone(cancelView, true);
        }
    };

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        // Runs after every phone edit; a valid number triggers a local database lookup, and an
        // invalid one clears the address choices.
        @Override
        public void afterTextChanged(Editable s) {
            boolean isPhLengthErrorPresent = false;
            // Set name and address
            if (edtPhone.getVisibility() == View.VISIBLE) {
                // If the phone field is hidden, validation is skipped and mobile keeps its
                // previous value for the lookup below.
                isPhLengthErrorPresent = !validatePhone(edtPhone, false);
            }
            if (!isPhLengthErrorPresent) {
                // Get user from local DB
                User user = db.getUserByMobile(mobile);

                if (user != null) {
                    // The typed number is copied onto the user and isMobileSet is true, so
                    // setUserInfo does not rewrite the phone field while it is being typed.
                    user.setMobile(mobile);
                    setUserInfo(user, true);
                }

            } else {
                // A user matching an earlier valid number is dropped, leaving only the placeholder
                // and "Add New Address" in the spinner.
                setUserInfo(null, false);
            }
        }
    };

    @SuppressLint("NewApi")
    private void init() {

        // Pan mode keeps the focused field visible above the keyboard without resizing the form.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Defaults of 0 and "" mean absent; the checks below rely on these to tell a returning
        // customer from a new one.
        prefillUserId = sharedPrefs.getLong(ConstChekout.PREFS_USER_ID, new Long(0));
        prefillName = sharedPrefs.getString(ConstChekout.PREFS_USER_NAME, "");
        prefillPhone = sharedPrefs.getString(ConstChekout.PREFS_USER_PHONE, "");
        prefillAddressId = sharedPrefs.getLong(ConstChekout.PREFS_USER_ADDRESS, new Long(0));
        prefillOutlet = sharedPrefs.getLong(ConstChekout.PREFS_OUTLET_ID, new Long(0));
        // Prefill flat no, street & landmark.
        prefillAddressFlatNo = sharedPrefs.getString(ConstChekout.PREFS_USER_ADDRESS_FLAT_NO, "");
        prefillAddressStreet = sharedPrefs.getString(ConstChekout.PREFS_USER_ADDRESS_STREET, "");
        prefillAddressArea = sharedPrefs.getString(ConstChekout.PREFS_USER_ADDRESS_AREA, "");

        edtName.setType(TYPE_NAME);
        edtPhone.setType(TYPE_PHONE);

        edtName.setOnFocusChangeListener(focusChangeListener);
        edtPhone.setOnFocusChangeListener(focusChangeListener);

        btnRedeem.setOnClickListener(oclRedeemCoupon);
        btnFindMe.setOnClickListener(oclFindMe);

        edtName.addEditCancelListener(eclName);
        edtPhone.addEditCancelListener(eclPhone);

        edtName.setSelection(edtName.getText().length());
        edtPhone.setSelection(edtPhone.getText().length());

        changeButtonState(btnTakeAway, true);
        changeButtonState(btnDeliver, true);

        btnFinalOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnFinalPlaceOrder(view);

            }
        });

        // An empty or whitespace-only saved name is treated as absent and leaves the field as it
        // is.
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

        // A saved user id fills the name, phone and saved addresses from the local database;
        // otherwise the address spinner gets only its two fixed entries.
        if (prefillUserId != 0) {
            // Get pre filled name and address

            User user = db.getUserById(prefillUserId);
            setUserInfo(user, false);

        } else {
            setUserInfo(null, false);
        }
        prepareOutletList();

        // The watcher is attached only after the prefill setText calls above, so prefilling does
        // not start a database lookup.
        edtPhone.addTextChangedListener(textWatcher);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            imgDottedLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        //prepare order detail screen
        prepareOrderDetail();


        // Single & evaluates every operand, so validateOutlets always runs even when the name or
        // phone check has already failed.
        if (edtName.getText().toString().trim().length() > NAME_CHAR_LIMIT
                & edtPhone.getText().toString().trim().length() > MOBILE_CHAR_LIMIT
                & TextUtils
                .isDigitsOnly(edtPhone.getText().toString().trim())
                & validateOutlets(spnrOutlets, false)) {
            changeButtonState(btnTakeAway, true);
        } else {
            changeButtonState(btnTakeAway, false);
            changeButtonState(btnDeliver, false);
        }

        // With an empty cart this also shows the cart error and hides the order summary header.
        if (!validateCart(true)) {
            changeButtonState(btnDeliver, false);
            changeButtonState(btnTakeAway, false);
        }

        // showDiscount is fixed to false here, so the else branch runs and the offer and
        // final-total rows start hidden.
        boolean showDiscount = false;
        // The current cart total is attached to the redeem button as its tag.
        btnRedeem.setTag(finalAmount);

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

        // Typed address parts from the last checkout are restored, whether or not the manual
        // fields are visible.
        etFlatNO.setText(prefillAddressFlatNo);
        etStreet.setText(prefillAddressStreet);
        etLandmark.setText(prefillAddressArea);
    }

    /**
     * Builds the store spinner from every outlet in the local database, with a "Select a store"
     * placeholder at position 0.
     */
    private void prepareOutletList() {
        outlets = db.getAllOutlets();

        ArrayAdapter<String> outletsAdapter = new ArrayAdapter<String>(
                getActivity(), R.layout.address_list_cell);

        outletsAdapter.add("Select a store");

        int outletSelected = 0;
        for (int i = 0; i < outlets.size(); i++) {
            Outlet o = outlets.get(i);
            outletsAdapter.add(o.getName());
            // The +1 skips the placeholder: if the saved id matches outlets.get(2), the spinner
            // selects position 3.
            if (prefillOutlet != 0 && o.getId().equals(prefillOutlet)) {
                outletSelected = i + 1;
            }
        }

        outletsAdapter
                .setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spnrOutlets.setAdapter(outletsAdapter);

        if (outletSelected != 0) {
            spnrOutlets.setSelection(outletSelected);
        }

        spnrOutlets.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(
                    AdapterView<?> adapterView, View view,
                    int position, long l) {

                // Position 0 is the placeholder; the outlet check runs without showing an error,
                // and only when no outlet id is stored.
                if (position == 0) {
                    changeButtonState(btnTakeAway, false);
                    changeButtonState(btnDeliver, false);

                    changeButtonState(btnDeliver, false);
                    changeButtonState(btnTakeAway, false);

                    if (sharedPrefs.getLong(ConstChekout.PREFS_OUTLET_ID, 0) == 0) {
                        validateOutlets(spnrOutlets, false);
                    }
                } else if (position != 0) {
                    changeButtonState(btnDeliver, false);
                    changeButtonState(btnTakeAway, false);

                    validateOutlets(spnrOutlets, true);

                    Outlet outlet = outlets.get(position - 1);

                    // The delivery type is a comma-separated list compared case-insensitively,
                    // e.g. "Take away,Deliver" matches both; the parts are not trimmed, so "
                    // Deliver" with a leading space would not match.
                    String delivery_types[] = outlet.getDelivery_type()
                            .split(",");

                    for (String delivery_type : delivery_types) {
                        Log.v("Poncho",
                                delivery_type + "="
                                        + "Take away");
                        if (delivery_type
                                .equalsIgnoreCase("Take away")) {
                            changeButtonState(btnTakeAway, true);
                        }
                        if (delivery_type
                                .equalsIgnoreCase("Deliver")) {
                            changeButtonState(btnDeliver, true);
                        }
                    }

                    Address address = outlet.getAddress();
                    if (address != null) {
                        String addressString = address.getFlat_no() + ", "
                                + address.getStreet() + ", "
                                + address.getLandmark() + ", "
                                + address.getArea();

                    }

                    // Set outlet ID
                    Editor editor = sharedPrefs.edit();
                    editor.putLong(ConstChekout.PREFS_OUTLET_ID,
                            outlet.getId());
                    // commit writes synchronously, so the stored id is in place before the next
                    // spinner event reads it.
                    editor.commit();

                    // Single & again makes all three validators run, so each one updates its own
                    // error indicator.
                    if (validateName(edtName, false)
                            & validatePhone(edtPhone, false)
                            & validateCart(true)) {
                        changeButtonState(btnTakeAway, true);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }

    // //////////////// VALIDATORS ////////////////////////
    private boolean validateName(EditText view, boolean showError) {

        boolean result = false;

        // Name
        if (view.getText().toString().length() < NAME_CHAR_LIMIT) {
            if (showError) {
                view.setError("Name must have at least " + NAME_CHAR_LIMIT
                        + " characters", null);
                errorEdtName.setVisibility(View.VISIBLE);
            }
        } else {
            result = true;
            view.setError(null);
            errorEdtName.setVisibility(View.GONE);
        }
        return result;
    }

    /**
     * Also stores the trimmed text in mobile as a side effect, which the find-me and phone-watcher
     * paths depend on.
     */
    private boolean validatePhone(EditText view, boolean showError) {

        boolean result = false;

        // Phone
        mobile = view.getText().toString().trim();

        // An empty string passes the digits-only check and then fails the length check, so a blank
        // field reports the 10-digit message.
        if (!TextUtils.isDigitsOnly(mobile)) {
            if (showError) {
                view.setError("Mobile No. must have digits only",
                        null);
                errorEdtPhone.setVisibility(View.VISIBLE);
            }
        } else if (mobile.length() != MOBILE_CHAR_LIMIT) {
            if (showError) {
                view.setError("Mobile No. must have 10 digits",
                        null);
                errorEdtPhone.setVisibility(View.VISIBLE);
            }
        } else {
            result = true;
            view.setError(null);
            errorEdtPhone.setVisibility(View.GONE);
        }

        return result;
    }

    /**
     * Only a new address (null id) is checked: flat number and street must not be blank, while
     * landmark is optional.
     */
    private boolean validateAddress() {

        boolean result = false;

        if (selectedAddress.getId() == null) {
            // The indicator is shown first and each passing validateAddressDetail hides it again,
            // so after both parts pass it ends hidden.
            errorEdtAddress.setVisibility(View.VISIBLE);
            Log.d("PersonalDetailFragment", "add new address");
            if (!validateAddressDetail(etFlatNO, true)) {
                return result;
            }

            Log.d("PersonalDetailFragment", "flat no entered");
            if (!validateAddressDetail(etStreet, true)) {
                return result;
            }
            Log.d("PersonalDetailFragment", "street entered");
        }
        return true;
    }

    /**
     * Whitespace-only text counts as blank; a passing check clears the field's error and hides the
     * shared address indicator.
     */
    private boolean validateAddressDetail(EditText view, boolean showError) {

        boolean result = false;

        // Address
        if (view.getText().toString().trim().length() == 0) {
            if (showError) {
                view.setError(
                        "It should not be blank",
                        null);
                Log.d("PersonalDetailFragment", "street entered");
                errorEdtAddress.setVisibility(View.VISIBLE);
            }
        } else {
            result = true;
            view.setError(null);
            errorEdtAddress.setVisibility(View.GONE);
        }
        return result;
    }

    /**
     * Position 0 is the "Select a store" placeholder, so any real store selection passes.
     */
    private boolean validateOutlets(Spinner spnr, boolean showError) {

        Log.d("Poncho", "validateOutlets()");

        boolean result = false;
        // Outlet
        if (spnr.getSelectedItemPosition() == 0) {
            if (showError) {
                errorSpnrOutlets.setVisibility(View.VISIBLE);
            }
        } else {
            errorSpnrOutlets.setVisibility(View.GONE);
            result = true;
        }

        return result;
    }

    /**
     * Besides returning the result, this toggles the empty-cart message against the order summary
     * header.
     */
    public boolean validateCart(boolean showError) {
        boolean result = false;

        // Cart
        if (cart.size() == 0) {
            if (showError) {
                errorCart.setVisibility(View.VISIBLE);
                orderSummaryHeader.setVisibility(View.GONE);
            }
        } else {
            result = true;
            errorCart.setVisibility(View.GONE);
            orderSummaryHeader.setVisibility(View.VISIBLE);
        }

        return result;
    }

    /**
     * True for empty or whitespace-only text.
     */
    public boolean isBlank(EditText edt) {
        return edt.getText().toString().trim()
                .equalsIgnoreCase("");
    }

    /**
     * Callback the find-me button uses to hand a server-found user back into the form.
     */
    interface UpdateOrderActivity {
        public void updateNameAndAddress(User user);
    }

    /**
     * The coupon id is read at send time, so a coupon redeemed after placeOrder built the order is
     * still attached on a retry.
     */
    private void checkOrder() {
        order.setCoupon_id(app.getCouponId());
        SyncManager.checkOrder(getActivity(), order, this);
    }

    /**
     * Resends the stored order from the failure dialog; it relies on placeOrder having set order
     * first.
     */
    public void retry() {
        checkOrder();
    }

    @Override
    public void onSyncStart() {
        // Any dialog still showing is dismissed first, so only one progress dialog is referenced
        // at a time.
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
    public void onSyncSuccess(Object responseObject) {
        ResponseCheckOrder responseCheckOrder = (ResponseCheckOrder) responseObject;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Add checkout order details to order
        order.setTotal_price(responseCheckOrder.getData().getFinal_price());
        order.setDiscount_ids(responseCheckOrder.getData().getDiscount_ids());

        // The order is attached to the response data and stored in App, where the confirmation
        // screen can read both together.
        responseCheckOrder.getData().setOrder(order);

        app.setCheckOrder(responseCheckOrder.getData());

        // Move to order summary screen
        FragmentTransaction frTrans = getActivity().getSupportFragmentManager()
                .beginTransaction();
        frTrans.setCustomAnimations(android.R.anim.slide_in_left, 0);
        frTrans.replace(R.id.fl_container, new OrderConfirmationFragment());
        frTrans.commit();

    }

    @Override
    public void onSyncFailure(String reason) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Retry resends the same stored order; Close dismisses and leaves the form as it is.
        CustomDialog.createCustomDialog(getActivity(), reason,
                getResources()
                        .getString(R.string.alert_retry),
                getResources().getString(R.string.alert_close), null,
                false, new DialogListener() {
                    @Override
                    public void onPositiveBtnClick() {
                        retry();
                    }

                    @Override
                    public void onNegativeBtnClick() {
                        // do nothing
                    }

                    @Override
                    public void onMiddleBtnClick() {

                    }
                }
        );
    }

    /**
     * An empty code sends nothing; otherwise the coupon carries the company id and client details
     * to the server.
     */
    private void redeemCoupon(final String couponCode) {
        if (couponCode.length() > 0) {

            Coupon coupon = new Coupon(couponCode,
                    ConstPizzaHut.COMPANY_ID,
                    Toolbox.getClientDetails(getActivity()));

            SyncManager.redeemCoupon(getActivity(), coupon, new SyncListener() {

                @Override
                public void onSyncStart() {
                    if (progressDialog != null
                            && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    progressDialog = CustomDialog.createProgressDialog(
                            getActivity(), getResources()
                                    .getString(R.string.prog_redeem_coupon));
                }

                @Override
                public void onSyncProgress(float percentProgress) {

                }

                @Override
                public void onSyncSuccess(Object responseObject) {
                    ResponseCoupon resp = (ResponseCoupon) responseObject;
                    if (progressDialog != null
                            && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    // A response without data still shows its message, but leaves App's coupon id
                    // unchanged.
                    if (resp.getData() != null) {
                        app.setCouponId(resp.getData().getId());
                    }

                    CustomDialog.createCustomDialog(getActivity(),
                            resp.getResponseMsg(),
                            getResources()
                                    .getString(R.string.alert_ok), null,
                            null, false, null
                    );
                }

                @Override
                public void onSyncFailure(String reason) {
                    if (progressDialog != null
                            && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    CustomDialog.createCustomDialog(getActivity(), reason,
                            getResources().getString(
                                    R.string.alert_retry),
                            getResources().getString(
                                    R.string.alert_close), null, false,
                            new DialogListener() {

                                @Override
                                public void onPositiveBtnClick() {
                                    // The final couponCode parameter lets the retry button resend
                                    // exactly the code that failed.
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

    public void btnNewAddressClick(View v) {
        // INVISIBLE hides the pressed view but keeps its layout space, so the form does not shift.
        v.setVisibility(View.INVISIBLE);
        changeButtonState(btnDeliver, false);
    }

    /**
     * Single & runs every validator so all failing fields show their errors at once, not just the
     * first.
     */
    public void btnTakeAwayClick(View v) {
        // Validate PD and Cart
        if (validateName(edtName, true) & validatePhone(edtPhone, true)
                & validateOutlets(spnrOutlets, true) & validateCart(true)) {

            tracker.sendEvent("order", "button_press",
                    "order_take_away", null);

            placeOrder(TYPE_TAKE_AWAY);
        }
    }

    /**
     * Like take-away, but also checks the address, because only delivery orders keep one.
     */
    public void btnDeliverClick(View v) {
        // Validate PD and Cart
        if (validateName(edtName, true)
                & validatePhone(edtPhone, true) & validateAddress()
                & validateOutlets(spnrOutlets, true) & validateCart(true)) {

            tracker.sendEvent("order", "button_press",
                    "order_deliver", null);

            placeOrder(TYPE_DELIVER);
        }
    }


    /**
     * Handler for the final order button wired in init; the checked radio button picks the order
     * type.
     */
    public void btnFinalPlaceOrder(View v) {

        // With no radio button checked the id matches neither case, so nothing is validated or
        // sent.
        switch (rgOrdertypeSelection.getCheckedRadioButtonId()) {
            case R.id.radio_deliver:
                if (validateName(edtName, true) & validatePhone(edtPhone, true)
                        & validateAddress() & validateOutlets(spnrOutlets, true) & validateCart(true)) {

                    tracker.sendEvent("order", "button_press",
                            "order_deliver", null);
                    placeOrder(TYPE_DELIVER);
                }
                break;
            case R.id.radio_takeaway:
                if (validateName(edtName, true) & validatePhone(edtPhone, true)
                        & validateOutlets(spnrOutlets, true) & validateCart(true)) {
                    tracker.sendEvent("order", "button_press",
                            "order_take_away", null);
                    placeOrder(TYPE_TAKE_AWAY);
                }
                break;
        }
    }

    public void btnEdtPhoneClick(View v) {
        doEditBoxClick(edtPhone);
    }

    public void btnEdtNameClick(View v) {

        doEditBoxClick(edtName);
    }

    private void changeButtonState(Button btn, boolean enabled) {
    }

    /**
     * Edit text behavior
     *
     * @param editBox
     */
    private void doEditBoxClick(CustomCheelizzaEditText editBox) {
        // Make visible
        editBox.setVisibility(View.VISIBLE);
        // Set selected
        editBox.setEnabled(true);
        // Select all text
        editBox.setSelection(0, editBox.getText().length());
        // Request focus and show keyboard
        editBox.requestFocus();
        InputMethodManager mgr = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.showSoftInput(editBox, InputMethodManager.SHOW_FORCED);
        editBox.performClick();
    }

    /**
     * Builds the order from the current form and cart and sends it through checkOrder; callers
     * validate the fields first.
     */
    private void placeOrder(int type) {
        String name = edtName.getText().toString().trim();
        String phone = edtPhone.getText().toString().trim();
        String flatNo = etFlatNO.getText().toString().trim();
        String street = etStreet.getText().toString().trim();
        String landmark = etLandmark.getText().toString().trim();

        // Only a new address takes the typed parts; a chosen saved address is sent as it is.
        if (selectedAddress.getId() == null) {
            selectedAddress.setFlat_no(flatNo);
            selectedAddress.setStreet(street);
            selectedAddress.setLandmark(landmark);
        }

        Order orderWeb = new Order();

        // Add sender info
        orderWeb.setCompany_id(ConstPizzaHut.COMPANY_ID);

        // Add user info
        orderWeb.setFirst_name(name);
        orderWeb.setMobile(phone);
        orderWeb.setAddress(selectedAddress);
        orderWeb.setUser_id(userId);
        orderWeb.setClient_details(Toolbox.getClientDetails(getActivity()));

        // Adding outlet
        String strOutlet = (String) spnrOutlets.getSelectedItem();
        for (Outlet outweb : outlets) {
            if (outweb.getName().equalsIgnoreCase(strOutlet)) {
                orderWeb.setOutlet_id(outweb.getId());
            }
        }

        List<OrderDetail> orderDetailWebList = new ArrayList<OrderDetail>();
        // Add order details
        for (CartItem order : cart) {
            OrderDetail o = new OrderDetail();
            o.setProduct_id(order.getProduct().getId());
            o.setTotal_with_extra(order.getPriceWithCustom());
            o.setQuantity(order.getQuantity());
            // Sub-total is base price times quantity, e.g. 2 x 150 = 300, while total_with_extra
            // carries the price with customisations.
            o.setSub_total(order.getQuantity()
                    * order.getProduct().getPrice());
            o.setProduct_name(order.getProduct().getName());
            o.setProduct_price(order.getProduct().getPrice());

            List<ExtraFeature> extraFeatures = order.getProduct()
                    .getExtraFeatures();

            List<OrderDetailExtraFeature> orderDetailExtraFeatures = new ArrayList<OrderDetailExtraFeature>();

            // Extra features come from the product; the list is attached only when it is
            // non-empty.
            if (extraFeatures != null && extraFeatures.size() > 0) {
                for (ExtraFeature extraFeature : extraFeatures) {
                    OrderDetailExtraFeature orderDetailExtraFeature = new OrderDetailExtraFeature(
                            extraFeature.getId(), extraFeature.getName(),
                            extraFeature.getPrice());

                    orderDetailExtraFeatures.add(orderDetailExtraFeature);
                }

                o.setOrder_detail_extra_features(orderDetailExtraFeatures);
            }
            orderDetailWebList.add(o);
        }

        if (type == TYPE_TAKE_AWAY) {
            orderWeb.setDelivery_type("Take away");
            // Take-away orders drop the address even if one was chosen or typed.
            orderWeb.setAddress(null);
        } else if (type == TYPE_DELIVER) {
            orderWeb.setDelivery_type("Deliver");
        }

        orderWeb.setTotal_price(finalAmount);
        orderWeb.setOrder_details(orderDetailWebList);

        // Kept in the field so onSyncSuccess can update it and retry can resend it.
        order = orderWeb;
        checkOrder();

        // Pushes queued analytics hits, including the order event sent just before this call.
        GAServiceManager.getInstance().dispatch();  //Analytics
    }

    /**
     * Fills the order summary from App's cart and sets finalAmount to the summed prices with
     * customisations.
     */
    private void prepareOrderDetail() {

        int total = 0;

        for (int i = 0; i < app.getCart().size(); i++) {
            CartItem o = app.getCart().get(i);
            // The compound assignment narrows each price to int, so the displayed total is a whole
            // number.
            total += o.getPriceWithCustom();
        }

        txtTotalVal.setText("" + total);
        finalAmount = total;

        for (int i = 0; i < app.getCart().size(); i++) {
            LinearLayout lstOrderDetails = (LinearLayout) myView
                    .findViewById(R.id.lstOrderDetails);
            View v = getActivity().getLayoutInflater().inflate(
                    R.layout.order_details_cell_black, null);

            int qty = app.getCart().get(i).getQuantity();
            // Row amounts use the base price times quantity, e.g. 3 x 120 = 360, shown as "360.0"
            // because amt is a double; extras appear only in the total above.
            double amt = app.getCart().get(i).getProduct().getPrice() * qty;
            ((TextView) v.findViewById(R.id.txtQty)).setText("" + qty);
            ((TextView) v.findViewById(R.id.txtAmt)).setText("" + amt);
            ((TextView) v.findViewById(R.id.txtItem)).setText(app.getCart()
                    .get(i).getProduct().getName());
            // Rows on this screen are read-only, so the delete control is hidden.
            v.findViewById(R.id.btnDelete).setVisibility(View.GONE);

            // Each row carries its CartItem as its tag.
            v.setTag(app.getCart().get(i));

            // add to list
            lstOrderDetails.addView(v);
        }
    }

    /**
     * Rebuilds the address spinner as the placeholder, the user's saved addresses, then "Add New
     * Address"; with user null only the two fixed entries remain.
     */
    private void setUserInfo(User user, boolean isMobileSet) {

        ArrayAdapter<String> addressAdapter = new ArrayAdapter<String>(
                getActivity(), R.layout.address_list_cell);
        addressAdapter.add("Select Address");
        int prefilledAddressIndex = 0;
        if (user != null) {

            edtName.setText(user.getFirst_name());
            edtName.setImeOptions(EditorInfo.IME_ACTION_DONE);
            validateName(edtName, false);

            // isMobileSet true means the user came from typing the phone, so the field is left
            // alone to avoid rewriting text mid-edit.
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
                    // The +1 skips the "Select Address" placeholder: a saved id matching
                    // addresses[0] selects position 1.
                    if (prefillAddressId != 0 && addressObj.getId().equals(prefillAddressId)) {
                        prefilledAddressIndex = i + 1;
                    }
                    String address = "";

                    // Null parts are skipped: flat "12", street "MG Road" and no landmark give the
                    // label "12, MG Road, ".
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

                // Saved addresses switch the form to the spinner and hide the manual fields; an
                // empty array leaves visibility as it was.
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
        addressAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        // Check and prefill values based on the saved address
        spnAddresses.setSelection(prefilledAddressIndex);
        // The listener captures this call's user, so later selections resolve addresses and userId
        // against it.
        spnAddresses.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                if (position == 0) {
                    // Select address name
                    etFlatNO.setVisibility(View.GONE);
                    etStreet.setVisibility(View.GONE);
                    etLandmark.setVisibility(View.GONE);
                    // no saved address is chosen any more, so drop the one picked before
                    selectedAddress = new Address();

                    changeButtonState(btnDeliver, false);
                } else if (spnAddresses.getAdapter().getCount() == position + 1) {
                    // Add new address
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

                    Log.d("PersonalDetailFragment", "Address size : " + user.getAddress().length);
                    // Middle positions are saved addresses, offset by the placeholder, so position
                    // 2 picks user.getAddress()[1].
                    selectedAddress = user.getAddress()[position - 1];
                    changeButtonState(btnDeliver, true);
                }

                // Each selection resets userId from the captured user, so a guest form always
                // sends a null user id.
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

    /**
     * Applies the first discount whose minimum the total strictly exceeds, then stops; a total
     * equal to the minimum does not qualify.
     */
    private void calculatePriceAfterDiscount(DiscountWeb[] discountWebs, float total) {

        // Apply the first discount whose minimum amount the total exceeds
        Log.d("PersonalDetailFragment", "total : " + total);
        for (DiscountWeb discount : discountWebs) {

            if (total > discount.getMin_amount()) {
                changeButtonState(btnRedeem, false);
                btnRedeem.setOnClickListener(null);

                if (discount.getType().equalsIgnoreCase("percent")) {
                    txtOfferVal.setText(discount.getDiscount() + "%");
                    // Percent discounts scale finalAmount, e.g. 10 on 500 gives 500 - 50 = 450.
                    finalAmount -= (finalAmount * discount.getDiscount()) / 100;
                } else if (discount.getType().equalsIgnoreCase("amount")) {
                    txtOfferVal.setText("" + ((int) discount.getDiscount()));
                    finalAmount -= discount.getDiscount();
                }
                // Rounded up to a whole amount, e.g. 500 - 75.5 = 424.5 becomes 425, which is then
                // shown as an int.
                finalAmount = (float) Math.ceil(finalAmount);

                txtOffer.setText(discount.getDesc());
                txtFinalTotalVal.setText("" + (int) finalAmount);
                // The applied discount's id is kept in the discountId field.
                discountId = discount.getDiscount_id();
                // make its visibility visible
                txtFinalTotal.setVisibility(View.VISIBLE);
                txtFinalTotalVal.setVisibility(View.VISIBLE);
                txtOffer.setVisibility(View.VISIBLE);
                txtOfferVal.setVisibility(View.VISIBLE);
                break;
            } else {
                // Each discount skipped before a match, or all of them if none match, shows its
                // own minimum-amount dialog.
                CustomDialog.createCustomDialog(getActivity(), "Your order amount must be of minimum " + discount.getMin_amount() + " to avail this discount.", 0, false);
            }
        }
    }


}
