/*
 * Lets a signed-in user view and change a saved shipping and billing address. On start it posts
 * the user's email and mobile from shared preferences to the profile service, fills the text
 * fields from the reply and keeps the saved country, state, city and pin names. In parallel it
 * loads the country list. Each spinner selection fetches the next level's list and preselects the
 * saved name, which fires the next listener, so the saved address is rebuilt as a chain of
 * requests. A checkbox mirrors shipping into billing, and the update button validates every field
 * in order before posting both addresses.
 */
package com.zaldetec.anjalijewellers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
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
import android.widget.Toast;

import com.zaldetec.anjalijewellers.Util.AddressAdapter;
import com.zaldetec.anjalijewellers.Util.ConnectionDetector;
import com.zaldetec.anjalijewellers.Util.GetUrl;
import com.zaldetec.anjalijewellers.Util.GetUrlPost;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the whole screen state in fields shared by the selection listeners and the request
 * callbacks. Both read and write the same arrays, display lists and IDs, so a change to one
 * level's data changes the lookups of the next level.
 */
public class EditAddress extends Activity {

	/**
	 * Holds ID and name pairs built from each country reply. The spinners show countrylistS
	 * instead, whose element 0 is the "Select Country" placeholder, so spinner position p matches
	 * CountryArray element p - 1.
	 */
	ArrayList<AddressAdapter> countrylist;
	ArrayList<String> countrylistS;
	/**
	 * One country adapter backs both the shipping and billing country spinners, so a single
	 * country load fills both and one notifyDataSetChanged refreshes both.
	 */
	ArrayAdapter<String> adapter;
	/**
	 * stateList, cityList and pinList collect ID and name pairs as the shipping lists load; the
	 * listeners look IDs up in the JSON arrays instead.
	 */
	ArrayList<AddressAdapter> stateList;

	ArrayAdapter<String> stateAdapter;
	ArrayList<AddressAdapter> cityList;
	ArrayAdapter<String> cityAdapter;
	ArrayList<AddressAdapter> pinList;
	ArrayAdapter<String> pinAdapter;
	/**
	 * Billing counterparts of the shipping pair lists, filled only by the billing listeners.
	 */
	ArrayList<AddressAdapter> billStateList;


	ArrayList<AddressAdapter> billCityList;
	ArrayList<AddressAdapter> billPinList;

	ArrayAdapter<String> billStateAdapter;
	ArrayAdapter<String> billCityAdapter;
	ArrayAdapter<String> billPinAdapter;


	/**
	 * Display lists behind the spinner adapters. After any load a list starts with a placeholder
	 * at index 0 and then the names, so position 0 means nothing chosen, and both the listeners
	 * and the validation ignore it.
	 */
	ArrayList<String> stateListS, cityListS, pinListS;
	ArrayList<String> billStateListS, billCityListS, billPinListS;

	/**
	 * Four-level cascades, country to state to city to pin, one per address. While the checkbox is
	 * ticked, the billing spinners show the shipping adapters.
	 */
	Spinner shipCntrySpin, billCntrySpin, shipStateSpin, billStateSpin,
			shipCitySpin, billCitySpin, shipPinSpin, billPinSpin;

	EditText shippingName, shippingEmail, shippingaddress1, shippingaddress2,
			shippingMobile, billingName, billingEmail, billingaddress1,
			billingaddress2, billingMobile;

	/**
	 * These arrays hold the last list fetched for each level. Billing keeps its own state and
	 * city lists, so each side indexes only the lists that it loaded itself.
	 */
	JSONArray CountryArray, StateArray, cityArray, pinArray, billStateArray, billCityArray;

	/**
	 * Reused on every update attempt. Each put on an existing key replaces the earlier value, so a
	 * second click sends the current fields rather than a mix.
	 */
	JSONObject finalJsonObject;

	Button shippingBtn, billingBtn, btUpdateAddress;
	LinearLayout shippingLayout, billingLayout;

	ProgressDialog pdia;

	/**
	 * The IDs start from the profile reply and are overwritten when a spinner selection resolves
	 * its JSON element. They are used only to build the next level's request URL, because the
	 * update sends names. clickCount stays 0 until the billing tab is opened.
	 */
	int countryId, stateId, billStateId, billCountryId, cityId, billCityId,
			pinId, billPinId, clickCount;
	/**
	 * True while the same-as-shipping checkbox is ticked. The billing listeners test it and fetch
	 * nothing, because the billing spinners then show the shipping adapters.
	 */
	boolean flag = false;
	CheckBox check;
	Animation animationFadeIn;

	/**
	 * Read once in onCreate for userEmail and userMobile, which identify the user in both the
	 * profile request and the update request.
	 */
	SharedPreferences prefs;
	String userEmail, userMobile;

	/**
	 * Values from the profile reply. The name strings are the targets for getPosition when each
	 * level's list arrives, so a spinner is preselected only if the saved name matches a display
	 * name exactly.
	 */
	String Bill_Name, Bill_Email, Bill_Mobile, Bill_Addr_Line1,
			Bill_Addr_Line2, Bill_Country, Bill_State, Bill_City, Bill_Pin;
	String Ship_Name, Ship_Email, Ship_Mobile, Ship_Addr_Line1,
			Ship_Addr_Line2, Ship_Country, Ship_State, Ship_City, Ship_Pin;

