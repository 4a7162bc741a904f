/*
 * Collects a shipping address and a billing address for the cart flow and passes them to
 * CheckOutFragment as a JSON string. Country, state, city and pin code spinners load as a cascade:
 * picking an item at one level fetches the next level's list from the REST service. For a
 * logged-in user, saved profile names preselect each level. A checkbox copies shipping into
 * billing by moving the billing spinners onto the shipping adapters and setting flag, which stops
 * the billing listeners from fetching. On Next, a logged-in user goes straight to checkout; any
 * other user goes through an existing-user check, OTP send and verify, and registration first.
 */
package com.zaldetec.anjalijewellers;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldetec.anjalijewellers.Util.AddressAdapter;
import com.zaldetec.anjalijewellers.Util.Analytics;
import com.zaldetec.anjalijewellers.Util.ConnectionDetector;
import com.zaldetec.anjalijewellers.Util.GetUrl;
import com.zaldetec.anjalijewellers.Util.GetUrlPost;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be hosted by CartActivity. All screen state is kept in fields because the anonymous
 * listeners and network callbacks created in onCreateView read and write it after that method has
 * returned.
 */
public class ShipAndBillFragment extends Fragment {
	Button shippingBtn, billingBtn, btNext, btVerifyOtp, btUpdateAddress;
	Spinner shipCntrySpin, billCntrySpin;
	Spinner shipStateSpin, billStateSpin;
	Spinner shipCitySpin, billCitySpin;
	Spinner shipPinSpin, billPinSpin;
	EditText shippingName, shippingEmail, shippingaddress1, shippingaddress2,
	shippingMobile, billingName, billingEmail, billingaddress1,
	billingaddress2, billingMobile, etOtp;
	TextView tvChangePhone, tvResendOtp;
	LinearLayout shippingLayout, billingLayout;
	/**
	 * Lists of AddressAdapter objects, each built from an element's ID and Name as responses
	 * arrive; the spinners display only the String lists declared below.
	 */
	ArrayList<AddressAdapter> countrylist, stateList, cityList, pinList;
	ArrayList<AddressAdapter> billStateList, billCityList, billPinList;
	/**
	 * Backing lists for the ArrayAdapters. After each load, index 0 holds a "Select ..."
	 * placeholder and index i + 1 holds the Name of JSON element i, which is why the listeners
	 * read element position - 1.
	 */
	ArrayList<String> countrylistS, stateListS, cityListS, pinListS;
	ArrayList<String> billStateListS, billCityListS, billPinListS;
	/**
	 * The most recent DataList arrays, kept so a listener can map a spinner position back to an
	 * ID. Each response replaces its array rather than appending to it.
	 */
	JSONArray CountryArray, StateArray, cityArray, pinArray, billStateArray, billCityArray;
	JSONObject finalJsonObject;
	/**
	 * Shipping IDs, first filled from the profile and then overwritten by each spinner pick. Of
	 * these, only cityId is passed on to checkout, as shippingCityId.
	 */
	int countryId, cityId, stateId, pinId;
	/**
	 * Billing IDs, set the same way. billCountryId, billStateId and billCityId go into the
	 * GetStates, GetCities and GetPINCodes request URLs for the billing cascade.
	 */
	int billPinId, billStateId, billCityId, billCountryId;
	ArrayAdapter<String> adapter, stateAdapter, cityAdapter, pinAdapter;
	ArrayAdapter<String> billStateAdapter, billCityAdapter, billPinAdapter;
	Animation animationFadeIn;
	ProgressDialog pdia;
	Button btBack;
	/**
	 * True while the same-as-shipping checkbox is in effect. While it is set, the billing country,
	 * state and city listeners skip their requests.
	 */
	boolean flag = false;
	CheckBox check;
	SharedPreferences prefs;
	String userEmail, userMobile;
	boolean isLogin;
	/**
	 * Becomes 1 once the billing tab button has been pressed. Until then, moveToCheckOut stops
	 * after the shipping checks and shows Please Check Billing Details.
	 */
	int clickCount;
	/**
	 * Saved profile values. The Country, State, City and Pin names are matched by text against the
	 * loaded lists to preselect spinners. They stay null until a profile response sets them.
	 */
	String Bill_Name, Bill_Email, Bill_Mobile, Bill_Addr_Line1, Bill_Addr_Line2, Bill_Country,
	Bill_City, Bill_State, Bill_Pin, Ship_Name, Ship_Email, Ship_Mobile, Ship_Addr_Line1,
	Ship_Addr_Line2, Ship_Country, Ship_State, Ship_City, Ship_Pin;
	/**
	 * Name parts split from the billing name by the Next button and sent by register as User_Fname
	 * and User_Lname.
	 */
	String firstName = "";
	String middleName = "";
	String lastName = "";

