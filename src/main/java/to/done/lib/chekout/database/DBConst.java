/*
 * Names every table and column of the local SQLite store as string constants, so that queries can
 * refer to them by constant instead of by literal. Each group starts with a TABLE_ name and lists
 * that table's columns, and each value has to match a column created by the CREATE statements in
 * DatabaseHelper. Most tables use the shared private ID value "_id" as their key column. Four do
 * not: Favorites and order_detail_extra_feature have no _id column, product_extra_feature keys on
 * mapping_id, and area keys on id.
 */
package to.done.lib.chekout.database;

@SuppressWarnings("unused")
public class DBConst {
	
	public static final String ALL_ROWS = "all";
	
	/**
	 * Key column name shared by most tables. It is private, so callers use the per-table aliases
	 * such as CAT_ID or PROD_ID.
	 */
	private static final String ID = "_id";

	public static final String TABLE_CATEGORIES = "Category";
	public static final String CAT_ID = ID;
	/**
	 * Unlike the other columns this name is camelCase, and it has to be written exactly this way
	 * to match the Category table definition.
	 */
	public static final String CAT_PARENT_ID = "parentId";
	public static final String CAT_NAME = "name";
	public static final String CAT_DESC = "description";
	public static final String CAT_PHOTO_URL = "photo_url";
	public static final String CAT_SR = "sr";
	
	public static final String TABLE_PRODUCTS = "Products";
	public static final String PROD_ID = ID;
	public static final String PROD_TITLE = "title";
	public static final String PROD_DESCRIPTION = "description";
	public static final String PROD_PRICE = "price";
	public static final String PROD_CATEGORY_ID = "category_id";
	
	public static final String TABLE_USER = "User";
	public static final String USER_ID = ID;
	/**
	 * This is separate from USER_ID. In the User table, _id is a local autoincrement key, and
	 * user_id is a nullable numeric column next to it.
	 */
	public static final String USER_USER_ID = "user_id";
	public static final String USER_FIRST_NAME = "first_name";
	public static final String USER_LAST_NAME = "last_name";
	public static final String USER_MOBILE = "mobile";
	
	public static final String TABLE_ADDRESS = "address";
	public static final String ADD_ID = ID;
	public static final String ADD_USER_ID = "user_id";
	public static final String ADD_FLAT_NO = "flat_no";
	public static final String ADD_STREET = "street";
	public static final String ADD_LANDMARK = "landmark";
	public static final String ADD_AREA = "area";
	public static final String ADD_SUBAREA = "subarea";
	/**
	 * Address rows store area and subarea twice: once as text (ADD_AREA, ADD_SUBAREA) and once as
	 * numeric ids (ADD_AREA_ID, ADD_SUBAREA_ID).
	 */
	public static final String ADD_SUBAREA_ID = "subarea_id";
	public static final String ADD_AREA_ID = "area_id";
	public static final String ADD_TAG = "tag";
	
	public static final String TABLE_FAV = "Favorites";
	/**
	 * The Favorites table has a single unique column called "name", so the product id is stored
	 * under that column name.
	 */
	public static final String FAV_PRODUCT_ID = "name";
	
	public static final String TABLE_FAV_ORD = "FavoriteOrders";
	public static final String FAV_ORD_PROD_ID = "prod_id";
	/**
	 * In FavoriteOrders, _id is declared Not Null but is not a primary key, so several rows can
	 * share one _id value.
	 */
	public static final String FAV_ORD_ID = ID;
	public static final String FAV_ORD_NAME = "name";
	public static final String FAV_ORD_QTY = "qty";
	
	public static final String TABLE_OUTLETS = "Outlets";
	public static final String OUTLET_ID = ID;
	public static final String OUTLET_NAME = "name";
	public static final String OUTLET_LAT = "lat";
	/**
	 * The column is literally named "long", and Outlets stores it next to "lat".
	 */
	public static final String OUTLET_LONG = "long";
	public static final String OUTLET_ADDRESS_ID = "address_id";
	public static final String OUTLET_FEEDBACK_NO = "feedback_no";
	public static final String OUTLET_DELIVERY_TYPE = "delivery_type";
	
	public static final String TABLE_DISCOUNTS = "Discounts";
	public static final String DISCOUNT_ID = ID;
	public static final String DISCOUNT_TITLE = "title";
	public static final String DISCOUNT_DESCRIPTION = "description";
	
