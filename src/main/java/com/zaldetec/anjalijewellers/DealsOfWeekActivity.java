/*
 * Shows a list of deals fetched from a web service. onCreate reads a JSON filter string from the
 * intent extra "FINALJSON", adds the stored version code, wraps it under "FilterParameters" and
 * posts it with GetUrlPost when ConnectionDetector reports a connection. The response callback
 * turns each entry of GetFilteredDealsResult.Data.DataList into a DealsOfWeekModel, collects them
 * in dealList and binds that list to the ListView through DealsOfWeekAdapter. The progress dialog
 * shown before the request is dismissed in the success, null-result and no-connection branches,
 * and Back returns to MainActivity.
 */
package com.zaldetec.anjalijewellers;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldetec.anjalijewellers.Model.DealsOfWeekModel;
import com.zaldetec.anjalijewellers.Util.AnjaliLoader;
import com.zaldetec.anjalijewellers.Util.ConnectionDetector;
import com.zaldetec.anjalijewellers.Util.DealsOfWeekAdapter;
import com.zaldetec.anjalijewellers.Util.GetUrlPost;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DealsOfWeekActivity extends Activity {
	/**
	 * Filled only by the response callback; if a JSON error stops the loop, it keeps the entries
	 * parsed before that error and those are still shown.
	 */
	ArrayList<DealsOfWeekModel> dealList=new ArrayList<DealsOfWeekModel>();
	/**
	 * Made visible only when the service returns an empty DataList.
	 */
	TextView noDeals;
	ProgressDialog pdia;
	private static final JSONObject JSONObject = null;
	String currentVersion;
SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deals_of_week);
		ActionBar actionbar=getActionBar();
		actionbar.setTitle("Deals of the Week");
		
		actionbar.setDisplayHomeAsUpEnabled(true);
		
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Falls back to an empty string when no version code is stored, and that value is still
		// sent as "Version".
		currentVersion=preferences.getString("VersionCode", "");
		
		noDeals=(TextView)findViewById(R.id.tv_deal_status);
		pdia = AnjaliLoader.ctor(DealsOfWeekActivity.this);
		
		// Clearing the dim flag leaves the screen behind the loader undarkened while the request
		// runs.
		pdia.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		pdia.show();
		
		// The extra must be a JSON object string, because it is parsed below and extended in
		// place.
		String JsonString= getIntent().getStringExtra("FINALJSON");
		Log.e("value of String Final Json", JsonString);
		JSONObject key = null;
		try {
			JSONObject jObj=new JSONObject(JsonString);
			// For example, an extra of {"F":1} is sent as
			// {"FilterParameters":{"F":1,"Version":<stored code>}}.
			jObj.put("Version", currentVersion);
			key = new JSONObject();
			key.put("FilterParameters", jObj);
			Log.e("Final key Value", key.toString());
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		
		ConnectionDetector cd=new ConnectionDetector(this);
		if (cd.isConnectingToInternet()){
				new GetUrlPost(this,key.toString()){
					@Override                                   
					public void onPostExecute(String result) {// result holds the service response as a JSON string
						// A null result is treated as a failed request and only shows the error
						// toast, so no adapter is set.
						if (result!=null) {
							System.out.println(result);
							try {
								JSONObject baseJObj = new JSONObject(result);
								JSONObject getFilteredDealsResult = baseJObj.getJSONObject("GetFilteredDealsResult");
									JSONObject dataJObj = getFilteredDealsResult.getJSONObject("Data");
											JSONArray dataListJArr = dataJObj.getJSONArray("DataList");
											// With an empty DataList, the loop is skipped and the
											// empty list is still bound below.
											if(dataListJArr.length()>0){
												for (int i = 0; i < dataListJArr.length(); i++) {
												DealsOfWeekModel	model=new DealsOfWeekModel();
													model.setDealType(dataListJArr.getJSONObject(i).getString("DealType"));
												// ProductName is preferred, and Description is used
												// only when ProductName is absent.
												if (dataListJArr.getJSONObject(i).has("ProductName")) {
													model.setDealDesc(dataListJArr.getJSONObject(i).getString("ProductName"));
												} else {
													model.setDealDesc(dataListJArr.getJSONObject(i).getString("Description"));
												}
													model.setDealEndDate(dataListJArr.getJSONObject(i).getString("DealEndsOn"));
													model.setDealStartDate(dataListJArr.getJSONObject(i).getString("DealStartsOn"));
													model.setDealPrice(dataListJArr.getJSONObject(i).getString("DealPrice"));
													
													// Without BigImage, the literal "No Image" is stored
													// in place of an image value.
													if (dataListJArr.getJSONObject(i).has("BigImage")) {
														model.setDealImage(dataListJArr.getJSONObject(i).getString("BigImage"));
													} else {
														model.setDealImage("No Image");
													}
													
													model.setDealIssueDate(dataListJArr.getJSONObject(i).getString("DealIssuedOn"));
													// Optional keys become null when absent, while keys
													// read with getString and no has() check throw
													// JSONException if missing, which ends the loop.
													if (dataListJArr.getJSONObject(i).has("ProductID")) {
														model.setProductId(dataListJArr.getJSONObject(i).getString("ProductID"));
													} else {
														model.setProductId(null);
													}
													if (dataListJArr.getJSONObject(i).has("ProductCode")) {
														model.setProductCode(dataListJArr.getJSONObject(i).getString("ProductCode"));
													} else {
														model.setProductCode(null);
													}
													if (dataListJArr.getJSONObject(i).has("ActualPrice")) {
														model.setDealActualPrice(dataListJArr.getJSONObject(i).getString("ActualPrice"));
													} else {
														model.setDealActualPrice(null);
													}
													
													model.setDealId(dataListJArr.getJSONObject(i).getString("DealID"));
													if (dataListJArr.getJSONObject(i)
															.has("StoneVarientId")) {
														model.setStoneVarientId(dataListJArr.getJSONObject(i)
														.getString("StoneVarientId"));
													} else {
														model.setStoneVarientId(null);
													}
													dealList.add(model);
											}
										}else{
											noDeals.setVisibility(View.VISIBLE);
											}
									}	
								catch (JSONException e) {
									e.printStackTrace();
								}
								// Reached after a full parse or a JSON error, so the list is bound
								// with whatever was parsed.
								System.out.println("Final list size "+dealList.size());
							pdia.dismiss();
							DealsOfWeekAdapter adapter = new DealsOfWeekAdapter(dealList, DealsOfWeekActivity.this);
							ListView list =(ListView)findViewById(R.id.dealsListView);
							list.setAdapter(adapter);
						}else{
							pdia.dismiss();
							Toast.makeText(DealsOfWeekActivity.this, "Error Occured Try Again", Toast.LENGTH_LONG).show();
						}
					}
				}.execute(getResources().getString(R.string.rest_url)+"/DealsService.svc/GetFilteredDeals");
		}else{
			pdia.dismiss();
			Toast.makeText(DealsOfWeekActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();	
		}
		
		
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.deals_of_week, menu);
		return true;
	}
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		int id = item.getItemId();
		// The settings item is consumed with no action; onPrepareOptionsMenu also hides it.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onBackPressed() {
		// Back always opens MainActivity with Type "DealsOfTheWeek" in place of this activity.
		Intent i=new Intent(getApplicationContext(),MainActivity.class);
		i.putExtra("Type", "DealsOfTheWeek");
		startActivity(i);
		// Finishing removes this screen from the back stack, so returning from MainActivity does
		// not come back here.
		finish();
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem settingsItem = menu.findItem(R.id.action_settings);
		settingsItem.setVisible(false);
		// Returning false tells the framework not to display the options menu.
		return false;
	}
}
