/*
 * Builds a sectioned list of jewellery filters, with metals and gems under one header and
 * astrological stones under another, from JSON strings kept in default SharedPreferences. It polls
 * on the main thread until "MetalList" is stored and shows a loader meanwhile. It clears any
 * stored selection sets when the view is created. A tap on a non-header row stores that single
 * item as the current selection and replaces filter_container with a ProductFilterFragment that
 * carries the item's Type and ID. headerList is shared with the adapter to mark header rows, and
 * onDestroyView stops the polling.
 */
package com.zaldetec.anjalijewellers;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetec.anjalijewellers.Model.FilterModel;
import com.zaldetec.anjalijewellers.Util.Analytics;
import com.zaldetec.anjalijewellers.Util.AnjaliLoader;
import com.zaldetec.anjalijewellers.Util.MetalListAdapter;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;

public class MetalFilterFragment extends Fragment{

    JSONArray metalListJson;
    /**
     * Rows handed to the adapter; header rows are FilterModel objects with only a name, no type or
     * id.
     */
    ArrayList<FilterModel> list;
    /**
     * List positions of the header rows, shared with the adapter and checked on click so taps on
     * headers do nothing.
     */
    ArrayList<Integer>headerList;
    SharedPreferences preferences;
    Handler handler;
    ProgressDialog pdia;
    MetalListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Analytics
        Analytics analytics = new Analytics();
        analytics.sendHits(getActivity(),"Metal Filter");


        final View rootView = inflater.inflate(R.layout.fragment_metal_filter, container, false);

