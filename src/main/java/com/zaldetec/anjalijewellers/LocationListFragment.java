/*
 * Fragment that lists store locations fetched from the REST service and opens a details screen for
 * a tapped store. The adapter is bound to an empty list first; when the GetUrl task finishes,
 * onPostExecute parses GetStoreLocationsResult.Data.DataList into FilterModel objects, appends
 * them to that same list and notifies the adapter. A progress dialog is shown before the request
 * and dismissed on each result path, with a toast for no stores, a null result or a parse failure.
 * Item clicks read name, address and coordinates from the list by position and pass them as extras
 * to DetailsLocationActivity.
 */
package com.zaldetec.anjalijewellers;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.zaldetec.anjalijewellers.Model.FilterModel;
import com.zaldetec.anjalijewellers.Util.ConnectionDetector;
import com.zaldetec.anjalijewellers.Util.GetUrl;
import com.zaldetec.anjalijewellers.Util.LocationListAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocationListFragment extends Fragment {

	ProgressDialog pdia;
	ArrayList<FilterModel> list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.fragment_location_list,
				container, false);

		((MainActivity) getActivity()).getSupportActionBar().show();

		// This one list instance is shared by the adapter and the click listener, so later code
		// must add to it rather than replace it.
		list = new ArrayList<FilterModel>();

		ListView locationList = (ListView) rootView
				.findViewById(R.id.location_list);

		final LocationListAdapter adapter = new LocationListAdapter(getActivity(),
				list);
		locationList.setAdapter(adapter);

		ConnectionDetector connectionDetector = new ConnectionDetector(
				getActivity());

		// Without a connection no request or dialog is made and the list stays empty.
		if (connectionDetector.isConnectingToInternet()) {

			pdia = new ProgressDialog(getActivity());
			pdia.setMessage("Loading...");
			pdia.show();

			new GetUrl(getActivity()) {

				@Override
				protected void onPostExecute(String result) {
					// If the fragment has been detached by the time the response arrives,
					// getActivity() is null and the result is dropped before any toast uses it.
					if (getActivity() == null) return;
					try {
						
						if(result!=null){
						
						JSONObject jsonResult = new JSONObject(result);

						JSONObject jsonDataResult = jsonResult
								.getJSONObject("GetStoreLocationsResult");
						JSONObject jsonData = jsonDataResult
								.getJSONObject("Data");
						JSONArray jsonStoreLocationDataArray = jsonData
								.getJSONArray("DataList");
						
						// An empty DataList is reported as "No store found" instead of silently
						// showing an empty list.
						if(jsonStoreLocationDataArray.length() > 0){

						for (int i = 0; i < jsonStoreLocationDataArray.length(); i++) {

							FilterModel filterModel = new FilterModel();

							// getString and getDouble throw on a missing or mistyped key, so one
							// store lacking any of the four fields sends the whole response to the
							// catch.
							filterModel.setName(jsonStoreLocationDataArray
									.getJSONObject(i).getString("ShowRoomName"));
							filterModel.setAddress(jsonStoreLocationDataArray
									.getJSONObject(i).getString("Address"));
							filterModel
									.setLattitude(jsonStoreLocationDataArray
											.getJSONObject(i).getDouble(
													"Latitude"));
							filterModel
									.setLongitude(jsonStoreLocationDataArray
											.getJSONObject(i).getDouble(
													"Longitude"));

							list.add(filterModel);
						}

						adapter.notifyDataSetChanged();
						
						pdia.dismiss();
						
						}else{
							
							pdia.dismiss();
							
							Toast.makeText(getActivity(), "No store found",
									Toast.LENGTH_LONG).show();
						}
						
						}else{

							pdia.dismiss();

							Toast.makeText(getActivity(),
									"Error Occured please try again",

									Toast.LENGTH_LONG).show();

						}

					} catch (Exception e) {
						e.printStackTrace();
						
						pdia.dismiss();
						
						Toast.makeText(getActivity(),
								"Error Occured please try again",

								Toast.LENGTH_LONG).show();
					}
				}
			}.execute(getResources().getString(R.string.rest_url)
					+ "/StoreLocation.svc/GetStoreLocations");

		} else {

			Toast.makeText(getActivity(), "No internet connection",
					Toast.LENGTH_LONG).show();

		}

		locationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(getActivity(),
						DetailsLocationActivity.class);
				// position indexes list directly, which lines up because the adapter was built on
				// this same list.
				intent.putExtra("lattitude", list.get(position).getLattitude());
				intent.putExtra("longitude", list.get(position).getLongitude());
				intent.putExtra("name", list.get(position).getName());
				intent.putExtra("address", list.get(position).getAddress());

				startActivity(intent);

			}
		});

		return rootView;
	}

}
