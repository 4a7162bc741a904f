/*
 * Lets a user whose email and mobile are stored in shared preferences change their password. A
 * button click runs validation, which checks the new password against a character and length rule
 * and against its confirmation, and shows an alert on failure. changePass then posts a JSON body
 * with the stored email and mobile plus the old and new passwords to the ChangePassword REST
 * endpoint through GetUrlPost, showing a progress dialog until onPostExecute handles the answer.
 * Code 200 leads to MainActivity's account details; any other code or an unreadable answer shows a
 * toast. Back also opens account details.
 */
package com.zaldetec.anjalijewellers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zaldetec.anjalijewellers.Util.ConnectionDetector;
import com.zaldetec.anjalijewellers.Util.GetUrlPost;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used for changing password
 * 
 *
 */
public class ChangePassword extends Activity {
	EditText etPassOld, etPassNew, etPassNew2;
	Button btChangePass;
	SharedPreferences prefs;
	ProgressDialog pdia;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		getActionBar().setTitle("Change Password");
		
		//getting reference of views
		etPassOld = (EditText) findViewById(R.id.etPassOld);
		etPassNew = (EditText) findViewById(R.id.etPassNew);
		etPassNew2 = (EditText) findViewById(R.id.etPassNew2);
		btChangePass = (Button) findViewById(R.id.bt_changePassword);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		//Onclick listener for button
		btChangePass.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (validation())
					changePass();
			}
		});

	}

	/**
	 * This starts MainActivity with "AccountDetails" instead of calling super, so this activity is
	 * not finished here.
	 */
	@Override
	public void onBackPressed() {
		Intent i = new Intent(ChangePassword.this, MainActivity.class);
		i.putExtra("Type", "AccountDetails");
		startActivity(i);
	}

	/**
	 * The lookaheads require at least one uppercase letter, one lowercase letter, one digit and
	 * one of #?!@$%^&*-, and the whole text must be 6 to 16 characters long. For example, "Abc1!x"
	 * passes, while "abc1!x" fails for lack of an uppercase letter. On failure the field is
	 * cleared and its hint tinted, so the hint becomes visible.
	 */
	public boolean passwordValidation(View v) {
		boolean flag = true;
		EditText editText = (EditText) v;
		String text = editText.getText().toString();
		if (text.length() > 0
				&& text.matches("^(?=.*?[A-Z])(?=.*?[a-z])(?=.*?[0-9])(?=.*?[#?!@$%^&*-]).{6,16}$"))
			flag = true;
		else {
			editText.setText("");
			editText.setHintTextColor(Color.parseColor("#940503"));
			flag = false;
		}
		return flag;
	}

	public boolean validation() {
		boolean flag = false;
		// Only the new password is checked against the rule; the old one is sent as typed. The
		// match check runs only after the rule passes.
		if (!passwordValidation(etPassNew))
			new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(
							null)
					.setMessage(
							"Password must contain a special character, an upper and a lower case letter, a digit, should greater than 6 characters and less than 16 characters")
					.setPositiveButton("OK", null).setNegativeButton("", null)
					.show();
		else if (!etPassNew.getText().toString().equals(etPassNew2.getText().toString()))
			new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(null)
					.setMessage("Passwords do not match")
					.setPositiveButton("OK", null).setNegativeButton("", null)
					.show();
		else
			flag = true;
		return flag;
	}

	protected void changePass() {
		ConnectionDetector cd = new ConnectionDetector(ChangePassword.this);
		if (cd.isConnectingToInternet()) {
			prefs = PreferenceManager.getDefaultSharedPreferences(this);

			// Missing preference values are sent as empty strings.
			String User_Email1 = prefs.getString("User_Email1_SP", "");
			String Mobile1 = prefs.getString("Mobile1_SP","");
			String OldPass = etPassOld.getText().toString();
			String NewPass = etPassNew.getText().toString();

			// The posted body has the shape
			// {"ChangePass":{"User_Email1":…,"Mobile1":…,"OldPass":…,"NewPass":…}}.
			JSONObject key = new JSONObject();

			JSONObject ChangePass = new JSONObject();
			try {
				ChangePass.put("User_Email1", User_Email1);
				ChangePass.put("Mobile1", Mobile1);
				ChangePass.put("OldPass", OldPass);
				ChangePass.put("NewPass", NewPass);
				key.put("ChangePass", ChangePass);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The dialog cannot be cancelled. It is dismissed in both Code branches below and when
			// the answer cannot be read.
			pdia = new ProgressDialog(ChangePassword.this);
			pdia.setMessage("Loading...");
			pdia.setCancelable(false);
			pdia.show();
			// The body is passed to GetUrlPost's constructor and the URL to execute; the override
			// below handles the response text.
			new GetUrlPost(this, key.toString()) {

				@Override
				public void onPostExecute(String result) {
					System.out.println(result);
					try {

						// The expected answer is {"ChangePasswordResult":{"Code":…,"Message":…}}.
						// Bad JSON, a missing key or a null result ends in the catch below.
						JSONObject jObj = new JSONObject(result);
						JSONObject jResult = jObj
								.getJSONObject("ChangePasswordResult");
						Integer Code = jResult.getInt("Code");
						String Message = jResult.getString("Message");
						// Code unboxes for the comparison with the int literal, so this compares
						// values rather than references.
						if (Code == 200) {
							Toast.makeText(getApplicationContext(), Message,
									Toast.LENGTH_LONG).show();

							pdia.dismiss();
							Intent i = new Intent(ChangePassword.this,
									MainActivity.class);
							i.putExtra("Type", "AccountDetails");
							startActivity(i);
						} else {
							pdia.dismiss();
							Toast.makeText(getApplicationContext(), Message,
									Toast.LENGTH_LONG).show();
						}
					} catch (JSONException | NullPointerException e) {

						e.printStackTrace();
						pdia.dismiss();
						Toast.makeText(getApplicationContext(), "Something went wrong",
								Toast.LENGTH_LONG).show();
					}

				}
			}.execute(getResources().getString(R.string.rest_url) + "User.svc/ChangePassword");

		} else {
			Toast.makeText(getApplicationContext(), "Please Conenct to Internet",
					Toast.LENGTH_LONG).show();
		}

	}
}
