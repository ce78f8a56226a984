package to.done.lib.chekout.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.google.analytics.tracking.android.Transaction;

import java.text.DecimalFormat;

import to.done.lib.chekout.ConstChekout;
import to.done.lib.chekout.database.DatabaseAdapter;
import to.done.lib.chekout.entity.OrderDetailExtraFeature;
import to.done.lib.chekout.entity.web.ClientDetails;
import to.done.lib.chekout.entity.web.Order;
import to.done.lib.chekout.entity.web.OrderDetail;

/**
 * This is a collection of utility methods like writeToLog, showToast etc.
 */
public final class Toolbox 
{
	private Toolbox(){}
	/**
	 * Keeps at most two fraction digits and drops trailing zeros, e.g. 3.14159 -> "3.14", 12.50 ->
	 * "12.5", 12.0 -> "12".
	 */
	private static DecimalFormat df = new DecimalFormat("#.##");
	
	/**
	* Method to write custom messages to log.<br>
	* Level will be DEBUG
	*/
	public static void writeToLog(String logMessage)
	{
		Log.d("Poncho", logMessage);
	}
	
	/**
	* Method to write custom messages to log by specifying log level.
	*/
	public static void writeToLog(int level, String logMessage)
	{
		writeToLog(level, "Poncho", logMessage);
	}
	
	/**
	* Method to write custom messages to log under a different tag.<br>
	* Level will be DEBUG
	*/
	public static void writeToLog(String tag, String logMessage)
	{
		writeToLog(Log.DEBUG, tag, logMessage);
	}
	
	/**
	* Method to write custom messages to log under a different tag and log level.
	*/
	public static void writeToLog(int level, String tag, String logMessage)
	{
		// ASSERT is written at error level, and unknown levels are written at debug level.
		switch( level )
		{
		case Log.DEBUG:
			Log.d(tag, logMessage);
			break;
				
		case Log.ERROR:
			Log.e(tag, logMessage);
			break;
				
		case Log.VERBOSE:
			Log.v(tag, logMessage);
			break;
		case Log.INFO:
			Log.i(tag, logMessage);
			break;
		case Log.WARN:
			Log.w(tag, logMessage);
			break;
		case Log.ASSERT:
			Log.e(tag, logMessage);
			break;
		default:
			Log.d(tag, logMessage);
			break;
		
		}
	}
	
	/**
	 * Method to check whether internet is available.
	 */
	public static boolean isInternetAvailable(Context con) 
	{
		ConnectivityManager conMgr =  (ConnectivityManager)con
		.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Also returns true while a connection is still being set up, so a true result does not
		// guarantee that a request will succeed.
		if (conMgr != null &&
				conMgr.getActiveNetworkInfo() != null
				&& conMgr.getActiveNetworkInfo().isConnectedOrConnecting()) 
		{
			return true;
		}

		return false;

	}
	
	public static ClientDetails getClientDetails(Context con)
	{
		// Mode 0 equals MODE_PRIVATE, so this reads the same file that getGcmPreferences returns.
		SharedPreferences settings = con.getSharedPreferences(ConstChekout.PREFS_NAME, 0);
		Long device_id = settings.getLong(ConstChekout.PREFS_DEVICE_ID, 0);
		// 0 is the default for a missing entry, so it is mapped to null; a stored id of 0 reads
		// back as null as well.
		if (device_id == 0)
			device_id = null;
			
		String app_version = null;
		try {
			PackageInfo pInfo = con.getPackageManager().getPackageInfo(con.getPackageName(), 0);
			app_version = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Unlike getAppVersion, which throws, this returns null here, so callers must handle
			// null.
			return null;
		}
		
		// The database version is "0" until updateDbVersion has stored one.
		return new ClientDetails(
				device_id, 
				"Android_API_" + Build.VERSION.SDK_INT,
				app_version, 
				settings.getString(ConstChekout.PREFS_DBVERSION, "0"));
	}
	
