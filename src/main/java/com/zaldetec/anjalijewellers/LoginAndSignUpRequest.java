/*
 * Login screen that sends an e-mail or phone number with a password to the REST Login endpoint
 * and, on success, stores the user's details in default SharedPreferences and moves on. At startup
 * it reads isToUpdate and somethingWrong flags from preferences and shows a blocking dialog that
 * ends the process for either one. The IntLogin extra set by the caller picks the destination
 * after login: 0 home, 1 gift voucher with the incoming extras forwarded, 2 cart, 3 order details.
 * validation() only checks for empty fields; login() then decides whether the first field is an
 * e-mail address or a mobile number.
 */
package com.zaldetec.anjalijewellers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldetec.anjalijewellers.Util.ConnectionDetector;
import com.zaldetec.anjalijewellers.Util.GetUrlPost;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginAndSignUpRequest extends Activity {

	TextView tv_skipStep,tv_forgotPassword;

	Button bt_login,bt_signup;

	EditText et_email,et_password;

	/**
	 * intLogin comes from the launching intent; isToUpdate and somethingWrong are 0/1 flags read
	 * from preferences.
	 */
	int intLogin, somethingWrong,isToUpdate;

	SharedPreferences prefs;

	ProgressDialog pdia;
	String DeviceType,Password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_and_sign_up_request);

		getActionBar().hide();

		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		isToUpdate = prefs.getInt("isToUpdate", 0);
		somethingWrong = prefs.getInt("somethingWrong", 0);

		// If both flags are 1, both dialogs are shown.
		if (isToUpdate == 1) {
			showUpdateDialog();
		}

		if (somethingWrong == 1) {
			showSomethingWrongDialog();
		}

		tv_skipStep = (TextView) findViewById(R.id.skipStep);
		bt_login = (Button) findViewById(R.id.login);
		bt_signup = (Button) findViewById(R.id.signup);
		tv_forgotPassword = (TextView) findViewById(R.id.tvForgotPassword);

		et_email = (EditText) findViewById(R.id.etEmail);
		et_password = (EditText) findViewById(R.id.etPass);

		intLogin = getIntent().getIntExtra("IntLogin", 0);

		tv_skipStep.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent i = new Intent(LoginAndSignUpRequest.this,
						MainActivity.class);
				i.putExtra("Type", "NewHomePage");
				startActivity(i);

			}
		});

		bt_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				boolean validation = validation();
				if (validation) {
					login();
				}

			}
		});

		bt_signup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent i = new Intent(LoginAndSignUpRequest.this,SignUpActivity.class);
				startActivity(i);
			}
		});

		tv_forgotPassword.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(LoginAndSignUpRequest.this,ForgotPassword.class);
				startActivity(i);
			}
		});

	}

	@Override
	public void onBackPressed() {
		// Back asks for confirmation; Yes opens the launcher home screen and finishes this
		// activity instead of returning to the previous screen.
		new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(null)
				.setMessage("Are you sure you want to exit?")
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(Intent.ACTION_MAIN);
								intent.addCategory(Intent.CATEGORY_HOME);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
								finish();
							}
						}).setNegativeButton("No", null).show();
	}

	/**
	 * Method for Validation of Edit Text
	 **/
	public boolean validation() {

		boolean validLogin = false;

		// Only emptiness is checked here. The first empty field found gets the alert, so with both
		// fields empty only the e-mail message appears.
		if (et_email.getText().toString().equals("")) {

			new AlertDialog.Builder(LoginAndSignUpRequest.this,
					AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(null)
					.setMessage("Email Id/Phone Number field is empty")
					.setPositiveButton("OK", null).setNegativeButton("", null)
					.show();

		} else if (et_password.getText().toString().equals("")) {

			new AlertDialog.Builder(LoginAndSignUpRequest.this,
					AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(null)
					.setMessage("Password field is empty")
					.setPositiveButton("OK", null).setNegativeButton("", null)
					.show();

		} else {

			validLogin = true;

		}

		return validLogin;
	}

	/**
	 * Validation for email
	 **/
	public boolean emailValidation(View v) {

		EditText email = (EditText) v;

		String emailText = email.getText().toString();

		boolean isEmailValid = true;

		// Patterns.EMAIL_ADDRESS must match the whole text; on failure only the hint colour
		// changes and the typed text is kept.
		if (Patterns.EMAIL_ADDRESS.matcher(emailText).matches()) {

			isEmailValid = true;
		}

		else {

			email.setHintTextColor(Color.parseColor("#940503"));

			isEmailValid = false;
		}
		return isEmailValid;

	}

	/**
	 * Validation for Phone Number
	 **/
	public boolean phoneValidation(View v) {
		TextView phone = (TextView) v;

		String phoneText = phone.getText().toString();

		boolean isValidPhone = true;

		// Exactly ten digits pass; "12345" or ten digits with a space or a leading plus fail and
		// clear the field.
		if (phoneText.matches("[0-9]{10}")) {

			isValidPhone = true;
		}

		else {

			phone.setText("");

			phone.setHintTextColor(Color.parseColor("#940503"));

			isValidPhone = false;
		}
		return isValidPhone;

	}

	/**
	 * Set by login() just before each request; exactly one of the two holds the typed text and the
	 * other is empty.
	 */
	String User_Email1=null,Mobile1=null;
	
	protected void login() {

		ConnectionDetector connectionDetector = new ConnectionDetector(
				LoginAndSignUpRequest.this);

		if (connectionDetector.isConnectingToInternet()) {

			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(this);

			// Empty string if no device id has been stored under this key.
			final String DeviceId = preferences.getString("Device Id", "");
			
			Log.e("Device Id -- - - - ", DeviceId);
			
			Password = et_password.getText().toString();
			
			DeviceType = "ANDROID";
			
			// Input that is not an e-mail address is sent as a mobile number
			if(emailValidation(et_email)){
				
				
				User_Email1 = et_email.getText().toString();
				Mobile1="";
				
			}else{
				
				Mobile1 = et_email.getText().toString();
				User_Email1="";
				
			}
			
			System.out.println("email and mobile ---->>>>>>"+User_Email1+Mobile1);
			
			JSONObject key = new JSONObject();

			JSONObject LoginData = new JSONObject();

			try {
				LoginData.put("User_Email1", User_Email1);
				LoginData.put("Mobile1", Mobile1);
				LoginData.put("Password", Password);
				LoginData.put("DeviceId", DeviceId);
				LoginData.put("DeviceType", DeviceType);

				// Request body shape: {"LoginData": {User_Email1, Mobile1, Password, DeviceId,
				// DeviceType}}.
				key.put("LoginData", LoginData);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			pdia = new ProgressDialog(LoginAndSignUpRequest.this);
			pdia.setMessage("Loading...");
			// Not cancelable, so the user cannot act until onPostExecute dismisses it.
			pdia.setCancelable(false);
			pdia.show();
			
			new GetUrlPost(LoginAndSignUpRequest.this,key.toString()) {

				@Override
				public void onPostExecute(String result) {
					System.out.println(result);

					try {
						// Parse failures and missing keys in the response are caught below and
						// reported as "Something went wrong".
						JSONObject jsonObject = new JSONObject(result);
						JSONObject Result = jsonObject
								.getJSONObject("LoginResult");

						Integer Code = Result.getInt("Code");

						String message = Result.getString("Message");

						// Code 100 is the only success value handled; any other code shows the
						// server's Message and stays on this screen.
						if (Code == 100) {
							
							Toast.makeText(getApplicationContext(), message,
									Toast.LENGTH_LONG).show();

							JSONObject Data = Result.getJSONObject("Data");
							// DataList is read here as a single object, unlike the array of the
							// same name in the store location response.
							JSONObject UsernameJObject = Data.getJSONObject(
									"DataList");

							String nameOfUser = UsernameJObject.getString("FullName");
							String mobileOfUser = UsernameJObject.getString("Mobile1");
							String mailOfUser = UsernameJObject.getString("User_Email1");
							
							// The static flag is set before it is written, so
							// SplashActivity.isLogIn and isLogIn_SP agree.
							SplashActivity.isLogIn = true;

							SharedPreferences preferences = PreferenceManager
									.getDefaultSharedPreferences(LoginAndSignUpRequest.this);
							SharedPreferences.Editor editor = preferences.edit();
							editor.putString("User_Email1_SP", mailOfUser);
							editor.putString("Mobile1_SP", mobileOfUser);
							editor.putString("DeviceId_SP", DeviceId);
							editor.putString("FullName_SP", nameOfUser);
							editor.putBoolean("isLogIn_SP", SplashActivity.isLogIn);
							// apply() writes to disk asynchronously, but the in-memory values are
							// visible at once to the screen started next.
							editor.apply();

							// intLogin values other than 0 to 3 start no screen.
							if (intLogin == 0) {

								Intent i = new Intent(LoginAndSignUpRequest.this,
										MainActivity.class);
								i.putExtra("Type", "NewHomePage");
								startActivity(i);
								
							pdia.dismiss();
								

							} else if (intLogin == 1) {

								Intent i = new Intent(LoginAndSignUpRequest.this,
										MainActivity.class);
								// putExtras copies every extra of the intent that opened this
								// screen, then the next line overrides any Type among them.
								i.putExtras(getIntent());
								i.putExtra("Type", "GiftVoucher");
								startActivity(i);
								
							pdia.dismiss();

							} else if (intLogin == 2) {

								Intent i = new Intent(LoginAndSignUpRequest.this,
										CartActivity.class);
								startActivity(i);
								
							pdia.dismiss();

							}else if (intLogin == 3) {

								Intent i = new Intent(LoginAndSignUpRequest.this,
										MainActivity.class);
								i.putExtra("Type", "OrderDetails");
								startActivity(i);
								
							pdia.dismiss();

							}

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
					+ "User.svc/Login");

		} else {

			Toast.makeText(getApplicationContext(),
					"Please Conenct to Internet", Toast.LENGTH_LONG).show();

		}

	}
	/**
	 * Update clears stored login details, cart and gift voucher state with commit(), so each write
	 * finishes before the process is killed, then opens the app's store listing.
	 */
	private void showUpdateDialog() {
		new AlertDialog.Builder(LoginAndSignUpRequest.this,
				AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
				.setIcon(android.R.drawable.ic_dialog_alert).setTitle(null)
				.setMessage("Update is available")
				.setPositiveButton("Update", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						prefs.edit().remove("User_Email1_SP")
								.commit();
						prefs.edit().remove("Mobile1_SP").commit();
						prefs.edit().remove("Password_SP").commit();
						prefs.edit().remove("FullName_SP")
								.commit();
						prefs.edit().remove("isLogIn_SP")
								.commit();
						prefs.edit().remove("CartList").commit();

						SharedPreferences.Editor editor = prefs.edit();
						editor.remove("CartList");
						// Gift voucher state is reset to amount "0" and empty codes rather than
						// removed.
						editor.putString("GiftyAmount", "0");
						editor.putString("GiftyCode", "");
						editor.putString("GiftySecurityCode", "");
						editor.putBoolean("IsGiftyApplied", false);
						editor.commit();

						startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=com.zaldetec.anjalijewellers")));

						dialog.dismiss();
						// The view intent is already handed to the system, so killing this process
						// does not stop the store listing from opening.
						android.os.Process.killProcess(android.os.Process.myPid());
						
					}
				}).show().setCancelable(false);

	}
	/**
	 * OK kills the process; the dialog is not cancelable, so there is no other way out of it.
	 */
	private void showSomethingWrongDialog() {
		new AlertDialog.Builder(LoginAndSignUpRequest.this,
				AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
				.setIcon(android.R.drawable.ic_dialog_alert).setTitle(null)
				.setMessage("Something is Wrong")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				}).show().setCancelable(false);

	}
}
