/*
 * Lists the top-level astrological stones. onCreateView reads VersionCode, shows a non-cancelable
 * progress dialog and checks connectivity. Offline, it dismisses the dialog and shows a toast.
 * Online, a GetUrl request fetches the parent list, fills stonelist with each stone's description,
 * name and ID, and binds it through StoneListAdapter. Each of these three outcomes (offline,
 * failed request, response received) dismisses the dialog.
 */
package com.zaldetec.anjalijewellers;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.zaldetec.anjalijewellers.Model.StoneListModel;
import com.zaldetec.anjalijewellers.Util.ConnectionDetector;
import com.zaldetec.anjalijewellers.Util.GetUrl;
import com.zaldetec.anjalijewellers.Util.StoneListAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*Description:This fragment displays the first level stones type i.e Stone List
 */

public class AstrologicalStonesFragment extends  Fragment{

	ProgressDialog pdia;
	/**
	 * A field that outlives a recreated view; each successful load empties it before adding the
	 * stones it read.
	 */
	ArrayList<StoneListModel> stonelist = new ArrayList<StoneListModel>();
	SharedPreferences preferences;
	String currentVersion;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		preferences = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		currentVersion = preferences.getString("VersionCode", "");

		final View rootView = inflater.inflate(
				R.layout.activity_astrological_stones, container, false);
		
		  ((MainActivity)getActivity
		  ()).getSupportActionBar().show();
		
		  // Non-cancelable, so the user cannot back out until one of the branches below dismisses
		  // it.
		  pdia= new ProgressDialog(getActivity()); pdia.setMessage("Loading...");
		  pdia.setCancelable(false); pdia.show();

		ConnectionDetector connectData = new ConnectionDetector(getActivity());
		// Checked before any request; when offline no request is sent.
		boolean connection = connectData.isConnectingToInternet();

		if (connection) {

			new GetUrl(getActivity()) {
				@Override
				public void onPostExecute(String result) {
					// A null result means the request failed; the user gets a toast and no list is
					// bound.
					if (result != null) {
						Log.e("Result=+++++=", result);

						try {
							JSONObject json = new JSONObject(result);

							// Expects GetAllAstrologycalStoneParentResult.Data.DataList. The clear
							// below runs only after DataList is reached, so a malformed top level
							// keeps the previous stones, and a bad entry at index i keeps only
							// entries 0 to i-1.
							JSONObject jreader = json
									.getJSONObject("GetAllAstrologycalStoneParentResult");
							JSONObject jData = jreader
									.getJSONObject("Data");

							JSONArray jsonArr = jData
									.getJSONArray("DataList");
							int i = 0;
							stonelist.clear();
							for (i = 0; i < jsonArr.length(); i++) {
								StoneListModel stone = new StoneListModel();

								stone.setDesc(jsonArr.getJSONObject(i)
										.getString("Description"));
								stone.setName(jsonArr.getJSONObject(i)
										.getString("Name"));

								// The ID is kept as the string the response gives.
								stone.setStone_id(jsonArr.getJSONObject(i)
										.getString("ID"));

								stonelist.add(stone);

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Dismissing the dialog and binding the list also happen after a parse
						// error, so the list shows whatever was added.
						pdia.dismiss();
						ListView list = (ListView) rootView
								.findViewById(R.id.stone_list);
						StoneListAdapter adapter = new StoneListAdapter(
								getActivity(), stonelist);
						list.setAdapter(adapter);
					} else {
						pdia.dismiss();
						Toast.makeText(getActivity(),
								"Error Occured Try Again", Toast.LENGTH_LONG)
								.show();
					}

				}

			}.execute(getResources().getString(R.string.rest_url)+"/AstrologycalStoneService.svc/GetAllAstrologycalStoneParent/Version=" + currentVersion);
		}

		else {
			pdia.dismiss();
			Toast.makeText(getActivity(), "No Internet Connection",
					Toast.LENGTH_LONG).show();
		}

		return rootView;

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void onBackPressed() {
		Intent i = new Intent(getActivity(), MainActivity.class);
		i.putExtra("Type", "NewHomePage");
		startActivity(i);
	}

}