	public static void updateDbVersion(Context con, String db_version) 
	{
		SharedPreferences settings = con.getSharedPreferences(ConstChekout.PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(ConstChekout.PREFS_DBVERSION, db_version);
		editor.commit();
	}
	
	
	/**
	 * This method is used to set registration status of the device on
	 * the server.
	 * 
	 */
	public static void storeDeviceRegisteredOnServer(Context context, boolean status) 
	{
		final SharedPreferences prefs = getGcmPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(ConstChekout.PREFS_IS_DEVICE_REGISTERED, status);
		editor.commit();
	}
	
	/**
	 * This method is used to store the device_id issued by the remote host for
	 * every device registered with it.
	 * 
	 */
	public static void storeDeviceId(Context context, Long device_id) 
	{
		final SharedPreferences prefs = getGcmPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		// The Long is unboxed, so a null device_id throws NullPointerException. Storing 0 makes
		// getDeviceId return null.
		editor.putLong(ConstChekout.PREFS_DEVICE_ID, device_id);
		editor.commit();
	}
	
	/**
	 * Returns the device id assigned to this device by the remote host on 
	 * successful registration.
	 * 
	 * @return device id or null
	 */
	public static Long getDeviceId(Context con) 
	{
		SharedPreferences settings = con.getSharedPreferences(ConstChekout.PREFS_NAME, 0);
		Long device_id = settings.getLong(ConstChekout.PREFS_DEVICE_ID, 0);
		if (device_id == 0)
			device_id = null;
		
		return device_id;
	}
	
	/**
	 * Stores the registration ID and the app versionCode in the application's
	 * {@code SharedPreferences}.
	 * 
	 * @param context
	 *            application's context.
	 * @param regId
	 *            registration ID
	 */
	public static void storeRegistrationId(Context context, String regId) 
	{
		final SharedPreferences prefs = getGcmPreferences(context);
		// The version code is stored together with the token so that getRegistrationId can reject
		// a token saved under another app version.
		int appVersion = getAppVersion(context);
		Log.i("Poncho", "Saving regId on app version " + appVersion);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(ConstChekout.PREFS_PUSH_TOKEN, regId);
		editor.putInt(ConstChekout.PREFS_APP_VERSION, appVersion);
		editor.commit();
	}

	/**
	 * @return Application's {@code SharedPreferences}.
	 */
	public static SharedPreferences getGcmPreferences(Context context) 
	{
		return context.getSharedPreferences(ConstChekout.PREFS_NAME,
				Context.MODE_PRIVATE);
	}

	
	
	/**
	 * Returns if device is registered with the server. You must check
	 * for this before attempting to send any data to server where device id is
	 * a required field. This method will return {@code boolean} flag
	 * 
	 * @return registration flag
	 */
	public static boolean isDeviceRegisteredOnServer(Context context) {
		final SharedPreferences prefs = getGcmPreferences(context);
		return prefs.getBoolean(
				ConstChekout.PREFS_IS_DEVICE_REGISTERED,
				false);
	}

	/**
	 * @return Application's version code from the {@code PackageManager}.
	 */
	public static int getAppVersion(Context context) 
	{
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Callers get an unchecked exception instead of a default value.
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	/**
	 * Gets the stored push registration ID for the application.
	 * 
	 * @return registration ID, or empty string if there is no existing
	 *         registration ID.
	 */
	public static String getRegistrationId(Context context) 
	{
		final SharedPreferences prefs = getGcmPreferences(context);
		String registrationId = prefs.getString(ConstChekout.PREFS_PUSH_TOKEN, "");
		// A token made only of whitespace counts as missing.
		if (registrationId.trim().length() <= 0) 
		{
			Log.i("Poncho","Registration not found.");
			return "";
		}
		// Check if app was updated; if so, it must clear the registration ID
		// since the existing regID is not guaranteed to work with the new
		// app version.
		int registeredVersion = prefs.getInt(ConstChekout.PREFS_APP_VERSION,
				Integer.MIN_VALUE);
		int currentVersion = getAppVersion(context);

		// The Integer.MIN_VALUE default means a token saved without a version never matches. The
		// stale token stays stored and is only reported as "".
		if (registeredVersion != currentVersion) {
			Log.i("Poncho","App version changed.");
			return "";
		}
		return registrationId;
	}
	
	/**
	* Method used to quickly popup a message.
	*/
	public static void showDebugToast(Context con, String message)
	{
		Toolbox.showToastShort(con, message);
	}
	
	/**
	* Method to show a toast for SHORT duration.
	*/
	public static void showToastShort(Context con, String message)
	{
		Toast.makeText(con, message, Toast.LENGTH_SHORT).show();
	}
	
	/**
	* Method to show a toast for LONG duration.
	*/
	public static void showToastLong(Context con, String message)
	{
		Toast.makeText(con, message, Toast.LENGTH_LONG).show();
	}
	
	
	public static String formatDecimal(double d)
	{
		return df.format(d);
	}
	
	/** Method to convert from application's internal order objects to Google Analytics transaction objects
	 * @param order - The server order object that is to be converted
	 * @return The Google Analytics Transaction object
	 */
	public static Transaction createGATransFromOrder(DatabaseAdapter db, Order order)
	{
		// Amounts are converted to micros and truncated rather than rounded, e.g. 249.5 ->
		// 249500000. Tax and shipping are fixed at 0, and the currency is INR.
		Transaction trans  = new Transaction.Builder(String.valueOf(order.getId()), (long)(order.getTotal_price()*1E06))
					  .setAffiliation("ShopApp-Android")
					  .setTotalTaxInMicros(0)
					  .setShippingCostInMicros(0)
					  .setCurrencyCode("INR")
					  .build();
		for(OrderDetail od : order.getOrder_details())
		{
			StringBuilder productName = new StringBuilder();
			// The item name is the product name followed by "+" and each extra feature name, e.g.
			// "Pizza+Cheese+Olives".
			productName.append(od.getProduct_name());
			
			if(od.getOrder_detail_extra_features()!=null)
			{
				for(OrderDetailExtraFeature ode : od.getOrder_detail_extra_features())
				{
					productName.append("+"+ode.getExtra_feature_name());
				}
			}
			
			// Every order detail needs a non-null product id and a category returned by the
			// database, or this throws.
			Transaction.Item gaItem = new Transaction.Item.Builder(od.getProduct_id().toString(), 
					productName.toString(), 
					(long)(od.getTotal_with_extra()*1E06), 
					od.getQuantity()) 
			    .setProductCategory(db.getCategoryForProduct(od.getProduct_id().toString()).getName())
			    .build();
			trans.addItem(gaItem);
		}
		return trans;
	}
	
}
