/*
 * Lets the user choose extra features and a quantity for one product, then adds it to the shared
 * Cart. Product and category ids arrive as intent extras; the product and its ExtraFeatureCategory
 * list are read from the app database, and ProductCustomization builds the option rows into
 * llCustomMenu and reports price changes through listnerUpdatePrice. The shown price is always
 * quantity times the customized unit price, recomputed after each plus or minus tap. Done copies
 * the selected features onto the product, adds qty of it to the cart, refreshes the cart and
 * closes; Cancel closes without touching the cart.
 */
package to.done.restaurantapp.order;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.telrolia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import to.done.lib.chekout.ConstChekout;
import to.done.lib.chekout.customization.CustomizationChangedListener;
import to.done.lib.chekout.customization.ProductCustomization;
import to.done.lib.chekout.database.DatabaseAdapter;
import to.done.lib.chekout.entity.ExtraFeature;
import to.done.lib.chekout.entity.ExtraFeatureCategory;
import to.done.lib.chekout.entity.Product;
import to.done.lib.chekout.entity.local.Cart;
import to.done.restaurantapp.App;
import to.done.restaurantapp.BaseActivity;

public class OrderCustomizationActivity extends BaseActivity {

	private Cart cart;
	private LinearLayout imgClose;
	private TextView tvMakeYourCategory;
	private LinearLayout llCustomMenu;
	private ImageButton imgBtnMinus;
	private ImageButton imgBtnPlus;
	private TextView tvQty;
	private View sep1;
	private View sep2;

	private DatabaseAdapter db;
	private GoogleAnalytics gAnalytics;
	private Tracker tracker;
	private Long productId;
	private Button btnDone;
	private Product product;
	private HashMap<Integer, ImageView> ivPreviousSelectedMap = new HashMap<Integer, ImageView>();
	private HashMap<Integer, CheckBox> ivPreviousSelectedMap1 = new HashMap<Integer, CheckBox>();
	private App app;
	private TextView tvDone;
	private CustomizationChangedListener listnerUpdatePrice;
	private TextView tvCustomizedPrice;
	private ProductCustomization productCustomization;

	private HashMap<String, ExtraFeature> selectedCustomProduct = new HashMap<String, ExtraFeature>();
	private TextView tvCancel;
	/**
	 * Starts at 1, and oclMinus never takes it below 1.
	 */
	private int qty = 1;
	private double customizedPrice = 0.00;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_customization);
		app = (App) getApplication();
		db = app.getDb();
		gAnalytics = GoogleAnalytics.getInstance(this);
		tracker = gAnalytics.getTracker(getResources().getString(
				R.string.ga_trackingId));
		Bundle bundle = getIntent().getExtras();
		// getLong returns 0 when the extra is missing, and getExtras must be non-null here.
		productId = bundle.getLong("product_id");
		long categoryId = bundle.getLong("category_id");

		tvMakeYourCategory = (TextView) findViewById(R.id.tv_make_your_category);
		llCustomMenu = (LinearLayout) findViewById(R.id.ll_custom_menu);
		imgBtnMinus = (ImageButton) findViewById(R.id.img_btn_minus);
		imgBtnPlus = (ImageButton) findViewById(R.id.img_btn_plus);
		tvQty = (TextView) findViewById(R.id.tv_qty);
		tvDone = (TextView) findViewById(R.id.btn_done);
		tvCancel = (TextView) findViewById(R.id.btn_cancel);
		tvCustomizedPrice = (TextView) findViewById(R.id.tv_customized_price);
		sep1 = findViewById(R.id.imgSeparator1);
		sep2 = findViewById(R.id.imgSeparator2);
		List<ExtraFeatureCategory> customCategories = db
				.getExtraFeatureCategories(productId, null);
		// The separators are hidden only for a non-null empty list; a null list leaves them
		// visible.
		if (customCategories != null && customCategories.size() == 0) {
			sep1.setVisibility(View.GONE);
			sep2.setVisibility(View.GONE);
		}
		product = db.getProduct(productId);
		Log.d("Entry of ", "Name:" + product.getName() + ",ID:" + productId);
		// The header reads as category name, a colon, then product name.
		tvMakeYourCategory.setText(db.getCategoryName(Long.valueOf(categoryId)) + ":"
				+ product.getName());
		// The listener multiplies by the current qty, so the label shows the line total; for
		// example, a unit price of 120.0 with qty 3 shows "₹ 360.0".
		listnerUpdatePrice = new CustomizationChangedListener() {
			@Override
			public void onUpdate(double priceWithCustomization) {
				tvCustomizedPrice.setText("\u20b9 " + (qty * priceWithCustomization));
			}
		};
		// The layout, view ids and check/uncheck drawables are passed in so ProductCustomization
		// can inflate and toggle each option row itself.
		productCustomization = new ProductCustomization(this, db, product,
				llCustomMenu, listnerUpdatePrice,
				R.layout.custom_menu_list_cell, R.id.tv_custom_product,
				R.id.tv_custom_product_price, R.id.iv_check,
				R.drawable.check_icon, R.drawable.uncheck_icon);

		productCustomization.generateCustomMenu(customCategories);
		// Shows the starting price before any option or quantity is touched.
		listnerUpdatePrice.onUpdate(productCustomization
				.calculateCoustomizedPrice());

		imgBtnMinus.setOnClickListener(oclMinus);
		imgBtnPlus.setOnClickListener(oclPlus);
		tvDone.setOnClickListener(oclDone);
		tvCancel.setOnClickListener(oclCancel);
		cart = app.getCart();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

	}

	View.OnClickListener oclPlus = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// No upper limit is applied to the quantity.
			qty = qty + 1;
			tvQty.setText("" + qty);
			listnerUpdatePrice.onUpdate(productCustomization
					.calculateCoustomizedPrice());

		}
	};

	View.OnClickListener oclMinus = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Minus stops at 1, but the price is still recomputed even when qty did not change.
			if (qty > 1) {
				qty = qty - 1;
				tvQty.setText("" + qty);
			}
			listnerUpdatePrice.onUpdate(productCustomization
					.calculateCoustomizedPrice());

		}

	};

	View.OnClickListener oclClose = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	View.OnClickListener oclDone = new View.OnClickListener() {

		@Override
		public void onClick(View view) {

			if (qty != 0) {
				Toast.makeText(
						OrderCustomizationActivity.this,
						product.getName() + " added to cart",
						Toast.LENGTH_SHORT).show();
				// A new ArrayList is built from the current selection, so the product carries its
				// own list of the chosen features.
				product.setExtraFeatures(new ArrayList<ExtraFeature>(
						productCustomization.getSelectedCustomProduct()));
				cart.addToCart(qty, product);
				// After adding, the cart is refreshed with UPDATE_CODE_ALL before this screen
				// closes.
				cart.updateCart(ConstChekout.UPDATE_CODE_ALL);
				finish();
			}
		}
	};
	View.OnClickListener oclCancel = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			finish();
		}
	};
}
