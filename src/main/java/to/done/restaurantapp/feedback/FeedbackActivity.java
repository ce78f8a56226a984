/*
 * Collects a customer's name, phone, email, feedback text and an outlet choice, checks them, and
 * sends them to the server as a Feedback object through SyncManager. The activity is its own
 * SyncListener, so the request's start, success and failure come back as a progress dialog and
 * then a result dialog. Name, phone, email and the last outlet are prefilled from shared
 * preferences, and the edit-cancel listener either restores those values or saves new ones. The
 * outlet spinner has a placeholder at position 0, so every lookup into the outlet list subtracts
 * one from the spinner position. sharedPrefs must be set in onCreate before prepareOutletList runs
 * and before any cancel event.
 */
package to.done.restaurantapp.feedback;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.telrolia.R;

import java.util.List;

import to.done.lib.chekout.ConstChekout;
import to.done.lib.chekout.entity.Outlet;
import to.done.lib.chekout.entity.web.Feedback;
import to.done.lib.chekout.entity.webservice.ResponseFeedback;
import to.done.lib.chekout.sync.SyncListener;
import to.done.lib.chekout.sync.SyncManager;
import to.done.lib.chekout.ui.CustomDialog;
import to.done.lib.chekout.ui.DialogListener;
import to.done.lib.chekout.ui.FontEditText;
import to.done.lib.chekout.utils.Toolbox;
import to.done.restaurantapp.App;
import to.done.restaurantapp.BaseActivity;
import to.done.restaurantapp.ConstPizzaHut;

public class FeedbackActivity extends BaseActivity implements SyncListener{

	/**
	 * Codes given to the FontEditTexts through setType and read back in editCancelListener to
	 * choose which prefill value applies.
	 */
	private static final int TYPE_NAME = 100;
	private static final int TYPE_PHONE = 101;
	private static final int TYPE_FEEDBACK = 104;
	
	private FontEditText edtName, edtPhone, edtEmail;
	private EditText edtFeedback;
	private Button btnSubmit;
	private Spinner spnrOutlets;
	private ProgressDialog progressDialog;
	private List<Outlet> outlets;
	
