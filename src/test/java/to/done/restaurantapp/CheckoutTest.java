/*
 * Robolectric tests that drive checkout end to end against BackendStub: the order details screen,
 * the personal details screen and OrderConfirmationActivity. Each test opens the menu through
 * AppTestBase, fills the cart directly with addToCart, then clicks through the screens. It checks
 * on-screen messages, stored preferences, database rows and the CheckOrder the app builds.
 * Expected prices, names and ids come from the catalogue BackendStub serves by default, so
 * changing that data means changing these numbers.
 */
package to.done.restaurantapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.GsonBuilder;
import com.telrolia.R;

import to.done.backend.BackendStub;
import to.done.lib.chekout.ConstChekout;
import to.done.lib.chekout.database.DatabaseAdapter;
import to.done.lib.chekout.entity.CheckOrder;
import to.done.lib.chekout.entity.ExtraFeature;
import to.done.lib.chekout.entity.Product;
import to.done.lib.chekout.entity.local.Cart;
import to.done.lib.chekout.entity.web.Order;
import to.done.lib.chekout.entity.web.OrderDetail;
import to.done.restaurantapp.menucard.ContainerFragment;
import to.done.restaurantapp.menucard.MenuCardFragmentActivity;
import to.done.restaurantapp.order.OrderConfirmationActivity;
import to.done.restaurantapp.order.OrderDetailsFragment;
import to.done.restaurantapp.order.PersonalDetailFragment;
import to.done.restaurantapp.order.TandCActivity;

