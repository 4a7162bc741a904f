/*
 * A started service that, when a network connection is present, downloads the product filter data
 * and caches each of its lists as JSON text in default shared preferences. The asynchronous task's
 * onPostExecute parses the response and copies the filter, news, video and banner arrays under
 * fixed keys. It also stores each social media link under its media type. Without a connection the
 * service only shows a toast. START_STICKY asks the system to restart the service after it is
 * killed, and that restart runs the download again, because the intent is never read.
 */
package com.zaldetec.anjalijewellers.Util;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.zaldetec.anjalijewellers.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashService extends Service {

	SharedPreferences preferences;
	AlertDialog alertDialog;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

	}

	public int onStartCommand(android.content.Intent intent, int flags,
			int startId) {
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
		if (cd.isConnectingToInternet()) {
			GetUrl task = new GetUrl(this) {
				protected void onPostExecute(String result) {
					try {
						// A null result skips caching entirely and leaves whatever the preferences
						// already held.
						if (result != null) {
							// A missing key raises JSONException, which is caught below before
							// apply runs. So a response lacking any expected array stores nothing
							// at all.
							JSONObject jsonobj = new JSONObject(result);
							JSONObject object = jsonobj
									.getJSONObject("GetProductFilterResult")
									.getJSONObject("Data");
							JSONArray GemList = object.getJSONArray("Gem");
							JSONArray MetalList = object.getJSONArray("Metal");
							JSONArray StoneList = object
									.getJSONArray("AstrologycalStoneList");
							JSONArray productList = object
									.getJSONArray("ProductType");
							JSONArray OccassionList = object
									.getJSONArray("Occassion");
							JSONArray PricetList = object.getJSONArray("Price");
							JSONArray NewsAndOfferList = object
									.getJSONArray("NewsAndOfferList");
							
							JSONArray PromotionalVideoList = object
							.getJSONArray("PromotionalVideoList");
							JSONArray homeBannerList = object
									.getJSONArray("HomeBannerList");

							SharedPreferences.Editor edit = preferences.edit();
							edit.putString("MetalList", MetalList.toString());
							edit.putString("GemList", GemList.toString());
							edit.putString("stoneList", StoneList.toString());
							edit.putString("ProductList",
									productList.toString());
							edit.putString("PricetList", PricetList.toString());
							edit.putString("occassiontList",
									OccassionList.toString());
							edit.putString("NewsAndOfferList",
									NewsAndOfferList.toString());
							edit.putString("PromotionalVideoList",
									PromotionalVideoList.toString());
							edit.putString("HomeBannerList", homeBannerList.toString());
							// Each social media entry is stored under its media type as key
							for (int i = 0; i < object.getJSONArray(
									"SocialMedialList").length(); i++) {
								edit.putString(object
										.getJSONArray("SocialMedialList")
										.getJSONObject(i).getString("MediaType"),
										object.getJSONArray("SocialMedialList")
												.getJSONObject(i)
												.getString("MediaURL"));
							}
							// apply saves the whole batch in one step and writes it to disk in the
							// background.
							edit.apply();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			};
			// The endpoint is the rest_url string resource with the GetProductFilter path
			// appended.
			task.execute(getResources().getString(R.string.rest_url)
					+ "/Product.svc/GetProductFilter");

		} else {

			Toast.makeText(getApplicationContext(),
					"Please Connect to Internet", Toast.LENGTH_LONG).show();

		}
		return Service.START_STICKY;
	}

	public void onDestroy() {
		super.onDestroy();

		Toast.makeText(this, "Service Destroyed", Toast.LENGTH_LONG).show();
	}

}