	/**
	 * Wires the views and adapters, starts the profile and country requests when a connection is
	 * reported, and then registers the tab, spinner, checkbox and update listeners.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_address);

		getActionBar().setTitle("Edit Address");

		// Both keys fall back to an empty string when absent, and the requests are sent with
		// whatever these hold.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		userEmail = prefs.getString("User_Email1_SP", "");
		userMobile = prefs.getString("Mobile1_SP", "");

		// Stays 0 until the billing tab is tapped, and updateAddress will not submit while it is
		// 0.
		clickCount = 0;

		// Loading fade-in animation from res/anim/fade_in.xml
	 animationFadeIn = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.fade_in);

		billingLayout = (LinearLayout) findViewById(R.id.billing_layout);
		shippingLayout = (LinearLayout) findViewById(R.id.shipping_layout);

		billingBtn = (Button) findViewById(R.id.billing_btn);
		shippingBtn = (Button) findViewById(R.id.shipping_btn);
		btUpdateAddress = (Button) findViewById(R.id.bt_update_address);

		shipCntrySpin = (Spinner) findViewById(R.id.shipping_country);
		billCntrySpin = (Spinner) findViewById(R.id.billing_country);

		shipStateSpin = (Spinner) findViewById(R.id.shipping_state);
		billStateSpin = (Spinner) findViewById(R.id.billing_state);

		shipCitySpin = (Spinner) findViewById(R.id.shipping_city);
		billCitySpin = (Spinner) findViewById(R.id.billing_city);

		shipPinSpin = (Spinner) findViewById(R.id.shipping_pin);
		billPinSpin = (Spinner) findViewById(R.id.billing_pin);

		shippingName = (EditText) findViewById(R.id.shipping_name);
		shippingEmail = (EditText) findViewById(R.id.shipping_mail);
		shippingaddress1 = (EditText) findViewById(R.id.shipping_address1);
		shippingaddress2 = (EditText) findViewById(R.id.shipping_address2);
		shippingMobile = (EditText) findViewById(R.id.shipping_mobile);
		check = (CheckBox) findViewById(R.id.checkbox);

		billingName = (EditText) findViewById(R.id.billing_name);
		billingEmail = (EditText) findViewById(R.id.billing_mail);
		billingaddress1 = (EditText) findViewById(R.id.billing_address1);
		billingaddress2 = (EditText) findViewById(R.id.billing_address2);
		billingMobile = (EditText) findViewById(R.id.billing_mobile);

		// Created once here and filled by updateAddress on each attempt.
		finalJsonObject = new JSONObject();

		// Marks the shipping tab as the active one; the tab listeners swap white and grey between
		// the two buttons.
		shippingBtn.setBackgroundColor(Color.parseColor("#ffffff"));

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

		// Each adapter wraps its display list directly, so the callbacks change the list and call
		// notifyDataSetChanged rather than building a new adapter.
		adapter = new ArrayAdapter<String>(this,
				R.layout.spinner_textview_layout, countrylistS);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_layout);
		shipCntrySpin.setAdapter(adapter);
		billCntrySpin.setAdapter(adapter);

		// The shipping state, city and pin adapters are also attached to the billing spinners
		// while the checkbox is ticked.
		stateAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_textview_layout, stateListS);
		stateAdapter.setDropDownViewResource(R.layout.spinner_dropdown_layout);
		shipStateSpin.setAdapter(stateAdapter);

		cityAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_textview_layout, cityListS);
		cityAdapter.setDropDownViewResource(R.layout.spinner_dropdown_layout);
		shipCitySpin.setAdapter(cityAdapter);

		pinAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_textview_layout, pinListS);
		pinAdapter.setDropDownViewResource(R.layout.spinner_dropdown_layout);
		shipPinSpin.setAdapter(pinAdapter);

		// The billing adapters are attached here and attached again when the checkbox is cleared.
		billStateAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_textview_layout, billStateListS);
		billStateAdapter
				.setDropDownViewResource(R.layout.spinner_dropdown_layout);
		billStateSpin.setAdapter(billStateAdapter);

		billCityAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_textview_layout, billCityListS);
		billCityAdapter
				.setDropDownViewResource(R.layout.spinner_dropdown_layout);
		billCitySpin.setAdapter(billCityAdapter);

		billPinAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_textview_layout, billPinListS);
		billPinAdapter
				.setDropDownViewResource(R.layout.spinner_dropdown_layout);
		billPinSpin.setAdapter(billPinAdapter);

		// The profile is requested only when ConnectionDetector reports a connection. Otherwise
		// the fields stay empty and there are no saved values to preselect.
		if (new ConnectionDetector(EditAddress.this).isConnectingToInternet()) {
			pdia = new ProgressDialog(EditAddress.this);
			pdia.setMessage("Loading...");
			pdia.setCancelable(false);
			pdia.show();


			// The body has the form {"Profile":{"User_Email1":...,"Mobile1":...}}. A JSONException
			// here is only printed, and the request is still sent.
			JSONObject regdata = new JSONObject();
			JSONObject userDetails = new JSONObject();


				try {
					userDetails.put("User_Email1", userEmail);
					userDetails.put("Mobile1", userMobile);
					regdata.put("Profile", userDetails);

				} catch (JSONException e) {

					e.printStackTrace();
				}
			System.out.println("Key Value---->>>>>>" + regdata.toString());
			// Posts the body to User.svc/GetProfile under rest_url. The reply text arrives in
			// onPostExecute, where null is treated as a failed connection.
			new GetUrlPost(EditAddress.this, regdata.toString()) {

				@Override
				public void onPostExecute(String result) {
					// Returns before parsing, so none of the saved values are set and no spinner
					// preselection can match.
					if (result == null) {
						pdia.dismiss();
						Toast.makeText(getApplicationContext(),
								"Could not connect to server. Please try again",
								Toast.LENGTH_LONG).show();
						return;
					}
					try {
						System.out.println("updated profile result"+result);
						// The reply is read along GetProfileResult.Data.DataList.UserDetails. A
						// missing key throws JSONException, which skips the rest of the block and
						// leaves the later fields unset.
						JSONObject data = new JSONObject(result)
								.getJSONObject("GetProfileResult")
								.getJSONObject("Data");

						JSONObject data1 = data.getJSONObject("DataList")
								.getJSONObject("UserDetails");


						Bill_Name=data1.getString("Bill_Name");
						Bill_Email=data1.getString("Bill_Email");
						Bill_Mobile=data1.getString("Bill_Mobile");
						Bill_Addr_Line1=data1.getString("Bill_Addr_Line1");
						Bill_Addr_Line2=data1.getString("Bill_Addr_Line2");
						Bill_Country=data1.getString("Bill_Country");
						// The IDs arrive as strings and are parsed to int; for example "12"
						// becomes 12.
						billCountryId=Integer.parseInt(data1.getString("BillingCountryID"));
						Bill_State=data1.getString("Bill_State");
						billStateId=Integer.parseInt(data1.getString("BillingStateID"));
						Bill_City=data1.getString("Bill_City");
						billCityId=Integer.parseInt(data1.getString("BillingCityID"));
						Bill_Pin=data1.getString("Bill_Pin");
						billPinId=Integer.parseInt(data1.getString("BillingPINID"));
						Ship_Name=data1.getString("Ship_Name");
						Ship_Email=data1.getString("Ship_Email");
						Ship_Mobile=data1.getString("Ship_Mobile");
						Ship_Addr_Line1=data1.getString("Ship_Addr_Line1");
						Ship_Addr_Line2=data1.getString("Ship_Addr_Line2");
						Ship_Country=data1.getString("Ship_Country");
						countryId=Integer.parseInt(data1.getString("ShippingCountryID"));
						Ship_State=data1.getString("Ship_State");
						stateId=Integer.parseInt(data1.getString("ShippingStateID"));
						Ship_City=data1.getString("Ship_City");
						cityId=Integer.parseInt(data1.getString("ShippingCityID"));
						Ship_Pin=data1.getString("Ship_Pin");
						pinId=Integer.parseInt(data1.getString("ShippingPINID"));

						Log.e("-Ship_Country-----",Ship_Country);

						// Only the text fields are filled here. The spinners are set later by
						// name, when their lists load.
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
						}
					 catch (JSONException e) {
						e.printStackTrace();
					}

					pdia.dismiss();
				}
			}.execute(getResources().getString(R.string.rest_url)+ "User.svc/GetProfile");
			pdia.dismiss();

		} else {
			// With no connection nothing is loaded, and the form starts empty.
			Toast.makeText(getApplicationContext(), "Please Conenct to Internet",
					Toast.LENGTH_LONG).show();
		}

		// pdia is a single field. Each request below puts a new dialog in it, and each callback
		// dismisses whichever dialog the field holds when it runs. A preselection can fire the
		// shipping and billing listeners in a row, so each listener first dismisses the dialog the
		// field holds and none is left open.
		if (new ConnectionDetector(EditAddress.this).isConnectingToInternet()) {
			pdia = new ProgressDialog(EditAddress.this);
			pdia.setMessage("Loading...");
			pdia.setCancelable(false);
			pdia.show();
			// Loads the country list from ShippingDetails.svc/GetCountries. Its callback sets both
			// country spinners from the saved names, and that starts the shipping and billing
			// cascades.
			new GetUrl(EditAddress.this) {

				@Override
				protected void onPostExecute(String result) {
					System.out.println("COUNTRY LIST : " + result);

					if (result != null) {
						try {
							// Read along GetCountriesResult.Data.DataList. The array is kept
							// because both country listeners map position p to element p - 1.
							CountryArray = new JSONObject(result)
									.getJSONObject("GetCountriesResult")
									.getJSONObject("Data").getJSONArray("DataList");

							// The placeholder goes in first so the names start at position 1,
							// which keeps the p - 1 mapping in line with CountryArray.
							countrylistS.clear();
							countrylistS.add("Select Country");

							// Each element gives an int ID and a name. countrylist gets the pair
							// and countrylistS gets the name, in reply order.
							for (int i = 0; i < CountryArray.length(); i++) {
								countrylist.add(new AddressAdapter(CountryArray
										.getJSONObject(i).getInt("ID"),
										CountryArray.getJSONObject(i).getString(
												"Name")));
								countrylistS.add(CountryArray.getJSONObject(i).getString(
										"Name"));
							}

							// getPosition looks up the saved shipping country by exact name in the
							// display list, so it can match only after the profile reply has set
							// Ship_Country. Selecting a position other than the current one fires
							// the shipping country listener, which loads the states.
							int spinnerPosition = adapter.getPosition(Ship_Country);
							shipCntrySpin.setSelection(spinnerPosition);
							// The billing country starts on the saved billing country; both
							// spinners share this adapter.
							billCntrySpin.setSelection(adapter.getPosition(Bill_Country));


							// Tells both spinners that share this adapter that the list changed.
							adapter.notifyDataSetChanged();

							pdia.dismiss();
						} catch (JSONException e) {
							e.printStackTrace();
							pdia.dismiss();
						}
					} else {
						pdia.dismiss();
						Toast.makeText(
								getApplicationContext(),
								"Could not connect to server. Please try again",
								Toast.LENGTH_LONG).show();
					}
				}

			}.execute(getResources().getString(R.string.rest_url)
					+ "/ShippingDetails.svc/" + "GetCountries");
		} else {
			Toast.makeText(getApplicationContext(), "No Internet Connection",
					Toast.LENGTH_LONG).show();
		}

		// Shows the shipping form, hides billing and swaps the button shades. It does not reset
		// clickCount.
		shippingBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				shippingLayout.setVisibility(View.VISIBLE);
				billingLayout.setVisibility(View.GONE);

				shippingBtn.setBackgroundColor(Color.parseColor("#ffffff"));
				billingBtn.setBackgroundColor(Color.parseColor("#dee1e3"));

			}
		});

		// Setting clickCount to 1 is the only way past the billing gate in updateAddress, so
		// billing is validated and sent only after this tab has been opened at least once.
		billingBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				clickCount = 1;
				shippingLayout.setVisibility(View.GONE);
				billingLayout.setVisibility(View.VISIBLE);

				shippingBtn.setBackgroundColor(Color.parseColor("#dee1e3"));
				billingBtn.setBackgroundColor(Color.parseColor("#ffffff"));

			}
		});


		// First level of the shipping cascade. A real selection turns the position into a country
		// ID, requests that country's states and preselects the saved state, which in turn
		// triggers the state listener.
		shipCntrySpin.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView,
									   View selectedItemView, int position, long id) {

				System.out.println("position---" + position);

				// Position 0 is the placeholder, with no array element behind it, so nothing is
				// fetched.
				if(position==0){
					//do nothing
				}else{
					try {
						// Example: position 3 reads CountryArray element 2 and takes its ID as
						// countryId.
						countryId = CountryArray.getJSONObject(position-1).getInt("ID");
						System.out.println("value of country Id>>>>>>>>>>>>>>>>>>>>>"+countryId);
						if (new ConnectionDetector(EditAddress.this).isConnectingToInternet()) {
							pdia.dismiss();
							pdia = new ProgressDialog(EditAddress.this);
							pdia.setMessage("Loading...");
							pdia.setCancelable(false);
							pdia.show();
							// The URL ends in GetStates/ plus the ID and the fixed text "-12"; for
							// countryId 5 that gives .../ShippingDetails.svc/GetStates/5-12.
							new GetUrl(EditAddress.this) {

								@Override
								protected void onPostExecute(String result) {

									if (result != null) {
										try {
											// The placeholder is added again before the names, so
											// the new states start at position 1 and match
											// StateArray for the p - 1 lookup.
											stateListS.clear();
											stateListS.add("Select State");
											JSONObject data = new JSONObject(result)
													.getJSONObject("GetStatesResult");
											// StateArray is replaced with this reply, so the state
											// listener indexes the states of the country chosen
											// last.
											StateArray = data.getJSONObject("Data").getJSONArray("DataList");

											for (int i = 0; i < StateArray.length(); i++) {
												stateList.add(new AddressAdapter(Integer
														.parseInt(StateArray
																.getJSONObject(i)
																.getString("ID")),
														StateArray
																.getJSONObject(i)
																.getString("Name")));
												stateListS.add(StateArray
														.getJSONObject(i).getString(
														"Name"));
											}
											// Preselects the saved shipping state by name. A
											// change of position fires the state listener, which
											// carries the chain on to cities.
											int spinnerPosition = stateAdapter.getPosition(Ship_State);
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
												getApplicationContext(),
												"Could not connect to server. Please try again",
												Toast.LENGTH_LONG).show();
									}
								}

							}.execute(getResources().getString(R.string.rest_url)
									+ "/ShippingDetails.svc/" + "GetStates/"
									+ countryId + "-12");
						}
					} catch (JSONException e) {
						// This JSONException comes from reading CountryArray. It is only printed,
						// and no request starts.
						e.printStackTrace();
					}
				}


			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		// Second level of the shipping cascade. position - 1 indexes StateArray.
		shipStateSpin.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parentView,
									   View selectedItemView, int position, long id) {


				if(position==0){
					//do nothing.
				}else{
					try {
						// Example: with "Select State", A, B loaded, choosing B at position 2
						// reads StateArray element 1.
						stateId = StateArray.getJSONObject(position - 1).getInt(
								"ID");

						if (new ConnectionDetector(EditAddress.this).isConnectingToInternet()) {
							pdia.dismiss();
							pdia = new ProgressDialog(EditAddress.this);
							pdia.setMessage("Loading...");
							pdia.setCancelable(false);
							pdia.show();
							// Requests cities with the state ID followed by "-23"; stateId 40
							// gives GetCities/40-23.
							new GetUrl(EditAddress.this) {

								@Override
								protected void onPostExecute(String result) {

									if (result != null) {
										try {
											JSONObject data = new JSONObject(result)
													.getJSONObject("GetCitiesResult");
											// cityArray now holds this state's cities, and the
											// city listener indexes it.
											cityArray = data.getJSONObject("Data").getJSONArray("DataList");
											cityListS.clear();
											cityListS.add("Select City");

											for (int i = 0; i < cityArray.length(); i++) {
												cityList.add(new AddressAdapter(Integer
														.parseInt(cityArray
																.getJSONObject(i)
																.getString("ID")),
														cityArray
																.getJSONObject(i)
																.getString("Name")));
												cityListS.add(cityArray
														.getJSONObject(i).getString(
														"Name"));
											}
											// Preselects the saved city by name. A change fires
											// the city listener, which loads the pin codes.
											int spinnerPosition = cityAdapter.getPosition(Ship_City);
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
												getApplicationContext(),
												"Could not connect to server. Please try again",
												Toast.LENGTH_LONG).show();
									}
								}

							}.execute(getResources().getString(R.string.rest_url)
									+ "/ShippingDetails.svc/" + "GetCities/"
									+ stateId + "-23");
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

		// Third shipping level. It maps the city position to cityArray element p - 1 and loads
		// that city's pin codes.
		shipCitySpin.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parentView,
									   View selectedItemView, int position, long id) {

				if(position==0){
					//do nothing.
				}else{
					try {
						cityId = cityArray.getJSONObject(position - 1).getInt("ID");

						if (new ConnectionDetector(EditAddress.this).isConnectingToInternet()) {
							pdia.dismiss();
							pdia = new ProgressDialog(EditAddress.this);
							pdia.setMessage("Loading...");
							pdia.setCancelable(false);
							pdia.show();
							// The PIN request uses the city ID plus "-34"; cityId 7 gives
							// GetPINCodes/7-34.
							new GetUrl(EditAddress.this) {

								@Override
								protected void onPostExecute(String result) {
									if (result != null) {
										try {
											JSONObject data = new JSONObject(result)
													.getJSONObject("GetPINCodesResult");
											// pinArray takes the PIN code list for this city.
											pinArray = data.getJSONObject("Data").getJSONArray("DataList");
											pinListS.clear();
											pinListS.add("Select Pin Code");
											for (int i = 0; i < pinArray.length(); i++) {
												pinList.add(new AddressAdapter(Integer
														.parseInt(pinArray
																.getJSONObject(i)
																.getString("ID")),
														pinArray.getJSONObject(i)
																.getString("Name")));
												pinListS.add(pinArray
														.getJSONObject(i).getString(
														"Name"));
											}
											// Last preselection of the shipping chain. The pin
											// listener fetches nothing, so the chain stops here.
											int spinnerPosition = pinAdapter.getPosition(Ship_Pin);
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
												getApplicationContext(),
												"Could not connect to server. Please try again",
												Toast.LENGTH_LONG).show();
									}
								}

							}.execute(getResources().getString(R.string.rest_url)
									+ "/ShippingDetails.svc/" + "GetPINCodes/"
									+ cityId + "-34");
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

		// updateAddress reads the chosen pin code from the spinner, so nothing happens on
		// selection.
		shipPinSpin.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parentView,
									   View selectedItemView, int position, long id) {

				if (pinArray != null) {
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		// Billing counterpart of the country listener. It reads the same CountryArray, since both
		// country spinners share its order, but it writes billCountryId and fills the billing
		// state list.
		billCntrySpin.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parentView,
									   View selectedItemView, int position, long id) {

				if(position==0){
					//do nothing
				}else{
					// Skipped while the checkbox is ticked, because the billing spinners then show
					// the shipping lists and need no load.
					if (flag == false) {
						try {
							billCountryId = CountryArray.getJSONObject(position - 1)
									.getInt("ID");
							if (new ConnectionDetector(EditAddress.this).isConnectingToInternet()) {
								pdia.dismiss();
								pdia = new ProgressDialog(EditAddress.this);
								pdia.setMessage("Loading...");
								pdia.setCancelable(false);
								pdia.show();
								// Sends the same state request as shipping, built from
								// billCountryId.
								new GetUrl(EditAddress.this) {

									@Override
									protected void onPostExecute(String result) {

										if (result != null) {
											try {
												billStateListS.clear();
												billStateListS.add("Select State");
												JSONObject data = new JSONObject(result)
														.getJSONObject("GetStatesResult");
												// billStateSpin indexes this list.
												billStateArray = data.getJSONObject("Data").getJSONArray("DataList");

												for (int i = 0; i < billStateArray.length(); i++) {
													billStateList
															.add(new AddressAdapter(Integer
																	.parseInt(billStateArray
																			.getJSONObject(
																					i)
																			.getString(
																					"ID")),
																	billStateArray
																			.getJSONObject(
																					i)
																			.getString(
																					"Name")));
													billStateListS
															.add(billStateArray
																	.getJSONObject(i)
																	.getString("Name"));
												}
												// Preselects the saved billing state, which fires
												// the billing state listener and carries the billing
												// chain on to cities.
												int spinnerPosition = billStateAdapter.getPosition(Bill_State);
												billStateSpin.setSelection(spinnerPosition);
												billStateAdapter.notifyDataSetChanged();

												pdia.dismiss();
											} catch (JSONException e) {
												e.printStackTrace();
												pdia.dismiss();
											}
										} else {
											pdia.dismiss();
											Toast.makeText(
													getApplicationContext(),
													"Could not connect to server. Please try again",
													Toast.LENGTH_LONG).show();
										}
									}

								}.execute(getResources().getString(
										R.string.rest_url)
										+ "/ShippingDetails.svc/"
										+ "GetStates/" + billCountryId + "-12");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}


			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		// Second billing level. position - 1 indexes billStateArray.
		billStateSpin.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parentView,
									   View selectedItemView, int position, long id) {

				if(position==0) {
					//do nothing.
				}else{
					// While flag is true the position refers to the shipping state list now shown,
					// not to billStateArray, so the lookup is skipped along with the fetch.
					if (flag == false) {
						try {
							// Example: position 1 is the first state in billStateArray, element 0.
							billStateId = billStateArray.getJSONObject(position - 1).getInt("ID");

							if (new ConnectionDetector(EditAddress.this).isConnectingToInternet()) {
								pdia.dismiss();
								pdia = new ProgressDialog(EditAddress.this);
								pdia.setMessage("Loading...");
								pdia.setCancelable(false);
								pdia.show();
								new GetUrl(EditAddress.this) {

									@Override
									protected void onPostExecute(String result) {

										if (result != null) {
											try {
												JSONObject data = new JSONObject(result)
														.getJSONObject("GetCitiesResult");
												// billCityArray is kept apart from cityArray so that
												// the two cascades can run at the same time without
												// their lookups mixing.
												billCityArray = data.getJSONObject("Data").getJSONArray("DataList");
												billCityListS.clear();
												billCityListS.add("Select City");

												for (int i = 0; i < billCityArray.length(); i++) {
													billCityList.add(new AddressAdapter(Integer
															.parseInt(billCityArray
																	.getJSONObject(i)
																	.getString("ID")),
															billCityArray.getJSONObject(i)
																	.getString("Name")));
													billCityListS
															.add(billCityArray
																	.getJSONObject(i)
																	.getString("Name"));
												}
												// Preselects the saved billing city. A change fires
												// the billing city listener.
												int spinnerPosition = billCityAdapter.getPosition(Bill_City);
												billCitySpin.setSelection(spinnerPosition);
												billCityAdapter.notifyDataSetChanged();
												pdia.dismiss();
											} catch (JSONException e) {
												e.printStackTrace();
												pdia.dismiss();
											}
										} else {
											pdia.dismiss();
											Toast.makeText(
													getApplicationContext(),
													"Could not connect to server. Please try again",
													Toast.LENGTH_LONG).show();
										}
									}

								}.execute(getResources().getString(
										R.string.rest_url)
										+ "/ShippingDetails.svc/"
										+ "GetCities/" + billStateId + "-23");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}


			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		billCitySpin.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parentView,
									   View selectedItemView, int position, long id) {

				if(position==0){
					//do nothing
				}else{
					if (flag == false) {

						try {
							// Index p - 1 matches billCityArray, the billing city list.
							billCityId = billCityArray.getJSONObject(position - 1).getInt("ID");
							if (new ConnectionDetector(EditAddress.this).isConnectingToInternet()) {
								pdia.dismiss();
								pdia = new ProgressDialog(EditAddress.this);
								pdia.setMessage("Loading...");
								pdia.setCancelable(false);
								pdia.show();
								// Requests the billing PIN codes for billCityId. The reply fills
								// billPinListS and the billing pin adapter.
								new GetUrl(EditAddress.this) {

									@Override
									protected void onPostExecute(String result) {

										if (result != null) {
											try {
												JSONObject data = new JSONObject(result)
														.getJSONObject("GetPINCodesResult");
												pinArray = data.getJSONObject("Data").getJSONArray("DataList");
												billPinListS.clear();
												billPinListS.add("Select Pin Code");
												for (int i = 0; i < pinArray.length(); i++) {
													billPinList.add(new AddressAdapter(Integer
															.parseInt(pinArray
																	.getJSONObject(i)
																	.getString("ID")),
															pinArray.getJSONObject(i)
																	.getString("Name")));
													billPinListS.add(pinArray
															.getJSONObject(i)
															.getString("Name"));
												}
												// Preselects the saved billing pin. The billing pin
												// listener does nothing further, so this ends the
												// billing chain.
												int spinnerPosition = billPinAdapter.getPosition(Bill_Pin);
												billPinSpin.setSelection(spinnerPosition);
												billPinAdapter.notifyDataSetChanged();
												pdia.dismiss();
											} catch (JSONException e) {
												e.printStackTrace();
												pdia.dismiss();
											}
										} else {
											pdia.dismiss();
											Toast.makeText(
													getApplicationContext(),
													"Could not connect to server. Please try again",
													Toast.LENGTH_LONG).show();
										}
									}

								}.execute(getResources().getString(
										R.string.rest_url)
										+ "/ShippingDetails.svc/"
										+ "GetPINCodes/" + billCityId + "-34");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}


			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		// The pin selection is read at update time, so nothing happens here whatever flag holds.
		billPinSpin.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parentView,
									   View selectedItemView, int position, long id) {

				if (flag == false) {
					if (pinArray != null) {
					}
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		// Switches billing between mirroring shipping and standing on its own. It reacts to clicks
		// on the box and reads the checked state after the click.
		check.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				CheckBox checkbox = (CheckBox) v;

				if (checkbox.isChecked()) {

					// Set before the adapters and selections change, so any billing listener fired
					// by the changes below sees true and fetches nothing.
					flag = true;

					// The billing spinners now show the shipping lists, so copying a position
					// number below selects the same name.
					billStateSpin.setAdapter(stateAdapter);
					billCitySpin.setAdapter(cityAdapter);
					billPinSpin.setAdapter(pinAdapter);

					// Example: a shipping state at position 4 puts billing state at position 4,
					// the same entry of the same list. The country spinner keeps its shared
					// adapter, so its position copies directly.
					billCntrySpin.setSelection(shipCntrySpin
							.getSelectedItemPosition());
					billStateSpin.setSelection(shipStateSpin
							.getSelectedItemPosition());
					billCitySpin.setSelection(shipCitySpin
							.getSelectedItemPosition());
					billPinSpin.setSelection(shipPinSpin
							.getSelectedItemPosition());

					// Disabled so that billing cannot drift from shipping while mirrored.
					billCntrySpin.setEnabled(false);
					billStateSpin.setEnabled(false);
					billCitySpin.setEnabled(false);
					billPinSpin.setEnabled(false);

					// Copies the shipping text once. Later edits to shipping are not carried over
					// while the box stays ticked.
					billingName.setText(shippingName.getText().toString());
					billingEmail.setText(shippingEmail.getText().toString());
					billingaddress1.setText(shippingaddress1.getText()
							.toString());
					billingaddress2.setText(shippingaddress2.getText()
							.toString());
					billingMobile.setText(shippingMobile.getText().toString());

					billingName.setEnabled(false);
					billingEmail.setEnabled(false);
					billingaddress1.setEnabled(false);
					billingaddress2.setEnabled(false);
					billingMobile.setEnabled(false);
				} else {
					// Unticking enables billing again, clears its text and restores the billing
					// adapters. Country goes back to the placeholder, so a billing address must be
					// chosen again from the country down.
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

					// Position 0 is the placeholder, which the billing country listener ignores,
					// so no request starts until the user picks a country.
					billCntrySpin.setAdapter(adapter);
					billCntrySpin.setSelection(0);
					billStateSpin.setAdapter(billStateAdapter);
					billCitySpin.setAdapter(billCityAdapter);
					billPinSpin.setAdapter(billPinAdapter);
				}
			}
		});

		// All checks and the request are in updateAddress.
		btUpdateAddress.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				updateAddress();
			}
		});

	}


	/**
	 * Inflates the deals_of_week menu. Its settings item is then hidden in onPrepareOptionsMenu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.deals_of_week, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		// The settings item is consumed without any action.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Opens MainActivity with Type set to AccountDetails instead of the default back behaviour.
	 * super is not called, so the press does not finish this activity.
	 */
	@Override
	public void onBackPressed() {
		Intent i = new Intent(EditAddress.this, MainActivity.class);
		i.putExtra("Type", "AccountDetails");
		startActivity(i);
	}

