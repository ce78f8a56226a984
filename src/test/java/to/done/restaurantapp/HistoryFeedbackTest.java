/*
 * Robolectric tests drive the order history, favourites, feedback and order-form screens against a
 * local backend stub, checking both what the screens show and what they put in the app's shared
 * cart. Setup helpers place orders through SyncManager.saveOrder or through the real checkout
 * screens, and tests wait for each save before opening a list. Lists are read from the fragment
 * that fills the main screen's container. Redraws are detected from a log line that the lists'
 * cart listener writes. Dialog, toast and log shadows hold state across steps, so tests reset them
 * before any check that relies on a fresh value.
 */
package to.done.restaurantapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.telrolia.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import to.done.backend.BackendStub;
import to.done.lib.chekout.ConstChekout;
import to.done.lib.chekout.database.DatabaseAdapter;
import to.done.lib.chekout.entity.ExtraFeature;
import to.done.lib.chekout.entity.OrderDetailExtraFeature;
import to.done.lib.chekout.entity.Product;
import to.done.lib.chekout.entity.local.Cart;
import to.done.lib.chekout.entity.local.CartItem;
import to.done.lib.chekout.entity.web.Order;
import to.done.lib.chekout.entity.web.OrderDetail;
import to.done.lib.chekout.sync.SyncListener;
import to.done.lib.chekout.sync.SyncManager;
import to.done.lib.chekout.utils.Toolbox;
import to.done.restaurantapp.feedback.FeedbackActivity;
import to.done.restaurantapp.menucard.MenuCardFragmentActivity;
import to.done.restaurantapp.order.FavoritesListAdapter;
import to.done.restaurantapp.order.FavoritesListFragment;
import to.done.restaurantapp.order.OrderActivity;
import to.done.restaurantapp.order.OrderConfirmationActivity;
import to.done.restaurantapp.order.OrderConfirmationFragment;
import to.done.restaurantapp.order.OrderHistoryFrag;

/** Jobs 10, 11, 13 and 14: order history, favourites, feedback and the older order screen. */
@RunWith(RobolectricTestRunner.class)
public class HistoryFeedbackTest extends AppTestBase {

	/** One order line: product, quantity and extra feature ids. */
	private static OrderDetail line(long productId, int qty, long... extras) {
		// Only the product id, the quantity and the extras are set; the line carries no price of
		// its own.
		OrderDetail d = new OrderDetail();
		d.setProduct_id(productId);
		d.setQuantity(qty);
		List<OrderDetailExtraFeature> odefs = new ArrayList<>();
		for (long e : extras) {
			// Each extra becomes an OrderDetailExtraFeature built from its id, with null and 0 for
			// its other two arguments.
			odefs.add(new OrderDetailExtraFeature(e, null, 0));
		}
		// With no extras the list is set to null, not left empty, so a plain line such as
		// line(201, 1) sends no extra-feature list at all.
		d.setOrder_detail_extra_features(extras.length > 0 ? odefs : null);
		return d;
	}

	/** Places a take-away order at outlet 1 through SyncManager.saveOrder, as the app sends it. */
	private static void placeOrder(Activity activity, String mobile, OrderDetail... lines) throws Exception {
		// Company, outlet 1 and take-away are fixed, so two calls with the same mobile give that
		// customer two orders, which the history test relies on.
		Order order = new Order();
		order.setCompany_id(ConstPizzaHut.COMPANY_ID);
		order.setOutlet_id(1L);
		order.setFirst_name("Asha");
		order.setMobile(mobile);
		order.setDelivery_type(ConstPizzaHut.DELIVERY_TYPE_TAKE_AWAY);
		order.setClient_details(Toolbox.getClientDetails(activity));
		List<OrderDetail> details = new ArrayList<>();
		for (OrderDetail d : lines) {
			details.add(d);
		}
		order.setOrder_details(details);
		// A one-element array lets the anonymous listener set a flag that this method reads,
		// because captured locals must be effectively final.
		final boolean[] done = new boolean[1];
		SyncManager.saveOrder(activity, order, new SyncListener() {
			public void onSyncStart() {
			}

			public void onSyncProgress(float percentProgress) {
			}

			public void onSyncSuccess(Object responseObject) {
				done[0] = true;
			}

			// Throwing from the callback makes a failed save fail the test instead of leaving
			// waitUntil to poll for a success that never comes.
			public void onSyncFailure(String reason) {
				throw new AssertionError(reason);
			}
		});
		// Returns only after onSyncSuccess has run, so the order is stored before a caller opens a
		// list that reads it.
		waitUntil(() -> done[0]);
	}

