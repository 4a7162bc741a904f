/*
 * Collects a shipping and a billing address for the cart and passes them on to checkout as one
 * JSON string. The country list is fetched once when the view is created. Each pick in a country,
 * state or city spinner then fetches the next list from the same service, and that response
 * rebuilds the spinner below it. Picked IDs and names are written into finalJsonObject as they
 * happen. A checkbox makes the billing side copy the shipping side, and the billing listeners
 * stand aside while it is on. The next button adds the typed fields, checks every field in a fixed
 * order, and only when all pass replaces this fragment with CheckOutFragment.
 */
package com.zaldetec.anjalijewellers;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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

import com.zaldetec.anjalijewellers.Util.Analytics;
import com.zaldetec.anjalijewellers.Util.ConnectionDetector;
import com.zaldetec.anjalijewellers.Util.GetUrl;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShippingDetailsFragment extends Fragment  {

	/**
	 * The payload built up on this screen. The spinner listeners write location IDs and names into
	 * it, the checkbox blanks the billing location keys, and the next button adds the text fields
	 * before passing its string form on. It is a new object each time the view is created, so
	 * earlier picks are lost when the view is rebuilt.
	 */
	JSONObject finalJsonObject;
	/**
	 * These hold the DataList arrays from the latest responses. Each element is read for "ID" and
	 * "Name", and index i matches spinner position i + 1. Billing keeps its own state, city and
	 * pin arrays, so each side reads IDs only from the lists it loaded itself.
	 */
	JSONArray CountryArray, StateArray, cityArray, pinArray, billStateArray, billCityArray, billPinArray;
	/**
	 * Each request puts a new non-cancelable dialog here. Its callback dismisses whichever dialog
	 * this field holds when the response arrives.
	 */
	ProgressDialog pdia;
	// true while the billing fields mirror the shipping fields
	boolean flag = false;

	/**
	 * Inflates the layout and wires every spinner, button and checkbox. The spinner listeners and
	 * the network callbacks close over the local lists, adapters and views made here.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		
		// Sends one analytics hit labelled "Shipping Details" each time the view is built.
		Analytics analytics = new Analytics();
		analytics.sendHits(getActivity(), "Shipping Details");
		View rootView = inflater.inflate(
				R.layout.fragmnet_shipping_details, container, false);

		// The host activity must be CartActivity, because the cast fails for any other host.
		ActionBar actionBar = ((CartActivity) getActivity())
				.getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle("Shipping Details");

		finalJsonObject = new JSONObject();

		final Button shippingBtn = (Button) rootView
				.findViewById(R.id.shipping_btn);
		final Button billingBtn = (Button) rootView
				.findViewById(R.id.billing_btn);

		// The two buttons act as tabs. White marks the open one and grey the hidden one, and the
		// click handlers below swap these colours.
		shippingBtn.setBackgroundColor(Color.parseColor("#ffffff"));
		billingBtn.setBackgroundColor(Color.parseColor("#dee1e3"));
		
		final LinearLayout shippingLayout = (LinearLayout) rootView
				.findViewById(R.id.shipping_layout);
		final LinearLayout billingLayout = (LinearLayout) rootView
				.findViewById(R.id.billing_layout);

		shippingLayout.setVisibility(View.VISIBLE);
		billingLayout.setVisibility(View.GONE);

		final Animation animationFadeIn = AnimationUtils.loadAnimation(
				getActivity(), R.anim.fade_in);

		// Every list keeps a placeholder at index 0. Spinner position 0 therefore means nothing
		// picked, and position p maps to JSON array index p - 1. The listeners and the next button
		// rely on this.
		final ArrayList<String> countrylist = new ArrayList<String>();
		countrylist.add("Select Country");
		final ArrayList<String> stateList = new ArrayList<String>();
		stateList.add("Select State");
		final ArrayList<String> cityList = new ArrayList<String>();
		cityList.add("Select City");
		final ArrayList<String> pinList = new ArrayList<String>();
		pinList.add("Select Pin Code");
		
		// The billing side has its own state, city and pin lists and adapters. Billing picks
		// refill only these, while the country list is shared.
		final ArrayList<String> billStateList = new ArrayList<String>();
		billStateList.add("Select State");
		final ArrayList<String> billCityList = new ArrayList<String>();
		billCityList.add("Select City");
		final ArrayList<String> billPinList = new ArrayList<String>();
		billPinList.add("Select Pin Code");
		
		final Spinner shipCntrySpin = (Spinner) rootView
				.findViewById(R.id.shipping_country);
		final Spinner billCntrySpin = (Spinner) rootView
				.findViewById(R.id.billing_country);

		final Spinner shipStateSpin = (Spinner) rootView
				.findViewById(R.id.shipping_state);
		final Spinner shipCitySpin = (Spinner) rootView
				.findViewById(R.id.shipping_city);
		final Spinner shipPinSpin = (Spinner) rootView
				.findViewById(R.id.shipping_pin);

		final Spinner billStateSpin = (Spinner) rootView
				.findViewById(R.id.billing_state);
		final Spinner billCitySpin = (Spinner) rootView
				.findViewById(R.id.billing_city);
		final Spinner billPinSpin = (Spinner) rootView
				.findViewById(R.id.billing_pin);
		
		final EditText shippingName = (EditText) rootView.findViewById(R.id.shipping_name);
		final EditText shippingEmail = (EditText) rootView.findViewById(R.id.shipping_mail);
		final EditText shippingaddress = (EditText) rootView.findViewById(R.id.shipping_address);
		final EditText shippingMobile = (EditText) rootView.findViewById(R.id.shipping_mobile);
		
		final EditText billingName = (EditText) rootView.findViewById(R.id.billing_name);
		final EditText billingEmail = (EditText) rootView.findViewById(R.id.billing_mail);
		final EditText billingaddress = (EditText) rootView.findViewById(R.id.billing_address);
		final EditText billingMobile = (EditText) rootView.findViewById(R.id.billing_mobile);
		
		// One adapter serves both country spinners, so a single country response fills shipping
		// and billing alike.
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				getActivity(), android.R.layout.simple_spinner_item,
				countrylist);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		shipCntrySpin.setAdapter(adapter);
		billCntrySpin.setAdapter(adapter);

		final ArrayAdapter<String> stateAdapter = new ArrayAdapter<String>(
				getActivity(), android.R.layout.simple_spinner_item,
				stateList);
		stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		shipStateSpin.setAdapter(stateAdapter);

		final ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(
				getActivity(), android.R.layout.simple_spinner_item,
				cityList);
		cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		shipCitySpin.setAdapter(cityAdapter);

		final ArrayAdapter<String> pinAdapter = new ArrayAdapter<String>(
				getActivity(), android.R.layout.simple_spinner_item,
				pinList);
		pinAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		shipPinSpin.setAdapter(pinAdapter);
		
		final ArrayAdapter<String> billStateAdapter = new ArrayAdapter<String>(
				getActivity(), android.R.layout.simple_spinner_item,
				billStateList);
		billStateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		billStateSpin.setAdapter(billStateAdapter);

		final ArrayAdapter<String> billCityAdapter = new ArrayAdapter<String>(
				getActivity(), android.R.layout.simple_spinner_item,
				billCityList);
		billCityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		billCitySpin.setAdapter(billCityAdapter);

		final ArrayAdapter<String> billPinAdapter = new ArrayAdapter<String>(
				getActivity(), android.R.layout.simple_spinner_item,
				billPinList);
		billPinAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		billPinSpin.setAdapter(billPinAdapter);

		// Without a connection no request is sent. The country spinners then hold only the
		// placeholder, and no country can be picked.
		ConnectionDetector connectionDetector = new ConnectionDetector(
				getActivity());
		if (connectionDetector.isConnectingToInternet()) {

			pdia = new ProgressDialog(getActivity());
			pdia.setMessage("Loading...");
			pdia.setCancelable(false);
			pdia.show();

			// GetUrl runs the request and hands the body to onPostExecute. A null result means no
			// response arrived. The URL is rest_url followed by
			// "/ShippingDetails.svc/GetCountries".
			new GetUrl(getActivity()) {

				@Override
				protected void onPostExecute(String result) {
					System.out.println("COUNTRY LIST : " + result);

					if (result != null) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(result);

							JSONObject resultObject = jsonObject
									.getJSONObject("GetCountriesResult");
							JSONObject dataObject = resultObject.getJSONObject("Data");
							// If any of these lookups throws, CountryArray keeps its old value.
							// The list then stays at the placeholder, so the country listeners
							// never index into it.
							CountryArray = dataObject.getJSONArray("DataList");

							// Names are appended in array order after the placeholder. For
							// example, the third country (index 2) appears at spinner position 3.
							for (int i = 0; i < CountryArray.length(); i++) {
								countrylist.add(CountryArray.getJSONObject(i)
										.getString("Name"));
							}
							// The list changed after the adapter was built, so the adapter has to
							// be told before the spinners show the new entries.
							adapter.notifyDataSetChanged();
							pdia.dismiss();
						} catch (JSONException e) {
							e.printStackTrace();
							pdia.dismiss();
						}
					} else {
						pdia.dismiss();
						Toast.makeText(getActivity(), "Could not connect to server. Please try again",
								Toast.LENGTH_LONG).show();
					}
				}

			}.execute(getResources().getString(R.string.rest_url)
					+ "/ShippingDetails.svc/" + "GetCountries");
		} else {
			Toast.makeText(getActivity(), "No Internet Connection",
					Toast.LENGTH_LONG).show();
		}

		// The spinner calls this with position 0 when it is first laid out and after each reset,
		// and that call is ignored. For example, position 3 stores the ID and name of CountryArray
		// entry 2 and then asks for that country's states.
		shipCntrySpin.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {
				if (position != 0) {
					try {
						final int countryId = CountryArray.getJSONObject(
								position - 1).getInt("ID");
						// The ID and name are stored before the network check, so they are kept
						// even when no states can be fetched.
						finalJsonObject.put("shippingCountryId", countryId);

						finalJsonObject.put("shippingCountryName",
								CountryArray.getJSONObject(position - 1)
										.getString("Name"));

						ConnectionDetector connectionDetector = new ConnectionDetector(
								getActivity());
						// If there is no connection here, nothing is fetched and no message is
						// shown. The state spinner keeps its previous list.
						if (connectionDetector.isConnectingToInternet()) {

							pdia = new ProgressDialog(getActivity());
							pdia.setMessage("Loading...");
							pdia.setCancelable(false);
							pdia.show();

							// The request path is "GetStates/" followed by the ID and the suffix
							// "-12". For example, country ID 5 requests ".../GetStates/5-12".
							new GetUrl(getActivity()) {

								@Override
								protected void onPostExecute(String result) {

									if (result != null) {
										JSONObject jsonObject;

										try {
											jsonObject = new JSONObject(result);
											// The list is rebuilt from the placeholder on every
											// response. Index 0 therefore stays the placeholder,
											// and positions keep lining up with StateArray. The
											// spinner goes back to the placeholder, so a state
											// picked from the old list must be picked again.
											stateList.clear();
											stateList.add("Select State");

											JSONObject resultObject = jsonObject
													.getJSONObject("GetStatesResult");
											JSONObject dataObject = resultObject
													.getJSONObject("Data");
											StateArray = dataObject
													.getJSONArray("DataList");

											for (int i = 0; i < StateArray
													.length(); i++) {
												stateList.add(StateArray
														.getJSONObject(i)
														.getString("Name"));

											}

											shipStateSpin.setSelection(0);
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

							}.execute(getResources()
									.getString(R.string.rest_url)
									+ "/ShippingDetails.svc/"
									+ "GetStates/"
									+ countryId + "-12");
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
		// Reads the ID and name from StateArray, which was loaded by the shipping country
		// response. It then requests the cities with the suffix "-23". For example, state ID 40
		// requests ".../GetCities/40-23".
		shipStateSpin.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {
				if (position != 0) {
					try {
						final int stateId = StateArray.getJSONObject(
								position - 1).getInt("ID");
						finalJsonObject.put("shippingStateId", stateId);

						finalJsonObject.put("shippingStateName", StateArray
								.getJSONObject(position - 1).getString("Name"));

						ConnectionDetector connectionDetector = new ConnectionDetector(
								getActivity());
						if (connectionDetector.isConnectingToInternet()) {

							pdia = new ProgressDialog(getActivity());
							pdia.setMessage("Loading...");
							pdia.setCancelable(false);
							pdia.show();

							new GetUrl(getActivity()) {

								@Override
								protected void onPostExecute(String result) {
									JSONObject jsonObject;

									if (result != null) {
										try {
											jsonObject = new JSONObject(result);

											JSONObject resultObject = jsonObject
													.getJSONObject("GetCitiesResult");
											JSONObject dataObject = resultObject
													.getJSONObject("Data");
											cityArray = dataObject
													.getJSONArray("DataList");

											// The list is cleared only after DataList has been
											// read. A response without it leaves the previous city
											// names in place.
											cityList.clear();
											cityList.add("Select City");
											for (int i = 0; i < cityArray
													.length(); i++) {
												cityList.add(cityArray
														.getJSONObject(i)
														.getString("Name"));
											}

											// Going back to the placeholder makes the user pick a
											// city from the new list. The city listener ignores
											// this position-0 callback.
											shipCitySpin.setSelection(0);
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

							}.execute(getResources()
									.getString(R.string.rest_url)
									+ "/ShippingDetails.svc/"
									+ "GetCities/"
									+ stateId + "-23");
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

		// Stores the city under "shippingCityname" and "shippingCityId", then requests PIN codes
		// with the suffix "-34". For example, city ID 7 requests ".../GetPINCodes/7-34".
		shipCitySpin.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {
				if (position != 0) {
					try {
						final int cityId = cityArray.getJSONObject(
								position - 1).getInt("ID");
						finalJsonObject.put("shippingCityId", cityId);

						finalJsonObject.put("shippingCityname", cityArray
								.getJSONObject(position - 1).getString("Name"));

						ConnectionDetector connectionDetector = new ConnectionDetector(
								getActivity());
						if (connectionDetector.isConnectingToInternet()) {

							pdia = new ProgressDialog(getActivity());
							pdia.setMessage("Loading...");
							pdia.setCancelable(false);
							pdia.show();

							new GetUrl(getActivity()) {

								@Override
								protected void onPostExecute(String result) {
									JSONObject jsonObject;

									if (result != null) {
										try {
											jsonObject = new JSONObject(result);

											JSONObject resultObject = jsonObject
													.getJSONObject("GetPINCodesResult");
											JSONObject dataObject = resultObject
													.getJSONObject("Data");
											pinArray = dataObject
													.getJSONArray("DataList");
											// Rebuilt after DataList is read, the same way as the
											// city list. Index i of pinArray lines up with
											// position i + 1.
											pinList.clear();
											pinList.add("Select Pin Code");
											for (int i = 0; i < pinArray
													.length(); i++) {
												pinList.add(pinArray
														.getJSONObject(i)
														.getString("Name"));

											}
											shipPinSpin.setSelection(0);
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

							}.execute(getResources()
									.getString(R.string.rest_url)
									+ "/ShippingDetails.svc/"
									+ "GetPINCodes/"
									+ cityId + "-34");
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

		// The last step of the chain. It only records the chosen pin's ID and name and sends no
		// request.
		shipPinSpin.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {
				try {
					// The null check and the position check together make the first layout
					// callback do nothing, since no pins have been loaded by then.
					if (pinArray != null) {
						if (position != 0) {
							finalJsonObject.put("shippingPinId", pinArray
									.getJSONObject(position - 1).getInt("ID"));

							finalJsonObject.put("shippingPinName", pinArray
									.getJSONObject(position - 1).getString(
											"Name"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {

			}

		});

		/////////////////////// Billing spin //////////////////////////

		billCntrySpin.setOnItemSelectedListener(new OnItemSelectedListener() {

			// Works like the shipping country listener, but fills the billing keys and
			// billStateList. When flag is true the whole call is skipped. The checkbox copies
			// shipping positions into these spinners, and this keeps that copy from sending
			// requests or writing billing IDs.
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {
				if (position != 0) {
					if(!flag){
						try {
							final int countryId = CountryArray.getJSONObject(
								position - 1).getInt("ID");
							finalJsonObject.put("billingCountryId", countryId);

							finalJsonObject.put("billingCountryName",
								CountryArray.getJSONObject(position - 1)
								.getString("Name"));

							ConnectionDetector connectionDetector = new ConnectionDetector(
								getActivity());
							if (connectionDetector.isConnectingToInternet()) {

								pdia = new ProgressDialog(getActivity());
								pdia.setMessage("Loading...");
								pdia.setCancelable(false);
								pdia.show();

								// Same request as the shipping side, and the same country ID gives
								// the same URL. The response goes only into the billing list and
								// array.
								new GetUrl(getActivity()) {

									@Override
									protected void onPostExecute(String result) {

										if (result != null) {
											JSONObject jsonObject;

											try {
												jsonObject = new JSONObject(result);
												billStateList.clear();
												billStateList.add("Select State");

												JSONObject resultObject = jsonObject
														.getJSONObject("GetStatesResult");
												JSONObject dataObject = resultObject
														.getJSONObject("Data");
												// Only the billing state listener reads this list.
												billStateArray = dataObject
														.getJSONArray("DataList");

												for (int i = 0; i < billStateArray
														.length(); i++) {
													billStateList.add(billStateArray
															.getJSONObject(i)
															.getString("Name"));

												}

												// Going back to the placeholder means a billing
												// state has to be picked again after each country
												// change. The billing state listener ignores
												// position 0.
												billStateSpin.setSelection(0);
												billStateAdapter.notifyDataSetChanged();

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

								}.execute(getResources()
										.getString(R.string.rest_url)
										+ "/ShippingDetails.svc/"
										+ "GetStates/"
										+ countryId + "-12");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}

		});
		
		// Reads billStateArray, so positions match the billing state list and not the shipping
		// one. It is skipped while the checkbox mirrors shipping.
		billStateSpin.setOnItemSelectedListener(new OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position,
					long id) {
				if(position != 0){
					if(!flag){
						try {
							final int stateId = billStateArray.getJSONObject(
									position - 1).getInt("ID");
							finalJsonObject.put("billingStateId", stateId);

							finalJsonObject.put("billingStateName", billStateArray
									.getJSONObject(position - 1).getString("Name"));

							ConnectionDetector connectionDetector = new ConnectionDetector(
									getActivity());
							if (connectionDetector.isConnectingToInternet()) {

								pdia = new ProgressDialog(getActivity());
								pdia.setMessage("Loading...");
								pdia.setCancelable(false);
								pdia.show();

								// Requests ".../GetCities/" with the billing state ID and "-23".
								// The reply refills only billCityList and billCityArray.
								new GetUrl(getActivity()) {

									@Override
									protected void onPostExecute(String result) {
										JSONObject jsonObject;

										if (result != null) {
											try {
												jsonObject = new JSONObject(result);

												JSONObject resultObject = jsonObject
														.getJSONObject("GetCitiesResult");
												JSONObject dataObject = resultObject
														.getJSONObject("Data");
												// Only the billing city listener reads this list.
												billCityArray = dataObject
														.getJSONArray("DataList");

												billCityList.clear();
												billCityList.add("Select City");
												for (int i = 0; i < billCityArray
														.length(); i++) {
													billCityList.add(billCityArray
															.getJSONObject(i)
															.getString("Name"));
												}

												billCitySpin.setSelection(0);
												billCityAdapter.notifyDataSetChanged();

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

								}.execute(getResources()
										.getString(R.string.rest_url)
										+ "/ShippingDetails.svc/"
										+ "GetCities/"
										+ stateId + "-23");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {

			}

		});
		
		// The billing city step. When flag is false it stores "billingCityId" and
		// "billingCityName" and fetches PIN codes into the billing pin list.
		billCitySpin.setOnItemSelectedListener(new OnItemSelectedListener() {

			
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {
				if (position != 0) {
					if(!flag){
						try {
							final int cityId = billCityArray.getJSONObject(
									position - 1).getInt("ID");
							finalJsonObject.put("billingCityId", cityId);

							finalJsonObject.put("billingCityName", billCityArray
									.getJSONObject(position - 1).getString("Name"));

							ConnectionDetector connectionDetector = new ConnectionDetector(
									getActivity());
							if (connectionDetector.isConnectingToInternet()) {

								pdia = new ProgressDialog(getActivity());
								pdia.setMessage("Loading...");
								pdia.setCancelable(false);
								pdia.show();

								new GetUrl(getActivity()) {

									@Override
									protected void onPostExecute(String result) {
										JSONObject jsonObject;

										if (result != null) {
											try {
												jsonObject = new JSONObject(result);

												JSONObject resultObject = jsonObject
														.getJSONObject("GetPINCodesResult");
												JSONObject dataObject = resultObject
														.getJSONObject("Data");
												// Only the billing pin listener reads this list.
												billPinArray = dataObject
														.getJSONArray("DataList");
												billPinList.clear();
												billPinList.add("Select Pin Code");
												for (int i = 0; i < billPinArray
														.length(); i++) {
													billPinList.add(billPinArray
															.getJSONObject(i)
															.getString("Name"));

												}
												billPinSpin.setSelection(0);
												billPinAdapter.notifyDataSetChanged();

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

								}.execute(getResources()
										.getString(R.string.rest_url)
										+ "/ShippingDetails.svc/"
										+ "GetPINCodes/"
										+ cityId + "-34");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {

			}

		});

		// The flag check comes first. While mirroring, the billing spinners show the shipping pin
		// adapter, and a position from it must not be looked up in billPinArray.
		billPinSpin.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position,
					long id) {
				try {
					if(!flag){
						if (billPinArray != null) {
							if (position != 0) {
								finalJsonObject.put("billingPinId", billPinArray
										.getJSONObject(position - 1).getInt("ID"));

								finalJsonObject.put("billingPinName", billPinArray
										.getJSONObject(position - 1).getString(
												"Name"));
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {

			}

		});
		
		
		
		// Checking the box makes billing mirror shipping. Flag is set before any selection is
		// copied, so the billing listeners that fire skip their work. Unchecking clears the
		// billing text, sets the billing country back to the placeholder and gives the billing
		// spinners their own adapters again.
		final CheckBox check = (CheckBox) rootView.findViewById(R.id.checkbox);
		check.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CheckBox box = (CheckBox) v;
				if(box.isChecked()){
									flag = true;
									// The billing spinners take the shipping adapters so the
									// copied positions point at the same names. For example,
									// shipping city position 4 then shows the same city in the
									// billing spinner.
									billStateSpin.setAdapter(stateAdapter);
									billCitySpin.setAdapter(cityAdapter);
									billPinSpin.setAdapter(pinAdapter);
									
									billCntrySpin.setSelection(shipCntrySpin.getSelectedItemPosition());
									billStateSpin.setSelection(shipStateSpin.getSelectedItemPosition());
									billCitySpin.setSelection(shipCitySpin.getSelectedItemPosition());
									billPinSpin.setSelection(shipPinSpin.getSelectedItemPosition());
									
									billCntrySpin.setEnabled(false);
									billStateSpin.setEnabled(false);
									billCitySpin.setEnabled(false);
									billPinSpin.setEnabled(false);
									
									billingName.setText(shippingName.getText().toString());
									billingEmail.setText(shippingEmail.getText().toString());
									billingaddress.setText(shippingaddress.getText().toString());
									billingMobile.setText(shippingMobile.getText().toString());
									
									billingName.setEnabled(false);
									billingEmail.setEnabled(false);
									billingaddress.setEnabled(false);
									billingMobile.setEnabled(false);
									
									// The keys are set to empty strings rather than removed, so
									// the payload still carries every billing location key, blank,
									// while the box is checked.
									try {
										finalJsonObject.put("billingCountryId", "");
										finalJsonObject.put("billingStateId", "");
										finalJsonObject.put("billingCityId", "");
										finalJsonObject.put("billingPinId", "");
										finalJsonObject.put("billingCountryName", "");
										finalJsonObject.put("billingStateName", "");
										finalJsonObject.put("billingCityName", "");
										finalJsonObject.put("billingPinName", "");
									} catch (JSONException e) {
										e.printStackTrace();
									}
									
									
				}else{
					flag = false;
					billCntrySpin.setEnabled(true);
					billStateSpin.setEnabled(true);
					billCitySpin.setEnabled(true);
					billPinSpin.setEnabled(true);
					
					billingName.setEnabled(true);
					billingEmail.setEnabled(true);
					billingaddress.setEnabled(true);
					billingMobile.setEnabled(true);
					
					billingName.setText("");
					billingEmail.setText("");
					billingaddress.setText("");
					billingMobile.setText("");
					
					billCntrySpin.setAdapter(adapter);
					billCntrySpin.setSelection(0);
					
					billStateSpin.setAdapter(billStateAdapter);
					billCitySpin.setAdapter(billCityAdapter);
					billPinSpin.setAdapter(billPinAdapter);
				}
			}
		});
		

		// Shows the shipping tab, hides billing and fades the shipping layout in.
		shippingBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				shippingLayout.setVisibility(View.VISIBLE);
				billingLayout.setVisibility(View.GONE);
				shippingBtn.setBackgroundColor(Color.parseColor("#ffffff"));
				billingBtn.setBackgroundColor(Color.parseColor("#dee1e3"));

				shippingLayout.startAnimation(animationFadeIn);
			}

		});

		// Opening the billing tab while the box is checked copies the shipping spinners and text
		// again. Edits made on the shipping tab after checking are picked up each time this tab is
		// opened.
		billingBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				shippingLayout.setVisibility(View.GONE);
				billingLayout.setVisibility(View.VISIBLE);
				shippingBtn.setBackgroundColor(Color.parseColor("#dee1e3"));
				billingBtn.setBackgroundColor(Color.parseColor("#ffffff"));

				billingLayout.startAnimation(animationFadeIn);
				
				// Unlike the checkbox handler, this does not touch flag or the billing JSON keys.
				// Those were already set when the box was checked.
				if(check.isChecked()){
									billStateSpin.setAdapter(stateAdapter);
									billCitySpin.setAdapter(cityAdapter);
									billPinSpin.setAdapter(pinAdapter);
									
									billCntrySpin.setSelection(shipCntrySpin.getSelectedItemPosition());
									billStateSpin.setSelection(shipStateSpin.getSelectedItemPosition());
									billCitySpin.setSelection(shipCitySpin.getSelectedItemPosition());
									billPinSpin.setSelection(shipPinSpin.getSelectedItemPosition());
									
									billCntrySpin.setEnabled(false);
									billStateSpin.setEnabled(false);
									billCitySpin.setEnabled(false);
									billPinSpin.setEnabled(false);
									
									billingName.setText(shippingName.getText().toString());
									billingEmail.setText(shippingEmail.getText().toString());
									billingaddress.setText(shippingaddress.getText().toString());
									billingMobile.setText(shippingMobile.getText().toString());
									
									billingName.setEnabled(false);
									billingEmail.setEnabled(false);
									billingaddress.setEnabled(false);
									billingMobile.setEnabled(false);
				}else{
					billCntrySpin.setEnabled(true);
					billStateSpin.setEnabled(true);
					billCitySpin.setEnabled(true);
					billPinSpin.setEnabled(true);
					
					billingName.setEnabled(true);
					billingEmail.setEnabled(true);
					billingaddress.setEnabled(true);
					billingMobile.setEnabled(true);
				}
			}

		});

		// The text fields are written into the payload before validation, so the logged JSON shows
		// them even when a check fails. The payload leaves this screen only when every check
		// passes.
		Button next = (Button) rootView.findViewById(R.id.billing_next_btn);
		next.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				try {
					finalJsonObject.put("billingName", billingName.getText().toString());
					finalJsonObject.put("billingEmail", billingEmail.getText().toString());
					finalJsonObject.put("billingAddress", billingaddress.getText().toString());
					finalJsonObject.put("billingMobile", billingMobile.getText().toString());
					finalJsonObject.put("shippingName", shippingName.getText().toString());
					finalJsonObject.put("shippingEmail", shippingEmail.getText().toString());
					finalJsonObject.put("shippingAddress", shippingaddress.getText().toString());
					finalJsonObject.put("shippingMobile", shippingMobile.getText().toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}	
								
				Log.v("final json ", finalJsonObject.toString());
				
				
				
				/*------------------------------- Shipping Details ------------------------------------------------*/
				
				if(!(shippingName.getText().toString().equalsIgnoreCase(""))){
					// Letters, dots, question marks and spaces are allowed. For example, "A. Rao"
					// passes and "Anu2" fails.
					if(shippingName.getText().toString().matches("[a-zA-Z.? ]*")){
						if(!(shippingEmail.getText().toString().equalsIgnoreCase(""))){
							if(isEmailValid(shippingEmail.getText().toString())){
								if(!(shippingaddress.getText().toString().equalsIgnoreCase(""))){
									if(shipCntrySpin.getSelectedItemPosition() != 0){
										if(shipStateSpin.getSelectedItemPosition() != 0){
											if(shipCitySpin.getSelectedItemPosition() != 0){
												if(shipPinSpin.getSelectedItemPosition() != 0){
													if(!(shippingMobile.getText().toString().equalsIgnoreCase(""))){
														// Only the length is tested. Any text of ten or more
														// characters passes, and "12345" fails.
														if(shippingMobile.getText().toString().length() >= 10){
															/*------------------------------- Billing Details ------------------------------------------------*/
															if(!(billingName.getText().toString().equalsIgnoreCase(""))){
																if(billingName.getText().toString().matches("[a-zA-Z.? ]*")){
																	if(!(billingEmail.getText().toString().equalsIgnoreCase(""))){
																		if(isEmailValid(billingEmail.getText().toString())){
																			if(!(billingaddress.getText().toString().equalsIgnoreCase(""))){
																				if(billCntrySpin.getSelectedItemPosition() != 0){
																					if(billStateSpin.getSelectedItemPosition() != 0){
																						if(billCitySpin.getSelectedItemPosition() != 0){
																							if(billPinSpin.getSelectedItemPosition() != 0){
																								if(!(billingMobile.getText().toString().equalsIgnoreCase(""))){
																									if(billingMobile.getText().toString().length() >= 10){
																										// The payload travels as a string under the "Data"
																										// argument. The transaction goes on the back stack,
																										// so going back returns to this form.
																										Fragment fragment = new CheckOutFragment();
																										Bundle bundle = new Bundle();
																										bundle.putString("Data", finalJsonObject.toString());
																										fragment.setArguments(bundle);
																										FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
																										fragmentManager.beginTransaction()
																								        .addToBackStack("CheckOut")
																								        .replace(R.id.container, fragment)
																								        .commit();
																									}else{
																										billingMobile.requestFocus();
																										Toast.makeText(getActivity(), "Please Enter Valid Billing Mobile No.", Toast.LENGTH_LONG).show();
																									}
																								}else{
																									billingMobile.requestFocus();
																									Toast.makeText(getActivity(), "Please Enter Billing Mobile No.", Toast.LENGTH_LONG).show();
																								}
																							}else{
																								// Spinners are not focusable in touch mode by
																								// default, so requestFocus would have no effect
																								// without the two calls before it.
																								billPinSpin.setFocusable(true);
																								billPinSpin.setFocusableInTouchMode(true);
																								billPinSpin.requestFocus();
																								Toast.makeText(getActivity(), "Please Enter Billing Pin Code", Toast.LENGTH_LONG).show();
																							}
																						}else{
																							billCitySpin.setFocusable(true);
																							billCitySpin.setFocusableInTouchMode(true);
																							billCitySpin.requestFocus();
																							Toast.makeText(getActivity(), "Please Enter Billing City", Toast.LENGTH_LONG).show();
																						}
																					}else{
																						billStateSpin.setFocusable(true);
																						billStateSpin.setFocusableInTouchMode(true);
																						billStateSpin.requestFocus();
																						Toast.makeText(getActivity(), "Please Enter Billing State", Toast.LENGTH_LONG).show();
																					}
																				}else{
																					billCntrySpin.setFocusable(true);
																					billCntrySpin.setFocusableInTouchMode(true);
																					billCntrySpin.requestFocus();
																					Toast.makeText(getActivity(), "Please Enter Billing Country", Toast.LENGTH_LONG).show();
																				}
																			}else{
																				billingaddress.requestFocus();
																				Toast.makeText(getActivity(), "Please Enter Billing Address", Toast.LENGTH_LONG).show();
																			}
																		}else{
																			billingEmail.requestFocus();
																			Toast.makeText(getActivity(), "Please Enter Valid Billing Email", Toast.LENGTH_LONG).show();
																		}
																	}else{
																		billingEmail.requestFocus();
																		Toast.makeText(getActivity(), "Please Enter Billing Email", Toast.LENGTH_LONG).show();
																	}
																}else{
																	billingName.requestFocus();
																	Toast.makeText(getActivity(), "Please Enter Valid Billing Name", Toast.LENGTH_LONG).show();
																}
															}else{
																billingName.requestFocus();
																Toast.makeText(getActivity(), "Please Enter Billing Name", Toast.LENGTH_LONG).show();
															}
															
														}else{
															shippingMobile.requestFocus();
															Toast.makeText(getActivity(), "Please Enter Valid Shipping Mobile No.", Toast.LENGTH_LONG).show();
														}
													}else{
														shippingMobile.requestFocus();
														Toast.makeText(getActivity(), "Please Enter Shipping Mobile No.", Toast.LENGTH_LONG).show();
													}
												}else{
													shipPinSpin.setFocusable(true);
													shipPinSpin.setFocusableInTouchMode(true);
													shipPinSpin.requestFocus();
													Toast.makeText(getActivity(), "Please Enter Shipping Pin Code", Toast.LENGTH_LONG).show();
												}
											}else{
												shipCitySpin.setFocusable(true);
												shipCitySpin.setFocusableInTouchMode(true);
												shipCitySpin.requestFocus();
												Toast.makeText(getActivity(), "Please Enter Shipping City", Toast.LENGTH_LONG).show();
											}
										}else{
											shipStateSpin.setFocusable(true);
											shipStateSpin.setFocusableInTouchMode(true);
											shipStateSpin.requestFocus();
											Toast.makeText(getActivity(), "Please Enter Shipping State", Toast.LENGTH_LONG).show();
										}
									}else{
										shipCntrySpin.setFocusable(true);
										shipCntrySpin.setFocusableInTouchMode(true);
										shipCntrySpin.requestFocus();
										Toast.makeText(getActivity(), "Please Enter Shipping Country", Toast.LENGTH_LONG).show();
									}
								}else{
									shippingaddress.requestFocus();
									Toast.makeText(getActivity(), "Please Enter Shipping Address", Toast.LENGTH_LONG).show();
								}
							}else{
								shippingEmail.requestFocus();
								Toast.makeText(getActivity(), "Please Enter Valid Shipping Email", Toast.LENGTH_LONG).show();
							}
						}else{
							shippingEmail.requestFocus();
							Toast.makeText(getActivity(), "Please Enter Shipping Email", Toast.LENGTH_LONG).show();
						}
					}else{
						shippingName.requestFocus();
						Toast.makeText(getActivity(), "Please Enter valid Shipping Name", Toast.LENGTH_LONG).show();
					}
				}else{
					shippingName.requestFocus();
					Toast.makeText(getActivity(), "Please Enter Shipping Name", Toast.LENGTH_LONG).show();
				}

			}
		});
		
		Button backBtn = (Button) rootView.findViewById(R.id.billing_back_btn);
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Leaves the screen by popping the back stack. The entered details are not saved.
				getActivity().getSupportFragmentManager().popBackStack();

			}
		});
		return rootView;
	}

	public static boolean isEmailValid(String email) {
	    boolean isValid = false;
	 
	    String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
	    CharSequence inputStr = email;
	 
	    Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
	    Matcher matcher = pattern.matcher(inputStr);
	    if (matcher.matches()) {
	        isValid = true;
	    }
	    return isValid;
	}
	
	/**
	 * Returns the last position whose item equals the string, or 0 when none does. A missing value
	 * therefore lands on the placeholder. For example, ["Select State", "Goa", "Kerala"] with
	 * "Kerala" gives 2.
	 */
	private int getIndex(Spinner spinner, String myString){
		 
		int index = 0;
 
		for (int i=0;i<spinner.getCount();i++){
			if (spinner.getItemAtPosition(i).equals(myString)){
				index = i;
			}
		}
		return index;
	}

}