        // set Action bar title
        ActionBar actionBar = ((FilterActivity)getActivity()).getSupportActionBar();
        actionBar.setNavigationMode(
                ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle("Collections");
        actionBar.show();

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        list = new ArrayList<>();
        headerList = new ArrayList<>();
        try
        {
            pdia= AnjaliLoader.ctor(getActivity());
            final RelativeLayout loaderBackground = (RelativeLayout)rootView.findViewById(R.id.loader_background);

            // Poll until the metal list has been stored, showing the loader meanwhile
            handler = new Handler();
            // The handler was created on the main thread, so this runs there and may touch views
            // and the adapter directly.
            Runnable r = new Runnable() {
                @Override
                public void run() {

                    // Get Metal Name list from SharedPrefrences
                    String value=preferences.getString("MetalList","");
                    // The empty default stands for "not stored yet", which keeps polling going.
                    if(!value.equalsIgnoreCase(""))
                    {

                        pdia.cancel();
                        loaderBackground.setVisibility(View.GONE);
                        try
                        {
                            JSONArray metalJson=new JSONArray(preferences.getString("MetalList",""));
                            // Position 0 is always the first header. Example: 3 metals and 4 gems
                            // (the first gem skipped) give positions 1 to 6, so the second header
                            // goes at 7 and headerList becomes [0, 7].
                            headerList.add(0);
                            FilterModel sectionHeader=new FilterModel();
                            sectionHeader.setName("SELECT JEWELLERY");
                            list.add(sectionHeader);
                            for(int i=0;i<metalJson.length();i++)
                            {
                                FilterModel filterModel=new FilterModel();
                                filterModel.setName(metalJson.getJSONObject(i).getString("Name").toUpperCase());
                                filterModel.setId(metalJson.getJSONObject(i).getString("ID"));
                                filterModel.setType("Metal");
                                list.add(filterModel);
                            }

                            // gem entries follow the metals, skipping the first one
                            JSONArray gemJson=new JSONArray(preferences.getString("GemList",""));
                            // Starts at index 1, so the first gem entry never becomes a row.
                            for(int i=1;i<gemJson.length();i++)
                            {
                                FilterModel filterModel=new FilterModel();
                                filterModel.setName(gemJson.getJSONObject(i).getString("Name").toUpperCase());
                                filterModel.setId(gemJson.getJSONObject(i).getString("ID"));
                                filterModel.setType("Gem");
                                list.add(filterModel);
                            }

                            headerList.add(list.size());

                            JSONArray stoneJson=new JSONArray(preferences.getString("stoneList",""));
                            if(stoneJson.length()>0)
                            {
                                FilterModel sectionHeaderNext=new FilterModel();
                                sectionHeaderNext.setName("ASTROLOGICAL STONE");
                                list.add(sectionHeaderNext);
                            }
                            for(int i=0;i<stoneJson.length();i++)
                            {
                                FilterModel filterModel=new FilterModel();
                                filterModel.setName(stoneJson.getJSONObject(i).getString("Name").toUpperCase());
                                filterModel.setId(stoneJson.getJSONObject(i).getString("ID"));
                                filterModel.setType("Stone");
                                list.add(filterModel);
                            }
                            // The adapter is assigned further down in onCreateView; the runnable
                            // runs only after onCreateView has returned, so it is set by then.
                            adapter.notifyDataSetChanged();
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }

                    }
                    else
                    {
                        // Reposts itself. Polling continues until "MetalList" holds a value or
                        // the view is destroyed.
                        handler.postDelayed(this,1000);

                        if(!pdia.isShowing()) {
                            pdia.show();
                            loaderBackground.setVisibility(View.VISIBLE);
                        }

                    }
                }
            };
            // First check after 500 ms, then every 1000 ms while the value is missing.
            handler.postDelayed(r,500);


        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            // Each stored selection is emptied, all in one write.
            SharedPreferences.Editor cleared = preferences.edit();
            HashSet<String> selectedMetalList = (HashSet<String>) preferences.getStringSet("selectedMetalList", null);
            if(selectedMetalList!=null)
            {
                cleared.putStringSet("selectedMetalList", new HashSet<String>());
            }

            HashSet<String> selectedProducts = (HashSet<String>) preferences.getStringSet("selectedProducts", null);
            if(selectedProducts!=null)
            {
                cleared.putStringSet("selectedProducts", new HashSet<String>());
            }

            preferences.getString("selectedPrice", "");

            HashSet<String> selectedGem = (HashSet<String>) preferences.getStringSet("selectedGem", null);
            if(selectedGem!=null)
            {
                cleared.putStringSet("selectedGem", new HashSet<String>());
            }

            HashSet<String> selectedOccasion=(HashSet<String>)preferences.getStringSet("selectedOccasion", null);
            if(selectedOccasion!=null)
            {
                cleared.putStringSet("selectedOccasion", new HashSet<String>());
            }
            // commit writes synchronously, so the cleared sets are stored before any row can be
            // tapped.
            cleared.commit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }


        ListView metalList=(ListView)rootView.findViewById(R.id.metal_list);
        adapter =new MetalListAdapter(getActivity(),list,headerList);
        metalList.setAdapter(adapter);

        // set intent to products or subtable according to selection
        metalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                TextView textView=(TextView)view.findViewById(R.id.metal_name);
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                SharedPreferences.Editor editor = preferences.edit();

                // Header positions are ignored, so a header tap writes nothing and opens nothing.
                if (!headerList.contains(position)) {

                    // Fresh sets mean each tap replaces the earlier selection: tapping a gem with
                    // ID "12" stores selectedGem {"12"} and empty metal, stone and occasion sets.
                    HashSet<String> selectedMetalList = new HashSet<String>();
                    HashSet<String> selectedGem = new HashSet<String>();
                    HashSet<String> selectedStone = new HashSet<>();
                    HashSet<String> selectedOccasion = new HashSet<>();
                // set Bundle according to the selected item type
                Bundle arguments = new Bundle();
                if (list.get(position).getType().equalsIgnoreCase("Metal"))
                {
                    selectedMetalList.add(list.get(position).getId());
                    arguments.putString("Type", "Metal");
                    arguments.putString("ID", list.get(position).getId());
                }
                else if(list.get(position).getType().equalsIgnoreCase("Gem"))
                {
                    selectedGem.add(list.get(position).getId());
                    arguments.putString("ID", list.get(position).getId());
                    arguments.putString("Type", "Gem");
                }
                else if(list.get(position).getType().equalsIgnoreCase("Stone"))
                {
                    selectedStone.add(list.get(position).getId());
                    arguments.putString("ID", list.get(position).getId());
                    // The type here is always "Stone", as set when the row was built.
                    arguments.putString("Type", list.get(position).getType());
                }
                // Save data in shared preferences
                editor.putStringSet("selectedMetalList", selectedMetalList);
                editor.putStringSet("selectedStoneList", selectedStone);

                // The name comes from the tapped row's view rather than from the model object.
                editor.putString("selectedMetalName", textView.getText().toString());
                editor.putStringSet("selectedGem", selectedGem);
                editor.putStringSet("selectedOccasion", selectedOccasion);
                editor.commit();

                // replace fragment
                ProductFilterFragment productFilterFragment = new ProductFilterFragment();
                // ProductFilterFragment receives the Type and ID through these arguments, while
                // the selection sets go through preferences.
                productFilterFragment.setArguments(arguments);
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                // The entry is added to the back stack under "product_filter" before this list is
                // replaced.
                fragmentManager.beginTransaction().addToBackStack("product_filter").
                        replace(R.id.filter_container, productFilterFragment).commit();
            }
            }
        });

        return rootView;
    }

    /**
     * Stops the polling and takes the loader down with the view, so neither outlives the screen.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A null token removes every pending post on this handler, which ends the polling loop.
        handler.removeCallbacksAndMessages(null);
        pdia.dismiss();
    }

}