	private static String text(View v, int id) {
		// The cast assumes the id names a TextView under v; any other view type throws
		// ClassCastException.
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The list rows of the screen shown in the main screen's container, once it is shown. */
	private static ListView shownList(final MenuCardFragmentActivity menu, final Class<?> screen) throws Exception {
		// The check needs both the fragment type and a non-null view, because a fragment of the
		// right class can be attached before its view exists.
		waitUntil(() -> screen.isInstance(screen(menu)) && screen(menu).getView() != null);
		// History and favourites both keep their rows in lv_order_details, so one helper serves
		// both screens.
		return (ListView) screen(menu).getView().findViewById(R.id.lv_order_details);
	}

	/**
	 * Searches depth first and returns the first Button in child order whose text equals the
	 * label, or null if none matches.
	 */
	private static Button button(View root, String label) {
		if (root instanceof Button && ((Button) root).getText().toString().equals(label)) {
			return (Button) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				Button b = button(((ViewGroup) root).getChildAt(i), label);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	/** Whether a cart update since the last call redrew an order list, as its cart listener logs. */
	private static boolean listRedrawn() {
		// Reading the log and then clearing it makes each call report only updates since the
		// previous call, so a first call just discards older entries.
		boolean redrawn = ShadowLog.getLogsForTag("Poncho").stream()
				.anyMatch(l -> l.msg.equals("MenuListAdaper cartUpdated called"));
		ShadowLog.clear();
		return redrawn;
	}

	/** Shows the older confirmation screen in the main screen's container. */
	private static View confirmationFragment(MenuCardFragmentActivity menu) {
		// Replacing fl_container drops whatever screen was shown, and the returned view is
		// whatever screen(menu) reports once the commit is issued.
		menu.getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, new OrderConfirmationFragment()).commit();
		return screen(menu).getView();
	}

	/** Puts Margherita x2 (medium, extra cheese: 2 * 339 = 678) in the cart, as customisation does. */
	private static void margheritaInCart() {
		DatabaseAdapter db = app().getDb();
		Product product = db.getProduct(101);
		List<ExtraFeature> extras = new ArrayList<>();
		// Extras are looked up for product 101 itself, so the cart item carries that product's
		// prices for them.
		extras.add(db.getExtraFeature(101L, 12L));
		extras.add(db.getExtraFeature(101L, 31L));
		product.setExtraFeatures(extras);
		app().getCart().addToCart(2, product);
	}

	/** Fills OrderActivity's form for a take-away order and places it with its order control. */
	private static void placeTakeAway(OrderActivity form, String name, String phone, int outletPos) {
		((EditText) form.findViewById(R.id.edtName)).setText(name);
		((EditText) form.findViewById(R.id.edtPhone)).setText(phone);
		((Spinner) form.findViewById(R.id.spnrOutlets)).setSelection(outletPos);
		// Take-away is chosen before txt_cancel is clicked, since txt_cancel is the control that
		// submits this form.
		form.findViewById(R.id.radio_takeaway).performClick();
		form.findViewById(R.id.txt_cancel).performClick();
	}

	/**
	 * Checks the cart out through OrderActivity, confirms it on OrderConfirmationActivity and
	 * keeps it as a favourite under the tag.
	 */
	private static void orderAsFavourite(String phone, String tag) throws Exception {
		// setup() takes the form through its lifecycle, so its views and outlet spinner are filled
		// before the fields are set.
		OrderActivity form = Robolectric.buildActivity(OrderActivity.class).setup().get();
		placeTakeAway(form, "Asha Rao", phone, 1);
		OrderConfirmationActivity confirmation = Robolectric
				.buildActivity(OrderConfirmationActivity.class, nextStarted(form)).setup().get();
		// Clearing the shadow ensures dialogShown returns the dialog this click opens and not one
		// left over from earlier.
		ShadowAlertDialog.reset();
		confirmation.findViewById(R.id.txt_get_it).performClick();
		dialogShown().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the confirmed save finish and open the tag dialog before it
		// is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		// The tag prompt is a plain Dialog, so it is fetched through ShadowDialog rather than
		// ShadowAlertDialog.
		Dialog tagDialog = ShadowDialog.getLatestDialog();
		((EditText) tagDialog.findViewById(R.id.et_tag_order)).setText(tag);
		tagDialog.findViewById(R.id.button1).performClick();
		// Keeping the favourite finishes the screen and empties the cart, so the caller must fill
		// the cart again before the next favourite.
		assertTrue(confirmation.isFinishing());
		assertEquals(0, app().getCart().size());
	}

	@Test
	public void historyListsTheServersOrdersAndReorderFillsTheCart() throws Exception {
		final MenuCardFragmentActivity menu = openMenu();
		// Margherita x2, medium with extra cheese: 2 * (199 + 100 + 40) = 678; extra cheese on its
		// own costs 30, but a Margherita charges 40 for it, and so does the reorder.
		placeOrder(menu, "9876543210", line(101, 2, 12, 31));
		// Both orders use one mobile, so the history lists all three lines: one from the first
		// order and two from the second.
		placeOrder(menu, "9876543210", line(201, 1), line(301, 2));

		menu.findViewById(R.id.txt_order_history).performClick();
		ListView list = shownList(menu, OrderHistoryFrag.class);
		ListAdapter rows = list.getAdapter();
		assertEquals(3 + 1, rows.getCount()); // three lines and the footer
		View first = rows.getView(0, null, list);
		View second = rows.getView(1, null, list);
		View third = rows.getView(2, null, list);
		// Newest first: Garlic Bread and Lemonade, then the Margherita.
		assertEquals("Garlic Bread", text(first, R.id.txtItem));
		// A row shows the header only when it starts an order: row 0 opens the newest order, row 1
		// continues it, and row 2 opens the older one.
		assertEquals(View.VISIBLE, first.findViewById(R.id.ll_header).getVisibility());
		assertEquals(View.GONE, second.findViewById(R.id.ll_header).getVisibility());
		assertEquals("Margherita", text(third, R.id.txtItem));
		assertEquals("Medium + Extra cheese", text(third, R.id.txt_custom_product));
		assertEquals("678", text(third, R.id.txtAmt));
		assertEquals(View.VISIBLE, third.findViewById(R.id.ll_header).getVisibility());

		// The first call only clears the log, so the next call reports just the reorder's cart
		// update.
		listRedrawn();
		third.findViewById(R.id.btn_order).performClick();
		assertTrue(listRedrawn());
		Cart cart = app().getCart();
		assertEquals(1, cart.size());
		CartItem item = cart.get(0);
		assertEquals(2, item.getQuantity());
		assertEquals(2, item.getProduct().getExtraFeatures().size());
		// The reorder keeps the quantity 2 and both extras, so the cart prices it at the same 678
		// the history shows.
		assertEquals(678.0, item.getPriceWithCustom(), 0.001);
		// The footer counts quantity, not cart items: one item of quantity 2 reads as 2 items.
		assertEquals("2 items added", text(menu.findViewById(R.id.fl_footer), R.id.txt_qty));
		assertEquals("678", text(menu.findViewById(R.id.fl_footer), R.id.txt_price));

		// Once the list has gone, cart updates no longer reach it.
		menu.onBackPressed();
		// Idling lets the back navigation remove the history fragment before the cart is forced to
		// update.
		idle();
		cart.updateCart(ConstChekout.UPDATE_CODE_ALL);
		assertFalse(listRedrawn());
	}

	@Test
	public void favouritesListTheKeptOrdersUnderTheirTagsAndReorder() throws Exception {
		final MenuCardFragmentActivity menu = openMenu();
		// The listener count before any list opens is the baseline the test checks again at the
		// end.
		int listening = cartListeners();
		margheritaInCart();
		orderAsFavourite("9876543210", "Friday pizza");
		// orderAsFavourite emptied the cart, so Garlic Bread alone makes up the second favourite.
		app().getCart().addToCart(1, app().getDb().getProduct(201));
		orderAsFavourite("9123456780", "Lunch");

		// FavoritesListAdapter, which no screen shows, lists a line's extras plainly and hears the
		// cart only while a list shows it.
		FavoritesListAdapter favourites = new FavoritesListAdapter(menu, app().getDb().getFavoriteOrders());
		// Position 1 holds the older favourite, the Margherita, and it is drawn with no parent
		// list.
		assertEquals("Medium + Extra cheese", text(favourites.getView(1, null, null), R.id.txt_custom_product));
		ListView shown = new ListView(menu);
		shown.setAdapter(favourites);
		// Attaching and then detaching the adapter must leave it unsubscribed, so the forced
		// update that follows logs no redraw.
		shown.setAdapter(null);
		app().getCart().updateCart(ConstChekout.UPDATE_CODE_ALL);
		assertFalse(listRedrawn());

		menu.findViewById(R.id.txt_favorites).performClick();
		ListView list = shownList(menu, FavoritesListFragment.class);
		assertEquals("Favorites", text(screen(menu).getView(), R.id.txtFragName));
		ListAdapter rows = list.getAdapter();
		// Two favourites plus the footer row.
		assertEquals(2 + 1, rows.getCount());
		View lunch = rows.getView(0, null, list);
		View friday = rows.getView(1, null, list);
		// On the favourites list txt_order_date shows the order's tag, and the newest favourite
		// comes first.
		assertEquals("Lunch", text(lunch, R.id.txt_order_date));
		assertEquals("Garlic Bread", text(lunch, R.id.txtItem));
		assertEquals("Friday pizza", text(friday, R.id.txt_order_date));
		assertEquals("Margherita", text(friday, R.id.txtItem));
		assertEquals("Medium + Extra cheese", text(friday, R.id.txt_custom_product));
		friday.findViewById(R.id.btn_order).performClick();
		assertEquals(1, app().getCart().size());
		assertEquals(678.0, app().getCart().get(0).getPriceWithCustom(), 0.001);
		assertEquals("678", text(menu.findViewById(R.id.fl_footer), R.id.txt_price));

		// The second phone's history holds its own order, kept as a favourite too, and not the
		// first phone's favourite.
		menu.onBackPressed();
		menu.findViewById(R.id.txt_order_history).performClick();
		list = shownList(menu, OrderHistoryFrag.class);
		// A single Garlic Bread line plus the footer: the history shows the second phone's order
		// and not the Margherita kept under the first phone.
		assertEquals(1 + 1, list.getAdapter().getCount());
		assertEquals("Garlic Bread", text(list.getAdapter().getView(0, null, list), R.id.txtItem));
		// Left, neither list listens to the cart any more.
		menu.onBackPressed();
		idle();
		// Back at the main screen with the loop idle, the number of cart listeners must be the
		// same as before any list was shown.
		assertEquals(listening, cartListeners());
	}

	@Test
	public void historyWithoutOrdersIsEmptyAndAFailureOffersRetry() throws Exception {
		final MenuCardFragmentActivity menu = openMenu();
		menu.findViewById(R.id.txt_order_history).performClick();
		ListView list = shownList(menu, OrderHistoryFrag.class);
		assertEquals("Order History", text(screen(menu).getView(), R.id.txtFragName));
		// With no orders, the list may have no adapter or only the footer row.
		assertTrue(list.getAdapter() == null || list.getAdapter().getCount() == 1);
		menu.onBackPressed();

		// With the stub stopped the history fetch fails, and the screen offers a Retry and Close
		// dialog instead of the list.
		BackendStub.stop();
		ShadowAlertDialog.reset();
		menu.findViewById(R.id.txt_order_history).performClick();
		AlertDialog dialog = dialogShown();
		assertEquals("Retry", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("Close", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		// The stub is restarted on the same port before Retry, so the retried fetch succeeds and
		// shownList can find the list.
		BackendStub.start(port);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shownList(menu, OrderHistoryFrag.class);
	}

	@Test
	public void feedbackIsValidatedSentAndTheOutletCanBeCalled() throws Exception {
		// Old Market (3) gives no feedback number.
		serveCatalogue(data -> data.getAsJsonObject("data").getAsJsonArray("outlets").get(2).getAsJsonObject()
				.add("feedback_nos", new JsonArray()));

		MenuCardFragmentActivity menu = openMenu();
		menu.findViewById(R.id.txt_feedback).performClick();
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, nextStarted(menu)).setup().get();
		View root = feedback.findViewById(android.R.id.content);
		Button submit = (Button) feedback.findViewById(R.id.btnSubmit);
		Spinner outlets = (Spinner) feedback.findViewById(R.id.spnrOutlets);
		EditText phone = (EditText) feedback.findViewById(R.id.edtPhone);
		EditText text = (EditText) feedback.findViewById(R.id.edtFeedback);
		EditText email = (EditText) feedback.findViewById(R.id.edtEmail);

		// A five-digit phone keeps submit disabled even once the text is filled, and a name is
		// required as well.
		phone.setText("98765");
		text.setText("Good food");
		assertFalse(submit.isEnabled());
		((EditText) feedback.findViewById(R.id.edtName)).setText("Asha");
		assertFalse(submit.isEnabled());
		phone.setText("9876543210");
		assertTrue(submit.isEnabled());
		// "Good" is too short to enable submit while "Good food" is long enough, so the text
		// length is checked as it changes.
		text.setText("Good");
		assertFalse(submit.isEnabled());
		text.setText("Good food");
		assertTrue(submit.isEnabled());

		// Bad email, then no outlet: a toast each, nothing sent.
		ShadowAlertDialog.reset();
		email.setText("asha@mail");
		submit.performClick();
		assertEquals("Please enter proper email address", ShadowToast.getTextOfLatestToast());
		email.setText("asha@mail.com");
		submit.performClick();
		assertEquals("Please select an outlet", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Calling: no outlet, an outlet without a number, then an outlet's number.
		Button call = button(root, "Call outlet");
		call.performClick();
		assertEquals("Please select an outlet to call", ShadowToast.getTextOfLatestToast());
		// Position 0 is the no-outlet entry and outlets follow by name, so position 3 is the third
		// outlet, the one without numbers.
		outlets.setSelection(3);
		call.performClick();
		assertEquals("No feedback phone numbers for this outlet", ShadowToast.getTextOfLatestToast());
		// No dial intent is started when the outlet has no number; only the toast appears.
		assertNull(shadowOf(feedback).getNextStartedActivity());
		outlets.setSelection(2); // listed by name: Hillview, Lakeside, Old Market
		call.performClick();
		Intent dial = shadowOf(feedback).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:08040001111", dial.getData().toString());

		// Submitting with valid fields and an outlet selected sends the feedback and shows the
		// thank-you dialog.
		submit.performClick();
		AlertDialog thanks = dialogShown();
		assertEquals("Thank you for your feedback",
				shadowOf(thanks).getMessage().toString());
		thanks.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Dismissing the thank-you dialog and idling the looper finishes the feedback screen.
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void orderActivityMarksBadFieldsAndPlacesAValidTakeAwayOrder() throws Exception {
		// Bob ordered before, to a saved address.
		post("saveorder", "{company_id:20,outlet_id:2,first_name:'Bob Stone',mobile:'9123456780',delivery_type:'Deliver',"
				+ "address:{flat_no:'3',street:'Elm Road',subarea_id:3,area_id:2},order_details:[{product_id:201,quantity:1}]}");
		MenuCardFragmentActivity menu = openMenu();
		// The older confirmation screen opens while there is no checked order.
		confirmationFragment(menu);
		margheritaInCart();
		OrderActivity form = Robolectric.buildActivity(OrderActivity.class).setup().get();
		// A short name, a phone containing a letter and outlet position 0 together trip all three
		// error markers, and nothing starts.
		placeTakeAway(form, "Al", "98765x", 0);
		assertEquals(View.VISIBLE, form.findViewById(R.id.errorEdtName).getVisibility());
		assertEquals(View.VISIBLE, form.findViewById(R.id.errorEdtPhone).getVisibility());
		assertEquals(View.VISIBLE, form.findViewById(R.id.errorSpnrOutlets).getVisibility());
		assertNull(shadowOf(form).getNextStartedActivity());

		// Find me fills Bob's name and saved address from the server; one picked and then unpicked
		// is not ordered to.
		((EditText) form.findViewById(R.id.edtPhone)).setText("9123456780");
		form.findViewById(R.id.btn_find_me).performClick();
		// Find me fetches asynchronously, so the test waits until the name field has been filled
		// from the server.
		waitUntil(() -> text(form.findViewById(android.R.id.content), R.id.edtName).equals("Bob Stone"));
		Spinner addresses = (Spinner) form.findViewById(R.id.spn_addresses);
		addresses.setSelection(1);
		// Each selection is idled so its listener runs, leaving the form with the address picked
		// and then unpicked.
		idle();
		addresses.setSelection(0);
		idle();
		// Choosing delivery with no address picked leaves the flat number empty, so that field
		// gets an error and no screen starts.
		form.findViewById(R.id.radio_deliver).performClick();
		form.findViewById(R.id.txt_cancel).performClick();
		assertNotNull(((EditText) form.findViewById(R.id.et_flat_no)).getError());
		assertNull(shadowOf(form).getNextStartedActivity());

		// Valid name, phone and outlet with take-away pass every check and start
		// OrderConfirmationActivity.
		placeTakeAway(form, "Asha Rao", "9876543210", 1);
		Intent confirm = nextStarted(form);
		assertEquals(OrderConfirmationActivity.class.getName(), confirm.getComponent().getClassName());
		assertEquals(View.GONE, form.findViewById(R.id.errorEdtName).getVisibility());
		// 678 less 10% above Rs 500, rounded up.
		assertEquals(611.0, app().getCheckOrder().getFinal_price(), 0.001);
		// With take-away chosen the checked order carries no address, even after an address was
		// offered.
		assertNull(app().getCheckOrder().getOrder().getAddress()); // take-away sends no address
		assertTrue(form.isFinishing());

		// On the older confirmation screen a failed save offers Retry.
		BackendStub.stop();
		confirmationFragment(menu).findViewById(R.id.txt_get_it).performClick();
		assertEquals("Retry", dialogShown().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
	}
}
