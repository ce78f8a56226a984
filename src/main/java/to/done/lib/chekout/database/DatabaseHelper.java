/*
 * Creates and versions the local SQLite database through Android's SQLiteOpenHelper, which calls
 * onCreate the first time the file is opened and onUpgrade when ConstChekout.INTERNAL_DB_VERSION
 * is higher than the stored version. onCreate runs one CREATE statement per table, plus the two
 * product_extra_feature indexes, and then resets the shared preferences. onUpgrade leaves the
 * tables as they are and only performs that same preference reset. The column names in the CREATE
 * strings have to stay in step with the constants in DBConst.
 */
package to.done.lib.chekout.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import to.done.lib.chekout.ConstChekout;

public class DatabaseHelper extends SQLiteOpenHelper{

	/**
	 * Kept from the constructor so that onCreate and onUpgrade can open the shared preferences.
	 */
	private Context context;
	/**
	 * Each table statement uses "if not exists", so running it against a table that already exists
	 * does nothing instead of failing.
	 */
	private static final String CREATE_TABLE_CATEGORIES = "Create Table if not exists Category " +
			"(name Text ," +
			"description Text, " +
			"photo_url Text, " +
			"_id Numeric Primary Key Not Null, " +
			"sr Numeric, " +
			"parentId Numeric  )";
	
	private static final String CREATE_TABLE_PRODUCTS = "Create Table if not exists Products " +
			"( title Text Not Null, " +
			"description Text Not Null, " +
			"price Numeric Not Null, " +
			"category_id Numeric Not Null," +
			"_id Numeric Primary Key Not Null )";
	
	private static final String CREATE_TABLE_USER = "Create Table if not exists User " +
			"(_id Integer Not Null Primary Key autoincrement," +
			"user_id Numeric," +
			"first_name Text Not Null," +
			"last_name Text," +
			"mobile Text Not Null )";
	
	private static final String CREATE_TABLE_ADDRESS = "Create Table if not exists address " +
			"(_id Numeric Not Null Primary Key, " +
			"user_id Numeric, " +
			"flat_no Text Not Null, " +
			"street Text Not Null, " +
			"landmark Text, " +
			"area Text, " +
			"subarea_id NUMERIC, " +
			"subarea Text, " +
			"area_id NUMERIC, " +
			"tag Text )";
	
	private static final String CREATE_TABLE_FAV = "Create Table if not exists Favorites " +
			"(name Text Not Null Unique )";
			
	/**
	 * This table has no primary key, so nothing stops duplicate rows from being stored.
	 */
	private static final String CREATE_TABLE_FAV_ORD = "Create Table if not exists FavoriteOrders " +
			"(name Text Not Null, " +
			"_id Integer Not Null, " +
			"prod_id Text Not Null, " +
			"qty Integer Not Null  )";
	
	/**
	 * Here _id is Text and is not a primary key, unlike most other _id columns.
	 */
	private static final String CREATE_TABLE_OUTLETS = "Create Table if not exists Outlets " +
			"(_id Text Not Null," +
			"name Text Not Null," +
			"lat Numeric," +
			"address_id Numeric Not Null," +
			"delivery_type Text," +
			"long Numeric," +
			"feedback_no Text )";
	
	private static final String CREATE_TABLE_DISCOUNTS = "Create Table if not exists Discounts " +
			"(_id Text Primary Key Not Null," +
			"title Text Not Null," +
			"description Text Not Null )";
	
	private static final String CREATE_TABLE_PROPERTIES = "Create Table if not exists Properties " +
			"( _id Numeric Primary Key Not Null, " +
			"key Text Not Null, " +
			"value Text Not Null, " +
			"product_id Numeric Not Null, " +
			"color_code Text, " +
			"image_url Text, " +
			"display NUMERIC NOT NULL )";
	
	
	private static final String CREATE_TABLE_EXTRA_FEATURE_CATEGORIES = "create table if not exists extra_feature_category " +
			"(_id Numeric Primary Key Not Null," +
			"name Text Not Null," +
			"selection_type Text Not Null," +
			"sr INTEGER )";
	
	private static final String CREATE_TABLE_EXTRA_FEATURE = "create table if not exists extra_feature " +
			"(_id NUMERIC Primary Key Not Null," +
			"name Text Not Null," +
			"price NUMERIC Not Null," +
			"category_id NUMERIC Not Null," +
			"default_selection Text Not Null," +
			"sr INTEGER," +
			"code Text )";
	
	//mapping feature_id with product
	private static final String CREATE_TABLE_PRODUCT_EXTRA_FEATURE = "create table if not exists product_extra_feature " +
			"(mapping_id Numeric Not Null," +
			"mapping_name Text," +
			"product_id Numeric Not Null," +
			"extra_feature_id Numeric Not Null," +
			"price Numeric Not Null," +
			"parent_id Numeric )";
	
	/**
	 * This string holds two statements joined by ';', and onCreate splits it before running them.
	 * The index statements have no "if not exists", so they rely on onCreate running only against
	 * a new database.
	 */
	private static final String CREATE_INDEX_PRODUCT_CUSTOMIZATION_MAPPING = "create index index_id ON product_extra_feature (product_id);" +
			"create index index_extra_feature_id ON product_extra_feature (extra_feature_id)";
	
	
	/**
	 * The table name is quoted with backticks because ORDER is an SQL keyword.
	 */
	private static final String CREATE_TABLE_ORDER = "create table if not exists `order` " +
			"(_id NUMERIC Primary Key Not Null," +
			"total_price NUMERIC Not Null," +
			"favorite NUMERIC," +
			"tag Text )";
	
