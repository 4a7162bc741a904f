package com.zaldetec.anjalijewellers;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.zaldetec.anjalijewellers.Util.ConnectionDetector;
import com.zaldetec.anjalijewellers.Util.GetUrl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A jewellery product's page: name, code, price, image and details from GetProduct, with Add to
 * Cart and Buy Now writing a "CartList" entry of ProductType "P" as StoneDetailsActivity does for a
 * stone.
 */
public class CollectionDetailsActivity extends Activity {

	int productId;
	String productName;
	String productPrice;
	String productCode;
	// Empty until the details arrive, so an entry added before then still has every key.
	String productImage = "";
	String productWeight = "";

	SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection_details);
		ActionBar actionbar = getActionBar();
		actionbar.setTitle("Product Details");
		actionbar.setDisplayHomeAsUpEnabled(true);

		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		// The deals list sends its own keys, with the product id as a String.
		Bundle extras = getIntent().getExtras();
		if (extras.getString("Deals") != null && extras.getString("Deals").equals("Deals")) {
			productId = Integer.parseInt(extras.getString("DealsProductId"));
			productName = extras.getString("DealsProductName");
			productPrice = extras.getString("DealsPrice");
			productCode = extras.getString("DealsProductCode");
		} else {
			productId = extras.getInt("productId");
			productName = extras.getString("productName");
			productPrice = extras.getString("productPrice");
			productCode = extras.getString("ProductCode");
		}

		TextView name = (TextView) findViewById(R.id.details_product_name);
		TextView code = (TextView) findViewById(R.id.details_product_code);
		TextView price = (TextView) findViewById(R.id.details_product_price);
		final TextView weight = (TextView) findViewById(R.id.details_product_weight);
		final TextView desc = (TextView) findViewById(R.id.details_product_desc);
		final ImageView image = (ImageView) findViewById(R.id.details_product_image);

		name.setText(productName);
		code.setText("Product Code : " + productCode);
		price.setText("Rs. " + productPrice);

		ConnectionDetector cd = new ConnectionDetector(this);
		if (cd.isConnectingToInternet()) {
			new GetUrl(this) {
				@Override
				protected void onPostExecute(String result) {
					if (result != null) {
						try {
							JSONObject dataList = new JSONObject(result)
									.getJSONObject("GetProductResult")
									.getJSONObject("Data").getJSONObject("DataList");
							productId = dataList.getInt("ProductID");
							productImage = dataList.getString("BigImage");
							productWeight = dataList.getString("WeightInGms");
							weight.setText("Weight : " + productWeight + " gms");
							Picasso.with(CollectionDetailsActivity.this)
									.load(productImage)
									.error(R.drawable.logo_transperant)
									.placeholder(R.drawable.placeholder)
									.into(image);
							desc.setText(dataList.getString("Description"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(CollectionDetailsActivity.this,
								"Error occured please try again", Toast.LENGTH_LONG).show();
					}
				}
			}.execute(getResources().getString(R.string.rest_url)
					+ "/Product.svc/GetProduct/" + productCode);
		} else {
			Toast.makeText(this, "Please Connect to Internet", Toast.LENGTH_LONG).show();
		}

		Button addToCart = (Button) findViewById(R.id.details_cart_btn);
		addToCart.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (addToCart()) {
					Toast.makeText(getApplicationContext(),
							"Product successfully added to your cart", Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Like the stone page: opens the cart only after a new entry is saved.
		Button buyNow = (Button) findViewById(R.id.details_buy_now_btn);
		buyNow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (addToCart()) {
					Intent intent = new Intent(CollectionDetailsActivity.this, CartActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Appends this product to "CartList" unless its code is already there, which shows "Item
	 * already in Cart" instead. Returns whether it was added.
	 */
	private boolean addToCart() {
		try {
			JSONArray cartArray = new JSONArray(preferences.getString("CartList", "[]"));
			for (int i = 0; i < cartArray.length(); i++) {
				if (productCode.equals(cartArray.getJSONObject(i).getString("ProductCode"))) {
					Toast.makeText(getApplicationContext(), "Item already in Cart",
							Toast.LENGTH_LONG).show();
					return false;
				}
			}
			JSONObject temp = new JSONObject();
			temp.put("ProductCode", productCode);
			temp.put("ProductId", productId);
			temp.put("ProductName", productName);
			temp.put("ProductType", "P");
			temp.put("ProductPrice", productPrice);
			temp.put("productImage", productImage);
			temp.put("weight", productWeight);
			temp.put("quantity", 1);
			temp.put("DiscountCoupon", "");
			temp.put("DiscountAmount", "0");
			temp.put("IsLocket", "0");
			temp.put("LocketValue", "0");
			temp.put("IsCoupon", false);
			cartArray.put(temp);

			Editor editor = preferences.edit();
			editor.putString("CartList", cartArray.toString());
			editor.commit();
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
