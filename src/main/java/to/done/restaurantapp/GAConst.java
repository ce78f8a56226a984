/*
 * Google Analytics string constants: screen names sent as views, event categories, and event
 * actions for orders, feedback and button presses.
 */
package to.done.restaurantapp;

/**
 * This class is used to store all the Google Analytics related constants. It is
 * final and can never be inherited.
 * 
 */

public final class GAConst {
	/**
	 * On a final class this constructor cannot be reached by a subclass, so only code in this
	 * package can create an instance.
	 */
	protected GAConst() {
	}

	/**
	 * Screen names passed to Tracker.sendView; MapContainerFrag sends SCRN_MAP. The strings are
	 * what is reported, so changing one changes the recorded screen name.
	 */
	public static final String SCRN_MENU_CARD = "menu card";
	public static final String SCRN_ORDER_HISTORY = "order history";
	public static final String SCRN_ORDER = "order";
	public static final String SCRN_FEEDBACK = "feedback";
	public static final String SCRN_MAP = "map";
	public static final String SCRN_DIALOG = "dialog";
	
	/**
	 * Event categories. EVENT_CAT_ORDER has the same value as SCRN_ORDER, and EVENT_CAT_FEEDBACK
	 * the same as EVENT_BTN_FEEDBACK, so only the field used tells them apart.
	 */
	public static final String EVENT_CAT_BUTTON_PRESS = "button_press";
	public static final String EVENT_CAT_ORDER = "order";
	public static final String EVENT_CAT_DIALOG_SHOW = "dialog_show";
	public static final String EVENT_CAT_FORCE_UPDATE = "force_update";
	public static final String EVENT_CAT_FEEDBACK = "feedback";
	
	/**
	 * Outcome actions for order and feedback submission, with separate validation-error actions
	 * below.
	 */
	public static final String EVENT_ORD_SUCCESS="ord_success";
	public static final String EVENT_ORD_FAIL="ord_fail";
	public static final String EVENT_FDBCK_SUCCESS="fdbck_success";
	public static final String EVENT_FDBCK_FAIL="fdbck_fail";
	
	public static final String EVENT_FDBCK_VALIDATION_FAIL="fdbck_validation_error";
	public static final String EVENT_ORD_VALIDATION_FAIL="ord_validation_error";
	
	/**
	 * Button-press actions, meant to pair with EVENT_CAT_BUTTON_PRESS. EVENT_BTN_FIND_ME contains
	 * a space while the others use underscores, and EVENT_BTN_MAP equals SCRN_MAP.
	 */
	public static final String EVENT_BTN_CALL = "call";
	public static final String EVENT_BTN_MAP = "map";
	public static final String EVENT_BTN_FEEDBACK = "feedback";
	public static final String EVENT_BTN_ORDER_DELIVER = "order_deliver";
	public static final String EVENT_BTN_ORDER_TAKE_AWAY = "order_take_away";
	public static final String EVENT_BTN_ORDER_HISTORY = "order_history";
	public static final String EVENT_BTN_CART = "cart";
	public static final String EVENT_BTN_LOGO = "logo";
	public static final String EVENT_BTN_BACK = "back";
	public static final String EVENT_BTN_SEE_ORDER = "see_order";
	public static final String EVENT_BTN_PROCEED = "proceed";
	public static final String EVENT_BTN_REDEEM_COUPON = "redeem_coupon";
	public static final String EVENT_BTN_FIND_ME = "find me";
	public static final String EVENT_BTN_NEW_ADDRESS = "add_new_address";
	public static final String EVENT_BTN_SUBMIT = "submit";
	
	
}
