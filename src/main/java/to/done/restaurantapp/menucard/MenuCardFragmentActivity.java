/*
 * Hosts the menu screen and sends every navigation request through update. Screens go into
 * fl_container through showScreen, which pushes a back-stack entry, hides the cart footer and sets
 * fragFlag; onBackPressed pops while fragFlag is set. cartEvent drives whether the cart list is
 * visible. The order history button first syncs past orders through SyncManager and switches
 * screens only on success; a failure shows a dialog whose Retry runs the same fetch again. The
 * activity also creates the ImageFetcher exposed by getImageFetcher and closes its cache on
 * destroy.
 */
package to.done.restaurantapp.menucard;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ListView;

import com.telrolia.R;

import to.done.lib.chekout.ConstChekout;
import to.done.lib.chekout.images.util.ImageFetcher;
import to.done.lib.chekout.sync.SyncListener;
import to.done.lib.chekout.sync.SyncManager;
import to.done.lib.chekout.ui.CustomDialog;
import to.done.lib.chekout.ui.DialogListener;
import to.done.restaurantapp.BaseActivity;
import to.done.restaurantapp.ConstPizzaHut;
import to.done.restaurantapp.MapContainerFrag;
import to.done.restaurantapp.feedback.FeedbackActivity;
import to.done.restaurantapp.order.FavoritesListFragment;
import to.done.restaurantapp.order.OrderDetailsFragment;
import to.done.restaurantapp.order.OrderHistoryFrag;
import to.done.restaurantapp.order.PersonalDetailFragment;

/**
 * The main screen: the menu (ContainerFragment) with the cart list and the cart footer
 * (FooterFragment) below it, and buttons for order history, favorites, the outlet map and
 * feedback. Every other screen takes the menu's place in fl_container on the back stack and hides
 * the cart; the menu shows it again when it resumes (update 5).
 */
public class MenuCardFragmentActivity extends BaseActivity implements UpdateContainer {

	/**
	 * Created in onCreate and set to null in onDestroy, so getImageFetcher returns null after
	 * destruction.
	 */
	private ImageFetcher imageFetcher;

	/**
	 * The cart footer container; it is hidden whenever another screen is shown and is shown again
	 * only by update with the visible-cart code.
	 */
	private View llCartFooter;
	/**
	 * Cart line list; its adapter's cart listener is removed in onDestroy.
	 */
	private ListView lstCart;

