/*
 * Lets the signed-in user view and edit profile details. onCreate fills email and phone from
 * shared preferences, then profileResult posts them to GetProfile and, on code 100, fills name,
 * gender and dates into the form. The date fields open pickers that write year-month-day text, and
 * gender is picked from a drop-down. Submit calls updateProfile, which posts the form to
 * EditProfile and, on code 100, stores email, phone and full name in preferences and opens
 * MainActivity on the account page. Both requests check ConnectionDetector first and share the
 * pdia field.
 */
package com.zaldetec.anjalijewellers;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.zaldetec.anjalijewellers.Util.ConnectionDetector;
import com.zaldetec.anjalijewellers.Util.GetUrlPost;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class EditProfile extends Activity {
Button btSubmit;
/**
 * Shared by both date pickers and overwritten with today's date on each click.
 */
int mYear, mMonth, mDay;
/**
 * etEmail and etPhone only display values, because updateProfile sends userEmail and userMobile
 * read in onCreate rather than these fields' text.
 */
EditText etEmail,etPhone,etFirstName,etLastName,etGender,etAnniversary,etDateOfBirth;
ProgressDialog pdia;
AutoCompleteTextView acGender;
ArrayAdapter<String> adapter;
/**
 * These identify the user in both the GetProfile and EditProfile requests.
 */
String userEmail,userMobile;
SharedPreferences prefs;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_edit_profile);
	
	getActionBar().setTitle("Edit Profile");
	
	etEmail=(EditText)findViewById(R.id.etEmail);
	etPhone=(EditText)findViewById(R.id.etPhone);
	etFirstName=(EditText)findViewById(R.id.etFirstName);
	etLastName=(EditText)findViewById(R.id.etLastName);
	acGender = (AutoCompleteTextView) findViewById(R.id.acGender);
	etDateOfBirth=(EditText)findViewById(R.id.etDOB);
	etAnniversary=(EditText)findViewById(R.id.etAnniversary);
	btSubmit=(Button)findViewById(R.id.btSubmit);
	
	prefs = PreferenceManager.getDefaultSharedPreferences(this);
	
	// Both default to an empty string when no value is stored.
	userEmail=prefs.getString("User_Email1_SP", "");
	userMobile=prefs.getString("Mobile1_SP", "");
	
	etEmail.setText(userEmail);
	etPhone.setText(userMobile);
	
	// The request starts before the listeners below are attached, but its callback runs later and
	// only writes text into the fields found above.
	profileResult();
	  String[] gen = new String[] { "Male", "Female","Other" };

	  adapter = new ArrayAdapter<String>(this, R.layout.gender_value, gen);
	  acGender.setAdapter(adapter);
	  acGender.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the field opens the full list of options even with no text typed.
				acGender.showDropDown();
				// Returning false lets the normal touch handling, such as focus and cursor
				// placement, still run.
				return false;
			}
		});
	  
	  etDateOfBirth.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			// Process to get Current Date
			final Calendar mcurrentDate = Calendar.getInstance();
			// The picker opens on today's date each time, not on the date already in the field.
			mYear = mcurrentDate.get(Calendar.YEAR);
			mMonth = mcurrentDate.get(Calendar.MONTH);
			mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

			DatePickerDialog mDatePicker = new DatePickerDialog(EditProfile.this,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker datepicker,
								int selectedyear, int selectedmonth,
								int selectedday) {
							// Month is 0 based, Add 1

							etDateOfBirth.setText(new StringBuilder().append(selectedyear).append("-")
									.append(selectedmonth + 1).append("-")
									.append(selectedday));
						}
					}, mYear, mMonth, mDay);
			mDatePicker.setTitle("Select date");
			mDatePicker.show();
		}
	});
	  
	  etAnniversary.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Process to get Current Date
				final Calendar mcurrentDate = Calendar.getInstance();
				mYear = mcurrentDate.get(Calendar.YEAR);
				mMonth = mcurrentDate.get(Calendar.MONTH);
				// Same logic as the birth date picker, but the result goes to the anniversary
				// field.
				mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

				DatePickerDialog mDatePicker = new DatePickerDialog(EditProfile.this,
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker datepicker,
									int selectedyear, int selectedmonth,
									int selectedday) {
								// Month is 0 based, Add 1

								etAnniversary.setText(new StringBuilder().append(selectedyear).append("-")
										.append(selectedmonth + 1).append("-")
										.append(selectedday));
							}
						}, mYear, mMonth, mDay);
				mDatePicker.setTitle("Select date");
				mDatePicker.show();
			}
		});
	
	  btSubmit.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			updateProfile();
		}
	});
}

