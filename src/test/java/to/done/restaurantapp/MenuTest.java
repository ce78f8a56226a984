/*
 * Robolectric tests that drive the menu screen through taps and then read back what it shows: the
 * tab strip and pager, the veg and non-veg filters on category pages, the offers page, the
 * customisation screen with its option rules and prices, the cart footer and its list, and the
 * outlet map. The helpers build on each other. views walks a view tree depth-first. texts and row
 * search its result by id and text. page finds a pager page among the ContainerFragment's child
 * fragments. customise taps a row's order button and builds the activity that tap asked for. Cart
 * state is read from the App, so it carries across the activities a test opens.
 */
package to.done.restaurantapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;
import com.telrolia.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import to.done.lib.chekout.entity.ExtraFeature;
import to.done.lib.chekout.entity.local.Cart;
import to.done.lib.chekout.entity.local.CartItem;
import to.done.restaurantapp.menucard.ContainerFragment;
import to.done.restaurantapp.menucard.MenuCardFragmentActivity;
import to.done.restaurantapp.menucard.MenuListFragment;
import to.done.restaurantapp.menucard.OfferListFragment;
import to.done.restaurantapp.order.OrderCustomizationActivity;
import to.done.restaurantapp.order.OrderDetailsFragment;

/** Jobs 3-6 and 12 from the main screen: menu, offers, customise and add, cart, outlet map. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest extends AppTestBase {

	/**
	 * Fetched from the App under RuntimeEnvironment on every call, so assertions see what the
	 * screens have added by that point.
	 */
	private static Cart cart() {
		return ((App) RuntimeEnvironment.getApplication()).getCart();
	}

	/** The shown views with this id under v, in layout order. */
	private static List<View> views(View v, int id) {
		List<View> out = new ArrayList<View>();
		// A view that is INVISIBLE or GONE is dropped together with its whole subtree, so rows
		// hidden by a filter or a collapsed list never count.
		if (v.getVisibility() != View.VISIBLE) {
			return out;
		}
		// The view is added before its children, giving pre-order. For a ListView whose two rows
		// each hold a txt_prod_name, the result is those two names in row order.
		if (v.getId() == id) {
			out.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(views(((ViewGroup) v).getChildAt(i), id));
			}
		}
		return out;
	}

	/** The texts of the shown TextViews with this id under v. */
	private static List<String> texts(View v, int id) {
		idle();
		List<String> out = new ArrayList<String>();
		// Each match is cast to TextView without a check, so an id that also names some other kind
		// of view throws ClassCastException.
		for (View t : views(v, id)) {
			out.add(((TextView) t).getText().toString());
		}
		return out;
	}

	private static String text(View v, int id) {
		// findViewById takes the first match in its depth-first search whether or not it is
		// visible, and a missing id gives a NullPointerException here.
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The shown row (a child of a list or of the customisation menu) whose nameId reads name. */
	private static View row(View v, int nameId, String name) {
		idle();
		// The name must match exactly, and the first visible match wins.
		for (View t : views(v, nameId)) {
			if (((TextView) t).getText().toString().equals(name)) {
				View row = t;
				// Climbs until the parent is a ListView or the ll_custom_menu view, so the result
				// is the list row or the direct child of the customisation menu. The name view
				// must sit under one of these two.
				while (!(row.getParent() instanceof ListView)
						&& ((View) row.getParent()).getId() != R.id.ll_custom_menu) {
					row = (View) row.getParent();
				}
				return row;
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** The page of the menu pager showing the category with this id, or the Offers page for 0. */
	private static View page(MenuCardFragmentActivity menu, long categoryId) {
		idle();
		ContainerFragment container = (ContainerFragment) menu.getSupportFragmentManager()
				.findFragmentById(R.id.fl_container);
		for (Fragment f : container.getChildFragmentManager().getFragments()) {
			// && binds tighter than ?:, so for a non-zero id the instanceof test guards the
			// getArguments() call. For 0, the first OfferListFragment found is returned.
			if (categoryId == 0 ? f instanceof OfferListFragment : f instanceof MenuListFragment
					&& f.getArguments().getLong("category_id") == categoryId) {
				return f.getView();
			}
		}
		throw new AssertionError("no page for " + categoryId);
	}

	/** Taps the order button of the product's row on the category's page, opening customisation. */
	private static OrderCustomizationActivity customise(MenuCardFragmentActivity menu, long categoryId,
			String product) {
		// Robolectric does not start the activity itself; the shadow only records the intent. That
		// intent is checked and then consumed by getNextStartedActivity.
		row(page(menu, categoryId), R.id.txt_prod_name, product).findViewById(R.id.txt_order).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(OrderCustomizationActivity.class.getName(), intent.getComponent().getClassName());
		// setup() takes the activity through create, start and resume. The menu activity stays as
		// it was, so later reads of its pages still work.
		return Robolectric.buildActivity(OrderCustomizationActivity.class, intent).setup().get();
	}

	/** The tabs of the menu's tab strip. */
	private static ViewGroup tabs(MenuCardFragmentActivity menu) {
		// The view with id tabs holds the strip as its first child, and each child of the strip is
		// a TextView tab.
		return (ViewGroup) ((ViewGroup) menu.findViewById(R.id.tabs)).getChildAt(0);
	}

	/** The names of the cart line's extras, sorted. */
	private static List<String> extraNames(CartItem line) {
		List<String> chosen = new ArrayList<String>();
		for (ExtraFeature e : line.getProduct().getExtraFeatures()) {
			chosen.add(e.getName());
		}
		// Sorted so the assertions do not depend on stored order, e.g. Large, Cheese burst, Extra
		// cheese becomes Cheese burst, Extra cheese, Large.
		Collections.sort(chosen);
		return chosen;
	}

	private static boolean checked(View row) {
		ImageView check = (ImageView) row.findViewById(R.id.iv_check);
		// A row counts as chosen only when its iv_check drawable was created from the check_icon
		// resource.
		return shadowOf(check.getDrawable()).getCreatedFromResId() == R.drawable.check_icon;
	}

	@Test
	public void menuShowsCategoryTabsAndFilteredProductPages() throws Exception {
		MenuCardFragmentActivity menu = openMenu();
		ViewPager pager = (ViewPager) menu.findViewById(R.id.pager);
		ViewGroup strip = tabs(menu);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < strip.getChildCount(); i++) {
			titles.add(((TextView) strip.getChildAt(i)).getText().toString());
		}
		// Offers comes first, then the categories in order, and tab 0 starts selected.
		assertEquals(Arrays.asList("OFFERS", "PIZZAS", "SIDES", "DRINKS"), titles);
		assertTrue(strip.getChildAt(0).isSelected());

		// A tab tap moves the pager and the selection together.
		strip.getChildAt(1).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertTrue(strip.getChildAt(1).isSelected());
		assertFalse(strip.getChildAt(0).isSelected());

		// Pizzas: the veg tab starts selected; Classics holds the veg pizzas.
		View page = page(menu, 1);
		// The filter buttons are the first two children of propsContainer on the page.
		ViewGroup filters = (ViewGroup) page.findViewById(R.id.propsContainer);
		assertEquals("Vegetarian", ((TextView) filters.getChildAt(0)).getText().toString());
		assertEquals("Non-Veg", ((TextView) filters.getChildAt(1)).getText().toString());
		assertEquals(Arrays.asList("Margherita", "Farmhouse"), texts(page, R.id.txt_prod_name));
		assertEquals(Arrays.asList("Classics"), texts(page, R.id.txtSectionHeader));
		// Prices come out in the same order as the names: Margherita 199, Farmhouse 249.
		assertEquals(Arrays.asList("199", "249"), texts(page, R.id.txt_price));
		assertEquals("Tomato sauce and mozzarella", texts(page, R.id.txt_prod_desc).get(0));

		// The Non-Veg tap swaps both the product list and the section header on the same page
		// view.
		filters.getChildAt(1).performClick();
		assertTrue(filters.getChildAt(1).isSelected() && !filters.getChildAt(0).isSelected());
		assertEquals(Arrays.asList("Chicken Tikka", "Pepperoni Feast"), texts(page, R.id.txt_prod_name));
		assertEquals(Arrays.asList("Specials"), texts(page, R.id.txtSectionHeader));
	}

	@Test
	public void offersPageListsDiscountsAndATapMovesToTheFirstCategory() throws Exception {
		MenuCardFragmentActivity menu = openMenu();
		ViewPager pager = (ViewPager) menu.findViewById(R.id.pager);
		assertEquals(0, pager.getCurrentItem());
		View offers = page(menu, 0);
		// Offer titles are listed in order, and index 1 of the descriptions belongs to the second
		// offer.
		assertEquals(Arrays.asList("10% off above Rs 500", "Rs 50 off above Rs 300"), texts(offers, R.id.txtTitle));
		assertEquals("Get Rs 50 off on orders above Rs 300", texts(offers, R.id.txtDesc).get(1));

		row(offers, R.id.txtTitle, "Rs 50 off above Rs 300").performClick();
		// The offer tap lands on pager item 1, the first category, and selects its tab.
		assertEquals(1, pager.getCurrentItem());
		ViewGroup strip = tabs(menu);
		assertTrue(strip.getChildAt(1).isSelected() && !strip.getChildAt(0).isSelected());
	}

	@Test
	public void mainScreenRecreatedAsOnRotationStillWorksAndLeavesNoCartListenerBehind() throws Exception {
		ActivityController<MenuCardFragmentActivity> controller = Robolectric.buildActivity(
				MenuCardFragmentActivity.class, nextStarted(launch())).setup();
		idle();
		// The listener count is taken after the first setup, so an equal count after recreate()
		// means the destroyed activity left none registered.
		int listening = cartListeners();
		// recreate() destroys the activity and builds a new one, as a configuration change would.
		MenuCardFragmentActivity menu = controller.recreate().get();
		idle();
		assertEquals(listening, cartListeners());

		// The recreated activity must still answer offer taps and the checkout button.
		row(page(menu, 0), R.id.txtTitle, "Rs 50 off above Rs 300").performClick();
		assertEquals(1, ((ViewPager) menu.findViewById(R.id.pager)).getCurrentItem());
		menu.findViewById(R.id.txt_checkout).performClick();
		assertTrue(screen(menu) instanceof OrderDetailsFragment);
	}

	@Test
	public void customisedProductIsAddedToTheCartWithItsExtras() throws Exception {
		MenuCardFragmentActivity menu = openMenu();
		OrderCustomizationActivity custom = customise(menu, 1, "Margherita");
		View extras = custom.findViewById(R.id.ll_custom_menu);
		TextView price = (TextView) custom.findViewById(R.id.tv_customized_price);
		// The shown price is Margherita's own 199 with Regular chosen.
		assertEquals("\u20b9 199.0", price.getText().toString());
		assertTrue(checked(row(extras, R.id.tv_custom_product, "Regular")));
		assertEquals(Arrays.asList("Regular", "Medium", "Large", "Extra cheese", "Olives", "Jalapenos"),
				texts(extras, R.id.tv_custom_product));

		// Medium brings its crusts with the default one chosen; Large swaps them for its own.
		row(extras, R.id.tv_custom_product, "Medium").performClick();
		// Sizes are single choice, so Medium clears Regular.
		assertFalse(checked(row(extras, R.id.tv_custom_product, "Regular")));
		assertEquals(Arrays.asList("Regular", "Medium", "Large", "Extra cheese", "Olives", "Jalapenos",
				"Hand tossed", "Thin crust"), texts(extras, R.id.tv_custom_product));
		assertTrue(checked(row(extras, R.id.tv_custom_product, "Hand tossed")));
		assertEquals("\u20b9 299.0", price.getText().toString());
		row(extras, R.id.tv_custom_product, "Large").performClick();
		row(extras, R.id.tv_custom_product, "Cheese burst").performClick();
		assertEquals(Arrays.asList("Regular", "Medium", "Large", "Extra cheese", "Olives", "Jalapenos",
				"Hand tossed", "Cheese burst"), texts(extras, R.id.tv_custom_product));
		// Large with Cheese burst comes to 479; Thin crust has gone with Medium.
		assertEquals("\u20b9 479.0", price.getText().toString());

		// Multi options toggle.
		row(extras, R.id.tv_custom_product, "Olives").performClick();
		// Olives adds 30 (479 to 509).
		assertEquals("\u20b9 509.0", price.getText().toString());
		row(extras, R.id.tv_custom_product, "Olives").performClick();
		assertFalse(checked(row(extras, R.id.tv_custom_product, "Olives")));
		row(extras, R.id.tv_custom_product, "Extra cheese").performClick();
		// With Olives cleared again, Extra cheese adds 40 (479 to 519).
		assertEquals("\u20b9 519.0", price.getText().toString());

		// Quantity: + twice, - three times stops at 1, then + to 2.
		View plus = custom.findViewById(R.id.img_btn_plus);
		View minus = custom.findViewById(R.id.img_btn_minus);
		plus.performClick();
		plus.performClick();
		// The price is the unit price times the quantity: 3 × 519 = 1557.
		assertEquals("\u20b9 1557.0", price.getText().toString());
		minus.performClick();
		minus.performClick();
		minus.performClick();
		// tv_qty is read from the root view because it lies outside ll_custom_menu.
		assertEquals("1", text(extras.getRootView(), R.id.tv_qty));
		assertEquals("\u20b9 519.0", price.getText().toString());
		plus.performClick();

		custom.findViewById(R.id.btn_done).performClick();
		assertTrue(custom.isFinishing());
		assertEquals("Margherita added to cart", ShadowToast.getTextOfLatestToast());
		// The two units make one cart line, not two.
		assertEquals(1, cart().size());
		CartItem line = cart().get(0);
		assertEquals(2, line.getQuantity());
		// 1038 = 2 × 519, with the quantity raised back to 2 just before Done.
		assertEquals(1038.0, line.getPriceWithCustom(), 0);
		// Only chosen options are kept. Olives, cleared, is absent, and so are the unchosen sizes
		// and crusts.
		assertEquals(Arrays.asList("Cheese burst", "Extra cheese", "Large"), extraNames(line));
		// The menu row shows the quantity in the cart.
		assertEquals(Arrays.asList("2"), texts(row(page(menu, 1), R.id.txt_prod_name, "Margherita"), R.id.txt_qty));
		// One more of the line costs its extras too.
		cart().addToCart(line.getProduct());
		// 1557 = 3 × 519 once the line holds three.
		assertEquals(1557.0, line.getPriceWithCustom(), 0);
	}

	@Test
	public void singleUncheckOptionCanBeCleared() throws Exception {
		MenuCardFragmentActivity menu = openMenu();
		tabs(menu).getChildAt(2).performClick();
		OrderCustomizationActivity custom = customise(menu, 2, "Garlic Bread");
		View extras = custom.findViewById(R.id.ll_custom_menu);
		TextView price = (TextView) custom.findViewById(R.id.tv_customized_price);
		// dip and spicy are looked up once and reused across taps, so these assertions need the
		// option rows to survive a tap rather than be rebuilt.
		View dip = row(extras, R.id.tv_custom_product, "Cheesy dip");
		dip.performClick();
		assertTrue(checked(dip));
		// Cheesy dip adds 25 to the Garlic Bread's 99.
		assertEquals("\u20b9 124.0", price.getText().toString());
		dip.performClick();
		assertFalse(checked(dip));
		assertEquals("\u20b9 99.0", price.getText().toString());

		// Choosing another option clears the chosen one.
		View spicy = row(extras, R.id.tv_custom_product, "Spicy dip");
		dip.performClick();
		spicy.performClick();
		assertFalse(checked(dip));
		// Spicy dip adds 20 (99 to 119), and choosing it cleared the dip.
		assertEquals("\u20b9 119.0", price.getText().toString());
		dip.performClick();
		assertFalse(checked(spicy));
		assertEquals("\u20b9 124.0", price.getText().toString());
	}

	@Test
	public void eachCategoryKeepsItsOwnChoice() throws Exception {
		MenuCardFragmentActivity menu = openMenu();
		tabs(menu).getChildAt(3).performClick();
		OrderCustomizationActivity custom = customise(menu, 3, "Latte");
		View extras = custom.findViewById(R.id.ll_custom_menu);
		TextView price = (TextView) custom.findViewById(R.id.tv_customized_price);
		// Regular brings its cups; whipped cream starts chosen.
		List<String> options = Arrays.asList("Regular", "Medium", "Large", "Ceramic mug", "Paper cup",
				"Whipped cream", "Whole milk", "Oat milk");
		assertEquals(options, texts(extras, R.id.tv_custom_product));
		// The price with the defaults chosen, including the whipped cream, is 170.
		assertEquals("\u20b9 170.0", price.getText().toString());

		// The chosen size tapped again changes nothing.
		row(extras, R.id.tv_custom_product, "Regular").performClick();
		assertEquals(options, texts(extras, R.id.tv_custom_product));
		// The cup, a child category, is chosen apart from the milk.
		row(extras, R.id.tv_custom_product, "Paper cup").performClick();
		assertFalse(checked(row(extras, R.id.tv_custom_product, "Ceramic mug")));
		// Paper cup clears Ceramic mug only; Whole milk, in another group, stays chosen.
		assertTrue(checked(row(extras, R.id.tv_custom_product, "Whole milk")));
		// One tap takes the whipped cream off.
		row(extras, R.id.tv_custom_product, "Whipped cream").performClick();
		assertFalse(checked(row(extras, R.id.tv_custom_product, "Whipped cream")));
		// The whipped cream is worth 10 (170 to 160).
		assertEquals("\u20b9 160.0", price.getText().toString());
		// Chosen again it brings its drizzles, which go with it, chosen one and all.
		row(extras, R.id.tv_custom_product, "Whipped cream").performClick();
		assertTrue(checked(row(extras, R.id.tv_custom_product, "Caramel drizzle")));
		row(extras, R.id.tv_custom_product, "Chocolate drizzle").performClick();
		// Cream plus Chocolate drizzle comes to 30 over 160.
		assertEquals("\u20b9 190.0", price.getText().toString());
		row(extras, R.id.tv_custom_product, "Whipped cream").performClick();
		// Clearing the cream removes the chosen drizzle's price with it, back to 160.
		assertEquals("\u20b9 160.0", price.getText().toString());

		// Foam has no default: the foam tapped is chosen. Oat milk's foams go with it, though the
		// cups' going moved them.
		row(extras, R.id.tv_custom_product, "Oat milk").performClick();
		row(extras, R.id.tv_custom_product, "Extra foam").performClick();
		assertTrue(checked(row(extras, R.id.tv_custom_product, "Extra foam")));
		// Oat milk and Extra foam together add 35 over 160.
		assertEquals("\u20b9 195.0", price.getText().toString());
		row(extras, R.id.tv_custom_product, "Large").performClick();
		row(extras, R.id.tv_custom_product, "Whole milk").performClick();
		// Large brings no cups, and Whole milk drops Oat milk's foams, so neither group shows any
		// more.
		assertEquals(Arrays.asList("Regular", "Medium", "Large", "Whipped cream", "Whole milk", "Oat milk"),
				texts(extras, R.id.tv_custom_product));
		custom.findViewById(R.id.btn_done).performClick();
		assertEquals(Arrays.asList("Large", "Whole milk"), extraNames(cart().get(0)));
		// Large with Whole milk, the cream off, comes to 210.
		assertEquals(210.0, cart().get(0).getPriceWithCustom(), 0);
	}

	@Test
	public void footerFollowsTheCartWhoseListOpensClosesAndDeletes() throws Exception {
		MenuCardFragmentActivity menu = openMenu();
		customise(menu, 1, "Margherita").findViewById(R.id.btn_done).performClick();
		customise(menu, 1, "Farmhouse").findViewById(R.id.btn_done).performClick();
		idle();
		View footer = menu.findViewById(R.id.fl_footer);
		// 2 items with the default options: 199 + 249 = 448.
		assertEquals("2 items added", text(footer, R.id.txt_qty));
		assertEquals("448", text(footer, R.id.txt_price));

		ListView lstCart = (ListView) menu.findViewById(R.id.lst_cart);
		View orderList = footer.findViewById(R.id.txt_order_list);
		orderList.performClick();
		assertEquals(View.VISIBLE, lstCart.getVisibility());
		assertEquals(Arrays.asList("Margherita", "Farmhouse"), texts(lstCart, R.id.txtItem));
		// Across both lines only one txt_custom_product is visible.
		assertEquals(Arrays.asList("Regular"), texts(lstCart, R.id.txt_custom_product));
		orderList.performClick();
		// A second tap on the order list hides it as GONE.
		assertEquals(View.GONE, lstCart.getVisibility());

		orderList.performClick();
		row(lstCart, R.id.txtItem, "Margherita").findViewById(R.id.btnDelete).performClick();
		assertEquals(Arrays.asList("Farmhouse"), texts(lstCart, R.id.txtItem));
		// The count text is not made singular: "1 items added". The total drops to Farmhouse's
		// 249.
		assertEquals("1 items added", text(footer, R.id.txt_qty));
		assertEquals("249", text(footer, R.id.txt_price));

		footer.findViewById(R.id.txt_checkout).performClick();
		idle();
		// Checkout replaces the ContainerFragment in fl_container.
		assertTrue(menu.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof OrderDetailsFragment);
	}

	@Test
	public void outletMapMarksEveryOutletAndBackReturnsToTheMenu() throws Exception {
		MenuCardFragmentActivity menu = openMenu();
		menu.findViewById(R.id.txt_locate_outlet).performClick();
		idle();
		assertTrue(((ViewGroup) menu.findViewById(R.id.map)).getChildAt(0) instanceof MapView);
		// The map stand-in logs each marker it is given.
		List<String> marks = new ArrayList<String>();
		// Only messages under the tag Poncho that start with "map marker " are kept, in the order
		// they were logged.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Poncho")) {
			if (item.msg.startsWith("map marker ")) {
				marks.add(item.msg);
			}
		}
		assertEquals(Arrays.asList("map marker Hillview at lat/lng: (12.9719,77.6412)",
				"map marker Lakeside at lat/lng: (12.9352,77.6245)",
				"map marker Old Market at lat/lng: (12.9756,77.605)"), marks);

		menu.findViewById(R.id.txt_back).performClick();
		idle();
		assertTrue(menu.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof ContainerFragment);
		assertEquals(View.VISIBLE, menu.findViewById(R.id.ll_cart_footer).getVisibility());
		// Back restores the menu, and page 1 still shows the veg filter's products.
		assertEquals(Arrays.asList("Margherita", "Farmhouse"), texts(page(menu, 1), R.id.txt_prod_name));
	}
}