	/**
	 * True while a screen other than the menu is shown; ContainerFragment clears it.
	 */
	private boolean fragFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_card);

		imageFetcher = new ImageFetcher(this, 300);

		llCartFooter = findViewById(R.id.ll_cart_footer);
		lstCart = (ListView) findViewById(R.id.lst_cart);
		lstCart.setAdapter(new OrderListAdapter(this, R.layout.order_details_cell_black));

		// All four buttons share one listener, which dispatches on the view id.
		findViewById(R.id.txt_order_history).setOnClickListener(oclButtons);
		findViewById(R.id.txt_favorites).setOnClickListener(oclButtons);
		findViewById(R.id.txt_locate_outlet).setOnClickListener(oclButtons);
		findViewById(R.id.txt_feedback).setOnClickListener(oclButtons);

		// Recreated, the fragment manager restores the screens itself.
		if (savedInstanceState == null) {
			// Both fragments are given this activity through their constructors.
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fl_container, new ContainerFragment(this))
					.add(R.id.fl_footer, new FooterFragment(this))
					.commit();
		}
	}

	@Override
	protected void onDestroy() {
		((OrderListAdapter) lstCart.getAdapter()).removeCartListener();
		imageFetcher.closeCache();
		imageFetcher = null;
		super.onDestroy();
	}

	public ImageFetcher getImageFetcher() {
		return imageFetcher;
	}

	public void setFragFlag(boolean fragFlag) {
		this.fragFlag = fragFlag;
	}

	/**
	 * Over another screen, back pops the back stack; at the menu it leaves. Popping without
	 * finishing also covers PersonalDetailFragment, which pops every entry after an order and then
	 * calls this.
	 */
	@Override
	public void onBackPressed() {
		// fragFlag is the only test: showScreen sets it and ContainerFragment clears it through
		// setFragFlag; the pop itself never clears it.
		if (fragFlag) {
			getSupportFragmentManager().popBackStack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void cartEvent(int tabcode) {
		// Codes other than open and close are ignored.
		if (tabcode == ConstPizzaHut.EVENT_CART_OPEN) {
			lstCart.setVisibility(View.VISIBLE);
		} else if (tabcode == ConstPizzaHut.EVENT_CART_CLOSE) {
			lstCart.setVisibility(View.GONE);
		}
	}

	@Override
	public void update(int updateCode) {
		// Unknown codes match no case and do nothing. Detail screens get a header; order history
		// and favorites pass null and lose any header. Feedback is a separate activity, so it
		// touches neither the back stack nor fragFlag.
		switch (updateCode) {
		case ConstPizzaHut.CONTAINER_ORDER_HISTORY:
			showScreen(new OrderHistoryFrag(), null);
			break;
		case ConstPizzaHut.CONTAINER_ORDER_DETAIL:
			showScreen(new OrderDetailsFragment(this), "Order Details");
			break;
		case ConstPizzaHut.CONTAINER_PERSONAL_DETAIL:
			showScreen(new PersonalDetailFragment(), "Personal Details");
			break;
		case ConstPizzaHut.CONTAINER_MENU_VISIBLE_CART:
			// Only this case shows the footer again; it pops nothing and leaves fragFlag as it is.
			llCartFooter.setVisibility(View.VISIBLE);
			break;
		case ConstPizzaHut.CONTAINER_LOCATE_OUTLET:
			showScreen(new MapContainerFrag(), "Locate Outlet");
			break;
		case ConstPizzaHut.CONTAINER_FEEDBACK:
			startActivity(new Intent(this, FeedbackActivity.class));
			break;
		case ConstPizzaHut.CONTAINER_FAVORITES:
			showScreen(new FavoritesListFragment(), null);
			break;
		}
	}

	/**
	 * Replaces the current screen on the back stack. A headerTitle puts a HeaderDetailsFrag with
	 * that title above it; without one any header is removed, as the screen has its own title.
	 */
	private void showScreen(Fragment screen, String headerTitle) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// The screen and the header change in one transaction, so one pop restores the previous
		// screen and header together.
		ft.replace(R.id.fl_container, screen);
		if (headerTitle != null) {
			HeaderDetailsFrag header = new HeaderDetailsFrag();
			Bundle args = new Bundle();
			args.putString(ConstChekout.ARGS_HEADER_TITLE, headerTitle);
			header.setArguments(args);
			ft.replace(R.id.fl_header, header);
		} else {
			// findFragmentById also returns a removed header kept on the back stack.
			Fragment header = fm.findFragmentById(R.id.fl_header);
			if (header != null && header.isAdded()) {
				ft.remove(header);
			}
		}
		ft.addToBackStack(null);
		ft.commit();
		// Set right after commit, which runs later, so the flag is already true before the new
		// screen is attached.
		fragFlag = true;
		llCartFooter.setVisibility(View.GONE);
	}

	/**
	 * Loads the stored user's past orders into the database, then shows them.
	 */
	private void fetchOrderHistory() {
		SharedPreferences sharedPrefs = getSharedPreferences(ConstChekout.PREFS_NAME, 0);
		// 0 when no user has been stored; the value is autoboxed to Long for the SyncManager call.
		Long userId = sharedPrefs.getLong(ConstChekout.PREFS_USER_ID, 0);

		// SyncManager delivers these callbacks on the UI thread, so update and the dialog can be
		// called from them directly.
		SyncManager.fetchOrderHistory(this, userId, ConstPizzaHut.COMPANY_ID, new SyncListener() {

			@Override
			public void onSyncStart() {
			}

			@Override
			public void onSyncProgress(float percentProgress) {
			}

			@Override
			public void onSyncSuccess(Object responseObject) {
				// The history screen opens only after the sync has stored the orders.
				update(ConstPizzaHut.CONTAINER_ORDER_HISTORY);
			}

			@Override
			public void onSyncFailure(String reason) {
				// Retry is the positive button and Close the negative, with no middle button; the
				// dialog cannot be cancelled, so the user must pick one.
				CustomDialog.createCustomDialog(MenuCardFragmentActivity.this, reason, getResources().getString(
						R.string.alert_retry), getResources().getString(R.string.alert_close), null, false,
						new DialogListener() {

							@Override
							public void onPositiveBtnClick() {
								// Each retry builds a new listener and reads the stored user id
								// again.
								fetchOrderHistory();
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
	 * Initialised when the activity is constructed, before onCreate, so it is ready when the
	 * buttons are wired.
	 */
	View.OnClickListener oclButtons = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.txt_order_history) {
				// Order history syncs first; the other buttons switch screens at once.
				fetchOrderHistory();
			} else if (v.getId() == R.id.txt_favorites) {
				update(ConstPizzaHut.CONTAINER_FAVORITES);
			} else if (v.getId() == R.id.txt_locate_outlet) {
				update(ConstPizzaHut.CONTAINER_LOCATE_OUTLET);
			} else if (v.getId() == R.id.txt_feedback) {
				update(ConstPizzaHut.CONTAINER_FEEDBACK);
			}
		}
	};
}