	private Toast toast;
	/**
	 * Prefill values read from preferences in onCreate; editCancelListener replaces name and phone
	 * when a new value is saved.
	 */
	private String prefillName,prefillPhone,prefillEmail;
	private  Tracker tracker;
	private GoogleAnalytics gAnalytics;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_activity);

		
		gAnalytics = GoogleAnalytics.getInstance(this);
		// The tracker is built from the tracking id in resources and is used by sendFeedback and
		// btnCallClick to send button events.
		tracker = gAnalytics.getTracker(getResources().getString(R.string.ga_trackingId));
		

		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		// Submit starts disabled; only textWatcher and the spinner listener turn it on or off
		// after this.
		btnSubmit.setEnabled(false);
		
		edtName = (FontEditText) findViewById(R.id.edtName);
		edtFeedback = (EditText) findViewById(R.id.edtFeedback);
		edtPhone = (FontEditText) findViewById(R.id.edtPhone);
		edtEmail = (FontEditText) findViewById(R.id.edtEmail);
		spnrOutlets = (Spinner) findViewById(R.id.spnrOutlets);
		
		// Tagging the fields lets the one shared editCancelListener tell name from phone.
		edtName.setType(TYPE_NAME);
		edtPhone.setType(TYPE_PHONE);
		
		// Must be assigned before prepareOutletList, which reads the saved outlet id from it.
		sharedPrefs = getSharedPreferences(ConstChekout.PREFS_NAME, MODE_PRIVATE);
		prefillName = sharedPrefs.getString(ConstChekout.PREFS_USER_NAME, "");
		prefillPhone = sharedPrefs.getString(ConstChekout.PREFS_USER_PHONE,"");
		prefillEmail = sharedPrefs.getString(ConstChekout.PREFS_USER_EMAIL, "");
		
		// Blank or whitespace-only stored values are not shown; when a value is shown the cursor
		// goes to its end.
		if(prefillName.trim().length() >0)
		{
			edtName.setText(prefillName);
			edtName.setSelection(edtName.length());
		}
		
		if(prefillPhone.trim().length() >0)
		{
			edtPhone.setText(prefillPhone);
			edtPhone.setSelection(edtPhone.length());
		}
		
		if(prefillEmail.trim().length() >0)
		{
			edtEmail.setText(prefillEmail);
			edtEmail.setSelection(prefillEmail.length());
		}
		
		ImageView imgDottedLine = (ImageView)this.findViewById(R.id.imgDottedLine);
		// setLayerType exists only from API 11, hence the version check and the NewApi
		// suppression.
		if(Build.VERSION.SDK_INT>=11) {
			imgDottedLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		// All four fields share one watcher, so any edit re-evaluates whether submit is enabled.
		edtName.addTextChangedListener(textWatcher);
		edtPhone.addTextChangedListener(textWatcher);
		edtEmail.addTextChangedListener(textWatcher);
		edtFeedback.addTextChangedListener(textWatcher);

		// The feedback box is a plain EditText, so only the three FontEditTexts get the cancel
		// listener.
		edtName.addEditCancelListener(editCancelListener);
		edtPhone.addEditCancelListener(editCancelListener);
		edtEmail.addEditCancelListener(editCancelListener);
		
		edtName.setOnFocusChangeListener(focusChangeListener);
		edtEmail.setOnFocusChangeListener(focusChangeListener);
		edtPhone.setOnFocusChangeListener(focusChangeListener);
		
		prepareOutletList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing a dialog that is still showing keeps it from outliving the destroyed
		// activity's window.
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}
	
	public void btnEdtPhoneClick(View v){
		doEditBoxClick(edtPhone);
	}
	
	public void btnEdtNameClick(View v){
		doEditBoxClick(edtName);
	}
	
	public void btnSubmitClick(View v){
		sendFeedback();
	}
	
	/**Editbox on focus listener to decide if the keyboard is to be revealed or not*/
	View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Forces the soft keyboard open only when a field gains focus; losing focus does
			// nothing here.
			if (hasFocus){
				InputMethodManager inputMgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMgr.showSoftInput(v, InputMethodManager.SHOW_FORCED);			
			}
		}
	};
	
	/**Editbox text change listener*/
	TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			// Both flags start false, so a hidden field counts as filled.
			boolean nameBlank = false, feedbackBlank = false;
			
			//If name editbox is visible check for it being blank
			if(edtName.getVisibility()==View.VISIBLE){
				if(isBlank(edtName))
					nameBlank = true;
				else
					nameBlank = false;
			}
			
			//If phone edit box is visible check for it being a 10 digit number
			if(edtPhone.getVisibility() == View.VISIBLE && edtPhone.getText().toString().length()!=10)
				;
			
			// Feedback under 5 characters counts as blank, e.g. "good" (4) keeps submit disabled
			// while "tasty" (5) does not.
			if(edtFeedback.getVisibility()==View.VISIBLE){
				if(edtFeedback.getText().toString().length() < 5)
					feedbackBlank=true;
				else
					feedbackBlank=false;
			}
			
			// Enabled only when the name is not blank, the phone is exactly 10 characters and the
			// feedback is not blank; email and the spinner are not checked here. Example: name
			// "Al", phone "0123456789", feedback "tasty" enables submit.
			if(!nameBlank && edtPhone.getText().toString().length()==10 && !feedbackBlank)
				btnSubmit.setEnabled(true);
			else
				btnSubmit.setEnabled(false);
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			//Intentionally blank
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			//Intentionally blank
		}
	};
	
	/**Checks if an editbox is blank or not
	 * @param edt Editbox
	 * @return true if editbox is blank
	 */
	public boolean isBlank(EditText edt){
		// Whitespace-only text counts as blank because it is trimmed before comparing with the
		// empty string.
		return edt.getText().toString().trim().equalsIgnoreCase("");
	}
	
	/**Live cancel event listener, if a editbox has been emptied then it fills in the editbox with the prefilled value,
	 * otherwise it stores the entered value as the new prefill value */
	FontEditText.EditCancelListener editCancelListener = new FontEditText.EditCancelListener() {
		
		@Override
		public void onCancelEvent(FontEditText editText, int cancelCode) {
			
			String currentText = editText.getText().toString().trim(),prefillText="";
			// An emptied field gets its prefill back; email has no case, so prefillText stays ""
			// and the field is only re-enabled.
			if(currentText.equalsIgnoreCase("")){
				switch (editText.getType()) {
				case TYPE_NAME:
					prefillText = prefillName;
					break;
				case TYPE_PHONE:
					prefillText = prefillPhone;
					break;
				default:
					break;
				}
				if(!prefillText.equalsIgnoreCase(""))
					editText.setText(prefillText);
				else
					editText.setEnabled(true);
			}else if(!currentText.equalsIgnoreCase("")){
				// A non-empty name or phone is committed to preferences and becomes the new
				// prefill value; email is not saved here.
				SharedPreferences.Editor editor = sharedPrefs.edit();
				switch (editText.getType()) {
				case TYPE_NAME:
					editor.putString(ConstChekout.PREFS_USER_NAME, currentText);
					editor.commit();
					// commit writes synchronously, so reading the key back returns the value just
					// stored.
					prefillName = sharedPrefs.getString(ConstChekout.PREFS_USER_NAME, "");
					break;
				case TYPE_PHONE:
					editor.putString(ConstChekout.PREFS_USER_PHONE, currentText);
					editor.commit();
					prefillPhone = sharedPrefs.getString(ConstChekout.PREFS_USER_PHONE, "");
					break;
				default:
					break;
				}
			}
			// In both branches the cursor ends at the end of the text.
			editText.setSelection(editText.getText().length());
		}
	};
	
	private SharedPreferences sharedPrefs;
	
	/**Makes the edit linked with the button enabled and also shows the keyboard
	 * @param editBox linked edit box
	 */
	private void doEditBoxClick(EditText editBox) {
		// Makes the box visible and editable, selects all its text so typing replaces it, focuses
		// it and forces the keyboard open.
		editBox.setVisibility(EditText.VISIBLE);
		editBox.setEnabled(true);
		editBox.setSelection(0, editBox.getText().length());
		editBox.requestFocus();
		InputMethodManager inputMgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMgr.showSoftInput(editBox, InputMethodManager.SHOW_FORCED);
		editBox.performClick();
	}
	
	
	/**Fetches all info from the fields and sends the above info to server */
	private void sendFeedback() {
		String name = edtName.getText().toString().trim();
		String phone = edtPhone.getText().toString().trim();
		String feedback = edtFeedback.getText().toString().trim();
		String email = edtEmail.getText().toString().trim();
		
		// Checks run in order: name at least 2 characters, phone at least 10, email at least 5 and
		// containing "@" and ".", then an outlet chosen. The first failure shows a toast and
		// returns; each check cancels the previous toast so messages do not queue.
		if(name.length()<2){
			if (toast != null)
				toast.cancel();
			toast = Toast.makeText(this, "Please enter proper name", Toast.LENGTH_SHORT);
			toast.show();
			return;
		}
		
		if(phone.length()<10){
			if (toast != null)
				toast.cancel();
			toast = Toast.makeText(this, "Please enter 10 digit mobile no.", Toast.LENGTH_SHORT);
			toast.show();
			return;
		}
		
		if(email.length()<5){
			if (toast != null)
				toast.cancel();
			toast = Toast.makeText(this, "Please enter proper email address", Toast.LENGTH_SHORT);
			toast.show();
			return;
		}
		
		if(!email.contains("@")){
			if (toast != null)
				toast.cancel();
			toast = Toast.makeText(this, "Please enter proper email address", Toast.LENGTH_SHORT);
			toast.show();
			return;
		}
		
		if(!email.contains(".")){
			if (toast != null)
				toast.cancel();
			toast = Toast.makeText(this, "Please enter proper email address", Toast.LENGTH_SHORT);
			toast.show();
			return;
		}
		
		if(spnrOutlets.getSelectedItemPosition()==0){
			if (toast != null)
				toast.cancel();
			toast = Toast.makeText(this, "Please select an outlet", Toast.LENGTH_SHORT);
			toast.show();
			return;
		}
		
		// Subtracts one for the "Select a store" placeholder, e.g. spinner position 3 maps to
		// outlets.get(2).
		long outletId = outlets.get(spnrOutlets.getSelectedItemPosition()-1).getId();
		
		Feedback feedbackWeb = new Feedback();
		feedbackWeb.setName(name);
		feedbackWeb.setPhone_number(phone);
		feedbackWeb.setFeedback(feedback);
		feedbackWeb.setClient_details(Toolbox.getClientDetails(this));
		feedbackWeb.setCompany_id(ConstPizzaHut.COMPANY_ID);
		feedbackWeb.setOutlet_id(outletId);
		feedbackWeb.setEmail(email);
		
		// The local variable hides the field but opens the same preferences file; name and phone
		// are saved, email is not.
		SharedPreferences sharedPrefs = getSharedPreferences(ConstChekout.PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString(ConstChekout.PREFS_USER_NAME, name);
		editor.putString(ConstChekout.PREFS_USER_PHONE, phone);
		editor.commit();
		
		// Results arrive through this activity's SyncListener methods; the analytics event is sent
		// right after the request is handed off, whatever its outcome.
		SyncManager.sendFeedback(this, feedbackWeb, this);
		tracker.sendEvent("feedback", "button_press", "submit", null);
		
		
	}

	/**
	 * Reruns sendFeedback in full, so the current field values are checked again before resending.
	 */
	public void retry() {
		sendFeedback();
	}

	
	/**Analytics*/
	@Override
	protected void onStart() {
		super.onStart();
		// activityStart here pairs with activityStop in onStop.
		EasyTracker.getInstance().activityStart(this); 
	}
	
	/**Analytics*/
	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this); 
	}
	
	@Override
	public void onSyncStart() {
		// Dismisses any dialog still showing before a new one is created, so repeated retries do
		// not stack dialogs.
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		progressDialog = CustomDialog.createProgressDialog(this, getResources().getString(R.string.prog_feedback));
		
	}

	@Override
	public void onSyncProgress(float percentProgress) {
		
		
	}

	@Override
	public void onSyncSuccess(Object responseObject) {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		
		// The response is cast to ResponseFeedback; its message is shown and OK closes the
		// activity.
		final ResponseFeedback resp = ((ResponseFeedback) responseObject);
		CustomDialog.createCustomDialog(FeedbackActivity.this, resp.getResponseMsg(), getResources().getString(R.string.alert_ok), null, null, false, new DialogListener() {
			
			@Override
			public void onPositiveBtnClick() {
				FeedbackActivity.this.finish();				
			}
			
			@Override
			public void onNegativeBtnClick() {
				
				
			}
			
			@Override
			public void onMiddleBtnClick() {
				
			}
		});
		
		
	}

	@Override
	public void onSyncFailure(String reason) {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		// The failure reason is shown; Retry calls retry(), and Close leaves the form as it is.
		CustomDialog.createCustomDialog(FeedbackActivity.this, reason, getResources().getString(R.string.alert_retry), getResources().getString(R.string.alert_close), null, false, new DialogListener() {
			
			@Override
			public void onPositiveBtnClick() {
				
				retry();
			}
			
			@Override
			public void onNegativeBtnClick() {
				
				
			}
			
			@Override
			public void onMiddleBtnClick() {
				
			}
		});
		
	}
	
	private void prepareOutletList(){
		
		// A stored id of 0 means no outlet was saved, and the spinner stays on the placeholder.
		long prefillOutlet = sharedPrefs.getLong(ConstChekout.PREFS_OUTLET_ID, new Long(0));
		
		// The outlet list order matches the adapter entries that follow the placeholder.
		outlets = ((App) getApplication()).getDb().getAllOutlets();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.address_list_cell);
		adapter.add("Select a store");
		int outletSelected = 0;
		for(int i=0;i<outlets.size();i++){
			Outlet outlet = outlets.get(i);
			Log.d("Outlets data", ""+ outlet.toString());
			String outletName = outlet.getName();
			adapter.add(outletName);
			// A match selects position i+1 to skip the placeholder, e.g. the third outlet (i=2)
			// becomes position 3.
			if(prefillOutlet != 0 && outlet.getId().equals(prefillOutlet))
				outletSelected=i+1;
		}
		
		adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		spnrOutlets.setAdapter(adapter);
		if(outletSelected != 0)
			spnrOutlets.setSelection(outletSelected);
		
		spnrOutlets.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int pos,
					long id) {
				// The placeholder disables submit. Otherwise submit is enabled only if the name is
				// over 2 characters, the phone is exactly 10 and the feedback is over 10; if not,
				// the button keeps its state.
				if(pos==0)
					btnSubmit.setEnabled(false);
				else if(edtName.getText().toString().length()>2 && edtPhone.getText().toString().length()==10 && edtFeedback.getText().toString().length()>10)
					btnSubmit.setEnabled(true);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			
			}
		});
	}
	
	public void btnCallClick(View v){
		// Opens the dialer (ACTION_DIAL, which does not place the call) with the first feedback
		// number of the selected outlet. A toast appears if no outlet is chosen or it has no
		// numbers. The analytics event is sent in every branch.
		if(spnrOutlets.getSelectedItemPosition()==0)
			Toolbox.showToastShort(this, "Please select an outlet to call");
		else if(outlets.get(spnrOutlets.getSelectedItemPosition()-1).getFeedback_nos()!=null && outlets.get(spnrOutlets.getSelectedItemPosition()-1).getFeedback_nos().size()>0){
			String feedbackNo = outlets.get(spnrOutlets.getSelectedItemPosition()-1).getFeedback_nos().get(0);
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+feedbackNo));
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}else
			Toolbox.showToastShort(this, "No feedback phone numbers for this outlet");
		
		tracker.sendEvent("menu card", "button_press", "call", null);
	}
	
	
}