	/**
	 * Builds the whole screen in one pass: inflates the layout, binds the views, creates adapters
	 * over empty lists, starts the profile and country requests, and installs every listener. The
	 * root view is returned before any list is filled; spinner contents arrive later through the
	 * callbacks.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Analytics analytics = new Analytics();
		analytics.sendHits(getActivity(), "Address Info");

		View rootView = inflater.inflate(R.layout.fragment_ship_and_bill,
				container, false);

		// Assumes the host activity is CartActivity; any other host makes this cast throw
		// ClassCastException.
		ActionBar actionBar = ((CartActivity) getActivity()).getSupportActionBar(); 
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle("Address Info");

		// Reset each time the view is created, so the billing tab must be opened again after a
		// rebuild before checkout is allowed.
		clickCount = 0;

		// These keys are the same ones register writes after a successful sign-up. userEmail and
		// userMobile identify the user in the GetProfile request, and isLogin chooses between the
		// direct checkout path and the registration path.
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		userEmail = prefs.getString("User_Email1_SP", "");
		userMobile = prefs.getString("Mobile1_SP", "");
		isLogin = prefs.getBoolean("isLogIn_SP", false);

		animationFadeIn = AnimationUtils.loadAnimation(getActivity(),
				R.anim.fade_in);

		billingLayout = (LinearLayout) rootView
				.findViewById(R.id.billing_layout);
		shippingLayout = (LinearLayout) rootView
				.findViewById(R.id.shipping_layout);

		billingBtn = (Button) rootView.findViewById(R.id.billing_btn);
		shippingBtn = (Button) rootView.findViewById(R.id.shipping_btn);
		btNext = (Button) rootView.findViewById(R.id.bt_next);
		btBack = (Button) rootView.findViewById(R.id.bt_back);
		shipCntrySpin = (Spinner) rootView.findViewById(R.id.shipping_country);
		billCntrySpin = (Spinner) rootView.findViewById(R.id.billing_country);
		shipStateSpin = (Spinner) rootView.findViewById(R.id.shipping_state);
		billStateSpin = (Spinner) rootView.findViewById(R.id.billing_state);
		shipCitySpin = (Spinner) rootView.findViewById(R.id.shipping_city);
		billCitySpin = (Spinner) rootView.findViewById(R.id.billing_city);
		shipPinSpin = (Spinner) rootView.findViewById(R.id.shipping_pin);
		billPinSpin = (Spinner) rootView.findViewById(R.id.billing_pin);

		shippingName = (EditText) rootView.findViewById(R.id.shipping_name);
		shippingEmail = (EditText) rootView.findViewById(R.id.shipping_mail);
		shippingaddress1 = (EditText) rootView
				.findViewById(R.id.shipping_address1);
		shippingaddress2 = (EditText) rootView
				.findViewById(R.id.shipping_address2);
		shippingMobile = (EditText) rootView.findViewById(R.id.shipping_mobile);

		check = (CheckBox) rootView.findViewById(R.id.checkbox);

		billingName = (EditText) rootView.findViewById(R.id.billing_name);
		billingEmail = (EditText) rootView.findViewById(R.id.billing_mail);
		billingaddress1 = (EditText) rootView
				.findViewById(R.id.billing_address1);
		billingaddress2 = (EditText) rootView
				.findViewById(R.id.billing_address2);
		billingMobile = (EditText) rootView.findViewById(R.id.billing_mobile);

		// Filled by moveToCheckOut and passed to CheckOutFragment. It is created once per view, so
		// pressing Next again overwrites the same keys instead of adding new ones.
		finalJsonObject = new JSONObject();
		shippingBtn.setBackgroundColor(Color.parseColor("#ffffff"));

		// Every list starts empty and is filled only when its network callback runs.
		countrylist = new ArrayList<AddressAdapter>();
		countrylistS = new ArrayList<String>();
		stateList = new ArrayList<AddressAdapter>();
		stateListS = new ArrayList<String>();
		cityList = new ArrayList<AddressAdapter>();
		cityListS = new ArrayList<String>();
		pinList = new ArrayList<AddressAdapter>();
		pinListS = new ArrayList<String>();

		billStateList = new ArrayList<AddressAdapter>();
		billStateListS = new ArrayList<String>();
		billCityList = new ArrayList<AddressAdapter>();
		billCityListS = new ArrayList<String>();
		billPinList = new ArrayList<AddressAdapter>();
		billPinListS = new ArrayList<String>();

		// Each adapter wraps its String list directly. The callbacks therefore edit the list in
		// place and call notifyDataSetChanged instead of building a new adapter.
		adapter = new ArrayAdapter<String>(getActivity(),
				R.layout.spinner_textview_layout, countrylistS);
		// Specify the layout to use when the list of choices appears
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_layout);
		// Apply the adapter to the spinner
		shipCntrySpin.setAdapter(adapter);
		billCntrySpin.setAdapter(adapter);

		stateAdapter = new ArrayAdapter<String>(getActivity(),
				R.layout.spinner_textview_layout, stateListS);
		stateAdapter.setDropDownViewResource(R.layout.spinner_dropdown_layout);
		shipStateSpin.setAdapter(stateAdapter);

		cityAdapter = new ArrayAdapter<String>(getActivity(),
				R.layout.spinner_textview_layout, cityListS);
		cityAdapter.setDropDownViewResource(R.layout.spinner_dropdown_layout);
		shipCitySpin.setAdapter(cityAdapter);

		pinAdapter = new ArrayAdapter<String>(getActivity(),
				R.layout.spinner_textview_layout, pinListS);
		pinAdapter.setDropDownViewResource(R.layout.spinner_dropdown_layout);
		shipPinSpin.setAdapter(pinAdapter);

		// Billing state, city and pin each get their own adapter. The checkbox swaps them out for
		// the shipping adapters while it is ticked and puts them back when it is unticked.
		billStateAdapter = new ArrayAdapter<String>(getActivity(),
				R.layout.spinner_textview_layout, billStateListS);
		billStateAdapter
		.setDropDownViewResource(R.layout.spinner_dropdown_layout);
		billStateSpin.setAdapter(billStateAdapter);

		billCityAdapter = new ArrayAdapter<String>(getActivity(),
				R.layout.spinner_textview_layout, billCityListS);
		billCityAdapter
		.setDropDownViewResource(R.layout.spinner_dropdown_layout);
		billCitySpin.setAdapter(billCityAdapter);

		billPinAdapter = new ArrayAdapter<String>(getActivity(),
				R.layout.spinner_textview_layout, billPinListS);
		billPinAdapter
		.setDropDownViewResource(R.layout.spinner_dropdown_layout);
		billPinSpin.setAdapter(billPinAdapter);



		// A logged-in user's saved profile prefills both address forms and records the names used
		// later for spinner preselection.
		if (isLogin == true) {

			ConnectionDetector cd1 = new ConnectionDetector(getActivity());
			if (cd1.isConnectingToInternet()) {

				pdia = new ProgressDialog(getActivity());
				pdia.setMessage("Loading...");
				pdia.setCancelable(false);
				pdia.show();

				// The request body has the form {"Profile":{"User_Email1":...,"Mobile1":...}},
				// built from the values stored in preferences.
				final JSONObject regdata = new JSONObject();
				final JSONObject scannedDetails = new JSONObject();
				try {
					scannedDetails.put("User_Email1", userEmail);
					scannedDetails.put("Mobile1", userMobile);
					regdata.put("Profile", scannedDetails);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				System.out.println("Key Value---->>>>>>" + regdata.toString());

				// Posts the body to User.svc/GetProfile. A null result is treated as a connection
				// failure.
				new GetUrlPost(getActivity(), regdata.toString()) {
					@Override
					public void onPostExecute(String result) {

						System.out.println("updated profile result" + result);
						if (result == null) {
							pdia.dismiss();
							Toast.makeText(getActivity(),
									"Could not connect to server. Please try again",
									Toast.LENGTH_LONG).show();
							return;
						}

						try {

							// The response path is GetProfileResult > Data > DataList >
							// UserDetails. Every field is read before any view is touched, so one
							// missing key throws JSONException and leaves all text fields
							// unfilled.
							JSONObject json = new JSONObject(result);

							JSONObject obj = json.getJSONObject("GetProfileResult");
							JSONObject obj1 = obj.getJSONObject("Data");
							JSONObject obj2 = obj1.getJSONObject("DataList");
							JSONObject userDetails = obj2.getJSONObject("UserDetails");

							Bill_Name = userDetails.getString("Bill_Name");
							Bill_Email = userDetails.getString("Bill_Email");
							Bill_Mobile = userDetails.getString("Bill_Mobile");
							Bill_Addr_Line1 = userDetails.getString("Bill_Addr_Line1");
							Bill_Addr_Line2 = userDetails.getString("Bill_Addr_Line2");
							Bill_Country = userDetails.getString("Bill_Country");
							// Each ...ID value is read as a string and then parsed, so the server
							// must send it as a decimal integer string.
							billCountryId = Integer.parseInt(userDetails.getString("BillingCountryID"));
							Bill_State = userDetails.getString("Bill_State");
							billStateId = Integer.parseInt(userDetails.getString("BillingStateID"));
							Bill_City = userDetails.getString("Bill_City");
							billCityId = Integer.parseInt(userDetails.getString("BillingCityID"));
							Bill_Pin = userDetails.getString("Bill_Pin");
							billPinId = Integer.parseInt(userDetails.getString("BillingPINID"));

							Ship_Name = userDetails.getString("Ship_Name");
							Ship_Email = userDetails.getString("Ship_Email");
							Ship_Mobile = userDetails.getString("Ship_Mobile");
							Ship_Addr_Line1 = userDetails.getString("Ship_Addr_Line1");
							Ship_Addr_Line2 = userDetails.getString("Ship_Addr_Line2");
							Ship_Country = userDetails.getString("Ship_Country");
							countryId = Integer.parseInt(userDetails.getString("ShippingCountryID"));
							Ship_State = userDetails.getString("Ship_State");
							stateId = Integer.parseInt(userDetails.getString("ShippingStateID"));
							Ship_City = userDetails.getString("Ship_City");
							cityId = Integer.parseInt(userDetails.getString("ShippingCityID"));
							Ship_Pin = userDetails.getString("Ship_Pin");
							pinId = Integer.parseInt(userDetails.getString("ShippingPINID"));

							Log.e("-Ship_Country-----", Ship_Country);

							// Only the text fields are filled here. The spinners are preselected
							// later, by name, inside the cascade callbacks.
							billingName.setText(Bill_Name);
							billingEmail.setText(Bill_Email);
							billingMobile.setText(Bill_Mobile);
							billingaddress1.setText(Bill_Addr_Line1);
							billingaddress2.setText(Bill_Addr_Line2);

							shippingName.setText(Ship_Name);
							shippingEmail.setText(Ship_Email);
							shippingMobile.setText(Ship_Mobile);
							shippingaddress1.setText(Ship_Addr_Line1);
							shippingaddress2.setText(Ship_Addr_Line2);

							pdia.dismiss();

						} catch (JSONException e) {
							e.printStackTrace();
						}

						pdia.dismiss();
					}
				}.execute(getResources().getString(R.string.rest_url)
						+ "User.svc/GetProfile");

				pdia.dismiss();
			}else {
				Toast.makeText(getActivity(), "Please Conenct to Internet", Toast.LENGTH_LONG).show();
			}
		}

		// The country list is loaded whether or not the user is logged in. pdia is a single field:
		// each callback below dismisses the dialog it holds when it runs, and a preselection can fire
		// the shipping and billing listeners in a row, so each listener first dismisses that dialog
		// before putting its own there.
		ConnectionDetector cd = new ConnectionDetector(getActivity());
		if (cd.isConnectingToInternet()) {

			pdia = new ProgressDialog(getActivity());
			pdia.setMessage("Loading...");
			pdia.setCancelable(false);
			pdia.show();

			// GET ShippingDetails.svc/GetCountries. The response path is GetCountriesResult > Data
			// > DataList, and each element carries an integer ID and a Name.
			new GetUrl(getActivity()) {
				@Override
				protected void onPostExecute(String result) {
					System.out.println("COUNTRY LIST : " + result);
					if (result != null) {
						try {

							JSONObject json = new JSONObject(result);

							JSONObject obj1 = json
									.getJSONObject("GetCountriesResult");
							JSONObject obj2 = obj1.getJSONObject("Data");
							CountryArray = obj2.getJSONArray("DataList");

							// The list is rebuilt with the placeholder at position 0, so response
							// element i sits at position i + 1. For example, the third country
							// (index 2) appears at position 3.
							countrylistS.clear();
							countrylistS.add("Select Country");
							for (int i = 0; i < CountryArray.length(); i++) {

								countrylist.add(new AddressAdapter(
										CountryArray.getJSONObject(i).getInt(
												"ID"), CountryArray
												.getJSONObject(i).getString(
														"Name")));
								countrylistS.add(CountryArray.getJSONObject(i)
										.getString("Name"));
							}

							// ArrayAdapter.getPosition returns -1 when the name is absent or null.
							// Ship_Country and Bill_Country only hold a value if the profile
							// response arrived before this one, so preselection depends on that
							// arrival order.
							int spinnerPosition = adapter.getPosition(Ship_Country);
							// Selecting a real position fires the shipping country listener, which
							// requests states. That callback preselects a state, which requests
							// cities, and so on, so a saved address cascades down all four
							// spinners.
							shipCntrySpin.setSelection(spinnerPosition);
							// Both country spinners share one adapter; the billing spinner is
							// preselected with the saved billing country.
							billCntrySpin.setSelection(adapter.getPosition(Bill_Country));

							adapter.notifyDataSetChanged();

							pdia.dismiss();

						} catch (JSONException e) {
							e.printStackTrace();
							pdia.dismiss();
						}
					} else {
						pdia.dismiss();
						Toast.makeText(getActivity(),
								"Could not connect to server. Please try again",
								Toast.LENGTH_LONG).show();
					}
				}
			}.execute(getResources().getString(R.string.rest_url)
					+ "/ShippingDetails.svc" + "/GetCountries");

		} else {
			Toast.makeText(getActivity(), "No Internet Connection",
					Toast.LENGTH_LONG).show();
		}
		// Position 0 is the placeholder and is ignored. Any other position maps to CountryArray
		// element position - 1; for example, position 3 reads element 2. This also runs when code
		// calls setSelection, as during preselection.
		shipCntrySpin
		.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {

				System.out.println("position---" + position);
				if (position != 0) {

					try {

						countryId = CountryArray.getJSONObject(
								position - 1).getInt("ID");

						System.out
						.println("value of country Id>>>>>>>>>>>>>>>>>>>>>"
								+ countryId);

						// Without a connection, countryId is still updated, but no states are
						// fetched and no message is shown.
						ConnectionDetector cd = new ConnectionDetector(
								getActivity());
						if (cd.isConnectingToInternet()) {

							pdia.dismiss();
							pdia = new ProgressDialog(getActivity());
							pdia.setMessage("Loading...");
							pdia.setCancelable(false);
							pdia.show();

							// GET ShippingDetails.svc/GetStates/ followed by countryId, a hyphen
							// and a fixed suffix. The response path is GetStatesResult > Data >
							// DataList.
							new GetUrl(getActivity()) {
								@Override
								protected void onPostExecute(String result) {
									if (result != null) {
										try {

											// The list is cleared and given its placeholder before
											// parsing, so a response that fails to parse leaves
											// only the placeholder in the list.
											stateListS.clear();
											stateListS.add("Select State");

											JSONObject json = new JSONObject(
													result);
											JSONObject obj1 = json
													.getJSONObject("GetStatesResult");
											JSONObject obj2 = obj1
													.getJSONObject("Data");
											// The shipping state listener indexes this list with
											// position - 1; billing keeps its own billStateArray
											// and billCityArray.
											StateArray = obj2
													.getJSONArray("DataList");

											for (int i = 0; i < StateArray
													.length(); i++) {
												// State IDs are parsed from strings here, while the
												// state listener reads them with getInt. org.json's
												// getInt also converts numeric strings, so both
												// forms work.
												stateList.add(new AddressAdapter(
														Integer.parseInt(StateArray
																.getJSONObject(i)
																.getString("ID")),
																StateArray
																.getJSONObject(i)
																.getString("Name")));
												stateListS
												.add(StateArray
														.getJSONObject(i)
														.getString("Name"));
											}

											// Matches the saved Ship_State by name. Selecting a
											// real position fires the state listener and carries
											// the cascade on to cities.
											int spinnerPosition = stateAdapter
													.getPosition(Ship_State);
											shipStateSpin.setSelection(spinnerPosition);

											stateAdapter.notifyDataSetChanged();

											pdia.dismiss();

										} catch (JSONException e) {
											e.printStackTrace();
											pdia.dismiss();
										}
									} else {
										pdia.dismiss();
										Toast.makeText(
												getActivity(),
												"Could not connect to server. Please try again",
												Toast.LENGTH_LONG).show();
									}
								}
							}.execute(getResources().getString(
									R.string.rest_url)
									+ "/ShippingDetails.svc"
									+ "/GetStates/"
									+ countryId + "-" + 12);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}

		});

		// Same pattern one level down: position - 1 indexes StateArray, and the resulting ID goes
		// into stateId and the GetCities request. The callback then refills the city list and
		// preselects Ship_City.
		shipStateSpin
		.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {
				if (position != 0) {

					try {
						stateId = StateArray.getJSONObject(position - 1)
								.getInt("ID");

						ConnectionDetector cd = new ConnectionDetector(
								getActivity());
						if (cd.isConnectingToInternet()) {
							pdia.dismiss();
							pdia = new ProgressDialog(getActivity());
							pdia.setMessage("Loading...");
							pdia.setCancelable(false);
							pdia.show();

							// GetCities request. cityArray is assigned before the list is rebuilt,
							// so the city listener can index it as soon as an item becomes
							// selectable.
							new GetUrl(getActivity()) {
								@Override
								protected void onPostExecute(String result) {
									if (result != null) {
										try {
											JSONObject json = new JSONObject(
													result);
											JSONObject obj1 = json
													.getJSONObject("GetCitiesResult");
											JSONObject obj2 = obj1
													.getJSONObject("Data");
											cityArray = obj2
													.getJSONArray("DataList");

											cityListS.clear();
											cityListS.add("Select City");
											for (int i = 0; i < cityArray
													.length(); i++) {
												cityList.add(new AddressAdapter(
														Integer.parseInt(cityArray
																.getJSONObject(i)
																.getString("ID")),
																cityArray
																.getJSONObject(i)
																.getString("Name")));
												cityListS
												.add(cityArray
														.getJSONObject(i)
														.getString("Name"));
											}

											int spinnerPosition = cityAdapter
													.getPosition(Ship_City);
											shipCitySpin.setSelection(spinnerPosition);

											cityAdapter.notifyDataSetChanged();

											pdia.dismiss();

										} catch (JSONException e) {
											e.printStackTrace();
											pdia.dismiss();
										}
									} else {
										pdia.dismiss();
										Toast.makeText(
												getActivity(),
												"Could not connect to server. Please try again",
												Toast.LENGTH_LONG).show();
									}
								}
							}.execute(getResources().getString(
									R.string.rest_url)
									+ "/ShippingDetails.svc"
									+ "/GetCities/"
									+ stateId + "-" + 23);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		// Last fetching level for shipping. The city ID feeds the GetPINCodes request and is also
		// the value moveToCheckOut sends as shippingCityId.
		shipCitySpin
		.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {
				if (position != 0) {
					try {
						cityId = cityArray.getJSONObject(position - 1)
								.getInt("ID");
						ConnectionDetector cd = new ConnectionDetector(
								getActivity());
						if (cd.isConnectingToInternet()) {
							pdia.dismiss();
							pdia = new ProgressDialog(getActivity());
							pdia.setMessage("Loading...");
							pdia.setCancelable(false);
							pdia.show();

							// The response path is GetPINCodesResult > Data > DataList. The pin
							// list is rebuilt and Ship_Pin is preselected by name.
							new GetUrl(getActivity()) {
								@Override
								protected void onPostExecute(String result) {
									if (result != null) {
										try {
											JSONObject json = new JSONObject(
													result);
											JSONObject obj1 = json
													.getJSONObject("GetPINCodesResult");
											JSONObject obj2 = obj1
													.getJSONObject("Data");
											pinArray = obj2
													.getJSONArray("DataList");

											pinListS.clear();
											pinListS.add("Select Pin Code");
											for (int i = 0; i < pinArray
													.length(); i++) {
												pinList.add(new AddressAdapter(
														Integer.parseInt(pinArray
																.getJSONObject(i)
																.getString("ID")),
																pinArray
																.getJSONObject(i)
																.getString("Name")));
												pinListS
												.add(pinArray
														.getJSONObject(i)
														.getString("Name"));
											}

											int spinnerPosition = pinAdapter
													.getPosition(Ship_Pin);
											shipPinSpin.setSelection(spinnerPosition);

											pinAdapter.notifyDataSetChanged();

											pdia.dismiss();

										} catch (JSONException e) {
											e.printStackTrace();
											pdia.dismiss();
										}
									} else {
										pdia.dismiss();
										Toast.makeText(
												getActivity(),
												"Could not connect to server. Please try again",
												Toast.LENGTH_LONG).show();
									}
								}
							}.execute(getResources().getString(
									R.string.rest_url)
									+ "/ShippingDetails.svc"
									+ "/GetPINCodes/"
									+ cityId + "-" + 34);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});

		shipPinSpin
		.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {

				if (pinArray != null) {
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});

		// Mirrors the shipping country listener but writes billCountryId, billStateArray and the
		// billing lists. It does nothing while flag is set, because the billing spinners then show
		// shipping data.
		billCntrySpin
		.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {

				// Example: with the box ticked and the shipping country at position 3, the
				// checkbox's setSelection(3) on this spinner arrives here but returns at once
				// because flag is true.
				if (position != 0 && flag == false) {

					try {

						billCountryId = CountryArray.getJSONObject(
								position - 1).getInt("ID");
						ConnectionDetector cd = new ConnectionDetector(
								getActivity());
						if (cd.isConnectingToInternet()) {

							pdia.dismiss();
							pdia = new ProgressDialog(getActivity());
							pdia.setMessage("Loading...");
							pdia.setCancelable(false);
							pdia.show();

							// Requests states for billCountryId. The callback rebuilds
							// billStateListS and preselects the saved Bill_State.
							new GetUrl(getActivity()) {
								@Override
								protected void onPostExecute(String result) {
									if (result != null) {
										try {

											billStateListS.clear();
											billStateListS.add("Select State");

											JSONObject json = new JSONObject(
													result);
											JSONObject obj1 = json
													.getJSONObject("GetStatesResult");
											JSONObject obj2 = obj1
													.getJSONObject("Data");
											// Only the billing state listener reads this list.
											billStateArray = obj2
													.getJSONArray("DataList");

											for (int i = 0; i < billStateArray
													.length(); i++) {
												billStateList
												.add(new AddressAdapter(
														Integer.parseInt(billStateArray
																.getJSONObject(i)
																.getString("ID")),
																billStateArray
																.getJSONObject(i)
																.getString("Name")));
												billStateListS
												.add(billStateArray
														.getJSONObject(i)
														.getString("Name"));
											}

											int spinnerPosition = billStateAdapter
													.getPosition(Bill_State);
											billStateSpin
											.setSelection(spinnerPosition);

											billStateAdapter
											.notifyDataSetChanged();

											pdia.dismiss();

										} catch (JSONException e) {
											e.printStackTrace();
											pdia.dismiss();
										}
									} else {
										pdia.dismiss();
										Toast.makeText(
												getActivity(),
												"Could not connect to server. Please try again",
												Toast.LENGTH_LONG).show();
									}
								}
							}.execute(getResources().getString(
									R.string.rest_url)
									+ "/ShippingDetails.svc"
									+ "/GetStates/"
									+ billCountryId + "-" + 12);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});

		// Reads billStateArray, never StateArray, so the billing and shipping state lists can
		// differ. The chosen ID is used to request billing cities.
		billStateSpin
		.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {

				if (position != 0 && flag == false) {

					try {

						billStateId = billStateArray.getJSONObject(
								position - 1).getInt("ID");

						ConnectionDetector cd = new ConnectionDetector(
								getActivity());
						if (cd.isConnectingToInternet()) {

							pdia.dismiss();
							pdia = new ProgressDialog(getActivity());
							pdia.setMessage("Loading...");
							pdia.setCancelable(false);
							pdia.show();
							// GetCities for billStateId. The callback stores billCityArray,
							// rebuilds billCityListS and preselects Bill_City by name.
							new GetUrl(getActivity()) {
								@Override
								protected void onPostExecute(String result) {
									if (result != null) {
										try {

											JSONObject json = new JSONObject(
													result);
											JSONObject obj1 = json
													.getJSONObject("GetCitiesResult");
											JSONObject obj2 = obj1
													.getJSONObject("Data");
											billCityArray = obj2
													.getJSONArray("DataList");

											billCityListS.clear();
											billCityListS
											.add("Select City");
											for (int i = 0; i < billCityArray
													.length(); i++) {
												billCityList
												.add(new AddressAdapter(
														Integer.parseInt(billCityArray
																.getJSONObject(i)
																.getString("ID")),
																billCityArray
																.getJSONObject(i)
																.getString("Name")));
												billCityListS
												.add(billCityArray
														.getJSONObject(i)
														.getString(
																"Name"));
											}

											int spinnerPosition = billCityAdapter
													.getPosition(Bill_City);
											billCitySpin
											.setSelection(spinnerPosition);

											billCityAdapter
											.notifyDataSetChanged();

											pdia.dismiss();

										} catch (JSONException e) {
											e.printStackTrace();
											pdia.dismiss();
										}
									} else {
										pdia.dismiss();
										Toast.makeText(
												getActivity(),
												"Could not connect to server. Please try again",
												Toast.LENGTH_LONG).show();
									}
								}
							}.execute(getResources().getString(
									R.string.rest_url)
									+ "/ShippingDetails.svc"
									+ "/GetCities/"
									+ billStateId + "-" + 23);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});

		// Requests pin codes for billCityId. The response fills billPinListS and preselects
		// Bill_Pin by name.
		billCitySpin
		.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {

				if (position != 0 && flag == false) {
					try {
						billCityId = billCityArray
								.getJSONObject(position - 1)
								.getInt("ID");

						ConnectionDetector cd = new ConnectionDetector(
								getActivity());
						if (cd.isConnectingToInternet()) {
							pdia.dismiss();
							pdia = new ProgressDialog(getActivity());
							pdia.setMessage("Loading...");
							pdia.setCancelable(false);
							pdia.show();

							new GetUrl(getActivity()) {
								@Override
								protected void onPostExecute(String result) {
									if (result != null) {
										try {

											JSONObject json = new JSONObject(
													result);
											JSONObject obj1 = json
													.getJSONObject("GetPINCodesResult");
											JSONObject obj2 = obj1
													.getJSONObject("Data");
											pinArray = obj2
													.getJSONArray("DataList");

											billPinListS.clear();
											billPinListS
											.add("Select Pin Code");
											for (int i = 0; i < pinArray
													.length(); i++) {
												billPinList
												.add(new AddressAdapter(
														Integer.parseInt(pinArray
																.getJSONObject(i)
																.getString("ID")),
																pinArray
																.getJSONObject(i)
																.getString("Name")));
												billPinListS
												.add(pinArray
														.getJSONObject(i)
														.getString(
																"Name"));
											}

											int spinnerPosition = billPinAdapter
													.getPosition(Bill_Pin);
											billPinSpin
											.setSelection(spinnerPosition);

											billPinAdapter
											.notifyDataSetChanged();

											pdia.dismiss();

										} catch (JSONException e) {
											e.printStackTrace();
											pdia.dismiss();
										}
									} else {
										pdia.dismiss();
										Toast.makeText(
												getActivity(),
												"Could not connect to server. Please try again",
												Toast.LENGTH_LONG).show();
									}
								}
							}.execute(getResources().getString(
									R.string.rest_url)
									+ "/ShippingDetails.svc"
									+ "/GetPINCodes/"
									+ billCityId + "-" + 34);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});

		billPinSpin
		.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {

				if (flag == false && pinArray != null) {
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});

		// By the time this listener runs, CheckBox has already toggled, so isChecked reports the
		// new state.
		check.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox cb = (CheckBox) v;
				if (cb.isChecked()) {

					// Copying is allowed only when the shipping form passes the same checks
					// moveToCheckOut applies, tested in the same order. The first failure focuses
					// its field and shows its toast.
					if (!shippingName.getText().toString()
							.equalsIgnoreCase("")) {
						// The character class allows letters, spaces, dots and question marks,
						// since ? is literal inside brackets. For example, "A. B" passes and "A1"
						// fails.
						if (shippingName.getText().toString()
								.matches("[a-zA-Z.? ]*")) {
							if (!shippingEmail.getText().toString()
									.equalsIgnoreCase("")) {
								if (isEmailValid(shippingEmail.getText()
										.toString())) {
									if (!shippingaddress1.getText()
											.toString().equalsIgnoreCase("")) {
										if (!shippingaddress2.getText()
												.toString()
												.equalsIgnoreCase("")) {
											// Spinner position 0 is the "Select ..." placeholder,
											// so any other position means a real item was picked.
											if (shipCntrySpin
													.getSelectedItemPosition() != 0) {
												if (shipStateSpin
														.getSelectedItemPosition() != 0) {
													if (shipCitySpin
															.getSelectedItemPosition() != 0) {
														if (shipPinSpin
																.getSelectedItemPosition() != 0) {
															if (!shippingMobile
																	.getText()
																	.toString()
																	.equalsIgnoreCase(
																			"")) {
																// Only the length is checked: any text of 10 or more
																// characters passes.
																if (shippingMobile
																		.getText()
																		.toString()
																		.length() >= 10) {

																	// flag is raised before any setSelection below, so
																	// the billing listeners those selections trigger see
																	// it and skip their requests.
																	flag = true;
																	// The billing spinners take the shipping adapters,
																	// so equal positions show equal names, and the
																	// billing selected items read later by
																	// moveToCheckOut match shipping. The billing country
																	// spinner already shares the country adapter.
																	billStateSpin
																	.setAdapter(stateAdapter);
																	billCitySpin
																	.setAdapter(cityAdapter);
																	billPinSpin
																	.setAdapter(pinAdapter);

																	// Positions are copied one to one, which works only
																	// because each billing spinner now shows the same
																	// list as its shipping counterpart.
																	billCntrySpin
																	.setSelection(shipCntrySpin
																			.getSelectedItemPosition());
																	billStateSpin
																	.setSelection(shipStateSpin
																			.getSelectedItemPosition());
																	billCitySpin
																	.setSelection(shipCitySpin
																			.getSelectedItemPosition());
																	billPinSpin
																	.setSelection(shipPinSpin
																			.getSelectedItemPosition());

																	// Disabled so that billing cannot drift from
																	// shipping until the box is unticked.
																	billCntrySpin
																	.setEnabled(false);
																	billStateSpin
																	.setEnabled(false);
																	billCitySpin
																	.setEnabled(false);
																	billPinSpin
																	.setEnabled(false);

																	// The text is copied once; later edits to the
																	// shipping fields are not mirrored while the box
																	// stays ticked.
																	billingName
																	.setText(shippingName
																			.getText()
																			.toString());
																	billingEmail
																	.setText(shippingEmail
																			.getText()
																			.toString());
																	billingaddress1
																	.setText(shippingaddress1
																			.getText()
																			.toString());
																	billingaddress2
																	.setText(shippingaddress2
																			.getText()
																			.toString());
																	billingMobile
																	.setText(shippingMobile
																			.getText()
																			.toString());

																	billingName
																	.setEnabled(false);
																	billingEmail
																	.setEnabled(false);
																	billingaddress1
																	.setEnabled(false);
																	billingaddress2
																	.setEnabled(false);
																	billingMobile
																	.setEnabled(false);
																} else {
																	shippingMobile
																	.requestFocus();
																	Toast.makeText(
																			getActivity(),
																			"Please Enter Valid Shipping Mobile No.",
																			Toast.LENGTH_LONG)
																			.show();
																}
															} else {
																shippingMobile
																.requestFocus();
																Toast.makeText(
																		getActivity(),
																		"Please Enter Shipping Mobile No.",
																		Toast.LENGTH_LONG)
																		.show();
															}
														} else {
															// In touch mode, a view must be focusable in touch
															// mode before requestFocus can move focus to it, so
															// both flags are set first.
															shipPinSpin
															.setFocusable(true);
															shipPinSpin
															.setFocusableInTouchMode(true);
															shipPinSpin
															.requestFocus();
															Toast.makeText(
																	getActivity(),
																	"Please Enter Shipping Pin Code",
																	Toast.LENGTH_LONG)
																	.show();
														}
													} else {
														shipCitySpin
														.setFocusable(true);
														shipCitySpin
														.setFocusableInTouchMode(true);
														shipCitySpin
														.requestFocus();
														Toast.makeText(
																getActivity(),
																"Please Enter Shipping City",
																Toast.LENGTH_LONG)
																.show();
													}
												} else {
													shipStateSpin
													.setFocusable(true);
													shipStateSpin
													.setFocusableInTouchMode(true);
													shipStateSpin
													.requestFocus();
													Toast.makeText(
															getActivity(),
															"Please Enter Shipping State",
															Toast.LENGTH_LONG)
															.show();
												}
											} else {
												shipCntrySpin
												.setFocusable(true);
												shipCntrySpin
												.setFocusableInTouchMode(true);
												shipCntrySpin
												.requestFocus();
												Toast.makeText(
														getActivity(),
														"Please Enter Shipping Country",
														Toast.LENGTH_LONG)
														.show();
											}
										} else {
											shippingaddress2.requestFocus();
											Toast.makeText(
													getActivity(),
													"Please Enter Shipping Address Line 2",
													Toast.LENGTH_LONG)
													.show();
										}
									} else {
										shippingaddress1.requestFocus();
										Toast.makeText(
												getActivity(),
												"Please Enter Shipping Address Line1",
												Toast.LENGTH_LONG)
												.show();
									}
								} else {
									shippingEmail.requestFocus();
									Toast.makeText(
											getActivity(),
											"Please Enter Valid Shipping Email",
											Toast.LENGTH_LONG).show();
								}
							} else {
								shippingEmail.requestFocus();
								Toast.makeText(getActivity(),
										"Please Enter Shipping Email",
										Toast.LENGTH_LONG).show();
							}
						} else {
							shippingName.requestFocus();
							Toast.makeText(getActivity(),
									"Please Enter valid Shipping Name",
									Toast.LENGTH_LONG).show();
						}
					} else {
						shippingName.requestFocus();
						Toast.makeText(getActivity(),
								"Please Enter Shipping Name",
								Toast.LENGTH_LONG).show();
					}
				} else {

					// Unticking lowers flag and re-enables every billing control, so the billing
					// listeners will fetch again on the next pick.
					flag = false;

					billCntrySpin.setEnabled(true);
					billStateSpin.setEnabled(true);
					billCitySpin.setEnabled(true);
					billPinSpin.setEnabled(true);

					billingName.setEnabled(true);
					billingEmail.setEnabled(true);
					billingaddress1.setEnabled(true);
					billingaddress2.setEnabled(true);
					billingMobile.setEnabled(true);

					billingName.setText("");
					billingEmail.setText("");
					billingaddress1.setText("");
					billingaddress2.setText("");
					billingMobile.setText("");

					// The billing adapters are restored and the country is reset to the
					// placeholder. The country listener ignores position 0, so nothing is fetched
					// until the user picks a country.
					billCntrySpin.setAdapter(adapter);
					billCntrySpin.setSelection(0);
					billStateSpin.setAdapter(billStateAdapter);
					billCitySpin.setAdapter(billCityAdapter);
					billPinSpin.setAdapter(billPinAdapter);

				}
			}
		});
		// The two tabs are layouts switched by visibility, and the button of the visible tab gets
		// the #ffffff background.
		shippingBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				shippingLayout.setVisibility(View.VISIBLE);
				billingLayout.setVisibility(View.GONE);
				shippingBtn.setBackgroundColor(Color.parseColor("#ffffff"));
				billingBtn.setBackgroundColor(Color.parseColor("#dee1e3"));

			}
		});

		billingBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Records that billing was viewed, which moveToCheckOut requires.
				clickCount = 1;
				shippingLayout.setVisibility(View.GONE);
				billingLayout.setVisibility(View.VISIBLE);
				shippingBtn.setBackgroundColor(Color.parseColor("#dee1e3"));
				billingBtn.setBackgroundColor(Color.parseColor("#ffffff"));
			}
		});

		// Splits the billing name at its first and last spaces, then validates and continues in
		// moveToCheckOut. "Aa Bb Cc" gives index1 2 and index2 5: first "Aa", middle "Bb", last
		// "Cc". "Aa Bb" gives first "Aa" and last "Bb".
		btNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String myString= billingName.getText().toString();
				int index1 = myString.indexOf(' ');
				int index2 = myString.lastIndexOf(' ');
				if (index1 >= 0)
				{      
				     firstName = myString.substring(0, index1); 
				     if (index2 > index1) 
				     {      
				         middleName = myString.substring(index1 + 1, index2);         
				     }      
				     lastName = myString.substring(index2 + 1, myString.length());  
				}
				System.out.println(firstName);
				System.out.println(middleName);
				System.out.println(lastName);
				// If either part is empty, both first and last take the whole billing name. This
				// happens, for example, with "Aa" on a first press (no space) or "Aa " (a trailing
				// space, which gives an empty last part).
				if (firstName.equals("") || lastName.equals("")){
					firstName=billingName.getText().toString();
					lastName= billingName.getText().toString();
				}
				moveToCheckOut();
			}
		});

		btBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns to the previous entry on the activity's back stack.
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});

		return rootView;
	}

	/**
	 * First step for a user who is not logged in. Posts the billing mobile and email to
	 * User.svc/CheckExistingUser. Code 400 shows the message and opens LoginAndSignUpRequest with
	 * IntLogin 2; any other code starts sendOTP and shows the server message.
	 */
	public void CheckExistingUser() {
		ConnectionDetector cd1 = new ConnectionDetector(getActivity());
		if (cd1.isConnectingToInternet()) {
			JSONObject json = new JSONObject();
			JSONObject RegData = new JSONObject();
			try {
				// The body has the form {"UModel":{"MobileNo":...,"EmailId":...}}, taken from
				// billing fields that moveToCheckOut has already validated.
				RegData.put("MobileNo", billingMobile.getText().toString());
				RegData.put("EmailId", billingEmail.getText().toString());
				json.put("UModel", RegData);
				Log.e("Key UModel =-=-=-=-=-=-", json.toString());

				pdia = new ProgressDialog(getActivity());
				pdia.setMessage("Loading...");
				pdia.setCancelable(false);
				pdia.show();

				new GetUrlPost(getActivity(), json.toString()) {

					@Override
					public void onPostExecute(String result) {

						System.out.println(result);
						try {
							// A missing key raises JSONException. Both that and
							// NullPointerException end in the generic connection toast, with the
							// dialog dismissed.
							JSONObject json = new JSONObject(result);
							JSONObject obj = json.getJSONObject("CheckExistingUserResult");
							// Code is an Integer, but it is compared with an int literal, so it is
							// unboxed and compared by value rather than by reference.
							Integer Code = obj.getInt("Code");
							String Message = obj.getString("Message");

							if (Code == 400) {
								Toast.makeText(getActivity(), Message, Toast.LENGTH_LONG).show();

								pdia.dismiss();

								int intLogin = 2;
								Intent registrationIntent = new Intent(getActivity(),
										LoginAndSignUpRequest.class);
								registrationIntent.putExtra("IntLogin", intLogin);
								startActivity(registrationIntent);


							} else {

								// This dialog is dismissed before sendOTP runs, because sendOTP
								// puts a new dialog in pdia.
								pdia.dismiss();
								sendOTP();
								Toast.makeText(getActivity(), Message, Toast.LENGTH_LONG).show();
							}

						} catch (JSONException | NullPointerException e) {
							e.printStackTrace();
							pdia.dismiss();
							Toast.makeText(getActivity(),
									"Could not connect to server. Please try again",
									Toast.LENGTH_LONG).show();
						}
					}

				}.execute(getResources().getString(R.string.rest_url)
						+ "User.svc/CheckExistingUser");

			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		} else {
			Toast.makeText(getActivity(), "Please Conenct to Internet", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Asks User.svc/GenerateandSendOTP to send a code for the billing mobile and email, with
	 * IsResend set to 0 for a first send. Code 200 opens the OTP dialog; any other code only shows
	 * the server message.
	 */
	protected void sendOTP() {
		ConnectionDetector cd1 = new ConnectionDetector(getActivity());
		if (cd1.isConnectingToInternet()) {
			JSONObject json = new JSONObject();
			JSONObject RegData = new JSONObject();
			try {
				RegData.put("Mobile1", billingMobile.getText().toString());
				RegData.put("EmailId", billingEmail.getText().toString());
				RegData.put("IsResend", "0");
				json.put("otpModel", RegData);
				Log.e("Key OTP =-=-=-=-=-=-", json.toString());

			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			pdia = new ProgressDialog(getActivity());
			pdia.setMessage("Loading...");
			pdia.setCancelable(false);
			pdia.show();

			new GetUrlPost(getActivity(), json.toString()) {

				@Override
				public void onPostExecute(String result) {

					System.out.println(result);
					try {
						JSONObject json = new JSONObject(result);
						// Send and resend post to the same endpoint and differ only in IsResend,
						// so both read GenerateandSendOTPResult.
						JSONObject obj = json.getJSONObject("GenerateandSendOTPResult");
						Integer Code = obj.getInt("Code");
						String Message = obj.getString("Message");
						if (Code == 200) {
							Toast.makeText(getActivity(), Message, Toast.LENGTH_LONG).show();
							pdia.dismiss();
							AppearOTPDialog();
						} else {

							pdia.dismiss();
							Toast.makeText(getActivity(), Message, Toast.LENGTH_LONG).show();
						}

					} catch (JSONException | NullPointerException e) {
						e.printStackTrace();
						pdia.dismiss();
						Toast.makeText(getActivity(),
								"Could not connect to server. Please try again",
								Toast.LENGTH_LONG).show();
					}
				}

			}.execute(getResources().getString(R.string.rest_url)
					+ "User.svc/GenerateandSendOTP");

		} else {
			Toast.makeText(getActivity(), "Please Conenct to Internet", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Shows a title-less dialog with an OTP field and three actions. etOtp and the controls are
	 * stored in fields so that verifyOTP can read the entered code.
	 */
	protected void AppearOTPDialog() {
		final Dialog sortDialog = new Dialog(getActivity());
		sortDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		sortDialog.setContentView(R.layout.sort_otp_dialog);

		tvResendOtp = (TextView) sortDialog.findViewById(R.id.tvResend);
		tvChangePhone = (TextView) sortDialog.findViewById(R.id.tvChangeMobile);
		etOtp = (EditText) sortDialog.findViewById(R.id.etOTPText);
		btVerifyOtp = (Button) sortDialog.findViewById(R.id.btVerify);

		sortDialog.show();

		// Closes the dialog and re-enables and focuses the billing mobile, which undoes the
		// checkbox lock on that one field. The user must press Next again, which reruns validation
		// and the existing-user check.
		tvChangePhone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sortDialog.dismiss();
				billingMobile.setEnabled(true);
				billingMobile.requestFocus();
			}
		});

		// Keeps this dialog open and asks for a fresh code through resendOTP.
		tvResendOtp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				resendOTP();
			}
		});

		// verifyOTP reads etOtp while building its request, before the dialog is dismissed on the
		// next line, so the entered code is captured even though the dialog closes immediately.
		btVerifyOtp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				verifyOTP();
				sortDialog.dismiss();
			}
		});
	}

	/**
	 * Posts the entered code and the billing mobile to User.svc/OTPVerification. Code 200
	 * continues to register; any other code shows the server message, and the user must start
	 * again from Next.
	 */
	protected void verifyOTP() {
		ConnectionDetector cd1 = new ConnectionDetector(getActivity());
		if (cd1.isConnectingToInternet()) {
			JSONObject json = new JSONObject();
			JSONObject RegData = new JSONObject();
			try {
				RegData.put("OTPCode", etOtp.getText().toString());
				RegData.put("Mobile1", billingMobile.getText().toString());
				json.put("otpModel", RegData);

			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			pdia = new ProgressDialog(getActivity());
			pdia.setMessage("Loading...");
			pdia.setCancelable(false);
			pdia.show();

			new GetUrlPost(getActivity(), json.toString()) {

				@Override
				public void onPostExecute(String result) {

					System.out.println(result);
					try {
						JSONObject json = new JSONObject(result);
						// The response path is OTPVerificationResult, holding Code and Message. A
						// missing key falls into the generic connection toast below.
						JSONObject obj = json.getJSONObject("OTPVerificationResult");
						Integer Code = obj.getInt("Code");
						String Message = obj.getString("Message");
						if (Code == 200) {
							Toast.makeText(getActivity(), Message, Toast.LENGTH_SHORT).show();
							pdia.dismiss();
							register();
						} else {
							Toast.makeText(getActivity(), Message, Toast.LENGTH_LONG).show();
							pdia.dismiss();
						}

					} catch (JSONException | NullPointerException e) {
						e.printStackTrace();
						pdia.dismiss();
						Toast.makeText(getActivity(),
								"Could not connect to server. Please try again",
								Toast.LENGTH_LONG).show();
					}
				}

			}.execute(getResources().getString(R.string.rest_url)
					+ "User.svc/OTPVerification");

		} else {
			Toast.makeText(getActivity(), "Please Conenct to Internet", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Creates an account from the billing details with a generated password. On Code 100 it stores
	 * the login in preferences and opens CheckOutFragment with finalJsonObject, the same
	 * destination a logged-in user reaches directly.
	 */
	protected void register() {
		ConnectionDetector cd1 = new ConnectionDetector(getActivity());
		if (cd1.isConnectingToInternet()) {

			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
			// DeviceId comes from the "Device Id" preference and is empty if that key was never
			// written.
			String DeviceId = prefs.getString("Device Id", "");
			Log.e("Device Id -- - - - ",DeviceId);

			// The password is "Ab", four random characters, then "@1", so it is always 8
			// characters long. The pool holds 26 capitals, 26 small letters, 10 digits and 18
			// symbols, 80 in all, and nextInt(80) picks each slot. For example, indexes 0, 26, 52
			// and 62 give "Aa0!" and the password "AbAa0!@1".
			final int len = 4;
			final String Capital_chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
			final String Small_chars = "abcdefghijklmnopqrstuvwxyz";
			final String numbers = "0123456789";
			final String symbols="!@#$%^&*_=+-/.?<>)";
			final String values = Capital_chars + Small_chars + numbers+symbols;
			// Using random method
			SecureRandom rndm_method = new SecureRandom();
			char[] password = new char[len];
			for (int i = 0; i < len; i++)
			{
				// Use of charAt() method : to get character value
				password[i] = values.charAt(rndm_method.nextInt(values.length()));  

			}

			String passwordFinal = "Ab"+ String.valueOf(password)+"@1";


			JSONObject key = new JSONObject();
			JSONObject RegData = new JSONObject();
			try {
				// User_Fname and User_Lname come from the name split done by the Next button,
				// which runs before moveToCheckOut and therefore before this call.
				RegData.put("User_Email1", billingEmail.getText().toString());
				RegData.put("Password", passwordFinal);
				RegData.put("User_Fname", firstName);
				RegData.put("User_Lname", lastName);
				RegData.put("User_Email2", "");
				RegData.put("Mobile1", billingMobile.getText().toString());
				RegData.put("Mobile2", "");
				RegData.put("Gender", "");
				RegData.put("User_DOB", "");
				RegData.put("User_Anniversary", "");
				RegData.put("DeviceId", DeviceId);
				RegData.put("DeviceType","ANDROID");
				key.put("RegData", RegData);

			} catch (JSONException e2) {
				e2.printStackTrace();
			}


			pdia = new ProgressDialog(getActivity());
			pdia.setMessage("Loading...");
			pdia.setCancelable(false);
			pdia.show();

			new GetUrlPost(getActivity(), key.toString()) {
				@Override
				public void onPostExecute(String result) {

					System.out.println(result);
					try {
						JSONObject obj2;
						JSONObject json = new JSONObject(result);
						// The response path is NewRegistrationResult. Code 100 is the success code
						// here, unlike the 200 used by the OTP endpoints.
						JSONObject obj = json.getJSONObject("NewRegistrationResult");
						Integer Code = obj.getInt("Code");
						String Message = obj.getString("Message");
						if (Code == 100) {
							// Only a successful registration carries Data and DataList.
							JSONObject obj1 = obj.getJSONObject("Data");
							obj2 = obj1.getJSONObject("DataList");
							Toast.makeText(getActivity(), Message, Toast.LENGTH_LONG).show();

							// The returned name, mobile and email are saved under the preference
							// keys onCreateView reads, so the next time this fragment is created
							// the user counts as logged in and the profile is loaded.
							String userFname=obj2.getString("User_Fname");
							String userLname=obj2.getString("User_Lname");

							String nameOfUser = userFname+" "+userLname;
							String mobileOfUser=obj2.getString("Mobile1");
							String mailOfUser=obj2.getString("User_Email1");

							// The static SplashActivity.isLogIn is set to true along with the
							// isLogIn_SP preference below.
							SplashActivity.isLogIn = true;
							SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(getActivity());
							Editor editor = prefs.edit();

							editor.putString("User_Email1_SP", mailOfUser);
							editor.putString("Mobile1_SP", mobileOfUser);
							editor.putString("FullName_SP", nameOfUser);
							editor.putBoolean("isLogIn_SP", true);
							// apply writes to disk in the background, but other readers of these
							// preferences in this process see the new values as soon as it
							// returns.
							editor.apply();
							
							pdia.dismiss();
							Fragment fragment = new CheckOutFragment();
							Bundle bundle = new Bundle();
							// Checkout receives finalJsonObject as a string under the key Data,
							// the same argument moveToCheckOut passes for a logged-in user.
							bundle.putString("Data", finalJsonObject.toString());
							fragment.setArguments(bundle);
							// Insert the fragment by replacing any existing
							// fragment
							FragmentManager fragmentManager = getActivity()
									.getSupportFragmentManager();
							// Added to the back stack under the name CheckOut, so Back from
							// checkout returns to this fragment.
							fragmentManager.beginTransaction()
									.addToBackStack("CheckOut")
									.replace(R.id.container, fragment).commit();

						} else {

							pdia.dismiss();
							Toast.makeText(getActivity(), Message, Toast.LENGTH_LONG).show();
						}

					} catch (JSONException | NullPointerException e) {
						e.printStackTrace();
						pdia.dismiss();
						Toast.makeText(getActivity(),
								"Could not connect to server. Please try again",
								Toast.LENGTH_LONG).show();
					}
				}
			}.execute(getResources().getString(R.string.rest_url)
					+ "User.svc/NewRegistration");
		}else {
			Toast.makeText(getActivity(), "Please Conenct to Internet", Toast.LENGTH_LONG).show();
		}
	}


	/**
	 * Same request as sendOTP but with IsResend set to 1. On success it only shows the message,
	 * because the OTP dialog is already open.
	 */
	protected void resendOTP() {
		ConnectionDetector cd1 = new ConnectionDetector(getActivity());
		if (cd1.isConnectingToInternet()) {
			JSONObject json = new JSONObject();
			JSONObject RegData = new JSONObject();
			try {
				RegData.put("Mobile1", billingMobile.getText().toString());
				RegData.put("EmailId", billingEmail.getText().toString());
				RegData.put("IsResend", "1");
				json.put("otpModel", RegData);
				Log.e("Key OTP =-=-=-=-=-=-", json.toString());

			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			pdia = new ProgressDialog(getActivity());
			pdia.setMessage("Loading...");
			pdia.setCancelable(false);
			pdia.show();

			new GetUrlPost(getActivity(), json.toString()) {

				@Override
				public void onPostExecute(String result) {

					System.out.println(result);
					try {
						JSONObject json = new JSONObject(result);
						JSONObject obj = json.getJSONObject("GenerateandSendOTPResult");
						Integer Code = obj.getInt("Code");
						String Message = obj.getString("Message");
						if(Code==200){
							Toast.makeText(getActivity(), Message, Toast.LENGTH_LONG).show();
							pdia.dismiss();
						}else
						{
							pdia.dismiss();
							Toast.makeText(getActivity(), Message,  Toast.LENGTH_LONG).show();
						}

					} catch (JSONException | NullPointerException e) {
						e.printStackTrace();
						pdia.dismiss();
						Toast.makeText(getActivity(),
								"Could not connect to server. Please try again",
								Toast.LENGTH_LONG).show();
					}
				}

			}.execute(getResources().getString(R.string.rest_url)
					+ "User.svc/GenerateandSendOTP");

		}else {
			Toast.makeText(getActivity(), "Please Conenct to Internet", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Validates shipping, then requires the billing tab to have been opened, then validates
	 * billing. Fields are checked in form order, and the first failure gets focus and a toast. On
	 * success it fills finalJsonObject and either opens checkout for a logged-in user or starts
	 * the existing-user, OTP and registration chain.
	 */
	public void moveToCheckOut() {
		JSONObject regdata = new JSONObject();
		JSONObject scannedDetails = new JSONObject();
		if (!shippingName.getText().toString().equalsIgnoreCase("")) {
			if (shippingName.getText().toString().matches("[a-zA-Z.? ]*")) {
				if (!shippingEmail.getText().toString().equalsIgnoreCase("")) {
					if (isEmailValid(shippingEmail.getText().toString())) {
						if (!shippingaddress1.getText().toString().equalsIgnoreCase("")) {
							if (!shippingaddress2.getText().toString().equalsIgnoreCase("")) {
								if (shipCntrySpin.getSelectedItemPosition() != 0) {
									if (shipStateSpin.getSelectedItemPosition() != 0) {
										if (shipCitySpin.getSelectedItemPosition() != 0) {
											if (shipPinSpin.getSelectedItemPosition() != 0) {
												if (!shippingMobile.getText().toString().equalsIgnoreCase("")) {
													// Same rule as for the checkbox: only the length is
													// tested, with 10 characters as the minimum.
													if (shippingMobile.getText().toString().length() >= 10) {
														// clickCount is 1 only after the billing button was
														// pressed in this view. Without it, the whole
														// billing block is skipped in favour of the Please
														// Check Billing Details toast.
														if (clickCount == 1) {
															if (!billingName.getText().toString()
																	.equalsIgnoreCase("")) {
																if (billingName.getText().toString()
																		.matches("[a-zA-Z.? ]*")) {
																	if (!billingEmail.getText().toString()
																			.equalsIgnoreCase("")) {
																		if (isEmailValid(billingEmail.getText().toString())) {
																			if (!billingaddress1.getText().toString()
																					.equalsIgnoreCase("")) {
																				if (!billingaddress2.getText()
																						.toString()
																						.equalsIgnoreCase("")) {
																					if (billCntrySpin
																							.getSelectedItemPosition() != 0) {
																						if (billStateSpin
																								.getSelectedItemPosition() != 0) {
																							if (billCitySpin
																									.getSelectedItemPosition() != 0) {
																								if (billPinSpin
																										.getSelectedItemPosition() != 0) {
																									if (!billingMobile
																											.getText()
																											.toString()
																											.equalsIgnoreCase(
																													"")) {
																										if (billingMobile
																												.getText()
																												.toString()
																												.length() >= 10) {
																											try {

																												scannedDetails.put(
																														"User_Email1",
																														userEmail);
																												scannedDetails
																												.put("Mobile1",
																														userMobile);
																												finalJsonObject
																												.put("billingName",
																														billingName
																														.getText()
																														.toString());
																												finalJsonObject
																												.put("billingEmail",
																														billingEmail
																														.getText()
																														.toString());
																												// The two address lines are joined with a single
																												// space; for example, "12 Road" and "Area" become
																												// "12 Road Area".
																												finalJsonObject
																												.put("billingAddress",
																														billingaddress1
																														.getText()
																														.toString()
																														+ " "
																														+ billingaddress2
																														.getText()
																														.toString());
																												finalJsonObject
																												.put("billingMobile",
																														billingMobile
																														.getText()
																														.toString());
																												// getSelectedItem returns the displayed String, so
																												// these names come from whatever adapter each
																												// spinner holds. With the box ticked, that is the
																												// shipping adapter.
																												finalJsonObject
																												.put("billingCityName",
																														billCitySpin
																														.getSelectedItem()
																														.toString());
																												finalJsonObject
																												.put("billingStateName",
																														billStateSpin
																														.getSelectedItem()
																														.toString());
																												finalJsonObject
																												.put("billingCountryName",
																														billCntrySpin
																														.getSelectedItem()
																														.toString());
																												finalJsonObject
																												.put("billingPinName",
																														billPinSpin
																														.getSelectedItem()
																														.toString());

																												finalJsonObject
																												.put("shippingName",
																														shippingName
																														.getText()
																														.toString());
																												finalJsonObject
																												.put("shippingEmail",
																														shippingEmail
																														.getText()
																														.toString());
																												finalJsonObject
																												.put("shippingAddress",
																														shippingaddress1
																														.getText()
																														.toString()
																														+ " "
																														+ shippingaddress2
																														.getText()
																														.toString());
																												finalJsonObject
																												.put("shippingMobile",
																														shippingMobile
																														.getText()
																														.toString());
																												finalJsonObject
																												.put("shippingCityname",
																														shipCitySpin
																														.getSelectedItem()
																														.toString());
																												finalJsonObject
																												.put("shippingStateName",
																														shipStateSpin
																														.getSelectedItem()
																														.toString());
																												finalJsonObject
																												.put("shippingCountryName",
																														shipCntrySpin
																														.getSelectedItem()
																														.toString());
																												finalJsonObject
																												.put("shippingPinName",
																														shipPinSpin
																														.getSelectedItem()
																														.toString());

																												// The only ID passed on to checkout is the shipping
																												// city, as a decimal string.
																												finalJsonObject
																												.put("shippingCityId",Integer.toString(cityId));

																												// regdata wraps the stored login values together
																												// with finalJsonObject for the log line only. The
																												// checkout fragment receives finalJsonObject on its
																												// own.
																												regdata.put("RegData",
																														scannedDetails);
																												regdata.put("RegDetails",
																														finalJsonObject);
																												Log.v("final json.... we are sending as req ",
																														regdata.toString());
																											} catch (JSONException e1) {
																												e1.printStackTrace();
																											}

																											// isLogin was read from preferences when the view
																											// was created. A logged-in user skips every account
																											// step and goes straight to checkout.
																											if (isLogin == true) {

																												Fragment fragment = new CheckOutFragment();
																												Bundle bundle = new Bundle();
																												bundle.putString(
																														"Data",
																														finalJsonObject
																														.toString());
																												fragment.setArguments(bundle);
																												FragmentManager fragmentManager = getActivity()
																														.getSupportFragmentManager();
																												fragmentManager
																												.beginTransaction()
																												.addToBackStack(
																														"CheckOut")
																														.replace(
																																R.id.container,
																																fragment)
																																.commit();

																											}else {
																												// Not logged in: CheckExistingUser, sendOTP, the OTP
																												// dialog, verifyOTP and register run in turn, and
																												// the last of them performs the same checkout
																												// navigation as above.
																												CheckExistingUser();
																											}

																										} else {
																											billingMobile
																											.requestFocus();
																											Toast.makeText(
																													getActivity(),
																													"Please Enter Valid Billing Mobile No.",
																													Toast.LENGTH_LONG)
																													.show();
																										}
																									} else {
																										billingMobile
																										.requestFocus();
																										Toast.makeText(
																												getActivity(),
																												"Please Enter Billing Mobile No.",
																												Toast.LENGTH_LONG)
																												.show();
																									}
																								} else {
																									billPinSpin
																									.setFocusable(true);
																									billPinSpin
																									.setFocusableInTouchMode(true);
																									billPinSpin
																									.requestFocus();
																									Toast.makeText(
																											getActivity(),
																											"Please Enter Billing Pin Code",
																											Toast.LENGTH_LONG)
																											.show();
																								}
																							} else {
																								billCitySpin
																								.setFocusable(true);
																								billCitySpin
																								.setFocusableInTouchMode(true);
																								billCitySpin
																								.requestFocus();
																								Toast.makeText(
																										getActivity(),
																										"Please Enter Billing City",
																										Toast.LENGTH_LONG)
																										.show();
																							}
																						} else {
																							billStateSpin
																							.setFocusable(true);
																							billStateSpin
																							.setFocusableInTouchMode(true);
																							billStateSpin
																							.requestFocus();
																							Toast.makeText(
																									getActivity(),
																									"Please Enter Billing State",
																									Toast.LENGTH_LONG)
																									.show();
																						}
																					} else {
																						billCntrySpin
																						.setFocusable(true);
																						billCntrySpin
																						.setFocusableInTouchMode(true);
																						billCntrySpin
																						.requestFocus();
																						Toast.makeText(
																								getActivity(),
																								"Please Enter Billing Country",
																								Toast.LENGTH_LONG)
																								.show();
																					}
																				} else {
																					billingaddress2.requestFocus();
																					Toast.makeText(
																							getActivity(),
																							"Please Enter Billing Address Line 2",
																							Toast.LENGTH_LONG)
																							.show();
																				}
																			} else {
																				billingaddress1.requestFocus();
																				Toast.makeText(
																						getActivity(),
																						"Please Enter Billing Address Line 1",
																						Toast.LENGTH_LONG).show();
																			}
																		} else {
																			billingEmail.requestFocus();
																			Toast.makeText(
																					getActivity(),
																					"Please Enter Valid Billing Email",
																					Toast.LENGTH_LONG).show();
																		}
																		} else {
																			billingEmail.requestFocus();
																			Toast.makeText(
																					getActivity(),
																					"Please Enter Billing Email",
																					Toast.LENGTH_LONG).show();
																		}
																		} else {
																			billingName.requestFocus();
																			Toast.makeText(
																					getActivity(),
																					"Please Enter Valid Billing Name",
																					Toast.LENGTH_LONG).show();
																		}
																		} else {
																			billingName.requestFocus();
																			Toast.makeText(
																					getActivity(),
																					"Please Enter Billing Name",
																					Toast.LENGTH_LONG).show();
																		}
																		} else {
																			Toast.makeText(
																					getActivity(),
																					"Please Check Billing Details",
																					Toast.LENGTH_LONG).show();
																		}
																				} else {
																					shippingMobile.requestFocus();
																					Toast.makeText(
																							getActivity(),
																							"Please Enter Valid Shipping Mobile No.",
																							Toast.LENGTH_LONG).show();
																				}
																			} else {
																				shippingMobile.requestFocus();
																				Toast.makeText(getActivity(),
																						"Please Enter Shipping Mobile No.",
																						Toast.LENGTH_LONG).show();
																			}
																		} else {
																			shipPinSpin.setFocusable(true);
																			shipPinSpin
																			.setFocusableInTouchMode(true);
																			shipPinSpin.requestFocus();
																			Toast.makeText(getActivity(),
																					"Please Enter Shipping Pin Code",
																					Toast.LENGTH_LONG).show();
																		}
																	} else {
																		shipCitySpin.setFocusable(true);
																		shipCitySpin
																		.setFocusableInTouchMode(true);
																		shipCitySpin.requestFocus();
																		Toast.makeText(getActivity(),
																				"Please Enter Shipping City",
																				Toast.LENGTH_LONG).show();
																	}
																} else {
																	shipStateSpin.setFocusable(true);
																	shipStateSpin
																	.setFocusableInTouchMode(true);
																	shipStateSpin.requestFocus();
																	Toast.makeText(getActivity(),
																			"Please Enter Shipping State",
																			Toast.LENGTH_LONG).show();
																}
															} else {
																shipCntrySpin.setFocusable(true);
																shipCntrySpin
																.setFocusableInTouchMode(true);
																shipCntrySpin.requestFocus();
																Toast.makeText(getActivity(),
																		"Please Enter Shipping Country",
																		Toast.LENGTH_LONG).show();
															}
														} else {
															shippingaddress2.requestFocus();
															Toast.makeText(getActivity(),
																	"Please Enter Shipping Address Line 2",
																	Toast.LENGTH_LONG).show();
														}
													} else {
														shippingaddress1.requestFocus();
														Toast.makeText(getActivity(),
																"Please Enter Shipping Address Line1",
																Toast.LENGTH_LONG).show();
													}
												} else {
													shippingEmail.requestFocus();
													Toast.makeText(getActivity(),
															"Please Enter Valid Shipping Email",
															Toast.LENGTH_LONG).show();
												}
											} else {
												shippingEmail.requestFocus();
												Toast.makeText(getActivity(),
														"Please Enter Shipping Email", Toast.LENGTH_LONG)
														.show();
											}
										} else {
											shippingName.requestFocus();
											Toast.makeText(getActivity(),
													"Please Enter valid Shipping Name", Toast.LENGTH_LONG)
													.show();
										}
									} else {
										shippingName.requestFocus();
										Toast.makeText(getActivity(), "Please Enter Shipping Name",
												Toast.LENGTH_LONG).show();
									}

								}

								/**********************
								 * Correct Email ID Checking
								 *********************************/
								public static boolean isEmailValid(String email) {
									boolean isValid = false;

									String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
									CharSequence inputStr = email;

									Pattern pattern = Pattern.compile(expression,
											Pattern.CASE_INSENSITIVE);
									Matcher matcher = pattern.matcher(inputStr);
									if (matcher.matches()) {
										isValid = true;
									}
									return isValid;
								}
}
