/*
 * Lists the child stones of the stone whose ID is stored under "stone_ID" in default preferences.
 * onCreate shows a loader, reads the optional "selectedPriceStone" and "selectedWeight" range
 * extras, and starts a GetUrl request. Its onPostExecute parses the response into stonelist,
 * narrows it into filterlist by those ranges, saves the full list as JSON to preferences and
 * stoneListStr, and binds filterlist to the list view. The sort button reorders filterlist in
 * place, and the filter button passes stoneListStr to FilterStoneActivity, so both act on what the
 * request produced.
 */
package com.zaldetec.anjalijewellers;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zaldetec.anjalijewellers.Model.StoneChildModel;
import com.zaldetec.anjalijewellers.Util.AnjaliLoader;
import com.zaldetec.anjalijewellers.Util.AstrologicalStoneChildAdapter;
import com.zaldetec.anjalijewellers.Util.GetUrl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*Description:This activity displays the list of AstrologicalStone based on the previously selected AstrologicalStone
 */

public class AstrologicalStoneChildActivity extends Activity {

	ProgressDialog pdia;
	ListView list;
	AstrologicalStoneChildAdapter adapter;
	/**
	 * Every stone parsed from the response. It is the source for range filtering and for the JSON
	 * saved to preferences.
	 */
	List<StoneChildModel> stonelist = new ArrayList<StoneChildModel>();
	/**
	 * The list the adapter shows. It is the same object as stonelist when no range applies,
	 * otherwise a new list holding only the matches.
	 */
	List<StoneChildModel> filterlist = new ArrayList<StoneChildModel>();
	String currentVersion;
    SharedPreferences preferences;
    /**
     * Null until the response is handled; the filter button sends it as the "AstroStones" extra.
     */
    String stoneListStr;
    /**
     * Range strings of the form "low-high", split at the first '-'.
     */
    String selectedStonePrice=null;
    String selectedWeight=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_astrological_stone_child);
        ActionBar actionbar = getActionBar();
		
        actionbar.setTitle("Astrological Stones");

        actionbar.setDisplayHomeAsUpEnabled(true);
        preferences = PreferenceManager
                .getDefaultSharedPreferences(this);
        currentVersion=preferences.getString("VersionCode", "");
        // The dim flag is cleared so the list area behind the loader stays undimmed.
        pdia = AnjaliLoader.ctor(this);
		pdia.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		
		pdia.show();
		
		// With no stored stone_ID, the request URL ends right after the final slash.
		String stoneID =  preferences.getString("stone_ID", "");
        Intent i=getIntent();
        if(i.hasExtra("selectedPriceStone"))
        {
        	if(!getIntent().getExtras().getString("selectedPriceStone").equals(null))
        		selectedStonePrice=getIntent().getExtras().getString("selectedPriceStone");
        }
        if(i.hasExtra("selectedWeight"))
        {
        	if(!getIntent().getExtras().getString("selectedWeight").equals(null))
        	selectedWeight=getIntent().getExtras().getString("selectedWeight");
        }
        final TextView productCount = (TextView) findViewById(R.id.product_count_text);
		new GetUrl(this) {
			@Override
			public void onPostExecute(String result) {
				
				// A failed request hands null: the loader goes and the user is told.
				if (result == null) {
					pdia.dismiss();
					Toast.makeText(AstrologicalStoneChildActivity.this, "Error Occured Try Again", Toast.LENGTH_LONG).show();
					return;
				}
				Log.v("Result=-=-=-=-=-", result);
				try {
					// Expects GetChildAstrologycalStoneResult.Data.DataList. A missing level jumps
					// to the outer catch, which leaves stonelist empty, and the screen then
					// reports 0 stones and binds an empty list.
					JSONObject json = new JSONObject(result);

					JSONObject jreader = json
							.getJSONObject("GetChildAstrologycalStoneResult");
					
					JSONObject jData = jreader.getJSONObject("Data");

					JSONArray jsonArr = jData.getJSONArray("DataList");
					for (int i = 0; i < jsonArr.length(); i++) {
						try {
							StoneChildModel stoneC = new StoneChildModel();

							stoneC.setDesc(jsonArr.getJSONObject(i).getString(
									"Description"));
							stoneC.setName(jsonArr.getJSONObject(i).getString(
									"Name"));
						
						
							// Only the first variant supplies the price, weight, image, id and item
							// code; any other variants are ignored. An empty Varients array or a
							// missing field throws here, and the catch below skips only that stone.
							JSONArray variants = jsonArr.getJSONObject(i).getJSONArray("Varients");

						
							stoneC.setPrice(variants.getJSONObject(0).getString(
									"Price"));
							stoneC.setSpec("");
						
							stoneC.setWeight(variants.getJSONObject(0).getString(
									"Weight"));
							stoneC.setImage(variants.getJSONObject(0).getString(
									"BigImage"));
							stoneC.setId(variants.getJSONObject(0).getInt("StoneVarientId"));

							stoneC.setItemCode(variants.getJSONObject(0).getString("ItemCode"));
							stonelist.add(stoneC);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// Here both names point to one list, so sorting later with no range active also
				// reorders stonelist.
				filterlist = stonelist;
				productCount.setText(Html.fromHtml("<b>" + filterlist.size() + "</b> Stone(s) Found "));
				
				if(selectedStonePrice!=null)
				{
					// For "1000-5000" this gives firstRange 1000.0 and lastRange 5000.0, and both
					// bounds are inclusive. A value without '-' makes substring(0, -1) throw, and
					// a non-numeric part throws NumberFormatException; neither is caught here.
					double firstRange=Double.parseDouble(selectedStonePrice.substring(0, selectedStonePrice.indexOf('-')));
					double lastRange=Double.parseDouble(selectedStonePrice.substring(selectedStonePrice.indexOf('-')+1));
					// A new list, so stonelist keeps every parsed stone.
					filterlist = new ArrayList<StoneChildModel>();
					for (StoneChildModel stone : stonelist) {
						
						
						// Each price string is parsed per stone, so a non-numeric price throws
						// NumberFormatException at this point.
						if (Double.parseDouble(stone.getPrice()) >= firstRange
								&& Double.parseDouble(stone.getPrice()) <= lastRange) {
							
							filterlist.add(stone);
						}
					}
					productCount.setText(Html.fromHtml("<b>" + filterlist.size() + "</b> Stone(s) Found "));
					
				}
				
				if(selectedWeight!=null)
				{
					// Filters the price result (every stone when no price range came), so when
					// both extras are present both ranges apply.
					double firstRange=Double.parseDouble(selectedWeight.substring(0, selectedWeight.indexOf('-')));
					double lastRange=Double.parseDouble(selectedWeight.substring(selectedWeight.indexOf('-')+1));
					// Keeps the price-filtered list while filterlist is rebuilt from it.
					List<StoneChildModel> priced = filterlist;
					filterlist = new ArrayList<StoneChildModel>();
					for (StoneChildModel stone : priced) {
						
						
						// For "2-5", weights from 2.0 through 5.0 inclusive are kept.
						if (Double.parseDouble(stone.getWeight()) >= firstRange
								&& Double.parseDouble(stone.getWeight()) <= lastRange) {
							
							filterlist.add(stone);
						}
					}
					productCount.setText(Html.fromHtml("<b>" + filterlist.size() + "</b> Stone(s) Found "));
				}
				// The loader closes only after parsing and filtering are done.
				pdia.dismiss();
				Gson gson = new Gson();
				// Serialises stonelist, the unfiltered list, so the saved copy and the filter
				// extra ignore the incoming ranges.
				stoneListStr = new GsonBuilder().create().toJson(stonelist);
				System.out.println(stoneListStr);
				SharedPreferences.Editor editor = preferences.edit();
				// Overwrites any earlier AstrologicalStoneList value; commit writes it
				// synchronously.
				editor.putString("AstrologicalStoneList", stoneListStr);
				editor.commit();
				// list and adapter are assigned only here, and the sort dialog's click handler
				// uses both.
				list = (ListView) findViewById(R.id.stoneListview);
				adapter = new AstrologicalStoneChildAdapter(filterlist,
						AstrologicalStoneChildActivity.this);
				list.setAdapter(adapter);

			}

		}.execute(getResources().getString(R.string.rest_url)+"/AstrologycalStoneService.svc/GetChildAstrologycalStone/" + stoneID);

		Button sort = (Button) findViewById(R.id.sort_btn);
		sort.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(
						AstrologicalStoneChildActivity.this);
				dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.sort_dialog);
				ListView sortList = (ListView) dialog.findViewById(R.id.sort_list);
				// Row order matters: position 0 sorts ascending and position 1 descending in
				// sort().
				sortList.setAdapter(new ArrayAdapter<String>(
						AstrologicalStoneChildActivity.this, R.layout.list_row,
						new String[] { "₹  Price- LOW to HIGH",
								"₹ Price- HIGH to LOW" }));
				sortList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						sort(position);
						dialog.hide();
						// Scrolls back to the top so the first item in the new order is visible.
						list.smoothScrollToPosition(0);
					}
				});
				dialog.show();
			}
		});
		
		Button filter = (Button) findViewById(R.id.filter_btn);
		filter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(AstrologicalStoneChildActivity.this,FilterStoneActivity.class);
				// Sends the full list as JSON; the value is null if the tap comes before the
				// response.
				intent.putExtra("AstroStones", stoneListStr);
				startActivity(intent);

			}
		});
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.astrological_stone_child, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem settingsItem = menu.findItem(R.id.action_settings);
        settingsItem.setVisible(false);
        // Returning false keeps the options menu from being shown at all.
        return false;
    }
    
    /**
     * Compares prices parsed as Float, so the order is numeric. Prices "250", "1200" and "90" sort
     * ascending to 90, 250, 1200, whereas string order would give "1200", "250", "90". A
     * non-numeric price throws NumberFormatException during the sort. Only positions 0 and 1 do
     * anything.
     */
    private void sort(int position) {

		// The adapter shows filterlist, so that is the list to sort
		if (position == 0) {
			Collections.sort(filterlist, new Comparator<StoneChildModel>() {
				@Override
				public int compare(StoneChildModel product1,
						StoneChildModel product2) {
					Float i = Float.valueOf(product1.getPrice());
					Float j = Float.valueOf(product2.getPrice());
					return i.compareTo(j);
				}
			});

			adapter.notifyDataSetChanged();
		}
		
		if (position == 1) {
			Collections.sort(filterlist, new Comparator<StoneChildModel>() {
				@Override
				public int compare(StoneChildModel product1,
						StoneChildModel product2) {
					Float i = Float.valueOf(product1.getPrice());
					Float j = Float.valueOf(product2.getPrice());
					// The operands are swapped relative to the ascending comparator, which gives
					// HIGH to LOW.
					return j.compareTo(i);
				}
			});

			adapter.notifyDataSetChanged();
		}

	}
}
