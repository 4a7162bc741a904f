/*
 * Shows the products that match the filter choices saved in the default SharedPreferences.
 * onCreateView turns those choices into a FilterData JSON body, posts it to the GetProducts
 * service and parses each returned row into a Product kept in allProductlist. Rows reach the
 * ListView only through loadmore, which copies pages of 20 into productList, the list the adapter
 * shows; a footer button asks for the next page from actualstartIndex. The sort dialog reorders
 * allProductlist and rebuilds the shown rows, and a scroll listener hides or shows the action bar
 * and bottom bar by scroll direction.
 */
package com.zaldetec.anjalijewellers;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldetec.anjalijewellers.Model.Product;
import com.zaldetec.anjalijewellers.Util.Analytics;
import com.zaldetec.anjalijewellers.Util.AnjaliLoader;
import com.zaldetec.anjalijewellers.Util.CollectionListAdapter;
import com.zaldetec.anjalijewellers.Util.ConnectionDetector;
import com.zaldetec.anjalijewellers.Util.GetUrlPost;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class CollectionFragment extends Fragment {

	ProgressDialog pdia;
	/**
	 * Rows the adapter displays; loadmore and sort keep it a leading slice of allProductlist, in
	 * the same order.
	 */
	ArrayList<Product> productList;
	ListView collectionList;
	CollectionListAdapter adapter;
	TextView noProductFound;
	Button btnLoadMore;
	/**
	 * First visible row seen by the previous onScroll call, compared with the current one to tell
	 * the scroll direction.
	 */
	int myLastVisiblePos=0;

    /**
     * Every product from the last response, in response order until sort reorders it.
     */
    ArrayList<Product> allProductlist;
	
	SharedPreferences preferences;

	public CollectionFragment newInstance() {

		return new CollectionFragment();

	}
	
	
	
	@SuppressLint("DefaultLocale") @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		Analytics ga = new Analytics();
		ga.sendHits(getActivity(), "Collection");

		View rootView = inflater.inflate(R.layout.fragment_collection,
				container, false);
		ActionBar actionBar = ((MainActivity) getActivity())
				.getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle("Collections");

		productList = new ArrayList<Product>();
		allProductlist=new ArrayList<Product>();

		noProductFound = (TextView) rootView.findViewById(R.id.no_product_found);

		RelativeLayout backgroundLoad = (RelativeLayout) rootView
				.findViewById(R.id.loader_background);

		// heading of the activity
		TextView productCount = (TextView) rootView
				.findViewById(R.id.product_count_text);

		collectionList = (ListView) rootView
				.findViewById(R.id.collections_list);

		// The footer button is built in code and added before setAdapter, which older Android
		// versions require for list footers.
		btnLoadMore = new Button(getActivity());
		btnLoadMore.setText("Load More");
		btnLoadMore.setBackgroundColor(Color.WHITE);
		btnLoadMore.setPadding(0, 20, 0, 20);
		collectionList.addFooterView(btnLoadMore);
		
		adapter = new CollectionListAdapter(getActivity(),
				productList);
		collectionList.setAdapter(adapter);
		// Stays hidden until loadmore finds that more than one page of rows exists.
		btnLoadMore.setVisibility(View.GONE);
		
		
		
		
		btnLoadMore.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// actualstartIndex already points past the last page shown, so each click appends
				// the next 20 rows.
				loadmore(actualstartIndex);
				
			}
		});

		try {
			
			
			myLastVisiblePos = collectionList.getFirstVisiblePosition();
			
			preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

            // Each preference key feeds one FilterData field: products to ProductTypes, metals to
            // Metals, gems to Gems, occasions to Occassions, stones to AstrologycalStones, price
            // to PriceId.
            HashSet<String> selectedMetalList=(HashSet<String>) preferences.getStringSet("selectedMetalList", null);
            HashSet<String> selectedProducts=(HashSet<String>) preferences.getStringSet("selectedProducts", null);
            String selectedPrice=preferences.getString("selectedPrice", "");
            HashSet<String> selectedGem=(HashSet<String>) preferences.getStringSet("selectedGem", null);
            HashSet<String> selectedStone=(HashSet<String>) preferences.getStringSet("selectedStoneList", null);
            HashSet<String> selectedOccasion=(HashSet<String>) preferences.getStringSet("selectedOccasion", null);

            JSONObject filterData=new JSONObject();

            JSONArray productTypeArray=new JSONArray();
            JSONArray gemArray=new JSONArray();
            JSONArray MetalArray=new JSONArray();
            JSONArray StoneArray=new JSONArray();
            JSONArray occassionArray=new JSONArray();

            // A "0" among the product types sends no IDs, so ProductTypes stays an empty array.
            // Example: {"0","5"} sends [], while {"5","7"} sends one {"ID":...} object per ID, in
            // the set's iteration order.
            if(!selectedProducts.contains("0")){
                for(String productId:selectedProducts){
                    JSONObject ob=new JSONObject().put("ID",productId);
                    productTypeArray.put(ob);
                }
            }

            // A non-empty set becomes an array of {"ID": id} objects, but an empty set sends an
            // empty string instead of an array; Occassions and AstrologycalStones follow the same
            // rule.
            if(selectedMetalList.size()>0){

                for(String metalId:selectedMetalList){

                    JSONObject ob=new JSONObject().put("ID",metalId);
                    MetalArray.put(ob);

                }

                filterData.put("Metals",MetalArray);
            }
            else{
                filterData.put("Metals","");
            }

            // A non-empty gem set that contains "0" sends an empty array, and an empty set sends
            // an empty string.
            if(selectedGem.size()>0){

                if(!selectedGem.contains("0")){

                    for(String gemId:selectedGem){

                        JSONObject ob=new JSONObject().put("ID",gemId);
                        gemArray.put(ob);

                    }
                }


                filterData.put("Gems",gemArray);

            }
            else{

                filterData.put("Gems", "");

            }

            if(selectedOccasion.size()>0){

                for(String occasionId:selectedOccasion){

                    JSONObject ob=new JSONObject().put("ID",occasionId);
                    occassionArray.put(ob);

                }

                filterData.put("Occassions",occassionArray);

            }
            else{
                filterData.put("Occassions", "");

            }

            if(!selectedPrice.equalsIgnoreCase("")){
                filterData.put("PriceId",selectedPrice);
            }
            else{
                filterData.put("PriceId","");
            }

            if(selectedStone.size()>0){

                for(String stoneId:selectedStone){

                    JSONObject ob=new JSONObject().put("ID",stoneId);
                    StoneArray.put(ob);

                }

                filterData.put("AstrologycalStones",StoneArray);

            }
            else{
                filterData.put("AstrologycalStones", "");
            }

            // All is always false and ProductTypes is always an array, possibly empty; the request
            // body is this object wrapped as {"FilterData": {...}}.
            filterData.put("All", false);

            filterData.put("ProductTypes", productTypeArray);

            JSONObject finalData=new JSONObject();
            finalData.put("FilterData",filterData);

            Log.e("final Data-=-=-=-=-=-=",finalData+"");

			ConnectionDetector cd = new ConnectionDetector(getActivity());
			

			// Without a connection only a toast appears, no request is sent and the list stays
			// empty.
			if (cd.isConnectingToInternet()) {
				backgroundLoad.setVisibility(View.VISIBLE);
				pdia = AnjaliLoader.ctor(getActivity());
				// Clearing the dim flag keeps the screen behind the loader from being darkened.
				pdia.getWindow().clearFlags(LayoutParams.FLAG_DIM_BEHIND);
				pdia.show();
				System.out.println("REQUEST : "+finalData.toString());
				// The JSON text is passed as the request body and the URL is rest_url plus the
				// service path; onPostExecute gets the response text, with null meaning the
				// request failed.
				new GetUrlPost(getActivity(),finalData.toString()) {
					@SuppressLint("DefaultLocale") @Override
					protected void onPostExecute(String result) {
						System.out.println("RESPONSE  :"+result);					
						if (result != null) {
							try {
								
								JSONObject testjson = new JSONObject(result);
								
								// Any missing key along GetProductsResult, Data, DataList, or any
								// missing field in a row, throws and lands in the catch below,
								// which shows a toast and hides the loader.
								JSONArray dataList = testjson.getJSONObject("GetProductsResult")
										.getJSONObject("Data")
										.getJSONArray("DataList");
								if(dataList.length() > 0){
									
									productCount.setVisibility(View.VISIBLE);
									
									// The count is of all matches, not of the rows shown so far,
									// and the category name comes from selectedMetalName.
									productCount.setText(Html.fromHtml("<b>"+dataList.length()+"</b> Product(s) Found in <b>"+preferences.getString("selectedMetalName", "")+"</b> Category"));
									
									
									for (int i = 0; i < dataList.length(); i++) {

										Product product = new Product();

										product.setBigImage(dataList
												.getJSONObject(i).getString(
														"BigImage"));
										product.setIsOffer(dataList
												.getJSONObject(i).getBoolean(
														"IsOffer"));
										product.setProductCode(dataList
												.getJSONObject(i).getString(
														"ProductCode"));
										// ProductID and WeightInGms must be JSON numbers readable
										// as int; the weight is then kept as a string.
										product.setProductId(dataList
												.getJSONObject(i).getInt(
														"ProductID"));
										product.setProductName(dataList
												.getJSONObject(i).getString(
														"ProductName"));
										// The price is stored as a two-decimal string with a dot in
										// every locale, e.g. "1234.5" becomes "1234.50". sort()
										// parses it back with Float.valueOf.
										product.setProductPrice(String.format(Locale.US,"%.2f",Float.parseFloat(dataList
												.getJSONObject(i).getString(
														"ProductPrice"))));
										product.setProductType(dataList
												.getJSONObject(i).getString(
														"ProductTypeName"));
										product.setSmallImage(dataList
												.getJSONObject(i).getString(
														"SmallImage"));
										product.setWeightInGms(String
												.valueOf(dataList
														.getJSONObject(i)
														.getInt("WeightInGms")));
										
										// Products go only into allProductlist here; nothing
										// appears on screen until loadmore(0) copies the first
										// page.
										allProductlist.add(product);
									}
									
									
									// Example: with 45 matches this shows rows 0 to 19, makes Load
									// More visible and sets actualstartIndex to 20.
									loadmore(0);

								}else{
									
									// An empty result hides the count and list and shows
									// noProductFound, whose click handler opens FilterActivity.
									productCount.setVisibility(View.GONE);
									collectionList.setVisibility(View.GONE);
									noProductFound.setVisibility(View.VISIBLE);
									
								}
															
								backgroundLoad.setVisibility(View.GONE);
								pdia.hide();

							} catch (Exception e) {
								e.printStackTrace();
								
								Toast.makeText(getActivity(),"Error occured", Toast.LENGTH_LONG).show();
								backgroundLoad.setVisibility(View.GONE);
								pdia.hide();
							}
							
						} else {
							Toast.makeText(getActivity(),"Error occured please try again",Toast.LENGTH_LONG).show();
							backgroundLoad.setVisibility(View.GONE);

							pdia.hide();
						}
					}

				}.execute(getResources().getString(R.string.rest_url)
						+ "/Product.svc/GetProducts");
			} else {
				// no internet
				Toast.makeText(getActivity(), "Please connect to internet",Toast.LENGTH_LONG).show();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		noProductFound.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// The hosting activity is finished before FilterActivity starts, so back does not
				// return to it.
				Intent mainIntent = new Intent(getActivity(), FilterActivity.class);          
		        getActivity().finish();
		        startActivity(mainIntent);
			}
		});
		
		
		
		final LinearLayout footer = (LinearLayout) rootView
				.findViewById(R.id.bottom);
		

		handler = new Handler();
		Runnable runnable = new Runnable() {
			public void run() {
				((MainActivity) getActivity()).getSupportActionBar().show();

				ObjectAnimator animation = ObjectAnimator.ofFloat(footer,
						"translationY", 0);
				animation.setDuration(500);
				animation.start();
				flag = false;
			}
		};

		collectionList.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// the below code is needed to determine which direction the
				// user is scrolling in
				int currentFirstVisPos = view.getFirstVisiblePosition();

				// A larger first visible position means the user scrolled down; flag keeps the
				// hide animation from restarting on every scroll event while the bars are already
				// hidden.
				if (currentFirstVisPos > myLastVisiblePos) {

					// scrolling down: hide the action bar and slide the footer away
					if (!flag) {
						((MainActivity) getActivity()).getSupportActionBar().hide();

						// The footer slides down by dpToPx(100) pixels over 200 ms, moving it off
						// the bottom edge.
						ObjectAnimator animation = ObjectAnimator.ofFloat(
								footer, "translationY", dpToPx(100));
						animation.setDuration(200);
						animation.start();
						flag = true;

					}

				}
				if (currentFirstVisPos < myLastVisiblePos) {
					// scrolling up: show the action bar and footer again
					flag = true;

					((MainActivity) getActivity()).getSupportActionBar().show();
					ObjectAnimator animation = ObjectAnimator.ofFloat(footer,
							"translationY", 0);
					animation.setDuration(200);
					animation.start();
					flag = false;
				}

				// Stored so the next onScroll call compares against this position.
				myLastVisiblePos = currentFirstVisPos;

			}
		});

		Button sort = (Button) rootView.findViewById(R.id.sort_btn);
		sort.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				final Dialog sortDialog = new Dialog(getActivity());
				sortDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				sortDialog.setContentView(R.layout.sort_dialog);

				final ListView sortList = (ListView) sortDialog
						.findViewById(R.id.sort_list);

				// Position 0 is low to high and position 1 is high to low, matching the values
				// sort(int) expects.
				String[] data = new String[] { "₹  Price- LOW to HIGH",
						"₹ Price- HIGH to LOW" };

				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						getActivity(), R.layout.list_row, data);

				sortList.setAdapter(adapter);

				sortList.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// All matches are reordered, so Load More goes on in the sorted order.
						sort(position);
						sortDialog.hide();
						// After reordering, the list scrolls back to the top so the first sorted
						// row is in view.
						collectionList.smoothScrollToPosition(0);

					}
				});
				sortDialog.show();

			}
		});

		Button filter = (Button) rootView.findViewById(R.id.filter_btn);
		filter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				FragmentManager fragmentManager = getActivity()
						.getSupportFragmentManager();

				// The filter screen replaces this one in R.id.container and is put on the back
				// stack, so back returns to the collection.
				fragmentManager
						.beginTransaction()
						.addToBackStack("CollectionFilterFragment")
						.replace(R.id.container,
								CollectionFilterFragment.newInstance())
						.commit();

			}
		});

		return rootView;
	}
	
	/**
	 * Index of the next row to show; starts at 0 and each loadmore page sets it to startIndex +
	 * 20.
	 */
	int actualstartIndex=0;

	// shows the next page of up to 20 products from the full list
	private void loadmore(int startIndex) {
        // Trace with 45 products: start 0 gives end 20 < 45, rows 0 to 19, button shown; start 20
        // gives rows 20 to 39; start 40 gives end 60, rows 40 to 44, button hidden. With exactly
        // 40 products the second page hides the button.
        int endIndex= startIndex+ 20;
		
		if(startIndex < allProductlist.size()){
			
			if(endIndex < allProductlist.size()){
				
				for (int i = startIndex; i < endIndex; i++) {

					productList.add(allProductlist.get(i));
				}
				
				adapter.notifyDataSetChanged();
				
				btnLoadMore.setVisibility(View.VISIBLE);
				
				
			}else{
				
				for (int i = startIndex; i < allProductlist.size(); i++) {

					productList.add(allProductlist.get(i));
				}
				
				adapter.notifyDataSetChanged();
				
				btnLoadMore.setVisibility(View.GONE);

			}
			
			actualstartIndex=endIndex;
			
		}else{
			
			// A start at or past the end adds nothing and hides the button.
			btnLoadMore.setVisibility(View.GONE);
			
		}

	}

	Handler handler;
	/**
	 * True while the action bar and footer are hidden by the scroll listener.
	 */
	boolean flag = false;

	/**
	 * Sorts all matches by the price string parsed as Float. 0 gives low to high, 1 gives high to
	 * low, and any other value leaves the order unchanged. As many rows as before stay shown.
	 */
	private void sort(int i) {
		if (i == 0) {
			Collections.sort(allProductlist, new Comparator<Product>() {

				@Override
				public int compare(Product p1, Product p2) {
					// Prices were stored with a dot and two decimals, so Float.valueOf parses them
					// in any locale.
					Float i = Float.valueOf(p1.getProductPrice());
					Float j = Float.valueOf(p2.getProductPrice());

					return i.compareTo(j);
				}

			});
		}

		if (i == 1) {
			Collections.sort(allProductlist, new Comparator<Product>() {

				@Override
				public int compare(Product p1, Product p2) {
					Float i = Float.valueOf(p1.getProductPrice());
					Float j = Float.valueOf(p2.getProductPrice());

					return j.compareTo(i);
				}

			});
		}
		// productList is a leading slice of allProductlist, so subList(0, shown) is always in
		// range. Example: 40 of 45 shown, sorted high to low, shows the 40 priciest, and the next
		// Load More adds the 5 cheapest.
		int shown = productList.size();
		productList.clear();
		productList.addAll(allProductlist.subList(0, shown));
		adapter.notifyDataSetChanged();
	}

	public int dpToPx(int dp) {
		DisplayMetrics displayMetrics = getActivity().getResources()
				.getDisplayMetrics();
		// Scales by the logical density, not by physical horizontal dpi. Example: 320 dpi
		// turns 100 dp into 200 px.
		return Math.round(dp * displayMetrics.density);
	}	
	
}
