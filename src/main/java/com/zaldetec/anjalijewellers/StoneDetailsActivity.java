/*
 * Shows one astrological stone. onCreate reads the stone id, name, list price and item code from
 * the launching intent. It then requests the stone's details from the REST service and fills the
 * description, weight, offer price, coral-locket option and image from the first entry of the
 * reply. The fields set by that reply are shared with the click handlers, so sharing, cart and
 * buy-now use whatever values are loaded when the click happens. The coral checkbox opens a
 * confirmation dialog whose answer sets isCheckBoxClicked, which decides whether cart entries
 * carry the locket-inclusive price and locket values. The cart is kept as a JSON array string
 * under CartList in the default shared preferences, and image sharing first writes the displayed
 * bitmap to external storage through getFile.
 */
package com.zaldetec.anjalijewellers;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.MimeTypeMap;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.polites.android.GestureImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.sromku.simple.fb.SimpleFacebook;
import com.zaldetec.anjalijewellers.Util.GetUrl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoneDetailsActivity extends Activity{
	/**
	 * Detail labels filled from the service reply; note that sWeight is bound to the code_product
	 * view and sCode to productCode.
	 */
	TextView sName;
	TextView sPrice;
	TextView sDesc;
	TextView sCode;
	TextView sWeight;
	TextView sDealPrice;
	
	/**
	 * Same view as preview, since both are looked up from product_preview; Picasso loads into it
	 * and getFile reads its bitmap back.
	 */
	ImageView sImage;
	
	/**
	 * Stone id from the intent; it ends the detail request URL and is stored as ProductId in cart
	 * entries.
	 */
	int stoneId;
	
	ImageView preview;
	/**
	 * Facebook lifecycle helper; the Facebook button hands it the pending share dialog call to
	 * track.
	 */
	private UiLifecycleHelper uiHelper;
	String currentVersion;
	
	String stoneName;
	/**
	 * Starts as the intent's list price and is replaced by the offer price when the reply has a
	 * positive OfferPrice, so non-locket cart entries store whichever value is current.
	 */
	String stonePrice;
	/**
	 * Locket-inclusive price from PriceincludingLocket; set only when the variant has IsCoral 1,
	 * and used for cart entries only after the user accepts the coral warning.
	 */
	String stonePriceCoral;
	String stoneImage;
	String stoneWeight;
	String stoneItemCode;
	String stoneDesc;
	
	/**
	 * Both stay null until the reply is parsed; afterwards they hold the variant's values or "0".
	 */
	String isLocket;
	String locketValue;
	
	SimpleFacebook mSimpleFacebook;
	/**
	 * Full image URL built from the reply's BigImage; it is null until the reply is parsed, and
	 * the share dialog and cart entries read it as it stands.
	 */
	String imgUrl;
	
	/**
	 * A new dialog is built on every image tap, and this field always holds the latest one so its
	 * cancel button can hide it.
	 */
	Dialog dialog;
	
	RelativeLayout llCoral;
	CheckBox cbCoral;
	TextView tvCoral;
	/**
	 * Warning text from CoralText, shown beside the checkbox and placed before the question in the
	 * confirmation dialog.
	 */
	String coralText;
	/**
	 * The cart and buy-now handlers do nothing while this is true; it starts false.
	 */
	boolean termsFlag=false;
	/**
	 * True only after the user answers Yes in the coral warning; the No button or unchecking the
	 * box sets it back to false.
	 */
	boolean isCheckBoxClicked=false;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stone_details);
		ActionBar actionbar=getActionBar();
    	actionbar.setTitle("Astrological Stone");
    	actionbar.setDisplayHomeAsUpEnabled(true);
    	// No status callback is passed; the saved state goes to the helper's own onCreate.
    	uiHelper = new UiLifecycleHelper(this, null);
        uiHelper.onCreate(savedInstanceState);
        
        llCoral=(RelativeLayout)findViewById(R.id.llCoral);
		tvCoral=(TextView)findViewById(R.id.tvCoral);
		cbCoral=(CheckBox)findViewById(R.id.cbCoral);
        
    	sImage=(ImageView)findViewById(R.id.product_preview);
    	// The cart and buy-now listeners below capture this same preferences object and read and
    	// write CartList through it.
    	SharedPreferences preferences =PreferenceManager.getDefaultSharedPreferences(this);
		currentVersion = preferences.getString("VersionCode", "");
		
		final boolean dealFlag;
    	// The launching intent must carry extras, because getExtras() is dereferenced directly;
    	// dealFlag is true only when the Deals extra is exactly "Deals".
    	if(getIntent().getExtras().getString("Deals") != null && getIntent().getExtras().getString("Deals").equals("Deals")){
    		dealFlag= true;
    	}else{
    		dealFlag= false;
    	}
    	// Either branch loads the same id, name and list price extras; the flag selects only the
    	// logged text.
    	if(dealFlag){
    		System.out.println("from deals--------");
    		stoneId = getIntent().getExtras().getInt("StoneId");
    	    stonePrice = getIntent().getExtras().getString("StonePrice");
    	    stoneName = getIntent().getExtras().getString("StoneName");
    	    System.out.println(" else stoneId +_"+stoneId);
    	}else{
    		System.out.println("from normal--------");
    		stoneName = getIntent().getExtras().getString("StoneName");
    	    stonePrice = getIntent().getExtras().getString("StonePrice");
    		stoneId = getIntent().getExtras().getInt("StoneId");
    		System.out.println(" else stoneId +_"+stoneId);
    	}
    	// Initial item code; a positive offer in the reply replaces it with the variant's code.
    	stoneItemCode = getIntent().getExtras().getString("ItemCode");
    	
    	sName=(TextView)findViewById(R.id.name_product);
    	sPrice=(TextView)findViewById(R.id.price_product);
    	sDesc=(TextView)findViewById(R.id.desc_product);
    	sWeight=(TextView)findViewById(R.id.code_product);
    	
    	sCode=(TextView)findViewById(R.id.productCode);
    	sDealPrice=(TextView)findViewById(R.id.price_deal);
    	preview = (ImageView)findViewById(R.id.product_preview);
    	// The Picasso callbacks hide this spinner whether the image loads or fails, but it stays
    	// visible if the reply fails to parse before the load is started.
    	final ProgressBar progress=(ProgressBar) findViewById(R.id.progressBar);
    	
    	// Requests the stone's details with stoneId at the end of the URL; the handler below
    	// parses the reply and fills the screen.
    	new GetUrl(this){
		    @Override
		    public void onPostExecute(String result) {
		    	
		    	try {
					JSONObject jsonResponse= null;
					System.out.println("GetChildAstrologycalStoneDetailsResult------"+result);
					jsonResponse= new JSONObject(result);
					// Expected shape is GetChildAstrologycalStoneDetailsResult.Data.DataList; a
					// missing key or an empty DataList throws JSONException, which is caught below
					// and leaves the screen unfilled.
					JSONArray jsonArr=jsonResponse.getJSONObject("GetChildAstrologycalStoneDetailsResult").
							getJSONObject("Data").getJSONArray("DataList");
					
					JSONObject c = jsonArr.getJSONObject(0);
					stoneDesc=c.getString("Description");
					Log.e("Description through Deals-----",stoneDesc);
					// An empty description hides the label instead of showing a bare heading.
					if(stoneDesc.equals("")){
						sDesc.setVisibility(View.GONE);
					}else{
						sDesc.setText("DESCRIPTION: "+stoneDesc);
					}
					
                    // Varient is an object inside the same first entry; its BigImage and Weight
                    // feed the image URL and the weight label.
                    JSONObject variant = jsonArr.getJSONObject(0).getJSONObject("Varient");
					stoneImage = variant.getString("BigImage");
					stoneWeight = variant.getString("Weight");
					
					// IsCoral 1 reveals the coral checkbox row with its warning text; any other
					// value leaves the row as the layout sets it and puts "0" in both locket
					// fields.
					if(variant.getInt("IsCoral")==1){
						llCoral.setVisibility(View.VISIBLE);
						coralText=variant.getString("CoralText");
						tvCoral.setText(coralText);
						stonePriceCoral=variant.getString("PriceincludingLocket");
						// isLocket copies the IsCoral string ("1"); a cart entry carries it and the
						// locket value only once the user has answered "Yes".
						isLocket = variant.getString("IsCoral");
						locketValue = variant.getString("LocketPrice");
					}else{
						isLocket = "0";
						locketValue = "0";
					}
					
					// The price label shows the list price. A positive offer price then replaces
					// stonePrice and the item code from the intent: the list price is struck
					// through beside the offer label, and every cart entry uses the offer amount
					// and the variant's code.
					sPrice.setText("RS. "+stonePrice);
					// Example: with a list price of 5000 and an OfferPrice of 4200, the label
					// shows 5000 struck through in grey, the deal label shows 4200, and 4200
					// becomes stonePrice.
					if(variant.getInt("OfferPrice") > 0){
						sDealPrice.setVisibility(View.VISIBLE);
						sDealPrice.setText(variant.getString("OfferPrice"));
						stonePrice = variant.getString("OfferPrice");
						stoneItemCode = variant.getString("ItemCode");
						sPrice.setPaintFlags(sPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
						sPrice.setTextColor(Color.parseColor("#646d73"));
					}
					
					sName.setText(stoneName);
					sCode.setText("Product Code : "+stoneItemCode);
					sWeight.setText("Weight : "+stoneWeight + " Rati");
					// The image URL is a fixed host and folder followed by the BigImage file name.
					imgUrl = "http://www.shop.example:81/stone/"+stoneImage;
					System.out.println("Stone-----------"+imgUrl+"\n"+stoneImage);
					// A white placeholder shows while the image loads and the logo replaces a
					// failed load; noFade shows the bitmap without Picasso's fade-in.
					Picasso.with(StoneDetailsActivity.this)
					  .load(imgUrl)
					  .error(R.drawable.logo_transperant)
					  .placeholder(R.drawable.white_background)
					  .noFade()
					  .into(sImage, new Callback() {
				    @Override
				    public void onSuccess() {
				    	progress.setVisibility(View.GONE);
				    }
	
				    @Override
				    public void onError() {
				    	progress.setVisibility(View.GONE);
				    }});
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
		    }

			
		}.execute(getResources().getString(R.string.rest_url)+"/AstrologycalStoneService.svc/GetChildAstrologycalStoneDetails/"+stoneId);
		// Checking the box does not set the flag itself; it opens the warning dialog, and only its
		// Yes button sets isCheckBoxClicked, while unchecking clears the flag at once.
		cbCoral.setOnClickListener(new OnClickListener() {
			
		  @Override
		  public void onClick(View v) {
		      CheckBox cb = (CheckBox) v;
		      if(cb.isChecked())
		      {
		          showWarningDialog();
		      }
		      else
		         isCheckBoxClicked=false;
		  }
	  });
		
		// Opens a full-screen light dialog with a zoomable copy of the current bitmap; the
		// drawable is cast to BitmapDrawable, and nothing is shown while the view has no drawable.
		preview.setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View arg0) {
				dialog = new Dialog(StoneDetailsActivity.this, android.R.style.Theme_Light);
				dialog.setContentView(R.layout.product_image_preview);
				dialog.setTitle(stoneName);
		
				GestureImageView dialogpreview = (GestureImageView) dialog.findViewById(R.id.preview_jewellery);
		
				BitmapDrawable btmpDr = (BitmapDrawable) preview.getDrawable();
				if(btmpDr!=null){
					Bitmap bmp = btmpDr.getBitmap();
					dialogpreview.setImageBitmap(bmp);
					dialog.show();
				}
		
				// The cancel listener is attached even when the dialog was not shown; it hides the
				// dialog rather than dismissing it, and the next tap builds a new one.
				ImageView cancel = (ImageView) dialog.findViewById(R.id.dialog_cancel_btn);
				cancel.setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View v) {
				dialog.hide();
			}
		});	
			}
		});
		
		ImageButton mail=(ImageButton)findViewById(R.id.email_sharing_btn);
		// Writes the displayed image with getFile and offers it through a send chooser with a
		// fixed subject and HTML link text; any exception raised here is printed and no chooser
		// opens.
		mail.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				try {
					File myFile=getFile();
					
					Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);     
					emailIntent.setType("application/image");
					emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Product Detalis");
					emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("Check out this product in <a href='shop.example'>shop.example</a>"));

					emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(myFile));
					
					startActivity(Intent.createChooser(emailIntent, "Send mail..."));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		ImageButton fbBtn=(ImageButton)findViewById(R.id.facebook_btn);
		fbBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// The Facebook app is detected by asking the package manager for its application
				// info; NameNotFoundException means it is not installed, and a toast is shown
				// instead.
				boolean isFbInstalled=false;
				PackageManager pm = getPackageManager();  
				try {  
					pm.getApplicationInfo("com.facebook.katana", 0);  
					isFbInstalled=true;
				} catch (NameNotFoundException e) {  
					isFbInstalled=false; 
				}
				if (isFbInstalled) {          
					 // The share dialog carries a fixed app name, link and text, with imgUrl as
					 // the picture; trackPendingDialogCall lets uiHelper match the dialog's result
					 // to this call.
					 FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(StoneDetailsActivity.this)
						.setApplicationName("Example Gems")
						.setLink("https://www.shop.example/")
						.setDescription("Hey friends, I am using Example Gems Mobile App on Android for buying jewelleries. Its a nice app for exciting jewellery collections and it's FREE.")
						.setPicture(imgUrl)
						.build();
						uiHelper.trackPendingDialogCall(shareDialog.present());
				}else {
						Toast.makeText(StoneDetailsActivity.this, "Facebook app isn't found", Toast.LENGTH_LONG).show();     
				}
			}
		});
		
		ImageButton twitterBtn=(ImageButton)findViewById(R.id.twitter_btn);
		twitterBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Writes the current image first so its file URI can be attached to the tweet
				// intent.
				File myFile=getFile();
				Intent tweetIntent = new Intent(Intent.ACTION_SEND);
				   tweetIntent.putExtra(Intent.EXTRA_TEXT, "Hey friends, I am using Example Gems Mobile App on Android. Nice app and it's FREE.");
				   tweetIntent.setType("image/*");
				   tweetIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(myFile));
				   tweetIntent.setType("text/plain");

				PackageManager packManager = getPackageManager();
				List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(tweetIntent,  PackageManager.MATCH_DEFAULT_ONLY);

				boolean resolved = false;
				// The first activity whose package name starts with the Twitter app's package
				// becomes the explicit target, bypassing any chooser; if none matches, a toast is
				// shown instead.
				for(ResolveInfo resolveInfo: resolvedInfoList){
				    if(resolveInfo.activityInfo.packageName.startsWith("com.twitter.android")){
				        tweetIntent.setClassName(
				            resolveInfo.activityInfo.packageName, 
				            resolveInfo.activityInfo.name );
				        resolved = true;
				        break;
				    }
				}
				if(resolved){
				    startActivity(tweetIntent);
				}else{
				    Toast.makeText(StoneDetailsActivity.this, "Twitter app isn't found", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		ImageButton addToCart=(ImageButton)findViewById(R.id.cart_btn);
		// Adds the stone to the stored cart unless an entry with the same ProductCode is already
		// there. Example: with stored codes X and Y and a current code of Z, the scan finds no
		// match, flag stays false, and the entry is appended, so three entries are saved back
		// under CartList.
		addToCart.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// With the coral locket accepted, the locket-inclusive price goes into the cart
				if(isCheckBoxClicked){
					if(!termsFlag){
				        JSONArray cartArray;
				        boolean flag= false;
						try {
							// A missing CartList is read as an empty array.
							cartArray = new JSONArray(preferences.getString("CartList", "[]"));
							// A non-empty cart is only scanned here; the loop does not stop at a
							// match, so a repeated code shows one toast for each matching entry.
							if(cartArray.length()> 0 ){
			                    for (int i = 0; i < cartArray.length(); i++) {
			                    	if (stoneItemCode.equals(cartArray.getJSONObject(i).getString("ProductCode"))) {
										Toast.makeText(getApplicationContext(), "Item already in Cart", Toast.LENGTH_LONG).show();
										flag=true;
			                    	}
			                    }
							}else{
							   // For an empty cart the entry is added here, and flag is set so the
							   // !flag block below does not add it a second time.
							   JSONObject temp=new JSONObject();
						        temp.put("ProductCode", stoneItemCode);
							    temp.put("ProductId", stoneId);
							    temp.put("ProductName", stoneName);
							    temp.put("ProductType", "A");
							    // Locket-inclusive price, paired with the variant's IsLocket and
							    // LocketValue below.
							    temp.put("ProductPrice", stonePriceCoral);
							    temp.put("productImage", imgUrl);
							    temp.put("weight", stoneWeight);
							    temp.put("quantity", 1);
							    temp.put("DiscountCoupon", "");
							    temp.put("DiscountAmount", "0");
							    temp.put("IsLocket", isLocket);
								temp.put("LocketValue", locketValue);
							    temp.put("IsCoupon", false);
							    cartArray.put(temp);
							    flag= true;
							    Toast.makeText(getApplicationContext(), "Product successfully added to your cart", Toast.LENGTH_SHORT).show();
							}
							if(!flag){
							   JSONObject temp=new JSONObject();
						        temp.put("ProductCode", stoneItemCode);
							    temp.put("ProductId", stoneId);
							    temp.put("ProductName", stoneName);
							    temp.put("ProductType", "A");
							    temp.put("ProductPrice", stonePriceCoral);
							    temp.put("productImage", imgUrl);
							    temp.put("weight", stoneWeight);
							    temp.put("quantity", 1);
							    temp.put("DiscountCoupon", "");
							    temp.put("DiscountAmount", "0");
							    temp.put("IsLocket", isLocket);
								temp.put("LocketValue", locketValue);
							    temp.put("IsCoupon", false);
							    cartArray.put(temp);
							    Toast.makeText(getApplicationContext(), "Product successfully added to your cart", Toast.LENGTH_SHORT).show();
							}
							
							// The array is written back even when nothing was added, which leaves
							// the stored cart unchanged in that case; commit writes synchronously.
							Editor editor = preferences.edit();
						    editor.putString("CartList", cartArray.toString());
							editor.commit();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}else {
					// Without the locket, the current stonePrice is stored (the offer price if one
					// applied), and both locket fields are "0".
					if(!termsFlag){
						try {
					        boolean flag= false;
							JSONArray cartArray = new JSONArray(preferences.getString("CartList", "[]"));
							if(cartArray.length()> 0 ){
			                    for (int i = 0; i < cartArray.length(); i++) {
			                    	if (stoneItemCode.equals(cartArray.getJSONObject(i).getString("ProductCode"))) {
										Toast.makeText(getApplicationContext(), "Item already in Cart", Toast.LENGTH_LONG).show();
										flag=true;
			                    	}
			                    }
							}else{
							   JSONObject temp=new JSONObject();
						        temp.put("ProductCode", stoneItemCode);
							    temp.put("ProductId", stoneId);
							    temp.put("ProductName", stoneName);
							    temp.put("ProductType", "A");
							    temp.put("ProductPrice", stonePrice);
							    temp.put("productImage", imgUrl);
							    temp.put("weight", stoneWeight);
							    temp.put("quantity", 1);
							    temp.put("DiscountCoupon", "");
							    temp.put("DiscountAmount", "0");
							    temp.put("IsLocket", "0");
								temp.put("LocketValue", "0");
							    temp.put("IsCoupon", false);
							    cartArray.put(temp);
							    flag= true;
							    Toast.makeText(getApplicationContext(), "Product successfully added to your cart", Toast.LENGTH_SHORT).show();
							}
							if(!flag){
							   JSONObject temp=new JSONObject();
						        temp.put("ProductCode", stoneItemCode);
							    temp.put("ProductId", stoneId);
							    temp.put("ProductName", stoneName);
							    temp.put("ProductType", "A");
							    temp.put("ProductPrice", stonePrice);
							    temp.put("productImage", imgUrl);
							    temp.put("weight", stoneWeight);
							    temp.put("quantity", 1);
							    temp.put("DiscountCoupon", "");
							    temp.put("DiscountAmount", "0");
							    temp.put("IsLocket", "0");
								temp.put("LocketValue", "0");
							    temp.put("IsCoupon", false);
							    cartArray.put(temp);
							    Toast.makeText(getApplicationContext(), "Product successfully added to your cart", Toast.LENGTH_SHORT).show();
							}
							
							Editor editor = preferences.edit();
						    editor.putString("CartList", cartArray.toString());
							editor.commit();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
		
		ImageButton buyNow=(ImageButton)findViewById(R.id.buy_now_btn);
		// Builds the same entries as the cart button, but each path that adds an entry saves the
		// cart and opens CartActivity; when the code is already in the cart, only a toast is
		// shown, nothing is saved, and the screen stays.
		buyNow.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				if(isCheckBoxClicked){
					if(!termsFlag){
				        JSONArray cartArray;
				        boolean flag= false;
						try {
							cartArray = new JSONArray(preferences.getString("CartList", "[]"));
							if(cartArray.length()> 0 ){
			                    for (int i = 0; i < cartArray.length(); i++) {
			                    	if (stoneItemCode.equals(cartArray.getJSONObject(i).getString("ProductCode"))) {
										Toast.makeText(getApplicationContext(), "Item already in Cart", Toast.LENGTH_LONG).show();
										flag=true;
			                    	}
			                    }
							}else{
							   JSONObject temp=new JSONObject();
						        temp.put("ProductCode", stoneItemCode);
							    temp.put("ProductId", stoneId);
							    temp.put("ProductName", stoneName);
							    temp.put("ProductType", "A");
							    temp.put("ProductPrice", stonePriceCoral);
							    temp.put("productImage", imgUrl);
							    temp.put("weight", stoneWeight);
							    temp.put("quantity", 1);
							    temp.put("DiscountCoupon", "");
							    temp.put("DiscountAmount", "0");
							    temp.put("IsLocket", isLocket);
								temp.put("LocketValue", locketValue);
							    temp.put("IsCoupon", false);
							    cartArray.put(temp);
							    flag= true;
							    System.out.println(cartArray);
							    // commit finishes the write before CartActivity is started.
							    Editor editor = preferences.edit();
							    editor.putString("CartList", cartArray.toString());
								editor.commit();
							    Intent intent=new Intent(StoneDetailsActivity.this, CartActivity.class);
					        	startActivity(intent);
							}
							if(!flag){
							   JSONObject temp=new JSONObject();
						        temp.put("ProductCode", stoneItemCode);
							    temp.put("ProductId", stoneId);
							    temp.put("ProductName", stoneName);
							    temp.put("ProductType", "A");
							    temp.put("ProductPrice", stonePriceCoral);
							    temp.put("productImage", imgUrl);
							    temp.put("weight", stoneWeight);
							    temp.put("quantity", 1);
							    temp.put("DiscountCoupon", "");
							    temp.put("DiscountAmount", "0");
							    temp.put("IsLocket", isLocket);
								temp.put("LocketValue", locketValue);
							    temp.put("IsCoupon", false);
							    cartArray.put(temp);
							    System.out.println(cartArray);
							    Editor editor = preferences.edit();
							    editor.putString("CartList", cartArray.toString());
								editor.commit();
							    Intent intent=new Intent(StoneDetailsActivity.this, CartActivity.class);
					        	startActivity(intent);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}else {
					// Without the locket, as in the cart button, stonePrice is stored with
					// IsLocket and LocketValue set to "0".
					if(!termsFlag){
						try {
					        boolean flag= false;
							JSONArray cartArray = new JSONArray(preferences.getString("CartList", "[]"));
							if(cartArray.length()> 0 ){
			                    for (int i = 0; i < cartArray.length(); i++) {
			                    	if (stoneItemCode.equals(cartArray.getJSONObject(i).getString("ProductCode"))) {
										Toast.makeText(getApplicationContext(), "Item already in Cart", Toast.LENGTH_LONG).show();
										flag=true;
			                    	}
			                    }
							}else{
							   JSONObject temp=new JSONObject();
						        temp.put("ProductCode", stoneItemCode);
							    temp.put("ProductId", stoneId);
							    temp.put("ProductName", stoneName);
							    temp.put("ProductType", "A");
							    temp.put("ProductPrice", stonePrice);
							    temp.put("productImage", imgUrl);
							    temp.put("weight", stoneWeight);
							    temp.put("quantity", 1);
							    temp.put("DiscountCoupon", "");
							    temp.put("DiscountAmount", "0");
							    temp.put("IsLocket", "0");
								temp.put("LocketValue", "0");
							    temp.put("IsCoupon", false);
							    cartArray.put(temp);
							    flag= true;
							    
							    Editor editor = preferences.edit();
							    editor.putString("CartList", cartArray.toString());
								editor.commit();
							    Intent intent=new Intent(StoneDetailsActivity.this, CartActivity.class);
					        	startActivity(intent);
							}
							if(!flag){
							   JSONObject temp=new JSONObject();
						        temp.put("ProductCode", stoneItemCode);
							    temp.put("ProductId", stoneId);
							    temp.put("ProductName", stoneName);
							    temp.put("ProductType", "A");
							    temp.put("ProductPrice", stonePrice);
							    temp.put("productImage", imgUrl);
							    temp.put("weight", stoneWeight);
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
							    Intent intent=new Intent(StoneDetailsActivity.this, CartActivity.class);
					        	startActivity(intent);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}
	
	/**
	 * Inflates the stone_details menu; onPrepareOptionsMenu then hides its settings item.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.stone_details, menu);
		return true;
	}
	
	/**
	 * The settings item is consumed without any action; other items, such as home-up, get the
	 * default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
    	if (id == R.id.action_settings) {
    		return true;
    	}
    	return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Hides the settings item and returns false, which tells the framework not to display the
	 * menu.
	 */
	@Override
	public boolean onPrepareOptionsMenu (Menu menu) {
	    MenuItem item = menu.findItem(R.id.action_settings);
	    item.setVisible(false);
	    return false;
	}
	
	// Saves the shown stone image to external storage so it can be attached when sharing
	private File getFile(){
		// The image view must hold a BitmapDrawable; with no drawable, the getBitmap call throws.
		BitmapDrawable btmpDr = (BitmapDrawable) sImage.getDrawable();
		Bitmap bmp = btmpDr.getBitmap();
		
		// mkdirs creates the folder when it is absent and does nothing when it already exists.
		File sdCardDirectory = new File(Environment.getExternalStorageDirectory() +File.separator + "Example Gems");
		sdCardDirectory.mkdirs();
		
		// Fixed file name, so each share overwrites the image written by the previous one.
		String imageNameForSDCard = "temp.jpeg";
		File image = new File(sdCardDirectory, imageNameForSDCard);
		try {
		    FileOutputStream outStream = new FileOutputStream(image);
		    // JPEG at quality 100; a write failure is only printed, and the File is still
		    // returned.
		    bmp.compress(CompressFormat.JPEG, 100, outStream);
		    outStream.flush();
		    outStream.close();
		} catch (FileNotFoundException e) {
		    e.printStackTrace();
		} catch (IOException e) {
		    e.printStackTrace();
		}
		// Rebuilds the same path as image, so the returned File names the file just written.
		File myFile = new File(Environment.getExternalStorageDirectory() +File.separator + "Example Gems"+File.separator + "temp.jpeg");
		MimeTypeMap mime = MimeTypeMap.getSingleton();
		String ext=myFile.getName().substring(myFile.getName().lastIndexOf(".")+1);
		mime.getMimeTypeFromExtension(ext);
		return myFile;
	}
	
	/**
	 * Asks the user to confirm the coral option; the Yes button is the only place
	 * isCheckBoxClicked becomes true.
	 */
	private void showWarningDialog() {
        AlertDialog dialog=new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(null)
                .setMessage(coralText+" Do You Want to proceed?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isCheckBoxClicked=true;
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                      isCheckBoxClicked=false;
                      cbCoral.setChecked(false);
                    }

                }).show();
        // Without this, a back press or outside tap could close the dialog with the box checked
        // and the flag still false.
        dialog.setCancelable(false);
    } 
}
