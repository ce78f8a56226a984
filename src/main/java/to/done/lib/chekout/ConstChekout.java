/*
 * Gathers the constants the checkout code shares: argument and preference keys, error and
 * broadcast names, server response codes, option selection types and the service endpoints. Every
 * endpoint is built at class load by appending a path to one base URI. ProductCustomization
 * compares option data against the selection-type and default-selected strings here, so those
 * strings must match the data exactly.
 */
package to.done.lib.chekout;

public class ConstChekout {

	public static final String TAG = "Poncho";

	public static final String BROADCAST_ORDER_SUCCESS = "order_success";

	public static final String ERROR_CONNECTION = "error_connection";
	public static final String ERROR_SERVER = "error_server";
	public static final String ERROR_NO_INTERNET = "error_no_internet";

	public static final String ERROR_PRODUCT_UNAVAILABLE = "error_product_unavailable";

	public static final String ARGS_PRODUCT_ID = "product_id";
	public static final String ARGS_POSITION = "position";
	public static final String ARGS_DELIVERY_TYPE = "delivery_type";

	public static final String ARGS_CATEGORY_ID = "category_id";
	public static final String ARGS_CATEGORY_DESC = "category_desc";
	public static final String ARGS_CATEGORY_IMG_URL = "category_img_url";

	public static final String ARGS_HEADER_TITLE = "header_title";

	public static final String ARGS_OUTLET_ID = "outlet_id";

	public static final String DELIVERY_TYPE_TAKE_AWAY = "Take away";
	public static final String DELIVERY_TYPE_DELIVER = "Deliver";

	public static int TAB_BOX = 0;
	public static int TAB_WRAPS = 1;
	public static int TAB_OTHERS = 2;
	public static int TAB_FAV = 3;

	public static final int SOCKET_TIMEOUT = 30000;
	public static final int CONNECTION_TIMEOUT = 60000;

	public static final int RESPONSE_CODE_SUCCESS = 0;
	public static final int RESPONSE_CODE_RECORD_NOT_FOUND = 100;
	public static final int RESPONSE_CODE_CONNECTION_ERROR = 100;
	public static final int RESPONSE_CODE_INVALID_INPUT = 150;
	public static final int RESPONSE_CODE_DATABASE_ERROR = 500;
	public static final int RESPONSE_CODE_SERVER_ERROR = 525;
	public static final int RESPONSE_CODE_USER_ALREADY_EXIST = 121;
	public static final int RESPONSE_CODE_INVALID_AUTH_TOKEN = 555;
	public static final int RESPONSE_CODE_UPDATE_APP = 600;
	public static final int RESPONSE_CODE_ERROR = 510;
	public static final int RESPONSE_CODE_CONTINUE = 610;
	public static final int RESPONSE_CODE_PRODUCT_NOT_AVAILABLE = 1000;

	public static final String RESPONSE_MSG_SERVER_ERROR = "Server error";

	public static final String CONTENT_TYPE_JSON = "application/json";

	/**
	 * Key strings for saved preferences; changing one means values already saved under the old
	 * string are no longer read back through it.
	 */
	public static String DATABASE_NAME = "Chekout";
	public static String PREFS_NAME = "chekout_prefs";
	public static String PREFS_DBVERSION = "DBVersion_str";
	public static String PREFS_APP_VERSION = "app_version";
	public static String PREFS_USER_ID = "user_id";
	public static String PREFS_USER_NAME = "User_Name";
	public static String PREFS_USER_PHONE = "User_Phone";
	public static String PREFS_USER_EMAIL = "User_Email";
	public static String PREFS_USER_ADDRESS = "User_Address";
	public static String PREFS_USER_ADDRESS_FLAT_NO = "User_Address_Flat_No";
	public static String PREFS_USER_ADDRESS_STREET = "User_Address_Street";
	public static String PREFS_USER_ADDRESS_AREA = "User_Address_Area";
	/**
	 * Holds the same string as ARGS_OUTLET_ID.
	 */
	public static String PREFS_OUTLET_ID = "outlet_id";
	public static String PREFS_PUSH_TOKEN = "push_token";
	public static String PREFS_DEVICE_ID = "device_id";
	public static String PREFS_IS_DEVICE_REGISTERED = "is_registered";

