/*
 * Lists deal filter categories fetched from the GetDealFilters service and opens
 * DealsOfWeekActivity for the chosen one. syncURL runs the request while onCreateView builds the
 * view and fills list with FilterModel rows. A row click or the go button writes Id and Type into
 * one shared JSONObject and passes its text as the FINALJSON extra; the go button always sends Id
 * "0" and Type "Y". Each request or launch first checks for a connection and otherwise shows a
 * toast.
 */
package com.zaldetec.anjalijewellers;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.zaldetec.anjalijewellers.Model.FilterModel;
import com.zaldetec.anjalijewellers.Util.ConnectionDetector;
import com.zaldetec.anjalijewellers.Util.DealAdapter;
import com.zaldetec.anjalijewellers.Util.GetUrl;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DealsFilterFragment extends Fragment {

	ListView DealsList;
	DealAdapter adapter;
	ArrayList<FilterModel> list;
	/**
	 * List positions held here are skipped by the row click handler.
	 */
	ArrayList<Integer> headerList;

	JSONArray metalListJson;

	ProgressDialog pdia;

	Handler handler;

	SharedPreferences preferences, preferences1;
	String currentVersion;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.activity_deals_filters,
				container, false);
		((MainActivity) getActivity()).getSupportActionBar().show();
		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		
		// The stored VersionCode is appended to the request URL path, with an empty string when
		// the key is missing.
		currentVersion = preferences.getString("VersionCode", "");

		DealsList = (ListView) rootView
				.findViewById(R.id.product_listview_deals_filters);

		list = new ArrayList<>();
		headerList = new ArrayList<>();

		// The rows arrive later in onPostExecute; the listeners below are attached before any data
		// exists.
		syncURL();

		Button button = (Button) rootView
				.findViewById(R.id.filter_go_deals_filters);
		// Both listeners share this object, and each click overwrites Id and Type, so only the
		// latest choice is sent.
		final JSONObject finalJson = new JSONObject();

		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (new ConnectionDetector(getActivity())
						.isConnectingToInternet()) {

					try {
						finalJson.put("Id", "0");
						finalJson.put("Type", "Y");
						Log.e("Print buttton json", finalJson.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}

					final Intent intent = new Intent(getActivity(),
							DealsOfWeekActivity.class);
					intent.putExtra("FINALJSON", finalJson.toString());

					startActivity(intent);

				} else {
					// no internet
					Toast.makeText(getActivity(), "No Internet Connection",
							Toast.LENGTH_LONG).show();
				}

			}
		});

		DealsList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (new ConnectionDetector(getActivity())
						.isConnectingToInternet()) {

					// The clicked position indexes list directly, since the adapter was built over
					// that same list.
					if (!headerList.contains(position)) {

						try {
							finalJson.put("Id",
									list.get(position).getId());
							finalJson.put("Type",
									list.get(position).getType());
						} catch (JSONException e) {
							e.printStackTrace();
						}

						final Intent intent = new Intent(getActivity(),
								DealsOfWeekActivity.class);
						intent.putExtra("FINALJSON", finalJson.toString());
						startActivity(intent);

					}
					Log.e("value of final Json", finalJson.toString());
				} else {
					// no internet
					Toast.makeText(getActivity(), "No Internet Connection",
							Toast.LENGTH_LONG).show();
				}

			}

		});
		return rootView;

	}

	private void syncURL() {
		ConnectionDetector cd = new ConnectionDetector(getActivity());
		String url = getResources().getString(R.string.rest_url)
				+ "/DealsService.svc/GetDealFilters/Version=" + currentVersion;

		if (cd.isConnectingToInternet()) {
			// The dialog shows while the request runs. Every branch of onPostExecute dismisses
			// it.
			pdia = new ProgressDialog(getActivity());
			pdia.setMessage("Loading...");
			pdia.setCancelable(false);
			pdia.show();
			new GetUrl(getActivity()) {
				@Override
				public void onPostExecute(String result) {

					if (result != null) {

						System.out.println("results value" + result);
						try {
							JSONObject obj = new JSONObject(result);
							JSONArray jsonArr = obj
									.getJSONObject("GetDealFiltersResult")
									.getJSONObject("Data")
									.getJSONArray("DataList");

							// loop for adding the elements into ArrayList and
							// displaying them

							for (int i = 1; i < jsonArr.length(); i++) {

								FilterModel f = new FilterModel();
								f.setName(jsonArr.getJSONObject(i)
										.getString("Name").toUpperCase());
								f.setType(jsonArr.getJSONObject(i).getString(
										"Type"));
								f.setId(jsonArr.getJSONObject(i).getString("Id"));
								list.add(f);
								if (list != null) {
									// The adapter is rebuilt after every added row, and the last
									// one built holds all rows.
									adapter = new DealAdapter(getActivity(),
											list);
									DealsList.setAdapter(adapter);
									adapter.notifyDataSetChanged();

								}

							}

							Log.e("size of list ", "is :  " + list.size());

						} catch (JSONException e) {
							// Rows added before a parsing error stay in the list and remain
							// clickable.
							Log.e("TAG",
									"Json parsing error: " + e.getMessage());
							Toast.makeText(getActivity(),
									"Error Occured Try Again",
									Toast.LENGTH_LONG).show();

						}
						pdia.dismiss();
					} else {
						Toast.makeText(getActivity(),
								"Error Occured Try Again", Toast.LENGTH_LONG)
								.show();
						pdia.dismiss();
					}
				}
			}.execute(url);
		} else {
			// no internet connection
			Toast.makeText(getActivity(), "No Internet Connection",
					Toast.LENGTH_LONG).show();
		}
	}
	   public void onBackPressed() {


		        // Opens MainActivity with Type set to "NewHomePage" instead of popping this
		        // fragment.
		        Intent i = new Intent(getActivity(), MainActivity.class);
		       i.putExtra("Type", "NewHomePage");
		        startActivity(i);
		
		        System.out.println("back is working...");
		   }
}
