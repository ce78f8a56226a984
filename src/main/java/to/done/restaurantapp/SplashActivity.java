/*
 * Launch screen. It shows a company splash image, sets up GCM push registration and reports the
 * push token to the server, and meanwhile asks SyncManager for all data for COMPANY_ID. The
 * activity is its own SyncListener for that data sync. A success code opens
 * MenuCardFragmentActivity, an update code offers the Play Store, a continue code lets the user
 * proceed, and a failure offers retry or close. Device registration runs on its own path and only
 * records the server-assigned device id; the splash never waits for it.
 */
package to.done.restaurantapp;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Menu;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.telrolia.R;

import java.io.IOException;

import to.done.lib.chekout.ConstChekout;
import to.done.lib.chekout.entity.web.ClientDetails;
import to.done.lib.chekout.entity.web.Device;
import to.done.lib.chekout.entity.webservice.RequestWithDetails;
import to.done.lib.chekout.entity.webservice.ResponseAllData;
import to.done.lib.chekout.entity.webservice.ResponseRegisterDevice;
import to.done.lib.chekout.images.util.ImageFetcher;
import to.done.lib.chekout.sync.SyncListener;
import to.done.lib.chekout.sync.SyncManager;
import to.done.lib.chekout.ui.CustomDialog;
import to.done.lib.chekout.ui.DialogListener;
import to.done.lib.chekout.utils.Toolbox;
import to.done.restaurantapp.menucard.MenuCardFragmentActivity;

public class SplashActivity extends BaseActivity implements SyncListener {

	private static final String PROPERTY_APP_VERSION = "appVersion";

	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	private static final String PROPERTY_DEVICE_REGISTERED_ON_SERVER = "";

	ImageFetcher imageFetcher;

	GoogleCloudMessaging gcm;

	/**
	 * Push registration id. It is read from Toolbox in onCreate and may be overwritten on the
	 * background thread by registerInBackground.
	 */
	String regid;

	private CountDownTimer splashTimer;

	private boolean downloadComplete = false;

	private App app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Crashlytics.start(this);

		setContentView(R.layout.splash_activity);

		app = (App) getApplication();

		// The fetcher lives only as long as this activity; its cache is closed in onDestroy.
		imageFetcher = new ImageFetcher(this, 2000);

		ImageView imgBG = (ImageView) findViewById(R.id.imgBG);
		// The image URI is the library's splash prefix with the company id appended as text, for
		// example the prefix followed by 20.
		imageFetcher.loadImage(ConstChekout.URI_SPLASH_IMAGE +  ConstPizzaHut.COMPANY_ID, imgBG);

		// Check device for Play Services APK. If check succeeds, proceed with
		//  GCM registration.
		if (checkPlayServices()) {
			gcm = GoogleCloudMessaging.getInstance(this);
			regid = Toolbox.getRegistrationId(this);

			// A stored, non-blank id skips GCM registration and goes straight to the server
			// report. Calling trim() requires Toolbox to return a non-null string.
			if (regid.trim().length() > 0) {
				sendRegistrationIdToBackend();
			} else {
				registerInBackground();
			}
		} else {
			Log.i("Poncho", "No valid Google Play Services APK found.");
		}