/** Jobs 7-9: order details, personal details, confirmation, from the cart footer's proceed. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest extends AppTestBase {

	/** Adds a product with the given extras as OrderCustomizationActivity's Done does. */
	private static void addToCart(int qty, long productId, long... extraIds) {
		// Uses the database's copies, so the product and extra ids must exist in the catalogue
		// being served.
		DatabaseAdapter db = app().getDb();
		Product product = db.getProduct(productId);
		ArrayList<ExtraFeature> extras = new ArrayList<>();
		for (long id : extraIds) {
			// Each extra id is looked up under the given product.
			extras.add(db.getExtraFeature(productId, id));
		}
		product.setExtraFeatures(extras);
		app().getCart().addToCart(qty, product);
		app().getCart().updateCart(ConstChekout.UPDATE_CODE_ALL);
	}

	private static String message(AlertDialog dialog) {
		// The message the dialog was built with, read through its shadow.
		return shadowOf(dialog).getMessage().toString();
	}

	/** From the footer's proceed through order details with the given type and outlet position. */
	private static PersonalDetailFragment personalDetails(MenuCardFragmentActivity menu, int typeId,
			int outletPosition) {
		// Expects the menu to be the current screen and the cart to be non-empty; otherwise order
		// details do not move on.
		menu.findViewById(R.id.txt_checkout).performClick();
		View v = screen(menu).getView();
		// typeId is the radio button of the delivery type, such as R.id.radio_deliver.
		v.findViewById(typeId).performClick();
		((Spinner) v.findViewById(R.id.spnrOutlets)).setSelection(outletPosition);
		// Idling lets the spinner's selection callback run before proceeding.
		idle();
		v.findViewById(R.id.tv_done).performClick();
		// The cast fails the test if validation kept the order details screen.
		return (PersonalDetailFragment) screen(menu);
	}

	private static EditText text(View v, int id, String text) {
		EditText edit = (EditText) v.findViewById(id);
		edit.setText(text);
		return edit;
	}

	/** Fills the personal details of a new customer with a new address and proceeds. */
	private static void fillNewCustomer(View v, int subareaPosition) throws Exception {
		Spinner subareas = (Spinner) v.findViewById(R.id.spnrSubareas);
		// Subareas load asynchronously, from the server when the database lacks them, so the
		// spinner must have an adapter before a selection is made.
		waitUntil(() -> subareas.getAdapter() != null);
		text(v, R.id.edtName, "Alice Smith");
		text(v, R.id.edtPhone, "9876543210");
		text(v, R.id.et_flat_no, "21");
		text(v, R.id.et_street, "Pine Road");
		text(v, R.id.et_landmark, "Near the school");
		text(v, R.id.et_email, "alice@example.com");
		subareas.setSelection(subareaPosition);
		idle();
		// Proceeding sends the order to be checked; callers then wait for the next started
		// activity.
		v.findViewById(R.id.tv_done).performClick();
	}

	@Test
	public void orderDetailsRefuseWhatIsMissingRedeemACouponAndOpenPersonalDetails() throws Exception {
		// Kept as a controller so the activity can be recreated later in this test.
		ActivityController<MenuCardFragmentActivity> menuScreen = Robolectric.buildActivity(
				MenuCardFragmentActivity.class, nextStarted(launch())).setup();
		MenuCardFragmentActivity menu = menuScreen.get();
		menu.findViewById(R.id.txt_checkout).performClick();
		Fragment details = screen(menu);
		assertTrue(details instanceof OrderDetailsFragment);
		View v = details.getView();
		View done = v.findViewById(R.id.tv_done);
		Spinner outlets = (Spinner) v.findViewById(R.id.spnrOutlets);

		// No delivery type: proceed wobbles the type choice and the outlets refuse to open.
		done.performClick();
		// The wobble shows up as an animation set on the radio group.
		assertNotNull(v.findViewById(R.id.rad_grp_order_type).getAnimation());
		// The spinner consumes the touch and answers with a toast instead.
		assertTrue(outlets.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0)));
		assertEquals("Please select delivery type first", ShadowToast.getTextOfLatestToast());

		// No outlet.
		v.findViewById(R.id.radio_deliver).performClick();
		done.performClick();
		// A delivery type alone is not enough; the outlet error view appears.
		assertEquals(View.VISIBLE, v.findViewById(R.id.errorSpnrOutlets).getVisibility());

		// Outlets are listed by name after a placeholder: Hillview, Lakeside, Old Market.
		outlets.setSelection(1);
		idle();
		// The address text joins the outlet's street and area with a comma.
		assertEquals("Ridge Street,Hillview", ((TextView) v.findViewById(R.id.txtoutletAddress)).getText().toString());

		// Empty cart.
		done.performClick();
		assertEquals(View.VISIBLE, v.findViewById(R.id.errorCart).getVisibility());
		// With an empty cart the screen stays where it is.
		assertTrue(screen(menu) instanceof OrderDetailsFragment);

		// A known coupon is stored, an unknown one refused with Retry that asks again.
		((EditText) v.findViewById(R.id.et_coupon_code)).setText(" welcome50 ");
		v.findViewById(R.id.btn_redeem_coupon).performClick();
		assertEquals("Coupon WELCOME50 redeemed: Rs 50 off your order", message(dialogShown()));
		// The redeemed coupon's id is kept on the application.
		assertEquals(Long.valueOf(1), app().getCouponId());
		dialogShown().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		((EditText) v.findViewById(R.id.et_coupon_code)).setText("NOPE");
		v.findViewById(R.id.btn_redeem_coupon).performClick();
		AlertDialog refused = dialogShown();
		assertEquals("Coupon NOPE is not valid", message(refused));
		assertEquals("Close", refused.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits until Retry has produced a new dialog, since the refused one may still be the
		// latest.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != refused);
		// The same refusal again shows that Retry sent the same code once more.
		assertEquals("Coupon NOPE is not valid", message(dialogShown()));
		dialogShown().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		// The cart is filled only now so that the empty-cart check above saw an empty cart.
		addToCart(2, 101, 12);
		// Recreated, as on rotation, the screen still proceeds.
		menu = menuScreen.recreate().get();
		v = screen(menu).getView();
		v.findViewById(R.id.radio_deliver).performClick();
		// Only the type is picked again; the outlet selection survived recreation.
		v.findViewById(R.id.tv_done).performClick();
		assertTrue(screen(menu) instanceof PersonalDetailFragment);
		Cart cart = app().getCart();
		assertEquals("Deliver", cart.getDeliveryType());
		// Outlet position 1 corresponds to outlet id 2.
		assertEquals(Long.valueOf(2), cart.getOutletId());

		// Re-created by the system through its no-argument constructor, the screen still proceeds.
		menu.getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, new OrderDetailsFragment()).commit();
		View again = screen(menu).getView();
		// Takeaway this time, to check that the second delivery type also proceeds.
		again.findViewById(R.id.radio_takeaway).performClick();
		((Spinner) again.findViewById(R.id.spnrOutlets)).setSelection(1);
		idle();
		again.findViewById(R.id.tv_done).performClick();
		assertTrue(screen(menu) instanceof PersonalDetailFragment);
	}

	@Test
	public void personalDetailsCheckEachFieldFetchTheSubareasAndCheckTheOrder() throws Exception {
		MenuCardFragmentActivity menu = openMenu();
		addToCart(2, 101, 12);
		// Deliver, at outlet position 1, which is outlet id 2.
		View first = personalDetails(menu, R.id.radio_deliver, 1).getView();

		// Hillview's subareas are not in the database, so they come from the server and are kept;
		// back and on again they come from the database at once, and what was typed comes back.
		waitUntil(() -> ((Spinner) first.findViewById(R.id.spnrSubareas)).getAdapter() != null);
		// Two subareas are stored for outlet 2 after the fetch.
		assertEquals(2, app().getDb().getSubareaForOutlet(2L).size());
		text(first, R.id.et_street, "Pine Road");
		// Back and then Done open a new personal details screen, which must bring back the typed
		// street.
		first.findViewById(R.id.tv_back).performClick();
		screen(menu).getView().findViewById(R.id.tv_done).performClick();
		View v = screen(menu).getView();
		assertEquals("Pine Road", ((EditText) v.findViewById(R.id.et_street)).getText().toString());
		Spinner subareas = (Spinner) v.findViewById(R.id.spnrSubareas);
		assertEquals(View.VISIBLE, subareas.getVisibility());
		// With two subareas stored, index 2 is the second of them, so the adapter has one extra
		// item in front.
		assertEquals("Hillview West", subareas.getAdapter().getItem(2).toString());
		View done = v.findViewById(R.id.tv_done);

		// Fields are fixed one at a time to reach each check in turn; a two-letter name is
		// refused.
		EditText name = text(v, R.id.edtName, "Al");
		done.performClick();
		assertNotNull(name.getError());
		text(v, R.id.edtName, "Alice Smith");
		EditText phone = text(v, R.id.edtPhone, "98765");
		done.performClick();
		assertEquals("Mobile No. must have 10 digits", phone.getError().toString());
		text(v, R.id.edtPhone, "9876543210");
		done.performClick();
		assertEquals("Flat no. cannot be blank", ((EditText) v.findViewById(R.id.et_flat_no)).getError().toString());
		// The flat number error and the subarea error appear together on one click.
		assertEquals(View.VISIBLE, v.findViewById(R.id.errorSubareas).getVisibility());
		text(v, R.id.et_flat_no, "21");
		text(v, R.id.et_street, "Pine Road");
		text(v, R.id.et_landmark, "Near the school");
		subareas.setSelection(2);
		idle();
		EditText email = text(v, R.id.et_email, "alice.example.com");
		done.performClick();
		// An email without @ is refused with an animation, and no activity starts.
		assertNotNull(email.getAnimation());
		assertNull(shadowOf(menu).peekNextStartedActivity());

		// A failed check offers Retry, which sends the order again.
		text(v, R.id.et_email, "alice@example.com");
		// Stopping the server makes the order check fail with a connection error.
		BackendStub.stop();
		done.performClick();
		AlertDialog failed = dialogShown();
		assertEquals("Retry", failed.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// Restarted before Retry is pressed, so the resend succeeds.
		BackendStub.start(port);
		failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(OrderConfirmationActivity.class.getName(), nextStarted(menu).getComponent().getClassName());

		// 2 x (199 + 100 for Medium) = 598, 10% off above 500.
		CheckOrder checked = app().getCheckOrder();
		assertEquals(539.0, checked.getFinal_price(), 0);
		Order order = checked.getOrder();
		assertEquals(539.0, order.getTotal_price(), 0);
		// Only fields marked @Expose are serialised, so the check covers what Gson emits for the
		// order; discount id 1 must be in it.
		assertTrue(new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(order)
				.contains("\"discount_ids\":[1]"));
		// Subarea position 2 was chosen, which is subarea id 4.
		assertEquals(Long.valueOf(4), order.getAddress().getSubarea_id());
		assertEquals("21", order.getAddress().getFlat_no());
		OrderDetail line = order.getOrder_details().get(0);
		assertEquals(Long.valueOf(101), line.getProduct_id());
		assertEquals(2, line.getQuantity());
		// Extra 12 from addToCart is carried through to the order line.
		assertEquals(Long.valueOf(12), line.getOrder_detail_extra_features().get(0).getExtra_feature_id());
	}

	@Test
	public void findMeFillsAReturningCustomerWhoseSavedAddressIsOrderedToAndNoClearsTheCart() throws Exception {
		// Bob ordered before from another phone.
		post("saveorder", "{company_id:20,outlet_id:2,first_name:'Bob Stone',mobile:'9123456780',delivery_type:'Deliver',"
				+ "address:{flat_no:'3',street:'Elm Road',landmark:'Park',subarea_id:3,subarea:'Hillview East',area_id:2,"
				+ "tag:'Home'},order_details:[{product_id:201,quantity:1}]}");
		MenuCardFragmentActivity menu = openMenu();
		addToCart(1, 201, 41);
		View v = personalDetails(menu, R.id.radio_deliver, 1).getView();
		waitUntil(() -> ((Spinner) v.findViewById(R.id.spnrSubareas)).getAdapter() != null);

		EditText phone = text(v, R.id.edtPhone, "9123456780");
		// Done on the phone field's keyboard triggers the lookup by phone number.
		phone.onEditorAction(EditorInfo.IME_ACTION_DONE);
		EditText name = (EditText) v.findViewById(R.id.edtName);
		// The name is filled in asynchronously once the server answers.
		waitUntil(() -> name.getText().toString().equals("Bob Stone"));
		// The find-me button asks the server too.
		text(v, R.id.edtName, "B");
		v.findViewById(R.id.btn_find_me).performClick();
		waitUntil(() -> name.getText().toString().equals("Bob Stone"));
		Spinner addresses = (Spinner) v.findViewById(R.id.spn_addresses);
		assertEquals(View.VISIBLE, addresses.getVisibility());
		// Position 1 holds the saved address, tagged Home; the flat number field is hidden while a
		// saved address can be chosen.
		assertEquals(3, addresses.getAdapter().getCount());
		assertEquals("Home", addresses.getAdapter().getItem(1));
		assertEquals(View.GONE, v.findViewById(R.id.et_flat_no).getVisibility());
		// The returning customer's server id becomes the stored user id.
		assertEquals(1L, app().getSharedPreferences(ConstChekout.PREFS_NAME, 0).getLong(ConstChekout.PREFS_USER_ID, 0));

		// A new address typed after a saved one is the one ordered to.
		addresses.setSelection(1);
		// The saved address is selected first and position 2 after it, to check that the later
		// choice wins.
		idle();
		addresses.setSelection(2);
		idle();
		// Subarea position 1 this time.
		fillNewCustomer(v, 1);
		nextStarted(menu);
		assertEquals("Pine Road", app().getCheckOrder().getOrder().getAddress().getStreet());

		// The address last ordered to, as saveOrder keeps it, is chosen when the screen comes back.
		app().getSharedPreferences(ConstChekout.PREFS_NAME, 0).edit().putLong(ConstChekout.PREFS_USER_ADDRESS, 4L).commit();
		v.findViewById(R.id.tv_back).performClick();
		screen(menu).getView().findViewById(R.id.tv_done).performClick();
		View again = screen(menu).getView();
		// Position 1 is the preselected saved address.
		assertEquals(1, ((Spinner) again.findViewById(R.id.spn_addresses)).getSelectedItemPosition());
		again.findViewById(R.id.tv_done).performClick();
		OrderConfirmationActivity confirmation = Robolectric.buildActivity(OrderConfirmationActivity.class,
				nextStarted(menu)).setup().get();
		Order order = app().getCheckOrder().getOrder();
		// The order now goes to saved address id 4 rather than to a typed one.
		assertEquals(Long.valueOf(4), order.getAddress().getId());

		// Confirmed; no keeps nothing as a favourite and empties the cart.
		confirmation.findViewById(R.id.txt_get_it).performClick();
		AlertDialog placed = dialogShown();
		// Order no. 2 because the direct post above already placed order 1.
		assertEquals("Your order no. 2 has been placed. Would you like to add this to your favorites? ", message(placed));
		placed.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(confirmation.isFinishing());
		assertEquals(0, app().getCart().size());
		assertTrue(app().getDb().getFavoriteOrders().isEmpty());
	}

	@Test
	public void confirmationShowsThePriceAndTermsPlacesTheOrderAndKeepsItAsATaggedFavourite() throws Exception {
		// Started with no checked order (as after the process was ended), the screen opens.
		Robolectric.buildActivity(OrderConfirmationActivity.class).setup();
		ActivityController<MenuCardFragmentActivity> menuScreen = Robolectric.buildActivity(
				MenuCardFragmentActivity.class, nextStarted(launch())).setup();
		MenuCardFragmentActivity menu = menuScreen.get();
		// Product 102 with no extras.
		addToCart(2, 102);
		// Outlet position 2 this time, a different outlet from the other tests.
		fillNewCustomer(personalDetails(menu, R.id.radio_deliver, 2).getView(), 1);
		// The menu is paused and stopped as it would be behind the confirmation screen, so restart
		// later brings it back the same way.
		menuScreen.pause().stop();
		OrderConfirmationActivity confirmation = Robolectric.buildActivity(OrderConfirmationActivity.class,
				nextStarted(menu)).setup().get();

		// 2 x 249 = 498, Rs 50 off above 300.
		assertEquals("448.0", ((TextView) confirmation.findViewById(R.id.tv_final_price_val)).getText().toString());
		ViewGroup rows = (ViewGroup) confirmation.findViewById(R.id.ll_msgContainer);
		// Two message rows; the second is the discount, shown with a negative value.
		assertEquals(2, rows.getChildCount());
		assertEquals("Rs 50 off above Rs 300", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_msg)).getText().toString());
		assertEquals("-50", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_val)).getText().toString());

		confirmation.findViewById(R.id.tv_t_and_c).performClick();
		WebView terms = (WebView) Robolectric.buildActivity(TandCActivity.class, nextStarted(confirmation)).setup()
				.get().findViewById(R.id.wv_t_and_c);
		// The terms page URL is built from the base URI and the company id.
		assertEquals(ConstChekout.BASE_URI + "/termsAndConditions?company_id=20", shadowOf(terms).getLastLoadedUrl());

		// The server refuses the order (its outlet is gone), then takes it on Retry.
		serveCatalogue(data -> data.getAsJsonObject("data").getAsJsonArray("outlets").remove(0));
		confirmation.findViewById(R.id.txt_get_it).performClick();
		AlertDialog refused = dialogShown();
		assertEquals("Outlet 1 is not known", message(refused));
		// The default data is served again before Retry, so the resend is accepted.
		BackendStub.start(port);
		refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != refused);
		AlertDialog placed = dialogShown();
		// Order no. 1 since no other order reached the server in this test.
		assertEquals("Your order no. 1 has been placed. Would you like to add this to your favorites? ", message(placed));

		// The user, the new address and the completed order are kept; the sale goes to analytics,
		// whose stand-in logs it.
		SharedPreferences prefs = app().getSharedPreferences(ConstChekout.PREFS_NAME, 0);
		// The new customer is user 1, and the typed address became address 4.
		assertEquals(1L, prefs.getLong(ConstChekout.PREFS_USER_ID, 0));
		assertEquals(4L, prefs.getLong(ConstChekout.PREFS_USER_ADDRESS, 0));
		assertEquals("Pine Road", app().getDb().getUserById(1).getAddress()[0].getStreet());
		assertTrue(app().isOrderCompeleted());
		// Amounts are logged multiplied by one million: the total 448 appears as 448000000 and the
		// line's 2 x 249 = 498 as 498000000.
		waitUntil(() -> ShadowLog.getLogsForTag("Poncho").stream().anyMatch(l -> l.msg.endsWith(
				": transaction id=1 total=448000000 affiliation=ShopApp-Android tax=0 shipping=0 currency=INR"
				+ " items=[[102 Farmhouse x2 498000000 Classics]]")));

		// Yes asks for a tag, refusing an empty one.
		placed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Dialog tagDialog = ShadowDialog.getLatestDialog();
		EditText tag = (EditText) tagDialog.findViewById(R.id.et_tag_order);
		// button1 is the tag dialog's confirm button; empty input puts the error in the hint and
		// keeps the dialog open.
		tagDialog.findViewById(R.id.button1).performClick();
		assertEquals("Tag Cannot be Empty!!", tag.getHint().toString());
		assertTrue(tagDialog.isShowing());
		tag.setText("Friday");
		tagDialog.findViewById(R.id.button1).performClick();
		Order favourite = app().getDb().getFavoriteOrders().get(0);
		assertEquals("Friday", favourite.getFavorite_tag());
		// The favourite keeps the server's order id 1.
		assertEquals(Long.valueOf(1), favourite.getId());
		assertEquals(0, app().getCart().size());
		assertTrue(confirmation.isFinishing());

		// Back on the main screen the checkout screens are gone.
		menuScreen.restart().resume();
		assertTrue(screen(menu) instanceof ContainerFragment);
		assertEquals(0, menu.getSupportFragmentManager().getBackStackEntryCount());
	}
}
