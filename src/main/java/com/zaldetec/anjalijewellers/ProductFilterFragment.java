/*
 * Shows a list of product categories fetched from a server, and lets the user move on to the main
 * screen once a category selection is stored. onCreateView builds a request from the fragment
 * arguments and the stored version code. It posts the request and, when the reply comes back,
 * fills the list the adapter shares with a leading "ALL" row plus one row per server record, then
 * caches the records in preferences. The stored "selectedProducts" set is emptied each time the
 * view is built, and the Go button reads it back to decide whether to open MainActivity. A scroll
 * listener uses the flag and myLastVisiblePos fields to slide the action bar and footer out of
 * view when scrolling down and back in when scrolling up.
 */
package com.zaldetec.anjalijewellers;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldetec.anjalijewellers.Model.NavDrawerItems;
import com.zaldetec.anjalijewellers.Util.AnjaliLoader;
import com.zaldetec.anjalijewellers.Util.ConnectionDetector;
import com.zaldetec.anjalijewellers.Util.GetUrlPost;
import com.zaldetec.anjalijewellers.Util.ProductListAdapter;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductFilterFragment extends Fragment {
	SharedPreferences preferences;
	ProgressDialog pdia;
	HashSet<String> selectedProductList = new HashSet<String>();
	ArrayList<CheckBox> checkBoxList = new ArrayList<CheckBox>();
	/**
	 * Holds the "VersionCode" preference, or an empty string if none is stored, and is sent as the
	 * request's "Version" field.
	 */
	String currentVersion;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		final View rootView = inflater.inflate(R.layout.fragment_product_filter,
				container, false);
		// The arguments must be set and carry "ID" and "Type", because the bundle is read without
		// a null check.
		Bundle bundle = getArguments();
		JSONObject model = new JSONObject();

		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

		currentVersion = preferences.getString("VersionCode", "");

		// The adapter and the async callback share this one list instance, so rows added in the
		// callback appear after notifyDataSetChanged.
		final ArrayList<NavDrawerItems> list;
		list = new ArrayList<NavDrawerItems>();
		final ListView productGridView = (ListView) rootView
				.findViewById(R.id.product_listview);
		productGridView.setClickable(false);
		TextView countText = (TextView) rootView
				.findViewById(R.id.product_select_count);
		final LinearLayout footer = (LinearLayout) rootView
				.findViewById(R.id.next_btn_layout);
		final ProductListAdapter adapter = new ProductListAdapter(getActivity(),
				list, countText, footer);

		productGridView.setAdapter(adapter);

		try {
			model.put("Id", bundle.getString("ID"));
			model.put("Type", bundle.getString("Type"));
			model.put("Version", currentVersion);

			final JSONObject finalJson = new JSONObject();
			finalJson.put("Model", model);

			Log.e("final JSON_+_+_+_+", finalJson.toString());

			// The request is sent only when a connection is detected; otherwise a toast is shown
			// and the list stays empty.
			if (new ConnectionDetector(getActivity()).isConnectingToInternet()) {

				final RelativeLayout loaderlayout = (RelativeLayout) rootView
						.findViewById(R.id.loader_background);
				loaderlayout.setVisibility(View.VISIBLE);
				pdia = AnjaliLoader.ctor(getActivity());
				pdia.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				pdia.show();
				// Posts finalJson as the body to the GetProductTypes endpoint passed to execute(),
				// and handles the reply in onPostExecute.
				new GetUrlPost(getActivity(), finalJson.toString()) {

					@Override
					protected void onPostExecute(String result) {
						// The ALL row (id 0) is added before the null check, so it appears even
						// when the request fails.
						NavDrawerItems item = new NavDrawerItems();
						item.setMenuName("ALL");
						item.setMenuUrl("https://www.shop.example/Images/logoHm.png");
						item.setMenuId(0);
						item.setFlag(false);
						list.add(item);
						if (result != null) {

							try {
								// The reply is expected to hold
								// GetProductTypesResult.Data.DataList, an array of objects with
								// ID, Name and ImageURL; any missing key throws JSONException and
								// is handled below.
								JSONArray productArray = new JSONObject(result)
										.getJSONObject("GetProductTypesResult")
										.getJSONObject("Data").getJSONArray("DataList");

								// Mirrors the list with an "All" object of ID 0 in front, so
								// cached indexes line up with list positions; for example, 3
								// server records give 4 entries in both.
								JSONArray finalProductArray = new JSONArray();
								JSONObject allOption = new JSONObject();
								allOption.put("ID", 0);
								allOption.put("Name", "All");
								allOption.put("ImageURL",
										"https://www.shop.example/Images/logoHm.png");

								finalProductArray.put(allOption);

								for (int i = 0; i < productArray.length(); i++) {
									finalProductArray.put(productArray.getJSONObject(i));

									NavDrawerItems productItem = new NavDrawerItems();
									productItem.setMenuName(productArray.getJSONObject(i).getString(
											"Name"));
									productItem.setMenuUrl(productArray.getJSONObject(i).getString(
											"ImageURL"));
									productItem.setMenuId(productArray.getJSONObject(i).getInt("ID"));
									productItem.setFlag(false);
									list.add(productItem);
								}

								// Caches the category array as a string under "ProductList";
								// commit() writes it synchronously.
								SharedPreferences.Editor edit = preferences.edit();

								edit.putString("ProductList", finalProductArray.toString());
								edit.commit();

								adapter.notifyDataSetChanged();

							} catch (JSONException e) {
								e.printStackTrace();
								pdia.dismiss();
								loaderlayout.setVisibility(View.GONE);
								Toast.makeText(getActivity(), "Error Occured try again",
										Toast.LENGTH_LONG).show();

							}
							pdia.dismiss();
							loaderlayout.setVisibility(View.GONE);
						} else {
							pdia.dismiss();
							loaderlayout.setVisibility(View.GONE);
							Toast.makeText(getActivity(), "Error Occured Try Again",
									Toast.LENGTH_LONG).show();

						}
					}
				}.execute(getResources().getString(R.string.rest_url)
						+ "/Product.svc/GetProductTypes");
			} else {
				Toast.makeText(getActivity(), "No Internet Connection",
						Toast.LENGTH_LONG).show();
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// The host activity must be a FilterActivity, or this cast fails.
		ActionBar actionBar = ((FilterActivity) getActivity()).getSupportActionBar();

		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle("Collections");
		// Any selection saved on an earlier visit is replaced with an empty set, so it does not
		// carry over; if none was ever saved, the key stays absent.
		final HashSet<String> selectedProducts = (HashSet<String>) preferences
				.getStringSet("selectedProducts", null);
		if (selectedProducts != null) {
			preferences.edit().putStringSet("selectedProducts", new HashSet<String>()).commit();
		}

		Button filterAndGo = (Button) rootView.findViewById(R.id.filter_go);

		filterAndGo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The price is reset and the filter kind is set to "Product" before the selection
				// is checked, so both are written even when the user is told to pick a category.
				SharedPreferences prefers = PreferenceManager
						.getDefaultSharedPreferences(getActivity());
				SharedPreferences.Editor edit = prefers.edit();
				edit.putString("selectedPrice", "");
				edit.putString("selectedFilter", "Product");
				edit.commit();
				HashSet<String> selectedProducts = (HashSet<String>) prefers
						.getStringSet("selectedProducts", null);

				// A missing set (never stored) and an empty set (cleared above with nothing chosen
				// since) both lead to the same prompt; only a non-empty set moves on.
				if (selectedProducts == null) {
					Log.e("this is first time", "sdjklfj");
					Toast.makeText(getActivity(),
							"Please select atleast a product category", Toast.LENGTH_LONG)
							.show();
					return;
				} else if (selectedProducts.size() > 0) {
					// MainActivity receives Type "Collection" to say what kind of listing to show.
					Intent intent = new Intent(getActivity(), MainActivity.class);
					intent.putExtra("Type", "Collection");
					startActivity(intent);

				} else {
					Toast.makeText(getActivity(),
							"Please select atleast a product category", Toast.LENGTH_LONG)
							.show();
					return;
				}
			}
		});

		productGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Toast.makeText(getActivity(), position + "", Toast.LENGTH_SHORT).show();
			}
		});

		// Hide the action bar and footer when scrolling down, show them when scrolling up
		myLastVisiblePos = productGridView.getFirstVisiblePosition();

		productGridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Compares the first visible row with the one from the last callback; for example,
				// 2 then 3 means scrolling down, 3 then 1 means scrolling up, and an unchanged
				// value does nothing.
				int currentFirstVisPos = view.getFirstVisiblePosition();
				if (currentFirstVisPos > myLastVisiblePos) {
					// onScroll fires many times per gesture, so flag makes the hide and the footer
					// slide run once per downward scroll.
					if (!flag) {
						((FilterActivity) getActivity()).getSupportActionBar().hide();

						// Moves the footer 100 dp below its resting place, converted to pixels for
						// the current screen.
						ObjectAnimator animator = ObjectAnimator.ofFloat(footer,
								"translationY", dpToPx(100));
						animator.setDuration(200);
						animator.start();

						flag = true;
					}
				}
				if (currentFirstVisPos < myLastVisiblePos) {
					flag = true;
					((FilterActivity) getActivity()).getSupportActionBar().show();

					// A translationY of 0 returns the footer to its laid-out position.
					ObjectAnimator animator = ObjectAnimator.ofFloat(footer,
							"translationY", 0);
					animator.setDuration(200);
					animator.start();

					flag = false;
				}
				// Saved on every callback, so each comparison uses only the step since the
				// previous one.
				myLastVisiblePos = currentFirstVisPos;
			}
		});

		return rootView;
	}

	// State for the hide/show animation
	boolean flag = false;

	/**
	 * Seeded from the list's first visible position when the view is built, then updated by the
	 * scroll listener.
	 */
	int myLastVisiblePos = 0;

	/**
	 * Needs the fragment to be attached, because the display metrics come from getActivity().
	 */
	public int dpToPx(int dp) {
		DisplayMetrics displayMetrics = getActivity().getResources()
				.getDisplayMetrics();
		// Scales by the density bucket over the 160 dpi baseline; at 320 dpi, 100 dp becomes
		// 200 px.
		return Math.round(dp * displayMetrics.density);
	}

}