public void updateProfile() {
	 ConnectionDetector cd=new ConnectionDetector(this);
	 if (cd.isConnectingToInternet()){
	 final String User_Email1=userEmail;
	 final String  Mobile1=userMobile;
	 final String User_Fname=etFirstName.getText().toString();
	 final String User_Lname=etLastName.getText().toString();
	 final String Gender;
	 // Only the exact texts "Male", "Female" and "Other" map to M, F and O; any other text,
	 // including empty, sends "".
	 if (acGender.getText().toString().equals("Male")) {
		Gender="M";
		} else if (acGender.getText().toString().equals("Female")) {
			Gender="F";
		} else if (acGender.getText().toString().equals("Other")) {
			Gender="O";
		} else {
			Gender="";
		}
	 final String User_DOB=etDateOfBirth.getText().toString();
	 final String User_Anniversary=etAnniversary.getText().toString();
	 
	 // The request body has the shape {"RegData":{...}}, with the seven profile fields inside.
	 JSONObject key=new JSONObject();
				JSONObject RegData = new JSONObject();
				try {
					RegData.put("User_Email1", User_Email1);
					RegData.put("User_Fname", User_Fname);
					RegData.put("User_Lname", User_Lname);
					RegData.put("Mobile1", Mobile1);
					RegData.put("Gender", Gender);
					RegData.put("User_DOB", User_DOB);
					RegData.put("User_Anniversary", User_Anniversary);
						key.put("RegData", RegData);
					Log.e("Request for edit profile", key.toString());
					
					// A new dialog is created and assigned to pdia, so the callback below
					// dismisses this one.
					pdia = new ProgressDialog(this);
					pdia.setMessage("Loading...");
					pdia.setCancelable(false);
					pdia.show();
					
					new GetUrlPost(this,key.toString()){
						@Override
						public void onPostExecute(String result) {
							System.out.println(result);
							try {
								// A null result makes this constructor throw NullPointerException,
								// which the catch below turns into the generic toast.
								JSONObject baseJObj = new JSONObject(result);
								JSONObject registerResult = baseJObj.getJSONObject("EditProfileResult");
								Integer code = registerResult.getInt("Code");
								String message = registerResult.getString("Message");
								 
								// Code 100 means success; any other code dismisses the dialog and
								// shows the server's message.
								if (code==100) {
									Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
									SharedPreferences.Editor editor = prefs.edit();
									editor.putString("User_Email1_SP", User_Email1);
									editor.putString("Mobile1_SP", Mobile1);
									// The stored full name is the first name, a single space and
									// the last name, so empty parts leave stray spaces.
									editor.putString("FullName_SP", User_Fname + " " + User_Lname);
									editor.commit();
									Intent intent= new Intent(EditProfile.this, MainActivity.class);
									intent.putExtra("Type", "AccountDetails");
									startActivity(intent);
									pdia.dismiss();
									
								}
								else{
									pdia.dismiss();
									Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
								}
							 
							 
							 
							} catch (JSONException | NullPointerException e) {
								e.printStackTrace();
								pdia.dismiss();
								Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_LONG).show();
							}
						}
					}.execute(getResources().getString(R.string.rest_url)+"User.svc/EditProfile");
				
					
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			 }else{
				 Toast.makeText(getApplicationContext(), "Please Conenct to Internet", Toast.LENGTH_LONG).show();
			 }
	}

@Override
public boolean onCreateOptionsMenu(Menu menu) {

	// Inflate the menu; this adds items to the action bar if it is present.
	getMenuInflater().inflate(R.menu.deals_of_week, menu);
	return true;
}
public boolean onOptionsItemSelected(MenuItem item) {
	// Handle presses on the action bar items
	int id = item.getItemId();
	if (id == R.id.action_settings) {
		return true;
	}
	return super.onOptionsItemSelected(item);
}
@Override
public void onBackPressed() {
		// Back opens MainActivity on the account page instead of returning to the previous screen.
		Intent i=new Intent(this,MainActivity.class);
		i.putExtra("Type", "AccountDetails");
		startActivity(i);
}
@Override
public boolean onPrepareOptionsMenu(Menu menu) {
	MenuItem settingsItem = menu.findItem(R.id.action_settings);
	settingsItem.setVisible(false);
	// Returning false tells the framework not to display the options menu.
	return false;
}


