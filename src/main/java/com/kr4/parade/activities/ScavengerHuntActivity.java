/*
 * Runs a scavenger-hunt screen that shows the nearest parade home from location updates, checks
 * and stores the entrant's email, launches a QR scanner and sends the scanned code with the email
 * to the server. onLocationChanged fills currentHome and stops location updates once a home
 * matches. onClick starts the scan only after the email validates, and onActivityResult hands the
 * result to submitEntry. The reply arrives in JSONLoaded or JSONError, and both close the screen
 * after their alert. The network listener is registered in onResume and removed in onPause, so a
 * submit still running is picked up again on resume.
 */
package com.kr4.parade.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.kr4.kr4lib.utils.KR4Utils;
import com.kr4.parade.activities.home.HomeDetailActivity;
import com.kr4.parade.model.Home;
import com.kr4.parade.model.ParadeInfo;
import com.kr4.parade.store.HBADataStore;
import com.kr4.parade.store.HBASettings;
import com.kr4.saltlakehba.R;
import com.kr4.simplenetworking.JSONNetworkLoader;
import com.kr4.simplenetworking.listener.JSONNetworkListener;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;

public class ScavengerHuntActivity extends LocationManagerActivity implements View.OnClickListener, JSONNetworkListener {
	private final static String TAG = "ScavengerHuntActivity";
	private final static String REQUEST_ID_SUBMIT_HUNT_QR = "REQUEST_ID_SUBMIT_HUNT_QR";
	/**
	 * Matched in onActivityResult to tell the scanner's result from any other.
	 */
	private static final int ACTIVITY_REQUEST_CODE_SCAN = 9001;

	private ImageView currentHouseImage;
	private ImageView scanImage;
	private TextView currentHouseLineOne;
	private TextView currentHouseLineTwo;
	private TextView scanText;
	private View currentHouseContainer;
	private View backArrow;
	private View scanButton;
	private EditText emailAddressField;
	/**
	 * Stays null until onLocationChanged finds a home; while null the card shows the searching
	 * text and taps on it are ignored.
	 */
	private Home currentHome;
	/**
	 * A new dialog is built on every show, so hideProgressDialog dismisses only the latest one.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Cached copy of the stored email, read lazily from SharedPreferences by getEmailAddress.
	 */
	private String emailAddress;

	protected ParadeInfo selectedEvent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The main event is selected first so that getMainEvent returns it as this screen's event.
		HBADataStore.getInstance(this).selectMainEvent();
		selectedEvent = HBADataStore.getInstance(this).getMainEvent();
		setContentView(R.layout.activity_scavenger_hunt);

		emailAddressField = (EditText) findViewById(R.id.emailAddressField);
		// Prefills the last saved email, or an empty field on first use.
		emailAddressField.setText(getEmailAddress());

		scanButton = findViewById(R.id.scanButton);
		scanImage = (ImageView) findViewById(R.id.scanImage);
		scanText = (TextView) findViewById(R.id.scanText);

		currentHouseContainer = findViewById(R.id.currentHouseContainer);
		currentHouseLineOne = (TextView) findViewById(R.id.currentHouseLineOne);
		currentHouseLineTwo = (TextView) findViewById(R.id.currentHouseLineTwo);
		currentHouseImage = (ImageView) findViewById(R.id.currentHouseImage);

		backArrow = findViewById(R.id.backArrow);

		currentHouseImage.setOnClickListener(this);
		scanButton.setOnClickListener(this);
		backArrow.setOnClickListener(this);
		currentHouseContainer.setOnClickListener(this);

