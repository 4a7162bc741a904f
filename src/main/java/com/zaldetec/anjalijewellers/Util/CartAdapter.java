/*
 * Shows a shopping cart as list rows and keeps a displayed total that includes coupon discounts
 * and an optional gifty (a voucher amount taken off the whole cart). The cart lives in default
 * SharedPreferences: the "CartList" JSON array, matched to the in-memory list by ProductId, and
 * the keys GiftyAmount, GiftyCode, GiftySecurityCode and IsGiftyApplied. Each getView re-reads
 * those preferences, recomputes the total over every product and writes it into the footer. Row
 * controls remove a product, pick a quantity from 1 to 10, or apply or drop a coupon checked by a
 * POST to the service, while the shared redeem button validates or removes a gifty. Each change
 * edits the list item, rewrites the matching CartList entries, then calls notifyDataSetChanged so
 * getView runs again and refreshes the total.
 */
package com.zaldetec.anjalijewellers.Util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.zaldetec.anjalijewellers.Model.Product;
import com.zaldetec.anjalijewellers.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartAdapter extends BaseAdapter {

	/**
	 * Must be an Activity, because getView casts it to get a layout inflater.
	 */
	Context context;
	/**
	 * Row position taken from the tag of the last tapped control, shared by all row listeners, so
	 * each handler reads it at the start of its click.
	 */
	Integer temp;
	TextView footerView;
	TextView cartText;
	/**
	 * Position of the most recent getView call; the row being bound reads its quantity and coupon
	 * state through it.
	 */
	int pos;
	/**
	 * Gifty amount as text, reloaded from preferences on every getView and parsed as a float
	 * wherever a total is computed.
	 */
	String GiftyAmountValue ;
	ArrayList<Product> list;
	/**
	 * Both totals are rewritten on every getView; a new gifty value is compared against
	 * totalAfterGifty, and a removal is checked against totalBeforeGifty.
	 */
	float totalAfterGifty= 0;
	float totalBeforeGifty = 0;
	boolean isGiftyApplied;
	/**
	 * Raised on each accepted coupon and lowered on each coupon removal, including the removal
	 * forced by a quantity change.
	 */
	int isCouponCount =0;
	/**
	 * A single progress dialog field shared by the gifty and coupon requests, so starting a
	 * request replaces the dialog the field held before.
	 */
	ProgressDialog pdia ;
	LinearLayout giftyDetails,cartFooter;
	EditText giftyCode,giftySecurityCode;
	Button redeemGifty;
	/**
	 * Assigned in getView, so the remove handler uses the instance fetched by the latest bind.
	 */
	SharedPreferences prefs;
	String GrossAmount ;
	
	    	
	   /**
	    * Keeps the caller's list by reference, so removals and quantity changes made here also
	    * change that list. The footer, empty-cart text and gifty widgets belong to the screen, not
	    * to a row.
	    */
	   public CartAdapter(ArrayList<Product> list, Context context, TextView cartText, TextView footerView, LinearLayout cartFooter, LinearLayout giftyLayout, EditText giftyCode, 
			   																	EditText giftySecurityCode, Button redeemGifty) {
	      
		   this.list = list;
		   this.context =context;
		   this.cartText = cartText;
		   this.footerView = footerView;
		   this.cartFooter = cartFooter;
		   giftyDetails = giftyLayout;
		   this.giftyCode = giftyCode;
		   this.giftySecurityCode = giftySecurityCode;
		   this.redeemGifty = redeemGifty;
		   
		  
	   }
	   @Override
	   public int getCount() {
	      return list.size();
	   }

	   @Override
	   public Object getItem(int arg0) {
	      return list.get(arg0);
	   }

	   @Override
	   public long getItemId(int arg0) {
	      // Every row reports id 0; rows are found by position through view tags instead.
	      return 0;
	   }

	   /**
	    * Inflates a new row on each call and ignores convertView, then binds the product at
	    * position, recomputes the cart total and attaches fresh listeners to the row controls and
	    * to the shared redeem button.
	    */
	   @Override
	   public View getView(final int position, View convertView, ViewGroup parent) {
		   pos = position;
		   // The false flag lets the parent's layout params apply without adding the row to the
		   // parent, which the ListView does itself.
		   View row = ((Activity) context).getLayoutInflater().inflate(R.layout.cart_list_row,parent, false);
	      holder = new ViewHolder();
	      
		  holder.productImage = (ImageView) row.findViewById(R.id.cart_product_image);
	      holder.productName = (TextView) row.findViewById(R.id.cart_product_name);
	      holder.productCode = (TextView) row.findViewById(R.id.cart_product_code);
	      holder.productPrice = (TextView) row.findViewById(R.id.cart_product_price);
	      holder.productQuantity = (TextView) row.findViewById(R.id.cart_product_quantity);
	      holder.cancelBtn = (RelativeLayout) row.findViewById(R.id.cart_cancel_btn);
	      // Each control carries its row position as a tag, so its click handler can find the
	      // product; the tag is a boxed Integer and is cast back on click.
	      holder.cancelBtn.setTag(position);
	      holder.editBtn = (TextView) row.findViewById(R.id.cart_edit_btn);
	      holder.editBtn.setTag(position);
	      holder.availCoupon = (TextView) row.findViewById(R.id.tv_avail_discount);
	      holder.availCoupon.setTag(position);
	      
	      row.setTag(holder);
	      // Preferences are read on every bind, so a change committed by any handler shows up at
	      // the next notifyDataSetChanged.
	      prefs = PreferenceManager.getDefaultSharedPreferences(context);
	      final String userEmail = prefs.getString("User_Email1_SP", "");
		  final String userMobile = prefs.getString("Mobile1_SP", "");
		  prefs.getString("FullName_SP", "");
		  prefs.getBoolean("isLogIn_SP", false);
		  // The gifty state always comes from preferences, not from the previous bind, so a gifty
		  // applied or removed in a handler is picked up here.
		  isGiftyApplied = prefs.getBoolean("IsGiftyApplied", false);
		  GiftyAmountValue = prefs.getString("GiftyAmount", "");
		  
		  // Sums unit price times quantity minus the coupon discount over all products. For
		  // example, a price of "500", quantity 2 and a coupon price of "100" add 900, and a row
		  // with no coupon has coupon price "0" and adds its full amount.
		  float price=0;
	      for(int i=0;i<list.size();i++){
	    	  float quantity = list.get(i).getQuantity();
	    	  	price = price + ((Float.parseFloat(list.get(i).getProductPrice())*quantity)-Float.parseFloat(list.get(i).getCouponPrice()));//minus the discount
	    	 }
		  // totalBeforeGifty keeps the total before the gifty is taken off, and totalAfterGifty
		  // keeps the total after it. With 2400 and a gifty of 400 they hold 2400 and 2300.
		  totalBeforeGifty = price;
		  price = price- Float.parseFloat(GiftyAmountValue);
		  totalAfterGifty = price;
		  // Float concatenation keeps a decimal part, so a total of 2300 shows as "Total ₹
		  // 2300.0".
		  footerView.setText("Total ₹ "+price);
	       
	      
	      holder.productName.setText(list.get(position).getProductName());
	      holder.productCode.setText("Product Code: "+list.get(position).getProductCode());
	      holder.productPrice.setText("₹ "+list.get(position).getProductPrice());
	      holder.productQuantity.setText("QTY : ");
	      
	      // The quantity is shown as the text of the edit button, which opens the quantity picker.
	      holder.editBtn.setText(String.valueOf(list.get(pos).getQuantity()));

	      // The same control applies or removes a coupon, and its label follows the product's
	      // coupon flag; both labels are underlined so they read as links.
	      if(list.get(pos).getIsCoupon()){
	    	  holder.availCoupon.setText("*Remove Coupon");
	    	  holder.availCoupon.setTextColor(Color.parseColor("#940503"));
			holder.availCoupon.setPaintFlags(holder.availCoupon.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
	      }
	      else{
	    	  holder.availCoupon.setText("*Avail Coupon");
			holder.availCoupon.setPaintFlags(holder.availCoupon.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		}
	      
	      // Locks the gifty fields and shows the applied amount. The reverse styling is set only
	      // in showWarningDialog's Yes handler, so this branch has no else.
	      if(isGiftyApplied){
	    	  giftyCode.setEnabled(false);
				giftyCode.setText("GIFTY AMOUNT");
				giftyCode.setTextColor(Color.parseColor("#940503"));
				giftySecurityCode.setText("₹ "+GiftyAmountValue);
				giftySecurityCode.setEnabled(false);
				giftySecurityCode.setTextColor(Color.parseColor("#940503"));
				redeemGifty.setText("Remove Gifty");
				redeemGifty.setBackgroundColor(Color.parseColor("#940503"));
				redeemGifty.setTextColor(Color.parseColor("#ffffff"));
	      }
	      
	      // The redeem button is shared by all rows, so each bind replaces its listener; the
	      // behaviour is the same whichever row bound it last.
	      redeemGifty.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				
				// With no gifty applied a tap validates the entered codes; with one applied it
				// asks to remove it.
				if(isGiftyApplied==false){
					if(! giftySecurityCode.getText().toString().equals("") && ! giftyCode.getText().toString().equals("")){
						final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
						
						// Request body has the shape
						// {"OnlineGiftyValidate":{"GIFTYCODE":…,"SECURITYCODE":…}}.
						JSONObject key = new JSONObject();
						JSONObject model = new JSONObject();
						try { 
							model.put("GIFTYCODE",giftyCode.getText().toString());
							model.put("SECURITYCODE",giftySecurityCode.getText().toString());
							
							key.put("OnlineGiftyValidate", model);
						} catch( JSONException e ) {
						    e.printStackTrace();
						}
						// The dialog cannot be cancelled, so each branch of the reply handler
						// dismisses it.
						pdia = new ProgressDialog(context);
		        		pdia.setMessage("Loading...");
		        		pdia.setCancelable(false);
		        		pdia.show(); 
						new GetUrlPost(context,key.toString()) {
			    	        @Override
			    	        public void onPostExecute(String result) {
			    	            // A null result is treated as a failed request: a generic toast is
			    	            // shown and both code fields are cleared.
			    	            if (result != null) {
			    	            	System.out.println(result);
			    	            	try {
			    	            		JSONObject jsObject = new JSONObject(result);
			    	            		JSONObject OnlineGiftyValidateResult = jsObject.getJSONObject("OnlineGiftyValidateResult");	
			    	            		
			    	            		// The status comes back as the string "200", so it is
			    	            		// compared with equals, not as a number.
			    	            		if(OnlineGiftyValidateResult.getString("Code").equals("200")){
			    	            			
			    	            			JSONObject Data= OnlineGiftyValidateResult.getJSONObject("Data");
			    	            			
			    	            			JSONObject DataList= Data.getJSONObject("DataList");
			    	            			String GiftyAmount = DataList.getString("VALUE");
			    	            			// Refuses a gifty larger than the current total. With
			    	            			// a cart of 2400 and no gifty applied, totalAfterGifty
			    	            			// is 2400, so a value of 3000 is rejected and 2000 is
			    	            			// accepted.
			    	            			if (Float.parseFloat(GiftyAmount) > totalAfterGifty){
			    	            				Toast.makeText(context,"Gifty Amount is more than the total price",Toast.LENGTH_LONG).show();
			    	            				// Only the in-memory value is reset; preferences
			    	            				// keep their previous gifty keys.
			    	            				GiftyAmountValue ="0";
			    	            				giftySecurityCode.setText("");
			    	            				giftyCode.setText("");
			    	            				pdia.dismiss();
			    	            				notifyDataSetChanged();
			    	            			}
			    	            			else{
			    	            			// Saves the amount, both codes and the applied flag
			    	            			// together, so the next getView reads IsGiftyApplied
			    	            			// true and subtracts this amount.
			    	            			GiftyAmountValue=GiftyAmount;
			    	            			SharedPreferences.Editor editor = preferences.edit();
				    	            		editor.putString("GiftyAmount", GiftyAmountValue);
				    	            		editor.putString("GiftyCode", giftyCode.getText().toString());
				    	            		editor.putString("GiftySecurityCode", giftySecurityCode.getText().toString());
				    	            		editor.putBoolean("IsGiftyApplied", true);
				    	            		editor.commit();
				    	            		pdia.dismiss();
				    	            		giftyCode.setEnabled(false);
				    	     				giftyCode.setText("GIFTY AMOUNT");
				    	     				giftyCode.setTextColor(Color.parseColor("#940503"));
				    	     				giftySecurityCode.setText("₹ "+GiftyAmountValue);
				    	     				giftySecurityCode.setEnabled(false);
				    	     				giftySecurityCode.setTextColor(Color.parseColor("#940503"));
				    	     				redeemGifty.setText("Remove Gifty");
				    	     				redeemGifty.setBackgroundColor(Color.parseColor("#940503"));
				    	     				redeemGifty.setTextColor(Color.parseColor("#ffffff"));
				    	     				
				    	     				// Re-running getView recomputes the footer with the
				    	     				// new gifty taken off.
				    	     				notifyDataSetChanged();
			    	            			}
			    	            		}
			    	            		else{
			    	            			
			    	            				// For a non-200 code the server's Message is shown
			    	            				// and both code fields are cleared for another try.
			    	            				Toast.makeText(context,OnlineGiftyValidateResult.getString("Message"),Toast.LENGTH_LONG).show();
			    	            				giftySecurityCode.setText("");
			    	            				giftyCode.setText("");
			    	            				pdia.dismiss();
			    	            				notifyDataSetChanged();
			    	            		}
			    	            			pdia.dismiss();
			    	            		
			    	            	}catch (JSONException e) {
		    							e.printStackTrace();
		    							Toast.makeText(context,"Something went wrong", Toast.LENGTH_LONG).show();
		    							pdia.dismiss();
		    						}
			    	            }
			    	            else{
			    	            	Toast.makeText(context,"Something went wrong", Toast.LENGTH_LONG).show();
			    	            	giftySecurityCode.setText("");
    	            				giftyCode.setText("");
			    	            	pdia.dismiss();
			    	            }
			    	        }
			    	    }.execute(context.getString(R.string.rest_url)+"GiftVoucher.svc/OnlineGiftyValidate");
		
					}
					else{
						Toast.makeText(context,"Gifty Code or Security Code is Empty.",Toast.LENGTH_LONG).show();
					}
				}
				else{
					// The dialog only asks; the gifty is reset in its Yes handler. This
					// notifyDataSetChanged runs before the user answers.
					showWarningDialog();
					notifyDataSetChanged();
				}
			
				
				
		}});
	      holder.cancelBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						JSONArray tempArray = new JSONArray();
						temp = (Integer) v.getTag();

						if(isGiftyApplied == false){
							// Rebuilds CartList without every entry whose ProductId matches the
							// tapped product, so duplicate entries for that product are all
							// dropped.
							JSONArray cartArray = new JSONArray(prefs.getString("CartList", "[]"));
							for(int i=0;i<cartArray.length();i++){
								if(list.get(temp).getProductId() != cartArray.getJSONObject(i).getInt("ProductId")){
									tempArray.put(cartArray.getJSONObject(i));
								}
							}

							System.out.println("cart details in cart adapter_+_+_+ " + list.toString());
							// intValue() selects List.remove(int index); passing the Integer
							// itself would call remove(Object) and look for an equal element
							// instead.
							list.remove(temp.intValue());

							notifyDataSetChanged();
							// CartList is rewritten only after the in-memory removal, and commit
							// writes synchronously before the handler goes on.
							SharedPreferences.Editor editor = prefs.edit();
							editor.putString("CartList", tempArray.toString());
							editor.commit();
						}
						else {
							
							// With a gifty applied, a product may be removed only if the pre-gifty
							// total less what the line adds to it (unit price times quantity, less its
							// coupon discount) still covers the gifty amount. With 2400, two at 500
							// with a coupon of 100 and a gifty of 400, 1500 >= 400 allows it.
							if(totalBeforeGifty - (Float.parseFloat(list.get(temp).getProductPrice()) * list.get(temp).getQuantity() - Float.parseFloat(list.get(temp).getCouponPrice())) >= Float.parseFloat(GiftyAmountValue)){
								JSONArray cartArray = new JSONArray(prefs.getString("CartList", "[]"));
								for(int i=0;i<cartArray.length();i++){
									if(list.get(temp).getProductId() != cartArray.getJSONObject(i).getInt("ProductId")){
										tempArray.put(cartArray.getJSONObject(i));
									}
							}

							System.out.println("cart details in cart adapter_+_+_+ " + list.toString());
							list.remove(temp.intValue());
							SharedPreferences.Editor editor = prefs.edit();
							editor.putString("CartList", tempArray.toString());
							editor.commit();
						
							notifyDataSetChanged();
							}
							else{
								// When refused, the list and CartList stay as they were.
								Toast.makeText(context,"Product cannot be removed as Total Amount will become less than Gifty Amount",Toast.LENGTH_LONG).show();
							}
						}
						// An emptied cart also clears every gifty key, shows the empty-cart text
						// and hides the footer with the total and gifty controls.
						if (list.size() == 0) {
							final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
							SharedPreferences.Editor editor = preferences.edit();
		    	    		editor.putString("GiftyAmount", "0");
		    	    		editor.putString("GiftyCode", "");
		    	    		editor.putString("GiftySecurityCode", "");
		    	    		editor.putBoolean("IsGiftyApplied", false);
		    	    		editor.commit();
							
							
							
							cartText.setVisibility(View.VISIBLE);
							cartFooter.setVisibility(View.GONE);
							notifyDataSetChanged();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		      // The tag and the closed-over position both hold this row's position, so temp and
		      // position name the same product at this point.
		      holder.availCoupon.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					temp = (Integer) v.getTag();

					// A row without a coupon opens the code dialog; a row with one has its coupon
					// removed at once, with no request.
					if(list.get(position).getIsCoupon()==false){
						
						
					    final Dialog sortDialog = new Dialog(context);
					    
					    final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
					    
					    sortDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					    sortDialog.setContentView(R.layout.sort_discount_dialog);
					    final TextView redeemCode = (TextView)sortDialog.findViewById(R.id.tv_redeem);
					    final EditText cuoponCode = (EditText)sortDialog.findViewById(R.id.et_discount_code);
				        sortDialog.show();
				        
				        redeemCode.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Rejects a code already held by any product in the cart; a toast
								// is shown for each product whose code matches.
								boolean isCouponToOtherProduct = false;
								if(!cuoponCode.getText().toString().equals("")){
									for(int i=0;i<list.size();i++){
										if(cuoponCode.getText().toString().equals(list.get(i).getCouponCode())){
											Toast.makeText(context,"Coupon Code already in use",Toast.LENGTH_LONG).show();
											isCouponToOtherProduct = true;
									    } 
									}
									if(!isCouponToOtherProduct){
							    	
										// Connectivity is checked first, so no request or progress
										// dialog is started while offline.
										ConnectionDetector cd = new ConnectionDetector(context);
										boolean isInternetPresent = cd.isConnectingToInternet();
										if (isInternetPresent) {
											
											
											// Request body is {"Model":{...}} with the product id,
											// type, entered code, quantity and the user's mobile
											// and email read from preferences at bind time.
											JSONObject key = new JSONObject();
											JSONObject model = new JSONObject();
											try { 
												model.put("ProductId",list.get(temp).getProductId());
												model.put("ProductType",list.get(temp).getProductType());
												model.put("Code",cuoponCode.getText().toString());
												model.put("Mobile1", userMobile);
												model.put("Email1", userEmail);
												model.put("Quantity", list.get(temp).getQuantity());

												key.put("Model", model);
											} catch( JSONException e ) {
											    e.printStackTrace();
											}
											System.out.println("Key Value---->>>>>>"+key.toString());
											
											
											pdia = new ProgressDialog(context);
													pdia.setMessage("Loading...");
													pdia.setCancelable(false);
													pdia.show(); 
											// The reply goes to the product tapped now, whatever row temp
											// names by the time it arrives.
											final Product product = list.get(temp);
											new GetUrlPost(context,key.toString()) {
								    	        @Override
								    	        public void onPostExecute(String result) {
								    	            if (result != null) {
								    	            	System.out.println(result);
								    	            	try {
								    	            		// Data and DataList are read only once Code is 200, so a
								    	            		// rejection without them still shows its message.
								    	            		JSONObject jsObject = new JSONObject(result);
								    	            		JSONObject discountCouponResult = jsObject.getJSONObject("GetDiscountCouponResult");
								    	            		
								    	            		
								    	            		
								    	            		
								    	            		// The coupon dialog closes only when the code is
								    	            		// accepted; on a rejection it stays open with the
								    	            		// field cleared.
								    	            		if(discountCouponResult.getString("Code").equals("200")){
								    	            			JSONObject Data = discountCouponResult.getJSONObject("Data");
								    	            			JSONObject DataList = Data.getJSONObject("DataList");
								    	            			
								    	            			String NetAmount =DataList.getString("NetAmount") ;
								    	            			String CouponCode = DataList.getString("Code");
								    	            			String CouponPrice = DataList.getString("DiscountAmount");
								    	            			// GrossAmount is one field for the whole adapter, so
								    	            			// it holds the gross amount from the most recent
								    	            			// successful coupon reply; coupon removal therefore
								    	            			// sets FinalPrice back to the product's own price.
								    	            			GrossAmount = DataList.getString("GrossAmount");
								    	            			isCouponCount++;
								    	            			sortDialog.dismiss();
								    	            			
								    	            			System.out.print("ashfhsdj----------======!!!!!!!!"+NetAmount);
								    	            			try{
								    	            				
										    	            			// Applies the discount to the captured product:
										    	            			// CouponPrice is subtracted in the total loop, and
										    	            			// FinalPrice holds the server's NetAmount.
										    	            			product.setCouponCode(CouponCode);
										    	            			product.setCouponPrice(CouponPrice);
										    	            			product.setFinalPrice(NetAmount);
										    	            			
										    	            			product.setIsCoupon(true);
										    	            			notifyDataSetChanged();
										    	            			
										    	            			// Copies the same four values into every CartList
										    	            			// entry with this product's id, so the cart keeps
										    	            			// the coupon across launches.
										    	            			JSONArray cartArray = new JSONArray(preferences.getString("CartList", "[]"));
										    	     	  		  	for(int i=0;i<cartArray.length();i++){
										    	     	  		  		if(product.getProductId() == cartArray.getJSONObject(i).getInt("ProductId")){
										    	     	  		  		
										    	     	  		  			
										    	     	  		  		cartArray.getJSONObject(i).put("DiscountCoupon",CouponCode);
										    	     	  		  		cartArray.getJSONObject(i).put("DiscountAmount",CouponPrice);
										    	     	  		  		cartArray.getJSONObject(i).put("FinalPrice",NetAmount);
										    	     	  		  		cartArray.getJSONObject(i).put("IsCoupon",true);
										    	     	  		  	}}
										    	     	  		  	
										    	     	  		  	SharedPreferences.Editor editor = preferences.edit();
										    	     	  		    editor.putString("CartList", cartArray.toString());
										    	     	  		    editor.commit();
										    	     	  		   pdia.dismiss();}
										    	     	  		  	
								    	            			 catch (JSONException e) {
								    							e.printStackTrace();
								    							 pdia.dismiss();
								    						}
								    	            			
								    	            		
								    	            		}
								    	            		else{
								    	            			Toast.makeText(context,discountCouponResult.getString("Message"),Toast.LENGTH_LONG).show();
								    	            			
								    	            			cuoponCode.setText("");
								    	            			pdia.dismiss();
								    	            		}
								    	            			pdia.dismiss();
								    	            		
								    	            	}catch (JSONException e) {
								    							e.printStackTrace();
								    							
								    							pdia.dismiss();
								    						}
								    	            	pdia.dismiss();
								    	            }
								    	            else{
								    	            	Toast.makeText(context,"Something went wrong", Toast.LENGTH_LONG).show();
								    	            	cuoponCode.setText("");
								    	            	pdia.dismiss();
								    	            }
								    	        } }.execute(context.getString(R.string.rest_url)+"Product.svc/GetDiscountCoupon");
											pdia.dismiss(); 
										}
										else{
											// The progress dialog may never have been created on
											// this path, hence the null check.
											if (pdia != null) {
												pdia.dismiss(); 
											}
											Toast.makeText(context,"Please Conenct to Internet",Toast.LENGTH_LONG).show();
										}
									}
									else{
										Toast.makeText(context,"Coupon Code already in use",Toast.LENGTH_LONG).show();
										// Clears the field so a different code can be entered in
										// the still-open dialog.
										cuoponCode.setText("");
									}
										
								}
								
								else{
									Toast.makeText(context,"Coupon Code field is empty.",Toast.LENGTH_LONG).show();
									
								}
							}
						});
					}
					
					else{
						// Removing a coupon sets CouponPrice to "0", so the total loop subtracts
						// nothing for this row, and FinalPrice falls back to the product's price.
						if(list.get(position).getIsCoupon()==true){
							final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
							isCouponCount--;
							try{
								
								list.get(temp).setCouponCode("");
								list.get(temp).setCouponPrice("0");
								list.get(temp).setFinalPrice(list.get(temp).getProductPrice());
								list.get(temp).setIsCoupon(false);
								notifyDataSetChanged();
							
								// Mirrors the reset into each matching CartList entry, using the
								// same keys the apply path wrote.
								JSONArray cartArray = new JSONArray(preferences.getString("CartList", "[]"));
      	     	  		  	for(int i=0;i<cartArray.length();i++){
      	     	  		  		if(list.get(temp).getProductId() == cartArray.getJSONObject(i).getInt("ProductId")){
      	     	  		  		
      	     	  		  			
      	     	  		  		cartArray.getJSONObject(i).put("DiscountCoupon","");
      	     	  		  		cartArray.getJSONObject(i).put("DiscountAmount","0");
      	     	  		  		cartArray.getJSONObject(i).put("FinalPrice",list.get(temp).getProductPrice());
      	     	  		  		cartArray.getJSONObject(i).put("IsCoupon",false);
      	     	  		  	}}
      	     	  		  	
      	     	  		    SharedPreferences.Editor editor = preferences.edit();
      	     	  		    editor.putString("CartList", cartArray.toString());
      	     	  		    editor.commit();
							
								
								
								
								
							}
							catch (JSONException e) {
								e.printStackTrace();
							}
							
						}
					}
					
				}
			});
		      
		      // Opens a 1 to 10 picker, updates the quantity in the list and in CartList, and
		      // drops any coupon on that product.
		      holder.editBtn.setOnClickListener(new OnClickListener() {
			
					@Override
				
					public void onClick(View v) {
						temp = (Integer) v.getTag();
						final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
						
						final Dialog sortDialog = new Dialog(context);
					    
						final String[] sortItem = {"1","2","3","4","5","6","7","8","9","10"};
					    sortDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					    sortDialog.setContentView(R.layout.sort_dialog);
					    TextView tv_dialogTitle = (TextView)sortDialog.findViewById(R.id.dialog_title);
					    tv_dialogTitle.setText("Select Quantity");
					    ListView sortList = (ListView) sortDialog.findViewById(R.id.sort_list);
				        sortList.setAdapter(new ArrayAdapter<String>(context,R.layout.list_row,sortItem));
				        sortDialog.show();
				        
				        sortList.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,View view, int pos, long id) {
								try {
									// The quantity is parsed from the tapped picker row's text,
									// which is always one of "1" to "10".
									list.get(temp).setQuantity(Integer.parseInt(((TextView)view).getText().toString()));
									notifyDataSetChanged();
									JSONArray cartArray = new JSONArray(preferences.getString("CartList", "[]"));
	  	     	  		  		   	for(int i=0;i<cartArray.length();i++){
		     	  		  		   		if(list.get(temp).getProductId() == cartArray.getJSONObject(i).getInt("ProductId")){
		     	  		  		   			// The quantity is stored under lowercase "quantity" in
		     	  		  		   			// CartList, unlike the capitalised coupon keys.
		     	  		  		   			cartArray.getJSONObject(i).put("quantity",Integer.parseInt(((TextView)view).getText().toString()));
		     	  		  		   			
		     	  		  		   		}
		     	  		  		   		
	     	  		  		  		   	}
	  	     	  		  		   	// A coupon is validated with the quantity sent in its request,
	  	     	  		  		   	// so a new quantity removes it and the user must apply it
	  	     	  		  		   	// again.
	  	     	  		  		   	if(list.get(temp).getIsCoupon()==true){
	  	     	  		  		   		final SharedPreferences preferences1 = PreferenceManager.getDefaultSharedPreferences(context);
	  								isCouponCount--;
	  								try{
	  									
	  									list.get(temp).setCouponCode("");
	  									list.get(temp).setCouponPrice("0");
	  									list.get(temp).setFinalPrice(list.get(temp).getProductPrice());
	  									list.get(temp).setIsCoupon(false);
	  									notifyDataSetChanged();
	  									// Clears the coupon keys on the same cartArray that
	  									// already holds the new quantity, so the write below saves
	  									// both changes.
	  									for(int i=0;i<cartArray.length();i++){
	      	     	  		  		   		if(list.get(temp).getProductId() == cartArray.getJSONObject(i).getInt("ProductId")){
	      	     	  		  		   			
	      	     	  		  		   			cartArray.getJSONObject(i).put("DiscountCoupon","");
		     	  		  		   		cartArray.getJSONObject(i).put("DiscountAmount","0");
		     	  		  		   		cartArray.getJSONObject(i).put("FinalPrice",list.get(temp).getProductPrice());
		     	  		  		   		cartArray.getJSONObject(i).put("IsCoupon",false);
	      	     	  		  		   		}}
	  									
	  									SharedPreferences.Editor editor = preferences1.edit();
		     	  		  		   		editor.putString("CartList", cartArray.toString());
		     	  		  		   		editor.commit();
	  								
	  									
	  									
	  									
	  									
	  								}
	  								catch (JSONException e) {
	  									e.printStackTrace();
	  								}
	  								
	  								
	  								
	  								
	  							}
		     	  		  		   	
		     	  		  		   
		     	  		  		  	// This write covers the case with no coupon; when a coupon was
		     	  		  		  	// dropped it saves the same array a second time.
		     	  		  		  	SharedPreferences.Editor editor = preferences.edit();
		     	  		  		   editor.putString("CartList", cartArray.toString());
		     	  		  		   editor.commit();
				
			     } catch (JSONException e) {
						e.printStackTrace();
					}
								// hide keeps the dialog object but removes it from the screen;
								// each tap on the edit control builds a new dialog anyway.
								sortDialog.hide();
							}
				      });
					}			
				});
	       
	      Log.e("url of big image",list.get(pos).getBigImage().toString());
	      // Picasso shows the placeholder while the image loads and the transparent logo if
	      // loading fails.
	      Picasso.with(context)
			.load(list.get(position).getBigImage())
			.error(R.drawable.logo_transperant)
			.placeholder(R.drawable.placeholder)
			.into(holder.productImage);
	       
		
	      return row;
	   }
	   /**
	    * Holds the row's views for binding; a new holder is made for every row and set as the
	    * row's tag.
	    */
	   private class ViewHolder {
	      private ImageView productImage;
	      private TextView availCoupon;
	      private TextView productName;
	      private TextView productCode;
	      private TextView productPrice,editBtn;
	      private TextView productQuantity;
	      private RelativeLayout cancelBtn;
	   }
	   /**
	    * Reassigned on every getView, so it always refers to the row bound last.
	    */
	   ViewHolder holder;
	   
	  /**
	   * Confirms gifty removal; Yes resets the in-memory amount, unlocks and clears both code
	   * fields, restores the redeem button styling and clears every gifty key in preferences
	   * before refreshing.
	   */
	  private void showWarningDialog(){
	  		AlertDialog dialog = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
				 	.setIcon(android.R.drawable.ic_dialog_alert)
				 	.setTitle(null)
				 	.setMessage(" Do You Want to remove Gifty?")
                     .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				         public void onClick(DialogInterface dialog, int whichButton) {
				        	 Log.e("lOST TEXT","1111111111111111111111111111111111111111111111111111");
				        	 GiftyAmountValue="0";
				        	 	giftyCode.setEnabled(true);
				        	 	giftyCode.setText("");
				        	 	giftyCode.requestFocus();
				        	 	
				        		giftyCode.setTextColor(Color.parseColor("#000080"));
				        		giftySecurityCode.setEnabled(true);
				        		giftySecurityCode.setText("");
				        		giftySecurityCode.setTextColor(Color.parseColor("#000080"));
				        		redeemGifty.setText("Redeem Gifty");
				        		redeemGifty.setBackgroundColor(Color.parseColor("#D7D7D7"));
				        		redeemGifty.setTextColor(Color.parseColor("#000080"));
				        	 final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
			    	            		SharedPreferences.Editor editor = preferences.edit();
					    	    		editor.putString("GiftyAmount", "0");
					    	    		editor.putString("GiftyCode", "");
					    	    		editor.putString("GiftySecurityCode", "");
					    	    		editor.putBoolean("IsGiftyApplied", false);
					    	    		editor.commit();
					    	    		// getView then reads IsGiftyApplied false and a gifty
					    	    		// amount of "0", so the footer shows the full total again.
					    	    		notifyDataSetChanged();
				        	 	}

		    })
                     .setNegativeButton("No", new DialogInterface.OnClickListener() {
				         // No leaves the gifty applied; the dialog just closes.
				         public void onClick(DialogInterface dialog, int whichButton) {

					}
                     })
                     .show();
             // Applied after show, so back and outside taps do not close the dialog and the user
             // must pick Yes or No.
             dialog.setCancelable(false);
	 }

	
	   
	 
}