//------> Method for getting profile items----


public void profileResult() {
	ConnectionDetector cd=new ConnectionDetector(this);
	if (cd.isConnectingToInternet()){
		JSONObject key=new JSONObject();
		JSONObject Profile=new JSONObject();
		
		try {
			// The request body has the shape {"Profile":{"User_Email1":...,"Mobile1":...}}.
			Profile.put("User_Email1", userEmail);
			Profile.put("Mobile1", userMobile);
			key.put("Profile", Profile);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		System.out.println("Key Value---->>>>>>"+key.toString());
			pdia=new ProgressDialog(this);
			pdia.setMessage("Loading...");
			pdia.setCancelable(false);
			pdia.show();
			
			new GetUrlPost(this,key.toString()){
				@Override
				public void onPostExecute(String result) {
					System.out.println(result);
					
					String fName,lName,gender;//Declaring variable for the result to receive
					String dob1,anni1;
					try {
						JSONObject baseJObj = new JSONObject(result);
						JSONObject getProfileResult = baseJObj.getJSONObject("GetProfileResult");
						JSONObject dataJObj = getProfileResult.getJSONObject("Data");
						// Here DataList must be an object holding UserInfo, so the whole chain
						// must exist before the code is checked.
						JSONObject dataListJObj= dataJObj.getJSONObject("DataList");
						JSONObject userInfoJObj=dataListJObj.getJSONObject("UserInfo");
						
						
						// Code is read only after the nested objects, so a response without Data
						// fails in the catch even if its code is not 100.
						Integer code = getProfileResult.getInt("Code");
						
						if (code==100) {
							fName=userInfoJObj.getString("User_Fname");
							Log.e("value of first Name >>>>>", fName);
							lName=userInfoJObj.getString("User_Lname");
							
							
							
							// This reverses updateProfile's mapping, and any other letter leaves
							// the gender field empty.
							if (userInfoJObj.getString("Gender").equals("M")) {
								gender="Male";
							} else if (userInfoJObj.getString("Gender").equals("F")) {
								gender="Female";
							} else if (userInfoJObj.getString("Gender").equals("O")) {
								gender="Other";
							} else {
								gender="";
							}
							
							
							
							if (!userInfoJObj.getString("User_DOB").equals("")) {

								//Spliting the DOB Date based on the space and "-" 
								dob1 = userInfoJObj.getString("User_DOB");
									// The value needs at least three dash-separated parts before
									// the first space; parts [2], [0] and [1] are rejoined, so
									// "MM-DD-YYYY hh:mm" becomes "YYYY-MM-DD", the same order the
									// pickers write.
									String splitedDOB1[]=dob1.split(" ")[0].split("-");
								dob1 =splitedDOB1[2]+"-"+splitedDOB1[0]+"-"+splitedDOB1[1];
									
							} else {
								dob1 = "";
							}
							
							if (!userInfoJObj.getString("User_Anniversary").equals("")) {
								//Spliting Anniversary date based on the space and "-" 
								anni1=userInfoJObj.getString("User_Anniversary");
								// The anniversary uses the same reordering as the birth date
								// above.
								String splitedAnniversary1[]=anni1.split(" ")[0].split("-");
								anni1 =splitedAnniversary1[2]+"-"+splitedAnniversary1[0]+"-"+splitedAnniversary1[1];
							}
							else{
								anni1="";
							}
							
							etFirstName.setText(fName);
							etLastName.setText(lName);
							acGender.setText(gender);
							etDateOfBirth.setText(dob1);
							etAnniversary.setText(anni1);

								pdia.dismiss();
								
						}
						else{
							// A non-100 code closes the loader with no message and leaves the form
							// with only email and phone filled.
							pdia.dismiss();
								}
					} catch (JSONException | NullPointerException e) {
						e.printStackTrace();
						pdia.dismiss();
						Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_LONG).show();
					}
				}
			}.execute(getResources().getString(R.string.rest_url)+"User.svc/GetProfile");
				}else{
					// Without a connection no request is sent, and the name, gender and date
					// fields stay empty.
					Toast.makeText(getApplicationContext(), "Please Conenct to Internet", Toast.LENGTH_LONG).show();
				}
	}
}
