/*
 * Collects sign-up details on a form, checks them field by field, then asks a REST service to send
 * a one-time code to the entered mobile number before handing the details on to OTPActivity.
 * onCreate first calls initView to look up the views, then attaches listeners; the sign-up button
 * runs validation() and calls sendOTP() only when it returns true. validation() stops at the first
 * failing field and shows a dialog, while the per-field helpers blank a bad field and recolor its
 * hint. sendOTP posts a small JSON body through GetUrlPost and, when the response Code is 200,
 * starts OTPActivity with the user data as a flat key/value array; register() posts the full
 * registration body to a separate endpoint and opens LoginAndSignUpRequest when the response Code
 * is 100.
 */
package com.zaldetec.anjalijewellers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldetec.anjalijewellers.Util.ConnectionDetector;
import com.zaldetec.anjalijewellers.Util.GetUrlPost;

import java.io.Serializable;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpActivity extends Activity implements Serializable{

	Button bt_signUp;
	TextView tv_backToLogin;
	/**
	 * Form inputs; those assigned in initView() are null until it runs, so onCreate must call
	 * initView before attaching any listener that reads them.
	 */
	EditText et_email,et_firstName,et_lastName,et_middleName,et_mobile,et_password,et_reEnterPassword,
	         et_gender,et_dateOfBirth,et_anniversary;
	
	ProgressDialog pdia;
	
	/**
	 * Scratch date parts shared by both date pickers; each tap on a date field resets them to
	 * today so the picker opens on the current date.
	 */
	int mDay, mMonth, mYear;
	
	ArrayAdapter<String> adapter;
	AutoCompleteTextView actv_gender;
	/**
	 * Read once in onCreate from the default preferences under "Device Id"; it is an empty string
	 * if nothing was stored there, and sendOTP copies it into the user data.
	 */
	String DeviceId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_up);
		getActionBar().setTitle("Sign Up");
		getActionBar().hide();
		
		initView();

		SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(this);
		DeviceId = pref.getString("Device Id", "");
		
		// Any touch opens the full gender list, so the choices appear without typing; returning
		// false leaves the touch to the view's own handling as well.
		actv_gender.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				actv_gender.showDropDown();
				return false;
			}
		});
		
		tv_backToLogin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// finish() is not called here, so this screen stays on the back stack beneath the
				// login screen.
				Intent i = new Intent(SignUpActivity.this, LoginAndSignUpRequest.class);
				startActivity(i);
			}
		});
		
		et_dateOfBirth.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				final Calendar mcurrentDate = Calendar.getInstance();
				// Calendar months are zero-based, and the picker takes the same zero-based month,
				// so no shift is needed here.
				mYear = mcurrentDate.get(Calendar.YEAR);
				mMonth = mcurrentDate.get(Calendar.MONTH);
				mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);
				DatePickerDialog mDatePicker = new DatePickerDialog(SignUpActivity.this,
						new OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker datepicker,
							int selectedyear, int selectedmonth, int selectedday) {
						// Stored as year-month-day with the month shifted back to one-based and no
						// zero padding; for example, picking 5 March 1990 arrives as month 2 and
						// yields "1990-3-5".
						et_dateOfBirth.setText(new StringBuilder().append(selectedyear)
								.append("-").append(selectedmonth + 1).append("-")
								.append(selectedday));
					}
				}, mYear, mMonth, mDay);
				mDatePicker.setTitle("Select date");
				mDatePicker.show();
			}
		});
		
		et_anniversary.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				final Calendar mcurrentDate = Calendar.getInstance();
				mYear = mcurrentDate.get(Calendar.YEAR);
				mMonth = mcurrentDate.get(Calendar.MONTH);
				mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);
				DatePickerDialog mDatePicker = new DatePickerDialog(SignUpActivity.this,
						new OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker datepicker,
							int selectedyear, int selectedmonth, int selectedday) {
						// Same format as the date of birth, written to the anniversary field
						// instead.
						et_anniversary.setText(new StringBuilder().append(selectedyear)
								.append("-").append(selectedmonth + 1).append("-")
								.append(selectedday));
					}
				}, mYear, mMonth, mDay);
				mDatePicker.setTitle("Select date");
				mDatePicker.show();
			}
		});
		
		bt_signUp.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The OTP request is sent only after every check in validation() has passed.
				if(validation())
				{
					sendOTP();
				}
			}
		});
	}
	
	private void initView()
	{
		bt_signUp = (Button) findViewById(R.id.btSignUp);
		tv_backToLogin = (TextView) findViewById(R.id.tvBackToLogin);
		
		et_email = (EditText) findViewById(R.id.etEmail);
		et_firstName = (EditText) findViewById(R.id.etFirstName);
		et_lastName = (EditText) findViewById(R.id.etLastName);
		
		// validation's regex and sendOTP's letter mapping both rely on exactly these three
		// strings.
		String[] gen = { "Male", "Female", "Other" };
    	adapter = new ArrayAdapter<String>(SignUpActivity.this,
                R.layout.gender_value, gen);
    	actv_gender = (AutoCompleteTextView) findViewById(R.id.actvGender);
		actv_gender.setAdapter(adapter);
		
		et_mobile = (EditText) findViewById(R.id.etPhone1);
		et_dateOfBirth = (EditText) findViewById(R.id.etDateOfBirth);
		et_anniversary = (EditText) findViewById(R.id.etAnniversary);
		et_password = (EditText) findViewById(R.id.etPassword);
		et_reEnterPassword = (EditText) findViewById(R.id.etRePassword);
	}
	
	 public boolean validation()
	    {
	    	// Checks run in a fixed order: email, first name, last name, gender, mobile, password,
	    	// then the match of the two passwords. The first failure shows its dialog and returns
	    	// false, so only one message appears per tap. The date fields are not checked and may
	    	// be sent empty.
	    	boolean check = false;
	    	
	    	if(!emailValidation(et_email))
	    	{
	    		new AlertDialog.Builder(
						SignUpActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
						.setIcon(
								android.R.drawable.ic_dialog_alert)
						.setTitle(null)
						.setMessage(
								"Email Id field empty or incorrect")
						.setPositiveButton(
								"OK",
								null)
						.setNegativeButton(
								"",
								null)
						.show();
	    	}
	    	else if(!nameValidation(et_firstName))
	    	{
	    		new AlertDialog.Builder(
						SignUpActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
						.setIcon(
								android.R.drawable.ic_dialog_alert)
						.setTitle(null)
						.setMessage(
								"First Name field is empty or incorrect")
						.setPositiveButton(
								"OK",
								null)
						.setNegativeButton(
								"",
								null)
						.show();
	    	}
	    	else if(!nameValidation(et_lastName))
	    	{
	    		new AlertDialog.Builder(
						SignUpActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
						.setIcon(
								android.R.drawable.ic_dialog_alert)
						.setTitle(null)
						.setMessage(
								"Last Name field is empty or incorrect")
						.setPositiveButton(
								"OK",
								null)
						.setNegativeButton(
								"",
								null)
						.show();
	    	}
	    	else if(!actv_gender.getText().toString().matches("Male|Female|Other"))
	    	{
	    		// The text must equal one of the three words exactly and case-sensitively; "male"
	    		// or "Male " fails and is cleared, so the user has to pick again from the list.
	    		actv_gender.setText("");
	    		new AlertDialog.Builder(
						SignUpActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
						.setIcon(
								android.R.drawable.ic_dialog_alert)
						.setTitle(null)
						.setMessage(
								"Gender field is empty")
						.setPositiveButton(
								"OK",
								null)
						.setNegativeButton(
								"",
								null)
						.show();
	    	}
	    	else if(!phoneValidation(et_mobile))
	    	{
	    		new AlertDialog.Builder(
						SignUpActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
						.setIcon(
								android.R.drawable.ic_dialog_alert)
						.setTitle(null)
						.setMessage(
								"Mobile field is empty or incorrect")
						.setPositiveButton(
								"OK",
								null)
						.setNegativeButton(
								"",
								null)
						.show();
	    	}
	    	else if(!passwordValidation(et_password))
	    	{
	    		new AlertDialog.Builder(
						SignUpActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
						.setIcon(
								android.R.drawable.ic_dialog_alert)
						.setTitle(null)
						.setMessage(
								"Password must contain a special character, an upper and a lower case letter, a digit " +
								"and should greater than 6 characters and less than 16 characters")
						.setPositiveButton(
								"OK",
								null)
						.setNegativeButton(
								"",
								null)
						.show();
	    	}
	    	else if(!(et_password.getText().toString()).equals(et_reEnterPassword.getText().toString()))
	    	{
	    		// Runs only after the password has passed its own check; the re-entered text must
	    		// match character for character, including any spaces.
	    		new AlertDialog.Builder(
						SignUpActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
						.setIcon(
								android.R.drawable.ic_dialog_alert)
						.setTitle(null)
						.setMessage(
								"Passwords do not match")
						.setPositiveButton(
								"OK",
								null)
						.setNegativeButton(
								"",
								null)
						.show();
	    	}
	    	else
	    	{
	    		check = true;
	    	}
	    	
	    	return check;
	    }
	    
	    /**
	     * Accepts one or more ASCII letters, dots or underscores; "Mary Ann" fails because of the
	     * space, as do digits and hyphens. On failure the text is cleared and the hint recolored,
	     * so the hint itself shows which field needs input. The view is cast to EditText, so any
	     * other view type throws ClassCastException.
	     */
	    public boolean nameValidation(View v)
	    {
	    	boolean checkName = false;
	    	EditText name = (EditText) v;
	    	String str = name.getText().toString();
	    	if(str.length() > 0)
	    	{
	    		if(str.matches("[a-zA-Z._]+"))
	    		{
	    			checkName = true;
	    		}
	    		else
	    		{
	    			checkName = false;
	    			name.setText("");
	    			name.setHintTextColor(Color
							.parseColor("#940503"));
	    		}
	    	}
	    	else
	    	{
	    		checkName = false;
	    		name.setText("");
    			name.setHintTextColor(Color
						.parseColor("#940503"));
	    	}
	    	return checkName;
	    }
	    
	    public boolean emailValidation(View v)
	    {
	    	boolean checkEmail = false;
	    	EditText email = (EditText) v;
	    	String emailstr = email.getText().toString();
	    	// A whole-string match against the platform email pattern; an empty field fails and is
	    	// cleared like any other mismatch.
	    	if (Patterns.EMAIL_ADDRESS.matcher(emailstr).matches()) 
	    	{
	    		checkEmail = true;
			}
			else
			{
				checkEmail = false;
				email.setText("");
				email.setHintTextColor(Color
						.parseColor("#940503"));
			}
	    	return checkEmail;
	    }
	    
	    public boolean phoneValidation(View v)
	    {
	    	boolean checkPhone = false;
	    	TextView phone = (TextView) v;
    		String phonestr = phone.getText().toString();
			// Requires exactly ten digits and nothing else; a leading plus sign, spaces or an
			// eleventh digit all fail.
			if(phonestr.matches("[0-9]{10}"))
			{
				checkPhone = true;
			}
			else
			{
				checkPhone = false;
				phone.setText("");
				phone.setHintTextColor(Color
						.parseColor("#940503"));
			}
	    	
	    	return checkPhone;
	    }
	    
	    public boolean passwordValidation(View v)
	    {
	    	boolean checkPass = false;
	    	EditText password = (EditText) v;
	    	String str = password.getText().toString();
	    	if(str.length() > 0)
	    	{
	    		// The lookaheads require at least one uppercase letter, one lowercase letter, one
	    		// digit and one of #?!@$%^&*-, and the total length must be 6 to 16 characters
	    		// inclusive. For example, "Abc1!x" passes, while "abc1!x" fails for lack of an
	    		// uppercase letter.
	    		if(str.matches("^(?=.*?[A-Z])(?=.*?[a-z])(?=.*?[0-9])(?=.*?[#?!@$%^&*-]).{6,16}$"))
	    		{
	    			checkPass = true;
	    		}
	    		else
	    		{
	    			checkPass = false;
	    			password.setText("");
	    			password.setHintTextColor(Color
							.parseColor("#940503"));
	    		}
	    	}
	    	else
	    	{
	    		checkPass = false;
	    		password.setText("");
    			password.setHintTextColor(Color
						.parseColor("#940503"));
	    	}
	    	return checkPass;
	    }
	
	protected void sendOTP()
	{
		boolean isInternetPresent = false;
		// Connectivity is checked first; without it only a toast is shown and nothing is sent.
		ConnectionDetector cd = new ConnectionDetector(SignUpActivity.this);
	    isInternetPresent = cd.isConnectingToInternet();

		if (isInternetPresent)
		{
			String User_Email1 = et_email.getText().toString();
			String Password = et_password.getText().toString();
			String User_Fname = et_firstName.getText().toString();
			String User_Lname = et_lastName.getText().toString();
			String User_Email2 = "";
			String DeviceType = "ANDROID";
			String Mobile1 = et_mobile.getText().toString();
			String Mobile2 = "";
			
			// Reduced to one letter for the user data; it stays null only if the field matches
			// none of the three words, which validation() rules out on the button path.
			String Gender = null;
			
			if(actv_gender.getText().toString().equals("Male"))
			{
				Gender = "M";
			}
			else if(actv_gender.getText().toString().equals("Female"))
			{
				Gender = "F";
			}
			else if(actv_gender.getText().toString().equals("Other"))
			{
				Gender = "O";
			}
			
			String User_DOB = et_dateOfBirth.getText().toString();
			String User_Anniversary = et_anniversary.getText().toString();
			
			Log.e("Device Id -- - - - ", DeviceId);
			
			// Key/value pairs handed to OTPActivity for the registration after OTP check
			 final String[] userData = new String[] {"User_Email1",User_Email1,
					 "Password",Password,
					 "User_Fname",User_Fname,
					 "User_Lname",User_Lname,
					 "User_Email2",User_Email2,
					 "Mobile1",Mobile1,
					 "Mobile2",Mobile2,
					 "Gender",Gender,
					 "User_DOB",User_DOB,
					 "User_Anniversary",User_Anniversary,
					 "DeviceId",DeviceId,
					 "DeviceType",DeviceType};
			
			 // Request body is {"otpModel":{"Mobile1":..., "IsResend":"0"}}; a JSONException here
			 // is only printed, so the body sent may be incomplete.
			 JSONObject key = new JSONObject();
			
			JSONObject RegData = new JSONObject();
			try {
				RegData.put("Mobile1", Mobile1);
				RegData.put("IsResend", "0");
				
				key.put("otpModel", RegData);

				Log.e("Key OTP =-=-=-=-=-=-", key.toString());
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// The non-cancelable dialog blocks the form until a response arrives; every branch of
			// onPostExecute below dismisses it.
			pdia = new ProgressDialog(SignUpActivity.this);
			pdia.setMessage("Loading...");
			pdia.setCancelable(false);
			pdia.show();

			new GetUrlPost(SignUpActivity.this, key.toString())
			{
				@Override
				public void onPostExecute(String result) {
					System.out.println(result);
					
					try {
						// Expects {"GenerateandSendOTPResult":{"Code":..., "Message":...}}; a
						// missing key throws JSONException and is handled in the catch below.
						JSONObject jsonRootObject = new JSONObject(result);
						JSONObject object = jsonRootObject.getJSONObject("GenerateandSendOTPResult");
						Integer code = object.getInt("Code");
						String message = object.getString("Message");
						
						// Code is unboxed for the comparison; only 200 moves on to OTPActivity,
						// and any other code just shows the server's message.
						if(code == 200)
						{
							Toast.makeText(getApplicationContext(), message,
									Toast.LENGTH_LONG).show();
							pdia.dismiss();
							Intent intent = new Intent(SignUpActivity.this,
									OTPActivity.class);
							// Passed as one String[] extra under "STRINGDATA", alternating name
							// and value, so the receiving screen reads names at even indexes and
							// values at odd ones.
							intent.putExtra("STRINGDATA", userData);
							for(int i = 0; i < userData.length; i++)
							{
								// index 3 holds the password value, which must not be logged
								System.out.println("STRvaluSignIp=-=-=-"+(i == 3 ? "****" : userData[i]));
							}
							startActivity(intent);
						}
						else
						{
							pdia.dismiss();
							Toast.makeText(getApplicationContext(), message,
									Toast.LENGTH_LONG).show();
						}
					}
					catch (JSONException | NullPointerException e)
					{
						// NullPointerException is caught alongside JSONException so that a null
						// result also ends in the generic toast and closes the dialog.
						pdia.dismiss();
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), "Something went wrong",
								Toast.LENGTH_LONG).show();
					}
				}
			}.execute(getResources().getString(R.string.rest_url)+"User.svc/GenerateandSendOTP");
		}
		else
		{
			Toast.makeText(getApplicationContext(), "Please Conenct to Internet",
					Toast.LENGTH_LONG).show();
		}
	}
	
	
	
	protected void register()
	{
		// Same connectivity gate as sendOTP.
		boolean isInternetPresent = false;
		ConnectionDetector cd = new ConnectionDetector(SignUpActivity.this);
	    isInternetPresent = cd.isConnectingToInternet();

		if (isInternetPresent) 
		{
			SharedPreferences pref = PreferenceManager
	                .getDefaultSharedPreferences(this);
			// Reads the preference again into a local that shadows the field of the same name.
			String DeviceId = pref.getString("Device Id", "");
			
			Log.e("Device Id -- - - - ", DeviceId);
			
			String User_Email1 = et_email.getText().toString();
			String Password = et_password.getText().toString();
			String User_Fname = et_firstName.getText().toString();
			String User_Lname = et_lastName.getText().toString();
			String User_Email2 = "";
			String Mobile1 = et_mobile.getText().toString();
			String Mobile2 = "";
			// Sends the full gender word ("Male", "Female" or "Other"), unlike sendOTP's single
			// letter.
			String Gender = actv_gender.getText().toString();
			String User_DOB = et_dateOfBirth.getText().toString();
			String User_Anniversary = et_anniversary.getText().toString();
			
			JSONObject key = new JSONObject();
			
			JSONObject RegData = new JSONObject();
			try {
				RegData.put("User_Email1", User_Email1);
				RegData.put("Password", Password);
				RegData.put("User_Fname", User_Fname);
				RegData.put("User_Lname", User_Lname);
				RegData.put("User_Email2", User_Email2);
				RegData.put("Mobile1", Mobile1);
				RegData.put("Mobile2", Mobile2);
				RegData.put("Gender", Gender);
				RegData.put("User_DOB", User_DOB);
				RegData.put("User_Anniversary", User_Anniversary);
				RegData.put("DeviceId", DeviceId);
				
				// Body is {"RegData":{...}} with every form value plus DeviceId; no progress
				// dialog is shown for this request.
				key.put("RegData", RegData);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			new GetUrlPost(SignUpActivity.this, key.toString())
			{
				@Override
				public void onPostExecute(String result) {
					System.out.println(result);
					
					try {
						JSONObject jsonRootObject = new JSONObject(result);
						JSONObject object = jsonRootObject.getJSONObject("NewRegistrationResult");
						Integer code = object.getInt("Code");
						String message = object.getString("Message");
						
						// This endpoint treats Code 100 as success and then opens the login
						// screen; any other code only shows the server's message.
						if(code == 100)
						{
							Toast.makeText(getApplicationContext(), message,
									Toast.LENGTH_LONG).show();
							
							Intent intent = new Intent(SignUpActivity.this,
									LoginAndSignUpRequest.class);
							startActivity(intent);
						}
						else
						{
							Toast.makeText(getApplicationContext(), message,
									Toast.LENGTH_LONG).show();
						}
					} 
					catch (JSONException e) 
					{
						e.printStackTrace();
					}
				}
			}.execute(getResources().getString(R.string.rest_url)+"User.svc/NewRegistration");
		} 
		else 
		{
			Toast.makeText(getApplicationContext(), "Please Conenct to Internet",
					Toast.LENGTH_LONG).show();
		}

	}
}