	public static final String TABLE_PROPERTIES = "Properties";
	public static final String PROP_ID = ID;
	public static final String PROP_KEY = "key";
	public static final String PROP_VAL = "value";
	public static final String PROP_PROD_ID = "product_id";
	public static final String PROP_COLOR_CODE = "color_code";
	public static final String PROP_IMAGE_URL = "image_url";
	public static final String PROP_DISPLAY = "display";
	
	public static final String TABLE_EXTRA_FEATURE_CATEGORIES = "extra_feature_category";
	public static final String EFC_ID = ID;
	public static final String EFC_NAME = "name";
	public static final String EFC_DESC = "description";
	public static final String EFC_PARENT_ID = "parent_id";
	public static final String EFC_SELECTION_TYPE = "selection_type";
	public static final String EFC_SR = "sr";
	
	public static final String TABLE_EXTRA_FEATURE = "extra_feature";
	public static final String EF_ID = ID;
	public static final String EF_NAME = "name";
	public static final String EF_CATEGORY_ID = "category_id";
	public static final String EF_PRICE = "price";
	public static final String EF_DEFAULT_SELECTION = "default_selection";
	public static final String EF_SR = "sr";
	public static final String EF_CODE = "code";
	
	public static final String TABLE_PRODUCT_EXTRA_FEATURE = "product_extra_feature";
	/**
	 * Rows in this mapping table are keyed by "mapping_id" instead of the shared "_id".
	 */
	public static final String PEF_ID = "mapping_id";
	public static final String PEF_MAPPING_NAME = "mapping_name";
	public static final String PEF_PRODUCT_ID = "product_id";
	public static final String PEF_EXTRA_FEATURE_ID = "extra_feature_id";
	public static final String PEF_PRICE = "price";
	public static final String PEF_PARENT_ID = "parent_id";
	
	/**
	 * The backticks quote the name because ORDER is an SQL keyword. Without them, statements built
	 * from this constant would not parse.
	 */
	public static final String TABLE_ORDER = "`order`";
	public static final String ORDER_ID = ID;
	public static final String ORDER_TOTAL_PRICE = "total_price";
	public static final String ORDER_IS_FAVORITE = "favorite";
	public static final String ORDER_TAG = "tag";
	
	public static final String TABLE_ORDER_DETAIL = "order_detail";
	public static final String OD_ID = ID;
	public static final String OD_ORDER_ID = "order_id";
	public static final String OD_PRODUCT_ID = "product_id";
	public static final String OD_PRODUCT_NAME = "product_name";
	public static final String OD_PRODUCT_PRICE = "product_price";
	public static final String OD_TOTAL_WITH_EXTRA = "total_with_extra";
	public static final String OD_QUANTITY = "quantity";
	
	public static final String TABLE_ORDER_DETAIL_EXTRA_FEATURE = "order_detail_extra_feature";
	public static final String ODEF_ORDER_DETAIL_ID = "order_detail_id";
	public static final String ODEF_EXTRA_FEATURE_ID = "extra_feature_id";
	public static final String ODEF_EXTRA_FEATURE_NAME = "extra_feature_name";
	/**
	 * The mixed-case spelling matches the column definition in order_detail_extra_feature.
	 */
	public static final String ODEF_EXTRA_FEATURE_PRICE = "extra_feature_PRICE";
	
	
	public static final String TABLE_AREA = "area";
	/**
	 * The area table keys on "id", not "_id", so code reading areas must use this constant rather
	 * than the shared ID.
	 */
	public static final String AREA_ID = "id";
	public static final String AREA_CITY_ID = "city_id";
	public static final String AREA_AREA = "area";
	
	public static final String TABLE_SUBAREA = "subarea";
	/**
	 * This is the literal "_id", the same value as ID, written out in full.
	 */
	public static final String SUBAREA_ID = "_id";
	public static final String SUBAREA_NAME = "subarea";
	public static final String SUBAREA_AREA_ID = "area_id";
	
	public static final String TABLE_OUTLET_SUBAREA = "outlet_subarea";
	/**
	 * The outlet's id is stored under the "_id" column. Because the table has no key constraint,
	 * the same outlet–subarea pair can appear more than once.
	 */
	public static final String SUB_OUTLET_ID = ID;
	public static final String SUB_SUBAREA_ID = "subarea_id";

}
