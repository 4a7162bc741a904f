/*
 * Builds the cart screen. It first normalises the gifty flags in the default shared preferences,
 * then rebuilds Product objects from the JSON array stored under "CartList". When that list has
 * items, it hands them to CartAdapter together with the footer and gifty views; otherwise it shows
 * the empty-cart text. Buttons open the shipping and billing fragment (only with the terms box
 * ticked), return to the main home page, or open a dialog that loads the terms page in a WebView.
 * A JSONException during parsing or view setup is printed, and the inflated view is still
 * returned, possibly without its listeners.
 */
package com.zaldetec.anjalijewellers;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldetec.anjalijewellers.Model.Product;
import com.zaldetec.anjalijewellers.Util.CartAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * This class is used to display all the cart informations like 
 * Products details or Empty cart, Gifty details.
 * 
 *
 */
public class CartFragment extends Fragment {
	/**
	 * members declarations and assignments
	 * 
	 */
	boolean isLogin, isCouponApplied;
	/**
	 * Kept as a field and also passed to CartAdapter along with the gift card number, security pin
	 * and redeem button.
	 */
	LinearLayout giftyDetails;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_cart, container,
				false);
		//Setting action bar title and displaying mode
		ActionBar actionBar = ((CartActivity) getActivity())
				.getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle("My Cart");
		actionBar.show();

		/**
		 * Shared preferences used to store the persistent data
		 * 
		 */
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
		//Value retrieving from shared preferences
		Boolean isGiftyApplied = sp.getBoolean("IsGiftyApplied", false);
		String giftyAmountValue = sp.getString("GiftyAmount", "");
		//sharedprefences editing
		SharedPreferences.Editor e = sp.edit();
		// Writes the stored flag back unchanged, storing false when the key was absent.
		if (isGiftyApplied == null)
			e.putBoolean("IsGiftyApplied", false);
		else if (!isGiftyApplied)
			e.putBoolean("IsGiftyApplied", false);
		else if (isGiftyApplied)
			e.putBoolean("IsGiftyApplied", true);
		else
			e.putBoolean("IsGiftyApplied", false);

		// A missing or empty GiftyAmount is stored as "0" and any other string is written back as
		// is, so after the commit the key holds a non-empty string.
		if (giftyAmountValue.equals(null))
			e.putString("GiftyAmount", "0");
		else if (giftyAmountValue.equals(""))
			e.putString("GiftyAmount", "0");
		else if (!giftyAmountValue.equals(""))
			e.putString("GiftyAmount", giftyAmountValue);
		// commit writes synchronously, so the normalised values are stored before the cart is read
		// below.
		e.commit();
		
		try {
			// Retriving value from shared preferences
			JSONArray cartArray = new JSONArray(sp.getString("CartList", "[]"));
			System.out.println("cartArray in cart fragment_+_+_+_ "
					+ cartArray.toString());
			ArrayList<Product> cartList = new ArrayList<Product>();
			//Required values assigning to product array list
			if (cartArray.length() > 0) {
				for (int i = 0; i < cartArray.length(); i++) {
					Product p = new Product();
					p.setProductCode(cartArray.getJSONObject(i).getString(
							"ProductCode"));
					p.setProductId(cartArray.getJSONObject(i).getInt(
							"ProductId"));
					p.setProductName(cartArray.getJSONObject(i).getString(
							"ProductName"));
					p.setProductType(cartArray.getJSONObject(i).getString(
							"ProductType"));
					p.setProductPrice(cartArray.getJSONObject(i).getString(
							"ProductPrice"));
					p.setBigImage(cartArray.getJSONObject(i).getString(
							"productImage"));
					p.setQuantity(cartArray.getJSONObject(i).getInt("quantity"));
					p.setWeightInGms(cartArray.getJSONObject(i).getString(
							"weight"));
					p.setCouponCode(cartArray.getJSONObject(i).getString(
							"DiscountCoupon"));
					p.setCouponPrice(cartArray.getJSONObject(i).getString(
							"DiscountAmount"));
					// The final price starts as the same "ProductPrice" value, while the coupon
					// code and amount are carried in their own fields.
					p.setFinalPrice(cartArray.getJSONObject(i).getString(
							"ProductPrice"));
					p.setIsCoupon(cartArray.getJSONObject(i).getBoolean(
							"IsCoupon"));
					p.setIsLocket(cartArray.getJSONObject(i).getString(
							"IsLocket"));
					p.setLocketValue(cartArray.getJSONObject(i).getString(
							"LocketValue"));
					cartList.add(p);
				}
			}
			isLogin = sp.getBoolean("isLogIn_SP", false);
			isCouponApplied = sp.getBoolean("IsCouponApplied", false);
			//Creating instance for list view
			final ListView list = (ListView) rootView
					.findViewById(R.id.cart_list);
			TextView noProduct = (TextView) rootView
					.findViewById(R.id.cart_empty_text);
			TextView totalPrice = (TextView) rootView
					.findViewById(R.id.cart_total_price);
			LinearLayout cartLayout = (LinearLayout) rootView
					.findViewById(R.id.cart_footer);
			giftyDetails = (LinearLayout) rootView
					.findViewById(R.id.gifty_details);
			EditText giftCardNumber = (EditText) rootView
					.findViewById(R.id.giftyCode);
			EditText securityPin = (EditText) rootView
					.findViewById(R.id.giftySecurityCode);
			Button checkBalance = (Button) rootView
					.findViewById(R.id.redeem_gifty);

			// The empty-cart text also acts as a link to FilterActivity.
			noProduct.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(getActivity(), FilterActivity.class);
					startActivity(i);
				}
			});

			// With items, the adapter receives the empty text, total, footer and gifty views
			// together with the list. With none, the empty text is shown and the whole footer is
			// hidden.
			if (cartList.size() > 0) {
				//Calling CartAdapter class for setting list view
				CartAdapter adapter = new CartAdapter(cartList, getActivity(),
						noProduct, totalPrice, cartLayout, giftyDetails, 
						giftCardNumber, securityPin, checkBalance);
				list.setAdapter(adapter);
			} else {
				noProduct.setVisibility(View.VISIBLE);
				cartLayout.setVisibility(View.GONE);
			}

			final CheckBox terms = (CheckBox) rootView
					.findViewById(R.id.terms_checkbox);
			Button proceedBtn = (Button) rootView.findViewById(R.id.proceed_btn);
			proceedBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Checkout goes on only with the terms box ticked. The replace is added to the
					// back stack under "AddressDetails", so Back returns to the cart.
					if (terms.isChecked()) {
						FragmentManager fm = getActivity()
								.getSupportFragmentManager();
						fm.beginTransaction().addToBackStack("AddressDetails")
								.replace(R.id.container, new ShipAndBillFragment())
								.commit();
					} else {
						Toast.makeText(getActivity(),"Please tick terms & conditions", Toast.LENGTH_LONG).show();
					}
				}
			});

			Button buyMore = (Button) rootView.findViewById(R.id.buy_more_btn);
			buyMore.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(getActivity(), MainActivity.class);
					i.putExtra("Type", "NewHomePage");
					startActivity(i);
				}
			});

			TextView terms_condition = (TextView) rootView
					.findViewById(R.id.terms_condition);
			terms_condition.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					final Dialog a = new Dialog(getActivity());
					a.requestWindowFeature(Window.FEATURE_NO_TITLE);
					a.setContentView(R.layout.alert_dialog);
					
					WebView termtext = (WebView) a.findViewById(R.id.alert_dialog_text);
					final ProgressBar bar = (ProgressBar) a.findViewById(R.id.progress_bar);
					WebSettings s = termtext.getSettings();
					// JavaScript is enabled for the remote terms page.
					s.setJavaScriptEnabled(true);
					termtext.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
					// The payment_url resource is followed by a fixed path. "%26" is an encoded
					// "&", so the PageName parameter reads "Terms&Condition".
					termtext.loadUrl(getResources().getString(R.string.payment_url) + 
							"//AnjaliMobileApi/GetPageContent?PageName=Terms%26Condition");
					// The client shows the progress bar when a page starts loading and hides it
					// when the page finishes.
					termtext.setWebViewClient(new WebViewClient(){
						
						@Override
						public void onPageStarted(WebView view, String url,
								Bitmap favicon) {
							bar.setVisibility(View.VISIBLE);
						}
						@Override
						public void onPageFinished(WebView view, String url) {
							bar.setVisibility(View.GONE);
						}
					});
					a.show();
					// The OK button is looked up after show() and only dismisses the dialog.
					Button buttonOk = (Button) a.findViewById(R.id.dialog_ok_btn);
					buttonOk.setOnClickListener(new Button.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							a.dismiss();
						}
					});
				}
			});

		} catch (JSONException e1) {
			// Parsing errors only reach the log, and the partly wired view is still returned.
			e1.printStackTrace();
		}

		return rootView;
	}
}