		emailAddressField.setImeActionLabel("Done", EditorInfo.IME_ACTION_DONE);
		emailAddressField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Only the Done action hides the keyboard; other actions return false so default
				// handling still runs.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(emailAddressField.getWindowToken(), 0);
					handled = true;
				}
				return handled;
			}
		});

		setupCurrentHome();
	}

	@Override
	public void onPause() {
		super.onPause();
		hideProgressDialog();

		// Stops loader callbacks while paused; onResume registers again and restores the dialog
		// for a pending submit.
		JSONNetworkLoader.getInstance().unregisterListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// registerListener returns the id of a request still in flight; the dialog is shown again
		// because onPause dismissed it.
		String existingRequestId = JSONNetworkLoader.getInstance().registerListener(this);
		if (existingRequestId != null && existingRequestId.equals(REQUEST_ID_SUBMIT_HUNT_QR))
			showProgressDialog();
	}

	private void setupCurrentHome() {
		if (currentHome == null) {
			currentHouseLineOne.setText("Searching...");
			currentHouseLineTwo.setText("Looking for nearby homes, please make sure GPS is enabled");
		} else {
			currentHouseLineOne.setText(currentHome.getName());
			currentHouseLineTwo.setText(currentHome.getAddress1());

			// The image URL is the server base path joined with the home's relative image path;
			// the placeholder shows until it loads.
			String imagePath = HBASettings.getInstance(this).getURLPath() + currentHome.getImagePath();
			Picasso.with(this).load(imagePath).placeholder(R.drawable.no_home_image).into(currentHouseImage);

		}
	}

	@Override
	public void onClick(View v) {
		if (v == scanButton) {
			String email = emailAddressField.getText().toString();
			// The email must pass validation before scanning, and it is saved only then, so
			// submitEntry always reads a validated address.
			if (KR4Utils.isValidEmail(email)) {
				Intent intent = new Intent(this, QRScannerActivity.class);
				startActivityForResult(intent, ACTIVITY_REQUEST_CODE_SCAN);

				setEmailAddress(email);
			} else {
				showAlertDialog("Sorry", "Please enter a valid email address before you submit your entry");
			}
		} else if (v == currentHouseContainer && currentHome != null) {
			Intent intent = new Intent(this, HomeDetailActivity.class);
			intent.putExtra("homeID", currentHome.getHomeID());
			intent.putExtra("ratingsGate", true);
			startActivity(intent);
		} else if (v == backArrow) {
			finish();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled scans and other request codes are ignored.
		if (requestCode == ACTIVITY_REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
			String qrData = data.getStringExtra("QR");
			submitEntry(qrData);
		}
	}

	private void submitEntry(String qrData) {
		// The reply is parsed as a plain Object; its content is never read, only success or error
		// matters.
		Type t = new TypeToken<Object>() {
		}.getType();

		String urlPath = HBASettings.getInstance(this).getURLPath();

		// The QR text and saved email become the last two path segments after
		// /mobile/submit_scavenger.
		String path = urlPath + String.format("/mobile/submit_scavenger/%s/%s", qrData, getEmailAddress());
		JSONNetworkLoader.getInstance().executeGet(TAG, REQUEST_ID_SUBMIT_HUNT_QR, path, t);

		// The found image replaces the scan prompt before the server answers.
		scanImage.setImageResource(R.drawable.found);
		scanText.setVisibility(View.GONE);

		showProgressDialog();
	}

	@Override
	public void onLocationChanged(Location location) {
		super.onLocationChanged(location);
		HBADataStore dataStore = HBADataStore.getInstance(this);

		// A null result means no home matches this fix, so updates keep running until one does.
		Home home = dataStore.findHomeByLocation(location);
		if (home != null) {
			this.currentHome = home;
			setupCurrentHome();

			// location manager can stop for now
			stopLocationManager();
		}
	}

	public String getEmailAddress() {
		// Read once from preferences; later calls return the cached value, with an empty string
		// when none was saved.
		if (emailAddress == null) {
			SharedPreferences sp = getSharedPreferences(TAG, 0);
			emailAddress = sp.getString("emailAddress", "");
		}
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;

		SharedPreferences sp = getSharedPreferences(TAG, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("emailAddress", emailAddress);
		// commit writes synchronously, so the email is stored before the scanner returns.
		editor.commit();
	}

	@Override
	public void JSONLoaded(String requestId, Object inObject) {
		// The dialog is not cancelable, so the only way out is OK, which finishes the screen.
		hideProgressDialog();

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Thank You!").setMessage("Your entry has been submitted").setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						finish();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void JSONError(String requestId, String error) {
		// Errors also finish the screen on OK rather than letting the user retry here.
		hideProgressDialog();

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Sorry").setMessage("There was an error receiving your entry, please try again later")
				.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						finish();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	public void showProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("Please wait");
		progressDialog.setMessage("Submitting your entry...");
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminate(true);
		progressDialog.show();
	}

	public void hideProgressDialog() {
		// The null check lets onPause and the network callbacks call this before any dialog was
		// shown.
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	private void showAlertDialog(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title).setMessage(message).setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					// Empty handler; OK only closes the dialog and the user stays on the screen.
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public String getContainerTag() {
		return TAG;
	}

}