    /**
     * Hides the settings item, and returning false tells the framework not to show the menu.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_settings);
        item.setVisible(false);
        return false;
    }

	/**
	 * Validates the form in a fixed order, shipping first and then billing, and stops at the first
	 * failing field with a toast and focus on that field. Only when every check passes does it
	 * build the request and post it to User.svc/EditProfile.
	 */
	public void updateAddress() {


		// shipping name
		if (!shippingName.getText().toString().equalsIgnoreCase("")) {
			// The name may hold only letters, dots, question marks and spaces; "Ann Lee" passes,
			// while "Ann-Lee" and "Ann2" fail.
			if (shippingName.getText().toString().matches("[a-zA-Z.? ]*")) {
				// shipping email
				if (!shippingEmail.getText().toString().equalsIgnoreCase("")) {
					// The format check in isEmailValid runs only after the emptiness check.
					if (EditAddress.isEmailValid(shippingEmail.getText().toString()) == true) {
						// shippingaddress line1
						if (!shippingaddress1.getText().toString()
								.equalsIgnoreCase("")) {
							// shippingaddress line 2
							if (!shippingaddress2.getText().toString()
									.equalsIgnoreCase("")) {
								// shipping country
								if (shipCntrySpin.getSelectedItemPosition() != 0) {
									// shipping state
									if (shipStateSpin.getSelectedItemPosition() != 0) {
										// shipping city
										if (shipCitySpin.getSelectedItemPosition() != 0) {
											// shipping pin code
											if (shipPinSpin.getSelectedItemPosition() != 0) {
												// shipping mobile no
												if (!shippingMobile.getText().toString().equalsIgnoreCase("")) {
													// Only the length is tested: 9 characters fail and
													// 10 or more pass, whatever the characters are.
													if (shippingMobile.getText().toString().length() >= 10) {
														// billing details are only checked once the billing tab has been opened
														if (clickCount == 1) {

															// billing name
															if (!billingName.getText().toString().equalsIgnoreCase("")) {
																// Billing goes through the same name, email,
																// address, spinner and mobile checks as shipping, in
																// the same order.
																if (billingName.getText().toString().matches("[a-zA-Z.? ]*")) {
																	// billing email
																	if (!billingEmail.getText().toString().equalsIgnoreCase("")) {
																		if (EditAddress.isEmailValid(billingEmail.getText().toString()) == true) {
																			// billing address
																			// line 1
																			if (!billingaddress1.getText().toString().equalsIgnoreCase("")) {
																				// billing address
																				// line 2
																				if (!billingaddress2.getText().toString().equalsIgnoreCase("")) {
																					// billing country
																					if (billCntrySpin.getSelectedItemPosition() != 0) {
																						// billing state
																						if (billStateSpin.getSelectedItemPosition() != 0) {
																							// billing city
																							if (billCitySpin.getSelectedItemPosition() != 0) {
																								// billing Pin
																								// Code
																								if (billPinSpin
																										.getSelectedItemPosition() != 0) {
																									// billing
																									// mobile no
																									if (!billingMobile
																											.getText()
																											.toString()
																											.equalsIgnoreCase("")) {
																										if (billingMobile
																												.getText()
																												.toString()
																												.length() >= 10) {

																											// The body has the form
																											// {"RegData":{"User_Email1","Mobile1"},"RegDetails":{nine
																											// Bill_ and nine Ship_ fields}}.
																											JSONObject regdata = new JSONObject();
																											JSONObject userDetails = new JSONObject();
																											try {
                                                                                                                userDetails.put("User_Email1", userEmail);
                                                                                                                userDetails.put("Mobile1", userMobile);



																												finalJsonObject.put(
																														"Bill_Name",
																														billingName.getText().toString());
																												finalJsonObject.put(
																														"Bill_Email",
																														billingEmail.getText().toString());
																												finalJsonObject.put(
																														"Bill_Mobile",
																														billingMobile.getText().toString());
																												finalJsonObject
																														.put("Bill_Addr_Line1",
																																billingaddress1
																																		.getText()
																																		.toString());
																												finalJsonObject
																														.put("Bill_Addr_Line2",
																																billingaddress2
																																		.getText()
																																		.toString());
																												// Spinner values are sent as the names shown, not as
																												// the stored IDs.
																												finalJsonObject
																														.put("Bill_City",
																																billCitySpin.getSelectedItem().toString());
																												finalJsonObject
																														.put("Bill_State",
																																billStateSpin.getSelectedItem().toString());
																												finalJsonObject
																														.put("Bill_Country",
																																billCntrySpin.getSelectedItem().toString());
																												finalJsonObject
																														.put("Bill_Pin",
																																billPinSpin
																																		.getSelectedItem()
																																		.toString());
																												finalJsonObject
																														.put("Ship_Name",
																																shippingName
																																		.getText()
																																		.toString());
																												finalJsonObject
																														.put("Ship_Email",
																																shippingEmail
																																		.getText()
																																		.toString());
																												finalJsonObject
																														.put("Ship_Mobile",
																																shippingMobile
																																		.getText()
																																		.toString());
																												finalJsonObject
																														.put("Ship_Addr_Line1",
																																shippingaddress1
																																		.getText()
																																		.toString());
																												finalJsonObject
																														.put("Ship_Addr_Line2",
																																shippingaddress2
																																		.getText()
																																		.toString());
																												finalJsonObject
																														.put("Ship_City",
																																shipCitySpin
																																		.getSelectedItem()
																																		.toString());
																												finalJsonObject
																														.put("Ship_State",
																																shipStateSpin
																																		.getSelectedItem()
																																		.toString());
																												finalJsonObject
																														.put("Ship_Country",
																																shipCntrySpin
																																		.getSelectedItem()
																																		.toString());
																												finalJsonObject
																														.put("Ship_Pin",
																																shipPinSpin
																																		.getSelectedItem()
																																		.toString());
																												// RegData carries the identity read from
																												// preferences, not the edited email or mobile.
																												regdata.put(
														      "RegData",
														      userDetails);
																												regdata.put(
														      "RegDetails",
														      finalJsonObject);

																											} catch (JSONException e) {
																												e
																														.printStackTrace();
																											}
																											Log.v("final json.... we are sending as req ",
																													regdata.toString());
																											System.out.print("sdaasds++++++++++=++++++=");

																											// The dialog is shown before the connection check,
																											// so the no-connection branch has to dismiss it.
																											pdia = new ProgressDialog(
																													EditAddress.this);
																											pdia.setMessage("Loading...");
																											pdia.setCancelable(false);
																											pdia.show();
																											if (new ConnectionDetector(
																													EditAddress.this).isConnectingToInternet()) {
																												// Posts the body to User.svc/EditProfile, and the
																												// reply is read from EditProfileResult.
																												new GetUrlPost(
																														EditAddress.this,
																														regdata.toString()) {

																													@Override
																													public void onPostExecute(
																															String result) {
																													System.out.println("result we are getting"+result);
																														try {

																															// A reply that cannot be read this way ends in the
																															// catch below, which dismisses the dialog and shows
																															// the connection toast.
																															JSONObject data = new JSONObject(
																																	result)
																																	.getJSONObject("EditProfileResult");
																															Integer code = data
																																	.getInt("Code");
																															String message = data
																																	.getString("Message");
																															// Code 100 is the success case here: show the server
																															// message and return to account details. Any other
																															// code shows the message and stays on this screen.
																															if (code == 100) {
																																Toast.makeText(
																																				getApplicationContext(),
																																				message,
																																				Toast.LENGTH_LONG)
																																		.show();

																																// Goes to MainActivity with the same Type extra that
																																// the back button uses.
																																Intent	intent = new Intent(
																																		EditAddress.this,
																																		MainActivity.class);
																																intent.putExtra("Type",
																																		"AccountDetails");
																																startActivity(intent);
																																pdia.dismiss();

																															} else {
																																pdia.dismiss();
																																Toast.makeText(
																																				getApplicationContext(),
																																				message,
																																				Toast.LENGTH_LONG)
																																		.show();
																															}
																														} catch (JSONException | NullPointerException e) {
																															e.printStackTrace();
																															pdia.dismiss();
																															Toast.makeText(getApplicationContext(),
																																	"Could not connect to server. Please try again",
																																	Toast.LENGTH_LONG).show();
																														}
																													}
																												}.execute(getResources()
																														.getString(
																																R.string.rest_url)
																														+ "User.svc/EditProfile");
																											} else {
																												pdia.dismiss();
																												Toast.makeText(
																														getApplicationContext(),
																														"Please Conenct to Internet",
																														Toast.LENGTH_LONG)
																														.show();
																											}
																										} else {
																											billingMobile
																													.requestFocus();
																											Toast.makeText(
																													getApplicationContext(),
																													"Please Enter Valid Billing Mobile No.",
																													Toast.LENGTH_LONG)
																													.show();
																										}
																									} else {
																										billingMobile
																												.requestFocus();
																										Toast.makeText(
																												getApplicationContext(),
																												"Please Enter Billing Mobile No.",
																												Toast.LENGTH_LONG)
																												.show();
																									}
																								} else {
																									// A spinner may not take focus by default, so it is
																									// made focusable first; otherwise requestFocus would
																									// have no effect.
																									billPinSpin
																											.setFocusable(true);
																									billPinSpin
																											.setFocusableInTouchMode(true);
																									billPinSpin
																											.requestFocus();
																									Toast.makeText(
																											getApplicationContext(),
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
																										getApplicationContext(),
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
																									getApplicationContext(),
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
																								getApplicationContext(),
																								"Please Enter Billing Country",
																								Toast.LENGTH_LONG)
																								.show();
																					}

																				} else {
																					billingaddress2
																							.requestFocus();
																					Toast.makeText(
																							getApplicationContext(),
																							"Please Enter Billing Address Line 2",
																							Toast.LENGTH_LONG)
																							.show();
																				}

																			} else {
																				billingaddress1
																						.requestFocus();
																				Toast.makeText(
																						getApplicationContext(),
																						"Please Enter Billing Address Line 1",
																						Toast.LENGTH_LONG)
																						.show();
																			}
																		} else {
																			billingEmail
																					.requestFocus();
																			Toast.makeText(
																					getApplicationContext(),
																					"Please Enter Valid Billing Email",
																					Toast.LENGTH_LONG)
																					.show();
																		}

																	} else {
																		billingEmail
																				.requestFocus();
																		Toast.makeText(
																				getApplicationContext(),
																				"Please Enter Billing Email",
																				Toast.LENGTH_LONG)
																				.show();
																	}
																} else {
																	billingName
																			.requestFocus();
																	Toast.makeText(
																			getApplicationContext(),
																			"Please Enter Valid Billing Name",
																			Toast.LENGTH_LONG)
																			.show();
																}
															} else {
																billingName
																		.requestFocus();
																Toast.makeText(
																		getApplicationContext(),
																		"Please Enter Billing Name",
																		Toast.LENGTH_LONG)
																		.show();
															}

														} else {
															// check shipping
															// and billing
															// details
															Toast.makeText(
																	getApplicationContext(),
																	"Please Check Billing Details",
																	Toast.LENGTH_LONG)
																	.show();

														}

													} else {
														shippingMobile
																.requestFocus();
														Toast.makeText(
																getApplicationContext(),
																"Please Enter Valid Shipping Mobile No.",
																Toast.LENGTH_LONG)
																.show();
													}

												} else {
													shippingMobile
															.requestFocus();
													Toast.makeText(
															getApplicationContext(),
															"Please Enter Shipping Mobile No.",
															Toast.LENGTH_LONG)
															.show();
												}
											} else {
												shipPinSpin.setFocusable(true);
												shipPinSpin
														.setFocusableInTouchMode(true);
												shipPinSpin.requestFocus();
												Toast.makeText(
														getApplicationContext(),
														"Please Enter Shipping Pin Code",
														Toast.LENGTH_LONG)
														.show();
											}
										} else {
											shipCitySpin.setFocusable(true);
											shipCitySpin
													.setFocusableInTouchMode(true);
											shipCitySpin.requestFocus();
											Toast.makeText(
													getApplicationContext(),
													"Please Enter Shipping City",
													Toast.LENGTH_LONG).show();
										}
									} else {
										shipStateSpin.setFocusable(true);
										shipStateSpin
												.setFocusableInTouchMode(true);
										shipStateSpin.requestFocus();
										Toast.makeText(getApplicationContext(),
												"Please Enter Shipping State",
												Toast.LENGTH_LONG).show();
									}
								} else {
									shipCntrySpin.setFocusable(true);
									shipCntrySpin
											.setFocusableInTouchMode(true);
									shipCntrySpin.requestFocus();
									Toast.makeText(getApplicationContext(),
											"Please Enter Shipping Country",
											Toast.LENGTH_LONG).show();
								}

							} else {
								shippingaddress2.requestFocus();
								Toast.makeText(getApplicationContext(),
										"Please Enter Shipping Address Line 2",
										Toast.LENGTH_LONG).show();
							}
						} else {
							shippingaddress1.requestFocus();
							Toast.makeText(getApplicationContext(),
									"Please Enter Shipping Address Line1",
									Toast.LENGTH_LONG).show();
						}
					} else {
						shippingEmail.requestFocus();
						Toast.makeText(getApplicationContext(),
								"Please Enter Valid Shipping Email",
								Toast.LENGTH_LONG).show();
					}

				} else {
					shippingEmail.requestFocus();
					Toast.makeText(getApplicationContext(),
							"Please Enter Shipping Email", Toast.LENGTH_LONG)
							.show();
				}
			} else {
				shippingName.requestFocus();
				Toast.makeText(getApplicationContext(),
						"Please Enter valid Shipping Name", Toast.LENGTH_LONG)
						.show();
			}
		} else {
			shippingName.requestFocus();
			Toast.makeText(getApplicationContext(),
					"Please Enter Shipping Name", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Returns true only when the whole string matches the pattern, not just a part of it.
	 */
	public static boolean isEmailValid(String email) {
		boolean isValid = false;
		String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
		CharSequence inputStr = email;
		// CASE_INSENSITIVE lets [A-Z] match lowercase endings such as "com".
		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(inputStr);
		if (matcher.matches()) {
			isValid = true;
		}
		return isValid;
	}
}
