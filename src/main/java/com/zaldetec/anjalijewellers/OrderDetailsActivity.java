/*
 * Shows one customer order. onCreate posts the order id and billing email from the launching
 * intent to the order-detail service. When the reply code is 200, the anonymous GetUrlPost
 * callback fills the header text views with billing, status and shipping fields; for any other
 * code it puts the service message into the empty-state text. createLayout then builds one row per
 * ordered item in code: text, a price, a View Details button that opens CollectionDetailsActivity
 * for that item, and a Picasso-loaded image with a watermark. A loader overlay and a progress
 * dialog cover the screen from the request until the callback ends, and dpToPx sizes every row
 * view.
 */
package com.zaldetec.anjalijewellers;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.zaldetec.anjalijewellers.Model.Product;
import com.zaldetec.anjalijewellers.Util.AnjaliLoader;
import com.zaldetec.anjalijewellers.Util.CollectionListAdapter;
import com.zaldetec.anjalijewellers.Util.ConnectionDetector;
import com.zaldetec.anjalijewellers.Util.GetUrlPost;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailsActivity extends ActionBarActivity {

	/**
	 * These views are fields so the GetUrlPost callback, which runs after onCreate has returned,
	 * can still set their text.
	 */
	TextView orderName, orderDate, orderStatus, shippingName, shippingAddress,
			shippingEmail, shippingmobile,deliveryDate,price;
	ProgressDialog pdia;
	/**
	 * proUrl is reused as a per-row scratch value inside createLayout's loop.
	 */
	String proCode,proUrl,proname,proPrice;
	int proId;
	LinearLayout productLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_details);

		// Hide the action bar icon
		ActionBar ab = getSupportActionBar();
		ab.setIcon(new ColorDrawable(getResources().getColor(
				android.R.color.transparent)));
		// The up arrow is handled in onOptionsItemSelected, which finishes this activity.
		ab.setDisplayHomeAsUpEnabled(true);
		orderName = (TextView) findViewById(R.id.order_name);
		orderDate = (TextView) findViewById(R.id.order_date);
		deliveryDate = (TextView) findViewById(R.id.delivery_date);
		orderStatus = (TextView) findViewById(R.id.order_status);
		price = (TextView) findViewById(R.id.price);
		shippingName = (TextView) findViewById(R.id.shipping_name);
		shippingAddress = (TextView) findViewById(R.id.shipping_address);
		shippingEmail = (TextView) findViewById(R.id.shipping_mail);
		shippingmobile = (TextView) findViewById(R.id.shipping_mobile);
		// These three are final because the anonymous callback below switches their visibility.
		final TextView noDtlsFound = (TextView) findViewById(R.id.no_details_found_txt);
		final ScrollView dtlsLayout = (ScrollView) findViewById(R.id.scroll_view);
		final RelativeLayout loadingLayout = (RelativeLayout) findViewById(R.id.loader_background);
		final ArrayList<Product> allProductlist = new ArrayList<Product>();
		CollectionListAdapter categoryAdapter = new CollectionListAdapter(OrderDetailsActivity.this, allProductlist);
		JSONObject main = new JSONObject();
		JSONObject OCObj = new JSONObject();
		try {
			// Both values come from the launching intent's extras, which OrderDetailsFragment
			// supplies as OrderId and EmailId; the body sent is
			// {"OrderCredentials":{"OrderId":...,"BillingEmailId":...}}.
			OCObj.put("OrderId", getIntent().getExtras().getString("OrderId"));
			OCObj.put("BillingEmailId", getIntent().getExtras().getString("EmailId"));
			
			main.put("OrderCredentials", OCObj);

			ConnectionDetector cd = new ConnectionDetector(
					OrderDetailsActivity.this);
			// Without a connection only a toast is shown: no request is sent and the loader is
			// never made visible.
			if (cd.isConnectingToInternet()) {
				loadingLayout.setVisibility(View.VISIBLE);
				pdia = AnjaliLoader.ctor(OrderDetailsActivity.this);
				// FLAG_DIM_BEHIND is cleared so the dialog does not darken the screen behind it.
				pdia.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				pdia.show();
				// GetUrlPost posts the JSON string to the URL given to execute; onPostExecute gets
				// the reply text, and a null reply is treated as a failed request.
				new GetUrlPost(OrderDetailsActivity.this, main.toString()) {

					@Override
					protected void onPostExecute(String result) {
						if (result != null) {
							try {
								JSONObject json = new JSONObject(result);
								// A missing key or a non-numeric Code throws JSONException and
								// lands in the catch below.
								int code = json
										.getJSONObject(
												"GetCustomerOrderDetailsResult")
										.getInt("Code");

								if (code == 200) {
															
									// The reply is parsed again rather than reusing json. The
									// order fields sit in Data.DataList, which is a single object
									// here, and its OrderedItemsList array holds the items.
									JSONObject data = new JSONObject(result)
											.getJSONObject(
													"GetCustomerOrderDetailsResult")
											.getJSONObject("Data")
											.getJSONObject("DataList");

									JSONArray itemList = data.getJSONArray("OrderedItemsList");
									// Only the first letter of BillingName is upper-cased and the
									// rest is kept, so "customer name" becomes "Customer name".
									orderName.setText(data.getString("BillingName").substring(0, 1).toUpperCase()+data.getString("BillingName").substring(1));
									orderDate.setText("Order made on: " +data.getString("OrderDate"));

									deliveryDate.setText("Delivery Date: " +data.getString("DelivaryDate"));
									orderStatus.setText("Order Status: " +data.getString("OrderStatus"));
									// getInt drops any fractional part, so an amount of 1250.75
									// shows as ₹ 1250.
									price.setText("Total Order Amount: \u20B9 " +data.getInt("TotalPayMoney"));
									shippingName.setText("Contact Name: " +data.getString("BillingName").substring(0, 1).toUpperCase() + data.getString("BillingName").substring(1));
									// Example: address "12 Main Road", city "Pune", pin "411001"
									// and state "MH" give "Address:" followed by a new line
									// reading "12 Main Road Pune: 411001 MH".
									shippingAddress.setText("Address:  \n"+ data.getString("ShippingAddress") +" "+ data.getString("ShippingCity") + ": "+ data.getString("ShippingPinCode") +" "+ data.getString("ShippingState"));
									shippingEmail.setText("Email: " +data.getString("ShippingEmail"));
									shippingmobile.setText("Mobile: " +data.getString("ShippingMobileNo"));
										
									// Rows are added before the scroll view is shown, and
									// createLayout catches its own errors, so a bad item never
									// skips the visibility changes below.
									createLayout(itemList);
									noDtlsFound.setVisibility(View.GONE);
									dtlsLayout.setVisibility(View.VISIBLE);
								} else {
									String msg = new JSONObject(result)
											.getJSONObject(
													"GetCustomerOrderDetailsResult")
											.getString("Message");
									// The service's Message replaces the empty-state text and the
									// details area is hidden.
									noDtlsFound.setText(msg);
									dtlsLayout.setVisibility(View.GONE);
								}

							} catch (JSONException e) {
								// If parsing fails after some header views were set, those values
								// stay on screen and neither area's visibility is changed.
								e.printStackTrace();
								Toast.makeText(OrderDetailsActivity.this, "Error occured please try again", Toast.LENGTH_LONG).show();
							}
							
							// This runs after the try/catch, so the loader and dialog are removed
							// on success, on a non-200 code and on a parse error alike.
							loadingLayout.setVisibility(View.GONE);
							pdia.dismiss();
						} else {
							loadingLayout.setVisibility(View.GONE);
							pdia.dismiss();
							Toast.makeText(OrderDetailsActivity.this, "Error occured please try again", Toast.LENGTH_LONG).show();
						}

					}
				}.execute(getResources().getString(R.string.rest_url)
						+ "/OrderDetails.svc/GetOrderDetail");

			} else {
				Toast.makeText(OrderDetailsActivity.this, "No Internet Connection",Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			// Only the put calls can throw here, and they run before any request is made.
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.order_details, menu);
		return true;
	}

	/**
	 * Up (android.R.id.home) just finishes this activity, returning to whatever started it; other
	 * items go to the default handler.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean flag = false;
		if (item.getItemId() == android.R.id.home) {
			OrderDetailsActivity.this.finish();
			flag = true;
		} else {
			flag = super.onOptionsItemSelected(item);
		}
		return flag;
	}


/**
 * Each row is a full-width RelativeLayout. The text column is pinned to the parent's right edge,
 * and the image block, which has no rules, sits at the top left.
 */
private void createLayout(final JSONArray itemList) {
	try {
		LinearLayout proLayout = (LinearLayout) findViewById(R.id.order_details_layout);
		ArrayList<ImageView> proList = new ArrayList<ImageView>();
		ArrayList<Button> btnList = new ArrayList<Button>();

	// Rows are appended in list order. A JSON error on item i stops the loop, and the rows already
	// added stay on screen under the error message.
	for (int i = 0; i < itemList.length(); i++) {
		

		// The image URL is read first, so an item without BigImage throws before any view for that
		// row is built.
		proUrl = itemList.getJSONObject(i).getString("BigImage");
		
					
		RelativeLayout relativeLayout1 = new RelativeLayout(
				OrderDetailsActivity.this);
		RelativeLayout.LayoutParams relativeLayout1Params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		relativeLayout1.setLayoutParams(relativeLayout1Params);
		

		// creating layout for product details
		LinearLayout infoLayout = new LinearLayout(OrderDetailsActivity.this);
		// The text column is a fixed 160 by 140 dp box whose children stack vertically, centred
		// horizontally.
		RelativeLayout.LayoutParams infoLayoutParams = new RelativeLayout.LayoutParams(
				dpToPx(160), dpToPx(140));
		infoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		infoLayout.setLayoutParams(infoLayoutParams);
		infoLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		infoLayout.setOrientation(LinearLayout.VERTICAL);
		infoLayout.setPadding(dpToPx(10), 0, dpToPx(10), 0);
				
		// Creating view to add Product name
		TextView proName = new TextView(OrderDetailsActivity.this);
		LinearLayout.LayoutParams proNameParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		proNameParams.setMargins(0, dpToPx(10), 0, 0);
		proName.setLayoutParams(proNameParams);
		proName.setGravity(Gravity.CENTER_HORIZONTAL);
		proName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		proName.setTextColor(Color.parseColor("#646d73"));
		proName.setText(itemList.getJSONObject(i).getString("ProductName"));
		proName.setSingleLine(true);
		infoLayout.addView(proName);
		
		// Creating view to add product Code
		TextView proCode = new TextView(OrderDetailsActivity.this);
		LinearLayout.LayoutParams proCodeParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		proCodeParams.setMargins(0, dpToPx(10), 0, 0);
		proCode.setLayoutParams(proCodeParams);
		proCode.setGravity(Gravity.CENTER_HORIZONTAL);
		proCode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		proCode.setTextColor(Color.parseColor("#646d73"));
		proCode.setText("Product Code: "+itemList.getJSONObject(i).getString("ItemCode"));
		proCode.setSingleLine(true);
		infoLayout.addView(proCode);
		
		// Creating view to add Product Cost
		TextView proPrice = new TextView(OrderDetailsActivity.this);
		LinearLayout.LayoutParams proPriceParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		proPriceParams.setMargins(0, dpToPx(10), 0, 0);
		proPrice.setLayoutParams(proPriceParams);
		proPrice.setGravity(Gravity.CENTER_HORIZONTAL);
		proPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		proPrice.setTextColor(Color.parseColor("#deb647"));
		// TotalPrice is shown exactly as the server sends it, after the rupee sign, with no number
		// formatting.
		proPrice.setText("\u20B9 "+itemList.getJSONObject(i).getString("TotalPrice"));
		proPrice.setSingleLine(true);
		infoLayout.addView(proPrice);
		
		// Creating view to add button
		Button viewDetails = new Button(OrderDetailsActivity.this);
		LinearLayout.LayoutParams viewDetailsParams = new LinearLayout.LayoutParams(
				dpToPx(150), dpToPx(40));
		viewDetailsParams.setMargins(0, dpToPx(5), 0, dpToPx(10));
		viewDetails.setLayoutParams(viewDetailsParams);
		viewDetails.setBackgroundColor(Color.parseColor("#d0d4d6"));
		viewDetails.setText("View Details");
		viewDetails.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		viewDetails.setTextColor(Color.parseColor("#646d73"));
		// the button id is the item's index in the list
		viewDetails.setId(i);
	
		// The anonymous listener cannot capture the changing loop counter, so it recovers the row
		// index from the clicked button's id.
		viewDetails.setOnClickListener(new OnClickListener() {		
	
			@Override
		public void onClick(View view) {
				// Example: the third row's button has id 2, so its extras come from
				// itemList.getJSONObject(2).
				int i = view.getId();
			Intent topLevelIntent = new Intent(OrderDetailsActivity.this, 
					CollectionDetailsActivity.class);
			
			try {
				// If any of these four fields is missing, the JSONException stops the launch and
				// only the stack trace is printed.
				topLevelIntent.putExtra("productPrice", itemList.getJSONObject(i).getString("TotalPrice")); 
				topLevelIntent.putExtra("productId", itemList.getJSONObject(i).getInt("ProductId"));
				topLevelIntent.putExtra("productName", itemList.getJSONObject(i).getString("ProductName"));
				topLevelIntent.putExtra("ProductCode", itemList.getJSONObject(i).getString("ItemCode"));
				startActivity(topLevelIntent);
			} catch (JSONException e) {
				e.printStackTrace();
			} 
			
			}
		});

		infoLayout.addView(viewDetails);
		
		btnList.add(viewDetails);
		
		relativeLayout1.addView(infoLayout);

		// creating layout for image and watermark
		RelativeLayout imageLayout = new RelativeLayout(
				OrderDetailsActivity.this);
		RelativeLayout.LayoutParams imageLayoutParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		imageLayout.setLayoutParams(imageLayoutParam);

		// create view to add product image
		ImageView productImage = new ImageView(OrderDetailsActivity.this);
		RelativeLayout.LayoutParams productImageParam = new RelativeLayout.LayoutParams(
				dpToPx(146), dpToPx(120));
		productImage.setLayoutParams(productImageParam);
		productImage.setScaleType(ScaleType.CENTER_CROP);
		// Id i+1 gives the first image id 1 instead of 0, which RelativeLayout rules read as no
		// anchor. ALIGN_RIGHT is only resolved among imageLayout's children, so ids repeating in
		// other rows do not clash.
		productImage.setId(i+1);
		proList.add(productImage);
		imageLayout.addView(productImage);

		// Picasso shows the placeholder while downloading and the launcher icon on failure.
		// proList.get(i) is productImage, since exactly one image is added per pass.
		Picasso.with(OrderDetailsActivity.this).load(proUrl)
				.error(R.drawable.ic_launcher)
				.placeholder(R.drawable.placeholder).into(proList.get(i));    

		// add watermark
		ImageView watermark = new ImageView(OrderDetailsActivity.this);
		RelativeLayout.LayoutParams watermarkParam = new RelativeLayout.LayoutParams(
				dpToPx(45), dpToPx(30));
		// The 45 by 30 dp watermark sits at the top, with its right edge on the image's right
		// edge.
		watermarkParam.addRule(RelativeLayout.ALIGN_RIGHT,
				productImage.getId());
		watermark.setLayoutParams(watermarkParam);
		watermark.setImageResource(R.drawable.logo_watermark);

		imageLayout.addView(watermark);

		relativeLayout1.addView(imageLayout);

		// add to linear layout
		proLayout.addView(relativeLayout1);

	}		
	

		
	} catch (Exception e) {
	// Exception is caught, not only JSONException, so any failure while building views also ends
	// in this toast.
	e.printStackTrace();
	Toast.makeText(OrderDetailsActivity.this, "Error occured please try again", Toast.LENGTH_LONG).show();
}
	
}
	
	/**
	 * The scale is the screen's horizontal physical dpi over the 160 dpi baseline, then rounded:
	 * dpToPx(10) with xdpi 240 gives Math.round(10 * 1.5) = 15 pixels.
	 */
	public int dpToPx(int dp) {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
	}
}