	/**
	 * Here _id autoincrements, so inserts can leave it out and SQLite assigns the value.
	 */
	private static final String CREATE_TABLE_ORDER_DETAIL = "create table if not exists order_detail " +
			"(_id Integer Primary Key autoincrement," +
			"order_id NUMERIC Not Null," +
			"product_id NUMERIC Not Null," +
			"product_name Text Not Null," +
			"product_price NUMERIC Not Null," +
			"total_with_extra NUMERIC Not Null," +
			"quantity NUMERIC Not Null," +
			"favorite NUMERIC )";
	
	/**
	 * extra_feature_id is the only column here declared Null, so a detail line can store an extra
	 * feature's name and price without an id.
	 */
	private static final String CREATE_TABLE_ORDER_DETAIL_EXTRA_FEATURE = "create table if not exists order_detail_extra_feature " +
			"(order_detail_id NUMERIC Not Null," +
			"extra_feature_id NUMERIC Null," +
			"extra_feature_name Text Not Null," +
			"extra_feature_PRICE NUMERIC Not Null," +
			"favorite NUMERIC )";
	
	private static final String CREATE_TABLE_AREA = "create table if not exists area " +
			"(id Numeric Primary Key Not Null," +
			"area Text Not Null," +
			"city_id Numeric Not Null )";
	
	private static final String CREATE_TABLE_SUBAREA = "create table if not exists subarea " +
			"(_id Numeric Primary Key Not Null," +
			"subarea Text Not Null," +
			"area_id Numeric Not Null )";
	
	private static final String CREATE_TABLE_OUTLET_SUBAREA = "create table if not exists outlet_subarea " +
			"(_id Numeric Not Null," +
			"subarea_id Numeric Not Null )";
	
	
	/**
	 * The database name and version both come from ConstChekout. Raising INTERNAL_DB_VERSION makes
	 * the next open call onUpgrade.
	 */
	public DatabaseHelper(Context context)
	{
		// Passing null as the cursor factory makes SQLite use its default cursors.
		super(context, ConstChekout.DATABASE_NAME, null, ConstChekout.INTERNAL_DB_VERSION);
		this.context = context;
	}

	/**
	 * None of the tables declare foreign keys, so the order of the CREATE calls below is not
	 * required.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		
		db.execSQL(CREATE_TABLE_PRODUCTS);
		db.execSQL(CREATE_TABLE_CATEGORIES);
		db.execSQL(CREATE_TABLE_USER);
		db.execSQL(CREATE_TABLE_ADDRESS);
		db.execSQL(CREATE_TABLE_FAV);
		db.execSQL(CREATE_TABLE_FAV_ORD);
		db.execSQL(CREATE_TABLE_OUTLETS);
		db.execSQL(CREATE_TABLE_DISCOUNTS);
		db.execSQL(CREATE_TABLE_PROPERTIES);
		db.execSQL(CREATE_TABLE_EXTRA_FEATURE_CATEGORIES);
		db.execSQL(CREATE_TABLE_EXTRA_FEATURE);
		db.execSQL(CREATE_TABLE_PRODUCT_EXTRA_FEATURE);
		// execSQL runs one statement at a time.
		for (String index : CREATE_INDEX_PRODUCT_CUSTOMIZATION_MAPPING.split(";")) {
			// The index string has no trailing ';', so the split gives exactly two statements,
			// index_id and index_extra_feature_id, and no empty string reaches execSQL.
			db.execSQL(index);
		}
		db.execSQL(CREATE_TABLE_ORDER);
		db.execSQL(CREATE_TABLE_ORDER_DETAIL);
		db.execSQL(CREATE_TABLE_ORDER_DETAIL_EXTRA_FEATURE);
		db.execSQL(CREATE_TABLE_AREA);
		db.execSQL(CREATE_TABLE_SUBAREA);
		db.execSQL(CREATE_TABLE_OUTLET_SUBAREA);
		
		// Mode 0 is Context.MODE_PRIVATE.
		SharedPreferences.Editor editor = context.getSharedPreferences(ConstChekout.PREFS_NAME, 0).edit();
		editor.putString(ConstChekout.PREFS_DBVERSION, "0");
		// SharedPreferences.Editor applies clear() before any puts, whatever order they were
		// called in. The result is that every other key is removed and PREFS_DBVERSION is left at
		// "0".
		editor.clear();
		// commit() writes to disk synchronously, so the reset is stored before onCreate returns.
		editor.commit();
		
	}

	/**
	 * No table is altered or dropped here. An upgrade only clears the preferences and sets
	 * PREFS_DBVERSION to "0", using the same clear-then-put behaviour as in onCreate.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		SharedPreferences.Editor editor = context.getSharedPreferences(ConstChekout.PREFS_NAME, 0).edit();
		editor.putString(ConstChekout.PREFS_DBVERSION, "0");
		editor.clear();
		editor.commit();
	}
}
