/*
 * Shows the checkout screen: it rebuilds the cart from the "CartList" preference, posts it with
 * the shipping city to GetShippingPrice, and lists the cart items above a footer of the returned
 * totals. The Proceed button opens a popup that asks for the first six card digits across two
 * fields and checks them with IsValidBIN. Only a "BinExists" answer calls goToPayment, which posts
 * the order to InsertOrder, clears the stored cart and gifty values, and opens PaymentActivity.
 * The fields totals, shippingJson and cartList are filled in onCreateView and read later by
 * goToPayment, so an order can only be built once the shipping response has been parsed. The
 * dialog field pdia is shared by all three requests.
 */
package com.zaldetec.anjalijewellers;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldetec.anjalijewellers.Model.Product;
import com.zaldetec.anjalijewellers.Util.Analytics;
import com.zaldetec.anjalijewellers.Util.AnjaliLoader;
import com.zaldetec.anjalijewellers.Util.CheckOutAdapter;
import com.zaldetec.anjalijewellers.Util.ConnectionDetector;
import com.zaldetec.anjalijewellers.Util.GetUrl;
import com.zaldetec.anjalijewellers.Util.GetUrlPost;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must be a CartActivity, because onCreateView casts getActivity() to it to
 * reach the action bar.
 */
public class CheckOutFragment extends Fragment {

	// Rupee sign shown before every amount
	private static final String SYMBOL = "\u20b9";

	/**
	 * Applied in sp units, through TypedValue.COMPLEX_UNIT_SP, to every amount line in the footer.
	 */
	private static final float PRICE_TEXT_SIZE = 14.0F;

	/**
	 * Parsed with Color.parseColor for each amount line, including the highlighted final total.
	 */
	private static final String PRICE_TEXT_COLOR = "#000080";

	JSONObject totals;

	/**
	 * Parsed from the "Data" argument. It supplies shippingCityId for both requests and the
	 * payment URL, plus every billing and shipping field of the order.
	 */
	JSONObject shippingJson;

	/**
	 * One dialog reference reused by the shipping, card check and order requests. Each callback
	 * dismisses whichever dialog was stored last.
	 */
	ProgressDialog pdia;

	/**
	 * Overlay shown together with pdia while a shipping or order request runs, and hidden again in
	 * every callback branch.
	 */
	RelativeLayout loader;

	View popupView;

	/**
	 * Products rebuilt from the stored cart JSON. The shipping request, the list adapter and the
	 * order items are all built from this list.
	 */
	ArrayList<Product> cartList;

	/**
	 * The two input fields joined together, then appended as a path segment to the IsValidBIN URL.
	 */
	String cardNo;

	/**
	 * Message taken from IsValidBINResult; only "BinExists" (compared ignoring case) leads on to
	 * payment.
	 */
	String validMsg;

	/**
	 * Assigned only in goToPayment; onCreateView uses a local variable of the same name instead.
	 */
	SharedPreferences prefs;

