/*
 * Home-screen fragment that builds a fixed six-entry menu, a scrolling news marquee and a
 * swipeable image slider. In onCreateView the slider request starts first; the marquee then waits
 * on a Handler that polls the "NewsAndOfferList" preference until it is filled. The slider
 * response fills parallel per-slide arrays, adds one ImageView per slide, and may pass an event
 * image to showImage, which shows it as a one-time popup inside its date window. Tapping a slide
 * whose IsRedirect is "1" fetches product or stone details and opens the matching detail screen.
 * Preference flags read at creation can open update or error dialogs, and both end the process.
 */
package com.zaldetec.anjalijewellers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.zaldetec.anjalijewellers.Model.NavDrawerItems;
import com.zaldetec.anjalijewellers.Util.ConnectionDetector;
import com.zaldetec.anjalijewellers.Util.GetUrl;
import com.zaldetec.anjalijewellers.Util.GetUrlPost;
import com.zaldetec.anjalijewellers.Util.HomeListAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewHomeActivity extends Fragment {
	/**
	 * Filled only by getFlipperImageUrl and setImageInFlipr, one child per slide, or a single logo
	 * image when there are no slides.
	 */
	private ViewFlipper viewFlipper;
	/**
	 * X position saved on ACTION_DOWN and compared with the ACTION_UP position to tell the swipe
	 * direction.
	 */
	private float lastX;
	/**
	 * Parallel arrays indexed by slide position, sized from the slider response; index i matches
	 * flipper child i because slides are added in array order.
	 */
	String imageUrl[], imgUrl[], isRedirect[], productCode[], productType[];

	String currentVersion;
	Handler handler;
	Runnable r;
	SharedPreferences preferences;

	/**
	 * Copy of the preference taken once in onCreateView; showImage writes the preference but never
	 * this field, so new values only take effect on the next onCreateView.
	 */
	boolean isFestivalPopupActive;
	ImageView close;

	ImageView imageLoader;
	/**
	 * isToUpdate and somethingWrong open their dialogs only when the stored value is exactly 1;
	 * the default 0 opens neither.
	 */
	int isToUpdate, somethingWrong, isDateCount = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.activity_new_home, container, false);
		((MainActivity) getActivity()).getSupportActionBar().show();
		viewFlipper = (ViewFlipper) rootView.findViewById(R.id.viewflipper);
		// These left-slide animations are the defaults for the first showNext; the touch handler
		// sets them again on every swipe because a right swipe replaces them.
		viewFlipper
				.setInAnimation(AnimationUtils.loadAnimation(getActivity(),R.anim.slide_in_left));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(),
                R.anim.slide_out_left));
	
		// The response callback reads preferences and isFestivalPopupActive, which are only
		// assigned further down in this method.
		getFlipperImageUrl();
		System.out.println("IMAGE URL +++++++++++++++++++++++++++++++++++++++++++++++++++++");

		ListView listView = (ListView) rootView.findViewById(R.id.home_menu_list);
		ImageView imageBar = (ImageView) rootView.findViewById(R.id.image_bar);
		final ImageView image_hand = (ImageView) rootView
				.findViewById(R.id.image_hand);
		// The order of these six items fixes the positions tested in the item click listener
		// below, so reordering one means changing both places.
		ArrayList<NavDrawerItems> list = new ArrayList<NavDrawerItems>();
		NavDrawerItems item = new NavDrawerItems();
		item.setMenuIcon(R.drawable.deal512);
		item.setMenuName("DEALS OF THE WEEK");
		list.add(item);

		item = new NavDrawerItems();
		item.setMenuIcon(R.drawable.collection512);
		item.setMenuName("COLLECTIONS");
		list.add(item);

		
		item = new NavDrawerItems();
		item.setMenuIcon(R.drawable.gifty512);
		item.setMenuName("GIFTY");
		list.add(item);
		
		item = new NavDrawerItems();
		item.setMenuIcon(R.drawable.stone512);
		item.setMenuName("ASTROLOGICAL STONES");
		list.add(item);
		
		
		
		
		item = new NavDrawerItems();
		item.setMenuIcon(R.drawable.jps512);
		item.setMenuName("JEWEL PLUS SCHEME");
		list.add(item);

		
		item = new NavDrawerItems();
		item.setMenuIcon(R.drawable.gallery512);
		item.setMenuName("GALLERY");
		list.add(item);

		HomeListAdapter adapter = new HomeListAdapter(getActivity(), list);
		listView.setAdapter(adapter);

		final TextView marqtext = (TextView) rootView.findViewById(R.id.offer_text);
		preferences = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		currentVersion = preferences.getString("VersionCode", "");
		isFestivalPopupActive = preferences.getBoolean("isFestivalPopupActive",
				false);
		isToUpdate = preferences.getInt("isToUpdate", 0);
		somethingWrong = preferences.getInt("somethingWrong", 0);
		// Both checks are independent, so when both flags are 1 both dialogs are stacked.
		if (isToUpdate == 1) {
			showUpdateDialog();
		}
		if (somethingWrong == 1) {
			showSomethingWrongDialog();
		}

		handler = new Handler();
		r = new Runnable() {
			@Override
			public void run() {

				String newsOffers = preferences.getString("NewsAndOfferList",
						"");
				// This polls every second until "NewsAndOfferList" holds a value or the view is
				// destroyed. After that the runnable is not reposted, so the marquee is built once.
				if (newsOffers.equalsIgnoreCase("")) {
					handler.postDelayed(this, 1000);
				}

				else {
					try {
						// Titles are appended with three spaces and two tabs in front of each; for
						// titles "A" and "B" the text becomes "   \t\tA   \t\tB". A malformed
						// array is only logged, and the marquee keeps its layout text.
						JSONArray newsJson = new JSONArray(newsOffers);
						String text = "";
						for (int i = 0; i < newsJson.length(); i++) {
							text =text+"   \t\t"+ newsJson.getJSONObject(i)
									.getString("Title");
							
							marqtext.setText(text);
						}
						// The marquee only scrolls while the TextView is selected and single-line,
						// which is why these settings come after the text is set.
						marqtext.setSingleLine();
						marqtext.setEllipsize(TextUtils.TruncateAt.MARQUEE);
						marqtext.setHorizontallyScrolling(true);
						marqtext.setFocusableInTouchMode(true);
						marqtext.setSelected(true);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		// The first check runs half a second after creation; later checks follow at one-second
		// intervals.
		handler.postDelayed(r, 500);

		marqtext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), NewsActivity.class);
				startActivity(intent);
			}
		});

		image_hand.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				goToCollection();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 1 and the hand image both open FilterActivity with FilterType "Metal",
				// the same as goToCollection; the other entries reopen MainActivity with a
				// different "Type" extra.
				if (position == 0) {
					Intent intent = new Intent(getActivity(),
							MainActivity.class);
					intent.putExtra("Type", "DealsOfTheWeek");
					startActivity(intent);
				}

				else if (position == 1) {
					Intent intent = new Intent(getActivity(),
							FilterActivity.class);
					intent.putExtra("FilterType", "Metal");
					startActivity(intent);
				}

				else if (position == 2) {
					Intent intent = new Intent(getActivity(),
							MainActivity.class);
					intent.putExtra("Type", "GiftVoucher");
					intent.putExtra("Deals","No");
					startActivity(intent);
				} else if (position == 3) {
					Intent intent = new Intent(getActivity(),
							MainActivity.class);
					intent.putExtra("Type", "AstrologicalStones");
					startActivity(intent);
				}
				else if (position == 4) {
					Intent intent = new Intent(getActivity(),
							MainActivity.class);
					intent.putExtra("Type", "JPS");
					startActivity(intent);
				}
				
				else if (position == 5) {
					Intent intent = new Intent(getActivity(),
							MainActivity.class);
					intent.putExtra("Type", "Gallery");
					startActivity(intent);
				}

				
				
			}
		});

		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removes any pending poll so the runnable does not touch the marquee after its view is
		// gone.
		handler.removeCallbacks(r);
	}

	/**
	 * Not a Fragment callback, so it only runs when another class calls it. "Yes" starts the
	 * launcher home screen in a new task instead of finishing anything, leaving the app in the
	 * background.
	 */
	public void onBackPressed() {
		new AlertDialog.Builder(getActivity(),
				AlertDialog.THEME_DEVICE_DEFAULT_DARK)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(null)
				.setMessage("Are you sure you want to exit?")
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent i = new Intent(Intent.ACTION_MAIN);
								i.addCategory(Intent.CATEGORY_HOME);
								i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(i);
							}

						}).setNegativeButton("No", null).show();

	}

	// This method will be called when a MenuItem is selected
	// (once the OS is able to
	// determine that it has been selected).
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();
		return super.onOptionsItemSelected(item);
	}

	public void goToCollection() {
		Intent i = new Intent(getActivity(),
				FilterActivity.class);
		i.putExtra("FilterType", "Metal");
		startActivity(i);
	}

	/**
	 * When offline, a single logo image is added at once so the flipper is not empty. When online,
	 * the response builds the slides or falls back to that same logo image.
	 */
	public void getFlipperImageUrl() {
		ConnectionDetector cd = new ConnectionDetector(getActivity());

		if (cd.isConnectingToInternet()) {
			new GetUrlPost(getActivity(), "") {

				@Override
				public void onPostExecute(String result) {
					// The request may finish after the fragment has been detached; with no
					// activity the views and resources used below are not usable, so the result is
					// dropped.
					if (getActivity() == null) return;
					if (result != null) {
						System.out.println(result);
						try {
							JSONObject jsonOb = new JSONObject(result);
							// The expected shape is GetSliderImagesResult with a Code string, and
							// Data.DataList holding an EventImageModel object and a
							// SliderImageModel array. A missing key throws JSONException, which is
							// only logged, so the flipper then gets no child at all.
							JSONObject sliderResult = jsonOb.getJSONObject("GetSliderImagesResult");
							String Code = sliderResult.getString("Code");
							if(Code.equals("100")){
								JSONObject data = sliderResult.getJSONObject("Data");
								JSONObject datalist = data.getJSONObject("DataList");
								JSONObject eventImage  = datalist.getJSONObject("EventImageModel");
								JSONArray sliderArray = datalist.getJSONArray("SliderImageModel");
								array = sliderArray;
								// An empty EventImageModel object has length 0 and skips the
								// popup; any key makes all three fields required.
								if (eventImage.length() > 0) {
									String ImageName = eventImage.getString("ImageName");
									String StartDate = eventImage.getString("StartDate");
									String EndDate = eventImage.getString("EndDate");
									showImage(ImageName,StartDate,EndDate);
								}
								imageUrl = new String[sliderArray.length()];
								isRedirect = new String[sliderArray.length()];
								productCode = new String[sliderArray.length()];
								productType = new String[sliderArray.length()];
								// Each iteration adds one flipper child right away, so slides
								// appear in array order and the parallel arrays stay aligned with
								// child indexes.
								for (int i = 0; i < sliderArray.length(); i++) {
									imageUrl[i] = sliderArray.getJSONObject(i)
											.getString("ImageName");
									if (sliderArray.getJSONObject(i).getString("IsRedirect") != null && !(sliderArray.getJSONObject(i).getString("IsRedirect").equals(""))) {
										isRedirect[i] = sliderArray.getJSONObject(i).getString("IsRedirect");
									}
									else {
										isRedirect[i] = "2";
									}
									isRedirect[i] = sliderArray.getJSONObject(i)
											.getString("IsRedirect");
									productCode[i] = sliderArray.getJSONObject(i)
											.getString("Product_Code");
									productType[i] = sliderArray.getJSONObject(i)
											.getString("Product_Type");
									System.out.println("length===+++++ " + i+" "+imageUrl[i]);
									setImageInFlipr(imageUrl[i], isRedirect[i], productCode[i], productType[i]);

								}
								// Swiping left shows the next slide, swiping right the previous one;
								// neither moves on past the last or back past the first
								viewFlipper.setOnTouchListener(new View.OnTouchListener() {

									@Override
									public boolean onTouch(View v, MotionEvent event) {
										switch (event.getAction()) {
										case MotionEvent.ACTION_DOWN:
											lastX = event.getX();
											break;
										case MotionEvent.ACTION_UP:
											float currentX = event.getX();
											// A larger start X means the finger moved left. Equal
											// positions, as in a tap without movement, take the
											// else branch.
											if (lastX > currentX) {
												if (viewFlipper.getDisplayedChild() == viewFlipper.getChildCount() - 1)
													break;

												viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(),R.anim.slide_in_left
																));
												viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(),
																R.anim.slide_out_left
																));
												viewFlipper.showNext();
											}

											else {
												if (viewFlipper.getDisplayedChild() == 0)
													break;
												viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(),R.anim.slide_in_right
																));
												viewFlipper.setOutAnimation(AnimationUtils
																.loadAnimation(getActivity(),
																		R.anim.slide_out_right
																		));
												viewFlipper.showPrevious();

											}
											break;

										default:
											break;
										}
										return false;
									}
								});
							}
							else{
								ImageView image = new ImageView(getActivity());
								image.setImageResource(R.drawable.logo_transperant);
								image.setScaleType(ImageView.ScaleType.FIT_XY);
								viewFlipper.addView(image);
							}
						} 
						catch (JSONException e) {
							e.printStackTrace();
						}
					}
					else{
						ImageView image = new ImageView(getActivity());
						image.setImageResource(R.drawable.logo_transperant);
						image.setScaleType(ImageView.ScaleType.FIT_XY);
						viewFlipper.addView(image);
					}
				}
			}.execute(getResources().getString(R.string.rest_url)+"User.svc/GetSliderImages");

		} else {
			ImageView image = new ImageView(getActivity());
			image.setImageResource(R.drawable.logo_transperant);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			System.out.print("dgsjdjjjjjjjjjj99999999999999-------------------------------===============");
			viewFlipper.addView(image);
			Toast.makeText(getActivity(), "Please Conenct to Internet",
					Toast.LENGTH_LONG).show();
		}

	}
	
	private JSONArray array;
	String imageURL;
	String productName;
	String stoneDescription, stoneName, stonePrice, offerPrice;
	int stoneId;
	int pos;
	int productId;
	String productPrice;
    
	/**
	 * The popup is shown only when the stored flag is false and the current time lies strictly
	 * between start and end. It then sets the flag to true, so later visits inside the same window
	 * skip it. Outside the window the flag is reset to false, so a later window shows the popup
	 * again. A start or end that does not match the pattern throws ParseException, which is only
	 * logged, and the flag stays as it was.
	 */
	public void showImage(String url,String startDate,String endDate) {
		
		try {

			// Start and end must match day-month-year with a 24-hour time, for example "05-11-2020
			// 18:30:00".
			SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
			Date eDate = format.parse(endDate);
			System.out.println("end date:::::" +format.format(eDate));
			Date sDate = format.parse(startDate);
			System.out.println("start date:::::" +format.format(sDate));
	        format.setTimeZone(TimeZone.getTimeZone("GMT+5:30"));
			Date now = new Date();
	        // Formatting and parsing the current time again drops its milliseconds before the
	        // comparison.
	        String nowText = format.format(now);
			Date currentDate = format.parse(nowText);
					
			
			
			// after and before are both strict, so a moment exactly equal to the start or the end
			// counts as outside.
			boolean inWindow = currentDate.after(sDate) && currentDate.before(eDate);
			if(!isFestivalPopupActive && inWindow){
			
	         final Dialog dialog = new Dialog(getActivity());
		        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		        

		        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		         
		        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
		            @Override
		            public void onDismiss(DialogInterface dialog) {
		            }
		        });

		        // The progress dialog cannot be cancelled by the user; the load callback dismisses
		        // it on both success and error, so a failed image load does not leave it on
		        // screen.
		        final ProgressDialog pd = new ProgressDialog(getActivity());
		        pd.setMessage("please wait");
		        pd.setCancelable(false);
		        pd.show();
		        final ImageView image = new ImageView(getActivity());

		        Picasso.with(getActivity()).load(url).into(image, new Callback() {
		            @Override
		            public void onSuccess() {
		                if (pd.isShowing()) {
		                    pd.dismiss();
		                }
		            }

		            @Override
		            public void onError() {
		                if (pd.isShowing()) {
		                    pd.dismiss();
		                }
		            }
		        });
		        dialog.addContentView(image, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		        dialog.show();
				// The flag is written right after the dialog is shown, without waiting for the
				// image to load, so a failed load still counts as shown.
				SharedPreferences.Editor ed=preferences.edit();
				ed.putBoolean("isFestivalPopupActive", true);
				ed.apply();
	        }
	        else if(!inWindow){
	        	SharedPreferences.Editor ed=preferences.edit();
				ed.putBoolean("isFestivalPopupActive", false);
				ed.apply();
	        }
	        
	        
			} catch (ParseException e) {
			e.printStackTrace();
	}
	}
	
	/**
	 * Picasso shows the placeholder while loading and the logo if the load fails. On tap, a slide
	 * acts only when the device is online and isRedirect is "1". productType "P" fetches a product
	 * and "A" fetches a stone; any other value does nothing.
	 */
	private void setImageInFlipr(String imgUrl, final String isRedirect, final String productCode, final String productType) {
		final ImageView image = new ImageView(getActivity());
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		Picasso.with(getActivity()).load(imgUrl)
				.error(R.drawable.logo_transperant).placeholder(R.drawable.placeholder)
				.into(image);
		viewFlipper.addView(image);
		image.setOnClickListener(new View.OnClickListener() {	
			
			@Override
			public void onClick(View v) {
				ConnectionDetector cd = new ConnectionDetector(getActivity());

				if (cd.isConnectingToInternet()) {
					if (isRedirect.equals("1")) {
						if (productType.equals("P")) {
							new GetUrl(getActivity()) {

								@Override
								protected void onPostExecute(String result) {
									// Same guard as in the slider callback: a detached fragment
									// ignores the response.
									if (getActivity() == null) return;
									if (result != null) {
										try {
											System.out.println("GetProduct response----"+result);
											JSONObject jsonOb = new JSONObject(result);
											// Reads GetProductResult.Data.DataList; ProductPrice,
											// ProductName and ProductID must all exist, or the
											// JSONException is logged and no screen opens.
											JSONObject productResult = jsonOb.getJSONObject("GetProductResult");
											JSONObject subobj = productResult.getJSONObject("Data");
											JSONObject datalistOb = subobj.getJSONObject("DataList");
											productPrice = datalistOb.getString("ProductPrice");
											Log.e("shdgjhsgdf--------------",productPrice);
											productName = datalistOb.getString("ProductName");
											Log.e("shdgjhsgdf--------productName------",productName);
											productId = datalistOb.getInt("ProductID");
											System.out.println("shdgjhsgdf--------productId------"+productId);
													
													
											// The product code comes from the tapped slide, not
											// from the response; price, name and id come from the
											// response.
											Intent intent = new Intent(
													getActivity(),
													CollectionDetailsActivity.class);
											intent.putExtra("ProductCode",
													productCode);
											intent.putExtra("productPrice",
													productPrice);
											intent.putExtra("productId", productId);
											intent.putExtra("productName", productName);
											startActivity(intent);
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}
							}.execute(getResources().getString(
									R.string.rest_url)
									+ "/Product.svc/GetProduct/"+productCode);

						} else if (productType.equals("A")) {
							new GetUrl(getActivity()) {

								@Override
								protected void onPostExecute(String result) {
									if (getActivity() == null) return;
									if (result != null) {
										try {
											JSONObject jsonOb = new JSONObject(result);
											JSONObject data = jsonOb.getJSONObject("GetChildAstrologycalStoneDetailsResult");
											JSONObject subobj = data.getJSONObject("Data");
											JSONArray arr = subobj.getJSONArray("DataList");
											// The loop runs once, so only the first stone entry is
											// read and opened.
											for (int i = 0; i < 1; i++) {
												JSONObject c = arr
														.getJSONObject(i);
												stoneDescription = c
														.getString("Description");

												JSONObject varient = arr
														.getJSONObject(i)
														.getJSONObject(
																"Varient");
												stonePrice = varient
														.getString("Price");
												stoneName = varient
														.getString("Specification");
												stoneId = varient
														.getInt("StoneVarientId");
												offerPrice = varient
														.getString("OfferPrice");
												imageURL = varient
														.getString("BigImage");

												
												Intent intent = new Intent(
														getActivity(),
														StoneDetailsActivity.class);
												intent.putExtra("StoneName",
														stoneName);
												intent.putExtra("StonePrice",
														stonePrice);
												intent.putExtra("Deals",
														"Deals");

												// StoneImage is built by prefixing the variant's
												// BigImage name with a fixed base address, while the
												// other extras come straight from the response.
												intent.putExtra(
														"StoneImage",
														"http://shop.example:81/Stone/"
																+ imageURL);
												intent.putExtra("StoneId",
														stoneId);
												intent.putExtra("StoneDesc",
														stoneDescription);
												// StoneWeight is passed as an empty string and Deals
												// as "Deals", since this response does not supply
												// them.
												intent.putExtra("StoneWeight","");
												intent.putExtra("ItemCode",productCode);
												startActivity(intent);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}
							}.execute(getResources().getString(
									R.string.rest_url)
									+ "/AstrologycalStoneService.svc/GetChildAstrologycalStoneDetails/"+productCode);
						}
					}
				} else {
					Toast.makeText(getActivity(), "Connect to Internet",
							Toast.LENGTH_LONG).show();
				}

			}
		});
	
	}
	
   /**
    * The dialog can only be left through "Update", because back-cancel is turned off on the shown
    * dialog and there is no negative button.
    */
   private void showUpdateDialog() {
		new AlertDialog.Builder(getActivity(),
				AlertDialog.THEME_DEVICE_DEFAULT_DARK)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(null)
				.setMessage("Update is available")
				.setPositiveButton("Update",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// commit writes synchronously, so the cleared login, cart and
								// gifty values reach storage before killProcess ends the process;
								// apply could still be pending when the process dies.
								preferences.edit().remove("User_Email1_SP").commit();
								preferences.edit().remove("Mobile1_SP").commit();
								preferences.edit().remove("Password_SP").commit();
								preferences.edit().remove("FullName_SP").commit();
								preferences.edit().remove("isLogIn_SP").commit();
								preferences.edit().remove("CartList").commit();
								SharedPreferences.Editor ed=preferences.edit();
								ed.remove("CartList");
							    ed.putString("GiftyAmount", "0" );
							    ed.putString("GiftyCode", "" );
							    ed.putString("GiftySecurityCode", "" );
							    ed.putBoolean("IsGiftyApplied", false );					    
							    ed.commit();
								// The store listing opens in the store app; the process is killed
								// right after, so this app does not stay running behind it.
								Intent i = new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("market://details?id=com.zaldetec.anjalijewellers"));
								startActivity(i);
								dialog.dismiss();
								android.os.Process.killProcess(android.os.Process.myPid());
							}

						}).show().setCancelable(false);

	}
	
   /**
    * With cancel disabled and only an "OK" button, the user's only way out of the dialog is to end
    * the process.
    */
   private void showSomethingWrongDialog() {
		new AlertDialog.Builder(getActivity(),
				AlertDialog.THEME_DEVICE_DEFAULT_DARK)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(null)
				.setMessage("Something is Wrong")
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							android.os.Process.killProcess(android.os.Process.myPid());
							}

						}).show().setCancelable(false);

	}
	
}
