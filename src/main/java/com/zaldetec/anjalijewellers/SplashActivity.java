package com.zaldetec.anjalijewellers;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.zaldetec.anjalijewellers.Util.ConnectionDetector;
import com.zaldetec.anjalijewellers.Util.GetUrl;
import com.zaldetec.anjalijewellers.Util.SplashService;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher. Shows the logo while it starts SplashService, stores the version name, registers with
 * GCM and asks the backend about this version; when both of the last two have finished it opens
 * the next screen and finishes.
 */
public class SplashActivity extends Activity {

	public static boolean isLogIn;

	static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	SharedPreferences preferences;
	String currentVersion;
	// Registration and version check each count one when they end, whether they worked or not.
	int jobsDone = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		getActionBar().hide();

		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		isLogIn = preferences.getBoolean("isLogIn_SP", false);

		startService(new Intent(this, SplashService.class));

		try {
			currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("VersionCode", currentVersion);
		editor.apply();

		registerInBackground();
		checkVersion();
	}

	/**
	 * A notification tapped while this screen is still up arrives here (CLEAR_TOP|SINGLE_TOP). It
	 * replaces the intent, so the routing that follows reads its extras.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	private void registerInBackground() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(SplashActivity.this);
					return gcm.register(SENDER_ID);
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(String regId) {
				if (regId != null) {
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("Device Id", regId);
					editor.apply();
				}
				jobDone();
			}
		}.execute();
	}

	/**
	 * Stores isToUpdate and somethingWrong as 1 or 0. Offline or without an answer nothing is
	 * stored.
	 */
	private void checkVersion() {
		ConnectionDetector cd = new ConnectionDetector(this);
		if (cd.isConnectingToInternet()) {
			new GetUrl(this) {
				@Override
				protected void onPostExecute(String result) {
					if (result != null) {
						try {
							JSONObject dataList = new JSONObject(result)
									.getJSONObject("CheckAppVersionResult")
									.getJSONObject("Data").getJSONObject("DataList");
							SharedPreferences.Editor editor = preferences.edit();
							editor.putInt("isToUpdate", dataList.getInt("IsToUpdate"));
							editor.putInt("somethingWrong", dataList.getInt("SomethingWrong"));
							editor.apply();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					jobDone();
				}
			}.execute(getResources().getString(R.string.rest_url)
					+ "/Device.svc/CheckAppVersion/Version=" + currentVersion);
		} else {
			jobDone();
		}
	}

	private void jobDone() {
		jobsDone++;
		if (jobsDone == 2) {
			route();
		}
	}

	/**
	 * From a notification to the notification list, else home when logged in, else the login
	 * screen.
	 */
	private void route() {
		Bundle extras = getIntent().getExtras();
		Intent intent;
		if (extras != null && extras.containsKey("ProductCode")) {
			intent = new Intent(this, MainActivity.class);
			intent.putExtra("Type", "Notification");
		} else if (isLogIn) {
			intent = new Intent(this, MainActivity.class);
			intent.putExtra("Type", "NewHomePage");
		} else {
			intent = new Intent(this, LoginAndSignUpRequest.class);
		}
		startActivity(intent);
		finish();
	}
}