	/**
	 * Matched with String.equals against each category's selection type, so case and spelling must
	 * match the data exactly: single rows get code 1, multi rows codes 2 and -2, and
	 * single_uncheck rows codes 3 and -3.
	 */
	public static final String SELECTION_TYPE_SINGLE = "single";
	public static final String SELECTION_TYPE_SINGLE_UNCHECK = "single_uncheck";
	public static final String SELECTION_TYPE_MULTI = "multi";

	public static int INTERNAL_DB_VERSION = 10;

	public static String BASE_URI_LOCAL = "http://10.0.0.26:8181/CheckoutServiceRevised/rest";
	public static String BASE_URI_SERVER = "http://api.example:8080/CheckoutServiceRevised/rest";
	/**
	 * Read once, when the class loads: the system property if it is set, otherwise
	 * BASE_URI_SERVER.
	 */
	public static String BASE_URI = System.getProperty("chekout.base_uri", BASE_URI_SERVER);

	/**
	 * Static fields initialise in textual order, so these see the loaded BASE_URI; assigning
	 * BASE_URI afterwards leaves every URI_ field as it was built.
	 */
	public static String URI_PRODUCTS = BASE_URI + "/products";
	public static String URI_OUTLETS = BASE_URI + "/outlets";
	public static String URI_DISCOUNTS = BASE_URI + "/discounts";

	public static String URI_CATEGORIES = BASE_URI + "/categories";
	public static String URI_SAVE_ORDER = BASE_URI + "/saveorder";
	public static String URI_CHECK_ORDER = BASE_URI + "/checkOrder";

	public static String URI_FEEDBACK = BASE_URI + "/feedback";
	public static String URI_DATABASEVERSION = BASE_URI
			+ "/databaseversion";
	public static String URI_CHECKUPDATES = BASE_URI + "/checkUpdates";
	public static String URI_REGISTERDEVICE = BASE_URI + "/registerDevice";
	public static String URI_FULL_CUSTOM_MENU = BASE_URI + "/fullCustomMenu";

	public static String URI_PRODUCT_WITH_CUSTOMIZATION = BASE_URI + "/productsWithCustomization";
	public static String URI_REDEEM_COUPON = BASE_URI + "/redeemCoupon";

	public static String URI_ALL_DATA = BASE_URI + "/allData";
	public static String URI_FIND_ME = BASE_URI + "/findme";
	public static String URI_ORDER_HISTORY = BASE_URI + "/orderHistory";
	public static String URI_CHECK_DISCOUNT = BASE_URI + "/checkDiscount";

	/**
	 * Ends in an empty query value for the caller to append: adding 7 gives a URI ending in
	 * termsAndConditions?company_id=7.
	 */
	public static String URI_TERMS_AND_CONDITIONS = BASE_URI 	+ "/termsAndConditions?company_id=";

	/**
	 * Same pattern as URI_TERMS_AND_CONDITIONS: the company id is appended to the end.
	 */
	public static String URI_SPLASH_IMAGE = BASE_URI + "/splashImage?company_id=";

	public static String URI_GET_SUBAREA = BASE_URI + "/subareasForOutlet";

	public static int UPDATE_CODE_ALL = 1000;
	public static int UPDATE_CODE_MENU = 1001;
	public static int UPDATE_CODE_ORDERLIST = 1002;
	public static int UPDATE_CODE_FAVLIST = 1003;

	public static int ERR_DIA_FINISH_ACITIVTY = 5000;
	public static int ERR_DIA_NORM = 5001;

	public static String ERR_MSG_SERVER = "Server Error";
	public static String ERR_MSG_CONN = "Connection Error";
	public static String ERR_MSG_NO_INTERNET = "No Internet Connection";

	public static final String TEL = "tel:";
	public static final String OK = "Ok";

	public static final String SUCCESS = "Success";

	public static String TAB_INFO_FAV = "Add your favorite order to Favs and experience one click ordering";

	/**
	 * Compared with String.equals against an option's default-selected value; any other value,
	 * "no" included, leaves a single or multi option unchecked.
	 */
	public static final String DEFAULT_SELECTED_NO = "no";
	public static final String DEFAULT_SELECTED_YES = "yes";
	public static final String PROPERTY_IS_Spicy = "chilli";
	public static final String PROPERTY_IS_JAIN = "Jain";

	public static final int ORDER_HISTORY_START = 0;
	public static final int ORDER_HISTORY_COUNT = 5;
}