		// The data sync starts whether or not Play Services are available and runs alongside push
		// registration.
		RequestWithDetails request = new RequestWithDetails(ConstPizzaHut.COMPANY_ID, Toolbox.getClientDetails(this));
		SyncManager.syncAllData(this,request, this);
	}

	/**
	 * Check the device to make sure it has the Google Play Services APK. If
	 * it doesn't, display a dialog that allows users to download the APK from
	 * the Google Play Store or enable it in the device's system settings.
	 */
	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		// Any non-success code returns false. A recoverable code also shows the Play Services
		// dialog, but onCreate goes on to the data sync either way.
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this,
						PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				Log.i("Poncho", "This device is not supported.");
			}
			return false;
		}
		return true;
	}

	private void registerInBackground() {
		// gcm.register blocks, so it runs in doInBackground. An IOException skips storing the id
		// and the server report, so nothing is saved by this attempt.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String msg = "";
				try {
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(SplashActivity.this);
					}
					regid = gcm.register(getResources().getString(R.string.google_cloud_messaging_sender_id));
					msg = "Device registered";

					// Persist the regID - no need to register again.
					Toolbox.storeRegistrationId(SplashActivity.this, regid);
					// This is called on the background thread, so the registerDevice request is
					// started from there.
					sendRegistrationIdToBackend();

				} catch (IOException ex) {
					msg = "Error :" + ex.getMessage();
				}
				return msg;
			}

			@Override
			protected void onPostExecute(String msg) {
				// Runs on the UI thread and only logs either the success message or the error
				// text.
				Log.d("Poncho", msg);
			}
		}.execute(null, null, null);


	}

	private void sendRegistrationIdToBackend() {
		// Skips the server call once an earlier registration succeeded. The flag is set only in
		// the success callback below, so after a failure the next launch tries again.
		if(!Toolbox.isDeviceRegisteredOnServer(this)){
			Device device = new Device();
			// The token is read back from Toolbox rather than regid, so it relies on
			// storeRegistrationId having run first, as it does in registerInBackground.
			device.setPush_token(Toolbox.getRegistrationId(this));
			SharedPreferences sharedPrefs = getSharedPreferences(ConstChekout.PREFS_NAME, 0);
			
			Long deviceId = sharedPrefs.getLong(ConstChekout.PREFS_DEVICE_ID, 0L);
			ClientDetails clientDetails; 
			
			// 0L means no stored device id. It is turned into null in ClientDetails, so the server
			// gets no id rather than 0.
			if(deviceId != 0L){
				// The platform string is "Android_API_" plus the SDK level, for example
				// Android_API_19.
				clientDetails = new ClientDetails(deviceId, "Android_API_"+Build.VERSION.SDK_INT, getResources().getString(R.string.version_name), sharedPrefs.getString(ConstChekout.PREFS_DBVERSION, ""));
			}else{
				clientDetails = new ClientDetails(null, "Android_API_"+Build.VERSION.SDK_INT, getResources().getString(R.string.version_name), sharedPrefs.getString(ConstChekout.PREFS_DBVERSION, ""));
			}
			
			device.setClient_details(clientDetails);
			device.setCompany_id(ConstPizzaHut.COMPANY_ID);
			
			SyncManager.registerDevice(this, device, new SyncListener() {

				@Override
				public void onSyncStart() {
				}

				@Override
				public void onSyncProgress(float percentProgress) {
				}

				@Override
				public void onSyncSuccess(Object responseObject) {
					// The cast assumes registerDevice hands back a ResponseRegisterDevice. The
					// stored id becomes deviceId for later launches.
					ResponseRegisterDevice resp = (ResponseRegisterDevice) responseObject;
					Device respdata = resp.getData(); 
					
					Toolbox.storeDeviceRegisteredOnServer(SplashActivity.this, true);
					Toolbox.storeDeviceId(SplashActivity.this, respdata.getId());
				}

				@Override
				public void onSyncFailure(String reason) {
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		// The cache is closed before super.onDestroy, and the field is nulled so the fetcher is
		// not used afterwards.
		imageFetcher.closeCache();
		imageFetcher = null;
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	public void endSplash() {
		// finish only schedules destruction, so the menu activity still starts and the splash is
		// not left on the back stack.
		finish();
		startActivity(new Intent(this,MenuCardFragmentActivity.class));
		
	}

	public void retry() {
		// Builds the request again with fresh client details and resubmits the full sync with this
		// activity as listener; the failure dialog calls this.
		RequestWithDetails request = new RequestWithDetails(ConstPizzaHut.COMPANY_ID, Toolbox.getClientDetails(this));
		SyncManager.syncAllData(this,request, this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Paired with activityStop in onStop, so analytics sees this screen's visible span.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onSyncStart() {
	}

	@Override
	public void onSyncProgress(float percentProgress) {
		
	}

	@Override
	public void onSyncSuccess(Object responseObject) {
		// The cast assumes syncAllData hands back a ResponseAllData. Success, update and continue
		// codes each take their own branch.
		ResponseAllData resp = (ResponseAllData) responseObject;
		if(resp.getResponseCode() == ConstChekout.RESPONSE_CODE_SUCCESS){
			endSplash();
		}else if(resp.getResponseCode() == ConstChekout.RESPONSE_CODE_UPDATE_APP){
			CustomDialog.createCustomDialog(this, resp.getResponseMsg(), getResources().getString(R.string.alert_update), getResources().getString(R.string.alert_close), null, false, new DialogListener() {
				
				@Override
				public void onPositiveBtnClick() {
					try {
					    // The market URI opens the store app. If no activity can handle it, the
					    // web store page for the same package is opened instead.
					    Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + getPackageName()));
					    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					    startActivity(intent);
					} catch (ActivityNotFoundException anfe) {
					    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
					    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					    startActivity(intent);
					}
				}
				
				@Override
				public void onNegativeBtnClick() {
					// Closing the update dialog finishes the splash without opening the menu.
					finish();
				}

				@Override
				public void onMiddleBtnClick() {
					
				}
			});
		}else if(resp.getResponseCode() == ConstChekout.RESPONSE_CODE_CONTINUE){
			CustomDialog.createCustomDialog(this, resp.getResponseMsg(), getResources().getString(R.string.alert_continue), getResources().getString(R.string.alert_close), null, false, new DialogListener() {
				
				@Override
				public void onPositiveBtnClick() {
					// Continue goes on to the menu exactly as a success code would.
					endSplash();
				}
				
				@Override
				public void onNegativeBtnClick() {
					finish();
				}

				@Override
				public void onMiddleBtnClick() {
					
				}
			});
		}
	}

	@Override
	public void onSyncFailure(String reason) {
		// The failure reason becomes the dialog message. Retry reruns the full sync through retry,
		// and Close finishes the splash.
		CustomDialog.createCustomDialog(this, reason, getResources().getString(R.string.alert_retry), getResources().getString(R.string.alert_close), null, false, new DialogListener() {

			@Override
			public void onPositiveBtnClick() {
				retry();
			}

			@Override
			public void onNegativeBtnClick() {
				finish();
			}
			@Override
			public void onMiddleBtnClick() {
			}
		});
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}


}
