/*
 * Shows the account screen for a signed-in user or a guest. Name, email, phone, login flag and
 * version come from default shared preferences and fill the views, and the full name also yields
 * up to two initials for the circle view. The password, profile, billing and shipping rows each
 * open their edit screen. The sign-out row, labelled Login for guests, asks for confirmation and
 * then removes the stored user data, cart and gift settings before starting the login screen in a
 * fresh task.
 */
package com.zaldetec.anjalijewellers;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AccountDetails extends Fragment {

	TextView mainName, mainNameCircle;
	RelativeLayout rlBilling, rlShipping, rlprofile, rlpassword, rlSignOut;
	TextView version;
	String currentVersion;
	/**
	 * Kept as a field because the sign-out confirmation listener edits it after onCreateView has
	 * returned.
	 */
	SharedPreferences prefs;

	TextView tvName, tvEmail, tvPhone, tvSignOut;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_account_details,
				container, false);
		((MainActivity) getActivity()).getSupportActionBar().show();
		mainNameCircle = (TextView) rootView.findViewById(R.id.mainNameCircle);
		mainName = (TextView) rootView.findViewById(R.id.mainName);
		version = (TextView) rootView.findViewById(R.id.tvVersionName);
		tvName = (TextView) rootView.findViewById(R.id.tvName);
		tvEmail = (TextView) rootView.findViewById(R.id.tvEmail);
		tvPhone = (TextView) rootView.findViewById(R.id.tvPhone);
		tvSignOut = (TextView) rootView.findViewById(R.id.tvSignOut);
		rlBilling = (RelativeLayout) rootView
				.findViewById(R.id.rlBillingAddress);
		rlShipping = (RelativeLayout) rootView
				.findViewById(R.id.rlShippingAddress);
		rlprofile = (RelativeLayout) rootView.findViewById(R.id.rlEditProfile);
		rlpassword = (RelativeLayout) rootView
				.findViewById(R.id.rlEditPassword);
		rlSignOut = (RelativeLayout) rootView.findViewById(R.id.rlSignOut);	

		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		String userEmail = prefs.getString("User_Email1_SP", "");
		String userMobile = prefs.getString("Mobile1_SP", "");
		String userFullName = prefs.getString("FullName_SP", "");
		// A missing key counts as not logged in, so the guest branch below fills the views.
		boolean isLogin = prefs.getBoolean("isLogIn_SP", false);
		
		// With no VersionCode stored, the label reads just "Version: ".
		currentVersion = prefs.getString("VersionCode", "");
		version.setText("Version: "+currentVersion);
		
		if (isLogin) {
			tvEmail.setText(userEmail);
			tvPhone.setText(userMobile);
			tvName.setText(userFullName);

			mainName.setText(userFullName);


			// Splits on single spaces and uses at most the first two parts, so "First Middle Last"
			// gives "FM". An empty name gives [""] and no initials. A double space leaves an empty
			// second part, so "First  Last" gives just "F".
			String[] names = userFullName.split(" ");
			String name1 = names[0]; // First name
			String name2 = names.length > 1 ? names[1] : ""; // Second name

			// First name
			String Initials1 = name1.isEmpty() ? "" : Character.toString(name1.charAt(0));
			// Second Name
			String Initials2 = name2.isEmpty() ? "" : Character.toString(name2.charAt(0));

			String Initials = Initials1+Initials2;	

			mainNameCircle.setText(Initials);
		} else {
			tvEmail.setText("");
			tvPhone.setText("");
			tvName.setText("Guest");
			tvSignOut.setText("Login");
			rlpassword.setVisibility(View.GONE);
		}



		rlSignOut.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				// The same confirmation appears whether the row reads SignOut or Login.
				AlertDialog.Builder adb = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
				adb.setIcon(android.R.drawable.ic_dialog_alert);
				adb.setTitle(null);
				adb.setMessage("Are you sure you want to SignOut?");
				adb.setPositiveButton("Yes", new AlertDialog.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						
						// The static flag is reset together with the stored isLogIn_SP key, so the
						// two stay in step.
						SplashActivity.isLogIn = false;
						// Each removal is committed on its own, so each is written synchronously
						// before the next one starts.
						prefs.edit().remove("User_Email1_SP").commit();
						prefs.edit().remove("Mobile1_SP").commit();
						prefs.edit().remove("Password_SP").commit();
						prefs.edit().remove("FullName_SP").commit();
						prefs.edit().remove("isLogIn_SP").commit();

						prefs.edit().remove("CartList").commit();
						// Gift settings are reset to defaults rather than removed: amount "0",
						// empty codes, and not applied.
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString("GiftyAmount", "0");
						editor.putString("GiftyCode", "");
						editor.putString("GiftySecurityCode", "");
						editor.putBoolean("IsGiftyApplied", false);
						editor.commit();
						// The login screen starts a new task, so no signed-in screen stays under it.
						Intent intent = new Intent(getActivity(),
								LoginAndSignUpRequest.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
					}
				});
				// A null listener means No only closes the dialog.
				adb.setNegativeButton("No", null);
				adb.show();
			}
		});

		rlpassword.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ChangePassword.class);
				startActivity(intent);
			}
		});

		rlprofile.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), EditProfile.class);
				startActivity(intent);
			}
		});

		// Billing and shipping both start the same EditAddress screen with no extras, so the
		// intent does not say which row was tapped.
		rlBilling.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), EditAddress.class);
				startActivity(intent);

			}
		});

		rlShipping.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), EditAddress.class);
				startActivity(intent);

			}
		});

		return rootView;
	}

}
