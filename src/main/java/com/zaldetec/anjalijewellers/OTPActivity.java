/*
 * Checks a phone OTP during sign-up and, once it passes, submits the registration. onCreate
 * rebuilds userDictionary from a flat key/value array extra. resendOTP and verifyOTP send only its
 * Mobile1 entry inside an otpModel object, while register sends the whole dictionary as RegData.
 * verifyOTP calls register only on code 200, and register opens LoginAndSignUpRequest only on code
 * 100. Each request replaces the shared pdia field with a new non-cancelable dialog and dismisses
 * it in every branch of its callback.
 */
package com.zaldetec.anjalijewellers;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldetec.anjalijewellers.Util.ConnectionDetector;
import com.zaldetec.anjalijewellers.Util.GetUrlPost;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OTPActivity extends Activity {
	EditText etOtp;
	Button btVerifyOtp;
	TextView tvResendOtp, tvChangePhone;
	ProgressDialog pdia;
	Map<String, String> userDictionary;

	/**
	 * Static, so the value is shared by every instance for the life of the process; nothing in
	 * this class sets it back to false.
	 */
	protected static boolean isVerified = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_otp);

		ActionBar actionbar = getActionBar();
		actionbar.hide();

		tvResendOtp = (TextView) findViewById(R.id.tvResendOtp);
		tvChangePhone = (TextView) findViewById(R.id.tvChangePhone);
		etOtp = (EditText) findViewById(R.id.etOtp);
		btVerifyOtp = (Button) findViewById(R.id.btVerifyOtp);

		Intent i = getIntent();
		// Receiving the Data
		String[] stringData = i.getStringArrayExtra("STRINGDATA");
		userDictionary = new HashMap<String, String>();

		for (int j = 0; j < stringData.length; j += 2) {
			userDictionary.put(stringData[j], stringData[j + 1]);
		}

		JSONObject key = new JSONObject();
		JSONObject RegData = new JSONObject(userDictionary);
		try {
			key.put("RegData", RegData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		System.out.println("Key Value---->>>>>>" + key.toString());

		btVerifyOtp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				verifyOTP();
			}
		});

		tvResendOtp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resendOTP();
			}
		});

		tvChangePhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens SignUpActivity without finishing this activity.
				Intent intent = new Intent(OTPActivity.this,SignUpActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Sends Mobile1 with IsResend set to "1" to GenerateandSendOTP. Code 200 and other codes both
	 * just toast the server's message; only the order of dismissing the dialog and showing the
	 * toast differs.
	 */
	protected void resendOTP() {
		if (new ConnectionDetector(OTPActivity.this).isConnectingToInternet()) {

			JSONObject key = new JSONObject();
			JSONObject RegData = new JSONObject();

			try {
				RegData.put("Mobile1", userDictionary.get("Mobile1"));
				RegData.put("IsResend", "1");
				key.put("otpModel", RegData);
				Log.e("Key OTP =-=-=-=-=-=-", key.toString());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			pdia = new ProgressDialog(this);
			pdia.setMessage("Loading...");
			pdia.setCancelable(false);
			pdia.show();

			new GetUrlPost(OTPActivity.this, key.toString()) {
				@Override
				public void onPostExecute(String result) {
					System.out.println(result);

					try {
						JSONObject jObject = new JSONObject(result)
								.getJSONObject("GenerateandSendOTPResult");
						// Comparing the Integer with the int literal unboxes it, so this is a
						// numeric comparison and not an identity check.
						Integer code = jObject.getInt("Code");
						String message = jObject.getString("Message");
						if (code == 200) {
							Toast.makeText(getApplicationContext(), message,
									Toast.LENGTH_LONG).show();
							pdia.dismiss();
						} else {
							pdia.dismiss();
							Toast.makeText(getApplicationContext(), message,
									Toast.LENGTH_LONG).show();
						}

					} catch (JSONException | NullPointerException e) {
						e.printStackTrace();
						pdia.dismiss();
						Toast.makeText(getApplicationContext(), "Something went wrong",
								Toast.LENGTH_LONG).show();
					}
				}
			}.execute(getResources().getString(R.string.rest_url)
					+ "User.svc/GenerateandSendOTP");
		} else {
			Toast.makeText(getApplicationContext(),
					"Please Conenct to Internet", Toast.LENGTH_LONG).show();
		}
	}

	protected void verifyOTP() {
		if (new ConnectionDetector(OTPActivity.this).isConnectingToInternet()) {

			JSONObject key = new JSONObject();
			JSONObject RegData = new JSONObject();

			try {
				// The OTP is sent exactly as typed, with no trimming or length check.
				RegData.put("OTPCode", etOtp.getText().toString());
				RegData.put("Mobile1", userDictionary.get("Mobile1"));
				key.put("otpModel", RegData);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			pdia = new ProgressDialog(this);
			pdia.setMessage("Loading...");
			pdia.setCancelable(false);
			pdia.show();

			new GetUrlPost(OTPActivity.this, key.toString()) {
				@Override
				public void onPostExecute(String result) {
					System.out.println(result);

					try {
						JSONObject jObject = new JSONObject(result)
								.getJSONObject("OTPVerificationResult");
						Integer code = jObject.getInt("Code");
						String message = jObject.getString("Message");
						if (code == 200) {
							Toast.makeText(getApplicationContext(), message,
									Toast.LENGTH_SHORT).show();

							// The OTP check's dialog goes before register() shows its own.
							pdia.dismiss();
							register();
							// Set as soon as register() has started its request, before the
							// registration result is known.
							isVerified = true;
						} else {
							Toast.makeText(getApplicationContext(), message,
									Toast.LENGTH_LONG).show();
							pdia.dismiss();
						}

					} catch (JSONException | NullPointerException e) {
						e.printStackTrace();
						pdia.dismiss();
						Toast.makeText(getApplicationContext(), "Something went wrong",
								Toast.LENGTH_LONG).show();
					}
				}
			}.execute(getResources().getString(R.string.rest_url)
					+ "User.svc/OTPVerification");
		} else {
			Toast.makeText(getApplicationContext(),
					"Please Conenct to Internet", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Posts the whole userDictionary as RegData to NewRegistration. Success here is code 100, not
	 * the 200 used by the OTP endpoints.
	 */
	protected void register() {
		if (new ConnectionDetector(OTPActivity.this).isConnectingToInternet()) {

			// Get Device ID
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			String DeviceId = prefs.getString("Device Id", "");
			Log.e("Device Id -- - - - ", DeviceId);

			JSONObject key = new JSONObject();
			JSONObject RegData = new JSONObject(userDictionary);
			try {
				key.put("RegData", RegData);
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			System.out.println("Key Value---->>>>>>" + key.toString());

			pdia = new ProgressDialog(this);
			pdia.setMessage("Loading...");
			pdia.setCancelable(false);
			pdia.show();

			new GetUrlPost(OTPActivity.this, key.toString()) {
				@Override
				public void onPostExecute(String result) {
					System.out.println(result);

					try {
						JSONObject jObject = new JSONObject(result)
								.getJSONObject("NewRegistrationResult");
						Integer code = jObject.getInt("Code");
						String message = jObject.getString("Message");
						if (code == 100) {
							Toast.makeText(getApplicationContext(), message,
									Toast.LENGTH_LONG).show();

							// Starts the login screen before dismissing the dialog; this activity
							// is not finished, so it stays on the back stack.
							Intent intent = new Intent(OTPActivity.this,
									LoginAndSignUpRequest.class);
							startActivity(intent);
							pdia.dismiss();
						} else {
							pdia.dismiss();
							Toast.makeText(getApplicationContext(), message,
									Toast.LENGTH_LONG).show();
						}

					} catch (JSONException | NullPointerException e) {
						e.printStackTrace();
						pdia.dismiss();
						Toast.makeText(getApplicationContext(), "Something went wrong",
								Toast.LENGTH_LONG).show();
					}
				}
			}.execute(getResources().getString(R.string.rest_url)
					+ "User.svc/NewRegistration");
		} else {
			// Without a connection, no dialog is shown and no request is sent.
			Toast.makeText(getApplicationContext(),
					"Please Conenct to Internet", Toast.LENGTH_LONG).show();
		}
	}
}
