/*
 * Shared constants for the app. These are the company id sent with the splash image URI, data sync
 * and device registration, item property keys, screen container ids, cart open and close events,
 * delivery-type labels and favorite flags.
 */
package to.done.restaurantapp;

public class ConstPizzaHut {

	/**
	 * Company id
	 */
	public static long COMPANY_ID = 20;

	public static String PROP_VEG = "veg";
	
	public static String PROP_JAIN = "jain";
	
	public static String PROP_SPICY = "spicy";
	
	public static final String PROP_NON_VEG = "non-veg";

	/**
	 * Container ids run from 1 to 8 and must stay distinct, so a new container needs an unused
	 * value.
	 */
	public static final int CONTAINER_MENU = 1;

	public static final int CONTAINER_ORDER_HISTORY = 2;

	public static final int CONTAINER_ORDER_DETAIL = 3;

	public static final int CONTAINER_PERSONAL_DETAIL = 4;

	public static final int CONTAINER_MENU_VISIBLE_CART = 5;

	public static final int CONTAINER_LOCATE_OUTLET = 6;

	public static final int CONTAINER_FEEDBACK = 7;

	public static final int CONTAINER_FAVORITES= 8;



	public static final int EVENT_CART_OPEN = 1;
	
	public static final int EVENT_CART_CLOSE = 2;

	/**
	 * Delivery-type values are display-style strings with a capital and a space, not keys.
	 */
	public static final String DELIVERY_TYPE_DELIVER = "Deliver";

	public static final String DELIVERY_TYPE_TAKE_AWAY = "Take away";
	
	public static final Integer IS_FAVORITE = 1;
	
	public static final Integer NOT_FAVORITE = 0;
}