	/**
	 * Sets up the screen, sends the shipping price request, and wires the Proceed popup.
	 * Everything shown depends on that request's response arriving.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {
		Analytics analytics = new Analytics();
		analytics.sendHits(getActivity(), "Checkout");

		final View rootView = inflater.inflate(R.layout.fragment_check_out,
				container, false);
		Bundle bundle = getArguments();

		ActionBar actionBar = ((CartActivity) getActivity())
				.getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle("Check Out");

		final ListView checkOutList = (ListView) rootView
				.findViewById(R.id.check_out_list);

		loader = (RelativeLayout) rootView.findViewById(R.id.loader_background);

		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		JSONArray cartJsonArray = null;

		try {
			// The arguments must hold a JSON string under "Data". If it does not parse, the catch
			// at the end skips the request entirely, and the list never gets an adapter.
			shippingJson = new JSONObject(bundle.getString("Data"));
			// The default "[]" turns a missing cart into an empty array, so the loop below adds
			// nothing.
			cartJsonArray = new JSONArray(prefs
					.getString("CartList", "[]"));
					System.out.println("CART ARRAY ::::::::::"+cartJsonArray);
			cartList = new ArrayList<Product>();

			// Every stored entry must carry all ten keys with these exact spellings, including
			// lowercase "productImage", "quantity" and "weight". A missing key throws
			// JSONException and aborts the whole setup.
			if (cartJsonArray.length() > 0) {
				for (int i = 0; i < cartJsonArray.length(); i++) {
					Product product = new Product();
					product.setProductCode(cartJsonArray.getJSONObject(i)
							.getString("ProductCode"));
					product.setProductId(cartJsonArray.getJSONObject(i).getInt(
							"ProductId"));
					product.setProductName(cartJsonArray.getJSONObject(i)
							.getString("ProductName"));
					product.setProductPrice(cartJsonArray.getJSONObject(i)
							.getString("ProductPrice"));
					product.setBigImage(cartJsonArray.getJSONObject(i)
							.getString("productImage"));
					product.setQuantity(cartJsonArray.getJSONObject(i).getInt(
							"quantity"));
					product.setWeightInGms(cartJsonArray.getJSONObject(i)
							.getString("weight"));
					product.setCouponCode(cartJsonArray.getJSONObject(i).getString("DiscountCoupon"));
					product.setCouponPrice(cartJsonArray.getJSONObject(i).getString("DiscountAmount"));
					product.setIsLocket(cartJsonArray.getJSONObject(i).getString("IsLocket"));
					product.setLocketValue(cartJsonArray.getJSONObject(i).getString("LocketValue"));
					cartList.add(product);
				}
			}

			System.out.println("CART LIST:::" + cartList);
			// Builds one request item per product. IDs and quantities are sent as strings here,
			// unlike the numeric ProductId in goToPayment.
			JSONArray cartArray = new JSONArray();
			for (int i = 0; i < cartList.size(); i++) {
				JSONObject temp = new JSONObject();
				temp.put("ProductID", String.valueOf(cartList.get(i)
						.getProductId()));
				temp.put("Weight", cartList.get(i).getWeightInGms());
				temp.put("Quantity",
						String.valueOf(cartList.get(i).getQuantity()));
				temp.put("ItemCode", cartList.get(i).getProductCode());
				// A price that is not a number throws NumberFormatException, which the
				// JSONException catch below does not handle.
				float floatValue = Float.valueOf(cartList.get(i)
						.getProductPrice());
				// Line total is quantity times unit price. For example, quantity 2 at "1500.50"
				// gives 3001.0, sent as the string "3001.0".
				temp.put("TotalPrice",
						String.valueOf((cartList.get(i).getQuantity()
								* floatValue)));
				temp.put("ProductPacketID", "0");
				temp.put("DiscountCoupon", cartList.get(i).getCouponCode());
				temp.put("DiscountAmount", cartList.get(i).getCouponPrice());
				temp.put("IsLocket",cartList.get(i).getIsLocket());
				temp.put("LocketValue",cartList.get(i).getLocketValue());
				cartArray.put(temp);
			}

			// Gifty values come from preferences and fall back to "" when none is stored.
			JSONObject data = new JSONObject();
			data.put("CartItems", cartArray);
			// Parses the "Data" argument a second time just to read shippingCityId, the same value
			// held in shippingJson.
			data.put("ShippingCityID",
					new JSONObject(bundle.getString("Data"))
							.getString("shippingCityId"));
			data.put("GiftyAmount",
					prefs.getString("GiftyAmount", ""));
			data.put("GiftyCode",
					prefs.getString("GiftyCode", ""));

			// The body nests twice: {"CartItems": {"CartItems": [...], "ShippingCityID": ...,
			// "GiftyAmount": ..., "GiftyCode": ...}}.
			final JSONObject finalJson = new JSONObject();
			finalJson.put("CartItems", data);

			System.out.println("FINAL CHECKOUT JSON :::::" + data);

			// Without a connection the request is skipped, so totals stays null and Proceed cannot
			// complete an order.
			if (new ConnectionDetector(getActivity()).isConnectingToInternet()) {

				// The dialog's dim flag is cleared so the screen behind the loader is not
				// darkened.
				pdia = AnjaliLoader.ctor(getActivity());
				pdia.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				pdia.show();
				loader.setVisibility(View.VISIBLE);
				Log.v("finalJson request calc shipping",finalJson.toString());
				System.out.println("-"+finalJson.toString());
				// Posts the body to the URL passed to execute. onPostExecute receives the response
				// text, and a null result is treated as failure.
				new GetUrlPost(getActivity(), finalJson.toString()) {
					@Override
					protected void onPostExecute(String result) {
						System.out.println("FINAL RESPONSE : " + result);
						if (result != null) {
							try {
								// The totals sit at GetShippingPriceResult.Data.DataList and are
								// kept in a field because goToPayment reads them. Until this
								// succeeds, totals stays null, goToPayment fails inside its broad
								// catch, and no order is sent.
								totals = new JSONObject(result)
										.getJSONObject("GetShippingPriceResult")
										.getJSONObject("Data")
										.getJSONObject("DataList");

								// Vertical footer holding one line per total, appended below the
								// cart rows.
								LinearLayout linearLayout = new LinearLayout(
										getActivity());

								linearLayout
										.setOrientation(LinearLayout.VERTICAL);

								// This single params object is shared by seven of the lines: each
								// wraps its text and sits right-aligned with a 10dp top and right
								// margin.
								LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.WRAP_CONTENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								textParams.setMargins(0, dpToPx(10), dpToPx(10),
										0);

								textParams.gravity = Gravity.RIGHT;

								// Full width, so the background colour of the final total spans
								// the whole row.
								LinearLayout.LayoutParams textParamsTotal = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.MATCH_PARENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);

								textParamsTotal.gravity = Gravity.RIGHT;

								TextView tvSubTotal = new TextView(
										getActivity());
								// Each amount is shown with two decimals, so "1234.5" becomes "₹
								// 1234.50". A missing key throws JSONException and a non-numeric
								// value throws NumberFormatException.
								tvSubTotal
										.setText(Html
												.fromHtml("<b>Sub Total:</b> "
														+ SYMBOL
														+ " "
														+ String.format(
																"%.2f",
																Float.parseFloat(totals
																		.getString("SubTotal")))));
								tvSubTotal.setTextSize(TypedValue.COMPLEX_UNIT_SP,
										PRICE_TEXT_SIZE);
								tvSubTotal.setTextColor(Color.parseColor(PRICE_TEXT_COLOR));
								tvSubTotal.setLayoutParams(textParams);

								TextView tvTotalDiscount = new TextView(
										getActivity());
								tvTotalDiscount
										.setText(Html
												.fromHtml("<b>Total Discount:</b> "
														+ SYMBOL
														+ " "
														+ String.format(
																"%.2f",
																Float.parseFloat(totals
																		.getString("TotalDiscount")))));
								tvTotalDiscount.setTextSize(TypedValue.COMPLEX_UNIT_SP,
										PRICE_TEXT_SIZE);
								tvTotalDiscount.setTextColor(Color.parseColor(PRICE_TEXT_COLOR));
								tvTotalDiscount.setLayoutParams(textParams);

								TextView tvTransitInsurance = new TextView(
										getActivity());
								tvTransitInsurance
										.setText(Html
												.fromHtml("<b>Transit Insurance:</b> "
														+ SYMBOL
														+ " "
														+ String.format(
																"%.2f",
																Float.parseFloat(totals
																		.getString("TransitInsurance")))));
								tvTransitInsurance.setTextSize(TypedValue.COMPLEX_UNIT_SP,
										PRICE_TEXT_SIZE);
								tvTransitInsurance.setTextColor(Color.parseColor(PRICE_TEXT_COLOR));
								tvTransitInsurance.setLayoutParams(textParams);

								TextView tvShipping = new TextView(
										getActivity());
								tvShipping.setText(Html
										.fromHtml("<b>Shipping Charge:</b> "
												+ SYMBOL
												+ " "
												+ String.format(
														"%.2f",
														Float.parseFloat(totals
																.getString("Shipping")))));
								tvShipping.setTextSize(TypedValue.COMPLEX_UNIT_SP,
										PRICE_TEXT_SIZE);
								tvShipping.setTextColor(Color.parseColor(PRICE_TEXT_COLOR));
								tvShipping.setLayoutParams(textParams);
								
								TextView tvTaxShipping = new TextView(
										getActivity());
								tvTaxShipping.setText(Html
										.fromHtml("<b>GST On Shipping :</b> "
												+ SYMBOL
												+ " "
												+ String.format(
														"%.2f",
														Float.parseFloat(totals
																.getString("Tax")))));
								tvTaxShipping.setTextSize(TypedValue.COMPLEX_UNIT_SP,
										PRICE_TEXT_SIZE);
								tvTaxShipping.setTextColor(Color.parseColor(PRICE_TEXT_COLOR));
								tvTaxShipping.setLayoutParams(textParams);

								TextView tvTotalGifty = new TextView(
										getActivity());
								tvTotalGifty.setText(Html
										.fromHtml("<b>Total Gifty Amount :</b> "
												+ SYMBOL
												+ " "
												+ String.format(
														"%.2f",
														Float.parseFloat(totals
																.getString("TotalGifty")))));
								tvTotalGifty.setTextSize(TypedValue.COMPLEX_UNIT_SP,
										PRICE_TEXT_SIZE);
								tvTotalGifty.setTextColor(Color.parseColor(PRICE_TEXT_COLOR));
								tvTotalGifty.setLayoutParams(textParams);

								// Shows the unrounded TotalMoneyToPay; the highlighted line below
								// shows TotalMoneyToPayInRound.
								TextView tvTotal = new TextView(getActivity());
								tvTotal.setText(Html
										.fromHtml("<b>Total :</b> "
												+ SYMBOL
												+ " "
												+ String.format(
														"%.2f",
														Float.parseFloat(totals
																.getString("TotalMoneyToPay")))));
								tvTotal.setTextSize(TypedValue.COMPLEX_UNIT_SP,
										PRICE_TEXT_SIZE);
								tvTotal.setTextColor(Color.parseColor(PRICE_TEXT_COLOR));
								tvTotal.setLayoutParams(textParams);

								TextView tvTotalMoneyToPay = new TextView(
										getActivity());
								tvTotalMoneyToPay
										.setText(Html
												.fromHtml("<b>Total Money To Pay:</b> "
														+ SYMBOL
														+ " "
														+ String.format(
																"%.2f",
																Float.parseFloat(totals
																		.getString("TotalMoneyToPayInRound")))));
								tvTotalMoneyToPay.setTextSize(TypedValue.COMPLEX_UNIT_SP,
										PRICE_TEXT_SIZE);
								tvTotalMoneyToPay.setBackgroundColor(getResources()
										.getColor(R.color.text_background));
								tvTotalMoneyToPay.setPadding(dpToPx(10),
										dpToPx(10), dpToPx(10), dpToPx(10));
								tvTotalMoneyToPay.setTextColor(Color.parseColor(PRICE_TEXT_COLOR));
								tvTotalMoneyToPay
										.setLayoutParams(textParamsTotal);
								tvTotalMoneyToPay.setGravity(Gravity.RIGHT);

								View view = new View(getActivity());
								view.setBackgroundColor(Color
										.parseColor("#000000"));
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.MATCH_PARENT,
										dpToPx(1));
								params.gravity = Gravity.RIGHT;
								view.setLayoutParams(params);

								// Fixes the order in which the footer lines appear on screen.
								linearLayout.addView(tvSubTotal);
								linearLayout.addView(tvTotalDiscount);
								linearLayout.addView(tvTransitInsurance);
								linearLayout.addView(tvShipping);
								linearLayout.addView(tvTaxShipping);
								linearLayout.addView(tvTotalGifty);
								linearLayout.addView(tvTotal);
								linearLayout.addView(tvTotalMoneyToPay);

								// The footer is added before setAdapter, which older ListView
								// versions require.
								checkOutList.addFooterView(linearLayout);

								// The adapter is set only after every total has parsed, so cart
								// rows appear together with their totals.
								CheckOutAdapter adapter = new CheckOutAdapter(
										getActivity(), cartList);
								checkOutList.setAdapter(adapter);
								
								pdia.dismiss();
								loader.setVisibility(View.GONE);

							} catch (JSONException e) {
								e.printStackTrace();
								pdia.hide();
								loader.setVisibility(View.GONE);
							}
						} else {
							pdia.dismiss();
							loader.setVisibility(View.GONE);
							Toast.makeText(getActivity(), "Try again later",
									Toast.LENGTH_LONG).show();
						}
					}
				}.execute(getResources().getString(R.string.rest_url)
						+ "/ShippingDetails.svc/GetShippingPrice");

			} else {
				// On this path pdia may still be null, because no loader has been created yet.
				if (pdia != null) {
					pdia.dismiss();
				}
				loader.setVisibility(View.GONE);
				Toast.makeText(getActivity(), "No internet connection",
						Toast.LENGTH_LONG).show();
			}

		} catch (JSONException e) {
			e.printStackTrace();

		}

		// The listener is attached whatever the request's outcome, so Proceed stays clickable even
		// when the totals never arrived.
		Button proceedBtn = (Button) rootView
				.findViewById(R.id.check_out_proceed_btn);

		proceedBtn.setOnClickListener(new OnClickListener() {
			// Reassigned on each click, so the nested listeners look up views inside the popup
			// that was just inflated.
			View popupView;

			@Override
			public void onClick(View v) {

				LayoutInflater layoutInflater = (LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				// A fresh layout and a fresh PopupWindow are created on every click, so earlier
				// input is not carried over.
				popupView = layoutInflater.inflate(
						R.layout.card_authentication_popup, null);

				final PopupWindow popupWindow = new PopupWindow(popupView,
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

				Button btnValid = (Button) popupView
						.findViewById(R.id.btn_Validate);

				Button btnBack = (Button) popupView.findViewById(R.id.btn_Back);

				Button btnReset = (Button) popupView.findViewById(R.id.btn_reset);

				// Lets the popup take focus so its EditTexts can receive keyboard input.
				popupWindow.setFocusable(true);
				EditText et1 = (EditText) popupView.findViewById(R.id.cardNo1);
				// Moves focus to the second field as soon as the first holds exactly four
				// characters.
				et1.addTextChangedListener(new TextWatcher() {
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

						EditText et2 = (EditText)popupView.findViewById(R.id.cardNo2);
			                // Move to the second field once four digits are typed
			                if(s.length() == 4)
			                {
			                	et2.requestFocus();
			                }
					}

					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					public void afterTextChanged(Editable s) {
					}
				});

				btnBack.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						popupWindow.dismiss();
					}
				});
				
				// Clears both fields and the error text, then returns focus to the first field.
				btnReset.setOnClickListener(new OnClickListener() {
	
					@Override
					public void onClick(View v) {
						TextView errMsg = (TextView) popupView
								.findViewById(R.id.textError);
						EditText et1 =  (EditText) popupView.findViewById(R.id.cardNo1);
						EditText et2 = (EditText)popupView.findViewById(R.id.cardNo2);
						et1.setText("");
						et2.setText("");
						errMsg.setText("");
						et1.setFocusable(true);
						et1.requestFocus();
					}
				});

				// The fields are looked up once, when this listener is created, from the popup
				// inflated on the same click.
				btnValid.setOnClickListener(new OnClickListener() {
					TextView errMsg = (TextView) popupView
							.findViewById(R.id.textError);
					EditText et1 = (EditText) popupView.findViewById(R.id.cardNo1);
					EditText et2 = (EditText) popupView.findViewById(R.id.cardNo2);
					@Override
					public void onClick(View v) {
						// For example, "1234" and "56" join to "123456". Only the combined length
						// is checked, so fewer than six characters shows the error, while longer
						// input is sent as is.
						cardNo = et1.getText().toString() + et2.getText().toString();
						if (cardNo == null || cardNo == "null"
								|| cardNo.equals("") || cardNo.length() < 6){
							errMsg.setText("Please enter the first 6(six) digits of your preferred card.");
						}else{
							// Replaces pdia with a plain dialog that cannot be cancelled, so the
							// user waits for the check to finish.
							pdia = new ProgressDialog(getActivity());
							pdia.setMessage("Checking...");
							pdia.setCancelable(false);
							pdia.show();
							
							
						
							// Issues the check request with the digits as the last path segment.
							// The response is expected to look like {"IsValidBINResult":
							// {"Message": ...}}.
							new GetUrl(getActivity()) {
	
								@Override
								protected void onPostExecute(String result) {
									System.out.println("Json ==== " + result);
									try {
										
										validMsg = new JSONObject(result).getJSONObject("IsValidBINResult").getString("Message");
										System.out.println("Message === " + validMsg);
										// goToPayment only starts its own asynchronous order
										// request, so the popup closes before the order response
										// comes back.
										if (validMsg != null && validMsg.equalsIgnoreCase("BinExists")) {
											pdia.dismiss();
											goToPayment();
											popupWindow.dismiss();
										} else {
											// Any other message keeps the popup open with an
											// error, so the user can reset and try again.
											pdia.dismiss();
											errMsg.setText("Sorry! This card cannot be processed");
										}
	
									} catch (Exception e) {
										// A malformed answer, or none (null) after a failed request,
										// ends the check too.
										e.printStackTrace();
										pdia.dismiss();
										Toast.makeText(getActivity(), "Try again later",
												Toast.LENGTH_LONG).show();
									}
	
								}
	
							}.execute(getResources().getString(R.string.rest_url)
							+ "ShippingDetails.svc/IsValidBIN/"
									+ cardNo);
						
						}
					}
				});
				// The popup fills the screen, so the gravity value only sets its anchor.
				popupWindow.showAtLocation(popupView, Gravity.CENTER_VERTICAL, 0, 0);
			}
		});

		return rootView;
	}

	/**
	 * Multiplies dp by xdpi divided by DENSITY_DEFAULT (160) and rounds the result. With an xdpi
	 * of 320, for example, 10 becomes 20. It needs the fragment to be attached, since it calls
	 * getActivity().
	 */
	public int dpToPx(int dp) {
		DisplayMetrics displayMetrics = getActivity().getResources()
				.getDisplayMetrics();
		return Math.round(dp
				* (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
	}

	/**
	 * Builds the OrderModel from the cart, the shipping totals and the shipping arguments, posts
	 * it to InsertOrder, then opens the payment page. It relies on totals and shippingJson being
	 * set by onCreateView.
	 */
	private void goToPayment() {

		// The local cartList below holds the outgoing JSON items, while this.cartList is the list
		// of Product objects.
		JSONObject model = new JSONObject();
		JSONObject paymentDtls = new JSONObject();
		JSONArray cartList = new JSONArray();
		
		final SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		try {
			// Sum of all quantities, sent as NoOfOrders. Quantities 2 and 3, for example, give 5.
			int totalCount = 0;
			for (int i = 0; i < this.cartList.size(); i++) {
				JSONObject jObj = new JSONObject();
				System.out.println("product Code :::::::::::::: " + this.cartList.get(i).getProductCode());
				// ProductId is sent here as a number, unlike the string used in the shipping
				// request.
				jObj.put("ProductId", Long.valueOf(this.cartList.get(i).getProductId()));
				jObj.put("Quantity", String.valueOf(this.cartList.get(i).getQuantity()));
				jObj.put("ItemCode",this.cartList.get(i).getProductCode());
				jObj.put("DiscountCoupon",this.cartList.get(i).getCouponCode());
				jObj.put("DiscountAmount",this.cartList.get(i).getCouponPrice());
				jObj.put("IsLocket",this.cartList.get(i).getIsLocket());
				jObj.put("LocketValue",this.cartList.get(i).getLocketValue());
				totalCount = totalCount + this.cartList.get(i).getQuantity();
				cartList.put(jObj);
			}

			
			// User contact details default to "" when they are not stored.
			prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
			String userEmail = prefs.getString("User_Email1_SP", "");
			String userMobile = prefs.getString("Mobile1_SP", "");

			paymentDtls.put("SubTotal", totals.getString("SubTotal"));
			paymentDtls.put("TransitInsurance",
					totals.getString("TransitInsurance"));
			paymentDtls.put("Shipping", totals.getString("Shipping"));
			paymentDtls.put("Tax ", totals.getString("Tax"));
			paymentDtls.put("TotalMoneyToPay ",
					totals.getString("TotalMoneyToPay"));

			model.put("OrderedItemsList", cartList);
			model.put("GiftyAmount",
					preferences.getString("GiftyAmount", ""));
			model.put("GiftyCode",
					preferences.getString("GiftyCode", ""));
			model.put("BillingName",
					shippingJson.getString("billingName"));
			model.put("BillingAddress",
					shippingJson.getString("billingAddress"));
			model.put("BillingEmail",
					shippingJson.getString("billingEmail"));
			model.put("BillingMobileNo",
					shippingJson.getString("billingMobile"));
			// Each billing location field falls back to its shipping counterpart when empty. For
			// example, a billingCountryName of "" sends shippingCountryName instead.
			model.put("BillingCountry", !shippingJson
					.getString("billingCountryName").equalsIgnoreCase("") ? shippingJson
					.getString("billingCountryName") : shippingJson
					.getString("shippingCountryName"));
			model.put("BillingState", !shippingJson
					.getString("billingStateName").equalsIgnoreCase("") ? shippingJson
					.getString("billingStateName") : shippingJson
					.getString("shippingStateName"));
			// The shipping city key is spelled "shippingCityname", with a lowercase n, in every
			// place it is read.
			model.put("BillingCity", !shippingJson
					.getString("billingCityName").equalsIgnoreCase("") ? shippingJson
					.getString("billingCityName") : shippingJson
					.getString("shippingCityname"));
			model.put("BillingPinCode", !shippingJson
					.getString("billingPinName").equalsIgnoreCase("") ? shippingJson
					.getString("billingPinName") : shippingJson
					.getString("shippingPinName"));

			model.put("ShippingName",
					shippingJson.getString("shippingName"));
			model.put("ShippingEmail",
					shippingJson.getString("shippingEmail"));
			model.put("ShippingAddress",
					shippingJson.getString("shippingAddress"));
			model.put("ShippingMobileNo",
					shippingJson.getString("shippingMobile"));
			model.put("ShippingCountry",
					shippingJson.getString("shippingCountryName"));
			model.put("ShippingState",
					shippingJson.getString("shippingStateName"));
			model.put("ShippingCity",
					shippingJson.getString("shippingCityname"));
			model.put("ShippingPinCode",
					shippingJson.getString("shippingPinName"));
			model.put("User_Email1", userEmail);
			model.put("Mobile1", userMobile);
			model.put("NoOfOrders", totalCount);

			// The server receives the order wrapped as {"OrderModel": {...}}.
			final JSONObject finalJSON = new JSONObject();
			finalJSON.put("OrderModel", model);
			Log.e("final order model ::::::::::::::", finalJSON.toString());
			
			// Without a connection nothing is sent, and this method shows no message.
			if (new ConnectionDetector(getActivity()).isConnectingToInternet()) {
				
				pdia = AnjaliLoader.ctor(getActivity());
				pdia.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				pdia.show();
				loader.setVisibility(View.VISIBLE);
				new GetUrlPost(getActivity(), finalJSON.toString()) {
					@Override
					protected void onPostExecute(String result) {
						if (result != null) {
							try {
								
								 System.out.println(result);
								 // The InsertOrderResult string becomes the UserId parameter of
								 // the payment URL.
								 String userId = new JSONObject(result).getString("InsertOrderResult");
								 pdia.hide();
								 loader.setVisibility(View.GONE);
								 // Once the order is accepted, the cart is removed and the gifty
								 // state reset, before payment even starts. Returning to the cart
								 // therefore shows it empty.
								 SharedPreferences.Editor editor = preferences.edit();
								 editor.remove("CartList");
								 editor.putString("GiftyAmount","0");
								 editor.putString("GiftyCode","");
								 editor.putString("GiftySecurityCode","");
								 editor.putBoolean("IsGiftyApplied", false);
								 // commit writes synchronously, so the cleared values are stored
								 // before PaymentActivity starts.
								 editor.commit();
								 Intent intent = new Intent(getActivity(),PaymentActivity.class);
								 // The URL is made of payment_url, the fixed PaymentProductOrder
								 // path with Mode=Mobile, the returned UserId, and the shipping
								 // city ID.
								 intent.putExtra(
										 "url",
										 getResources().getString(R.string.payment_url)
										 + "/AnjaliMobileApi/PaymentProductOrder?Mode=Mobile&UserId="
										 + userId
										 + "&ShippingCityID="
										 + shippingJson.getString("shippingCityId"));
								 startActivity(intent);
								
							} catch (Exception e) {
								e.printStackTrace();
								pdia.dismiss();
								loader.setVisibility(View.GONE);
								Toast.makeText(getActivity(), "Try again later",
										Toast.LENGTH_LONG).show();
							}
						} else {
							pdia.dismiss();
							loader.setVisibility(View.GONE);
							Toast.makeText(getActivity(), "Try again later",
									Toast.LENGTH_LONG).show();
						}
					}
				}.execute(getResources().getString(R.string.rest_url) + "/OrderDetails.svc/InsertOrder");
			}

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), "Try again later",
					Toast.LENGTH_LONG).show();
		}
	}
}
