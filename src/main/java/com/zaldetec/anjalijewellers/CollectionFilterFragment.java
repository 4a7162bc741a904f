/*
 * Builds a filter screen with product, price and occasion tabs whose options are JSON arrays read
 * from the default SharedPreferences, each entry giving a "Name" and an integer "ID". onCreateView
 * loads the option lists and the saved selections into fields, shows the product tab first, and
 * wires each tab header to a builder that clears and refills the shared filterDetails container.
 * Click listeners change only the in-memory selection fields. Submit writes them back to
 * preferences and pops the back stack, while cancel pops without writing, so unsubmitted edits are
 * lost with the fragment.
 */
package com.zaldetec.anjalijewellers;

import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;

/**
 * Fragment holding the filter UI. Its selection fields live only as long as this instance, and
 * preferences are the only channel to the rest of the app.
 */
public class CollectionFilterFragment extends Fragment {

    LinearLayout metal;
    LinearLayout price;
    LinearLayout product;
    LinearLayout gem;
    LinearLayout ocassion;

    /**
     * Single container that every tab builder empties and refills, so only one tab's options are
     * ever on screen.
     */
    LinearLayout filterDetails;
    Animation animationFadeIn;
    /**
     * Raw JSON array text for each option list, read once in onCreateView. An empty string means
     * no list was stored, and the builders then leave the container empty.
     */
    String metalListString;
    String gemListString;
    String productListString;
    String priceListString;
    String occassionListString;

    /**
     * Radio selections are kept as the chosen entry's ID in string form. An empty string matches
     * no ID, so nothing starts checked.
     */
    String selectedMetal;
    String selectedPrice;
    /**
     * Check-box selections as sets of ID strings. They are compared with String.valueOf of each
     * JSON "ID", so stored values must use the same decimal form.
     */
    HashSet<String> selectedProducts;
    HashSet<String> selectedMetalList;
    HashSet<String> selectedGem;
    HashSet<String> selectedOccasion;

    /**
     * Takes no arguments; all state comes from preferences when the view is created.
     */
    public static CollectionFilterFragment newInstance() {
        return new CollectionFilterFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The last argument false lets the fragment manager attach the view to container itself.
        View rootView = inflater.inflate(R.layout.fragment_collection_filter, container, false);
        // Runs before any other setup and needs the host activity to be MainActivity, because
        // restoreActionBar casts to it.
        restoreActionBar();
        animationFadeIn = AnimationUtils.loadAnimation(getActivity(),
                R.anim.fade_in);
        product = (LinearLayout) rootView.findViewById(R.id.product);
        price = (LinearLayout) rootView.findViewById(R.id.price);
        ocassion = (LinearLayout) rootView.findViewById(R.id.ocassion);

        // These keys are read as written here, including "PricetList" and "occassiontList"; a
        // writer using any other spelling leaves these lists empty.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CollectionFilterFragment.this.getActivity());
        metalListString = prefs.getString("MetalList", "");
        gemListString = prefs.getString("GemList", "");
        productListString = prefs.getString("ProductList", "");
        priceListString = prefs.getString("PricetList", "");
        occassionListString = prefs.getString("occassiontList", "");

        selectedMetal = prefs.getString("selectedMetal","");

        // A copy is made so that ticking boxes does not touch the stored set before submit. A set
        // never stored reads as empty.
        selectedMetalList = new HashSet<>();
        selectedMetalList.addAll((HashSet<String>) prefs.getStringSet("selectedMetalList",new HashSet<String>()));

        selectedProducts = new HashSet<>();
        selectedProducts.addAll((HashSet<String>) prefs.getStringSet("selectedProducts",new HashSet<String>()));

        selectedPrice = prefs.getString("selectedPrice", "");

        // Unlike the other sets, this one is assigned directly instead of being copied into a new
        // set, and it stays null when no set was stored.
        selectedGem = (HashSet<String>) prefs.getStringSet("selectedGem",null);
        selectedOccasion = new HashSet<>();
        selectedOccasion.addAll((HashSet<String>) prefs.getStringSet("selectedOccasion",new HashSet<String>()));

        filterDetails = (LinearLayout) rootView.findViewById(R.id.filter_details);
        // Builds the product tab immediately so the screen opens with product options and product
        // highlighted.
        setProductLayout(productListString);

        product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setProductLayout(productListString);
            }
        });

        price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The price tab reuses the radio-button builder, with "price" selecting which
                // field its clicks update.
                setMetalLayout(priceListString, "price");
            }
        });

        ocassion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOcassionLayout(occassionListString);
            }
        });

        Button cancel = (Button) rootView.findViewById(R.id.cancel_btn);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops only when an entry exists; with an empty back stack the button does
                // nothing. Edits held in the fields are dropped either way.
                FragmentManager fm = getActivity().getSupportFragmentManager();
                if (fm.getBackStackEntryCount() > 0) {
                    fm.popBackStack();

                }
            }
        });

        Button submit = (Button) rootView.findViewById(R.id.submit_btn);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CollectionFilterFragment.this.getActivity());
                SharedPreferences.Editor editor = prefs.edit();

                // Every selection field is written, including ones the user never visited, so
                // unvisited tabs keep the values loaded in onCreateView.
                editor.putStringSet("selectedProducts", selectedProducts);

                editor.putString("selectedPrice", selectedPrice);

                editor.putStringSet("selectedMetalList", selectedMetalList);

                editor.putStringSet("selectedGem", selectedGem);

                editor.putStringSet("selectedOccasion", selectedOccasion);

                // commit writes synchronously, so the preferences already hold the new selections
                // when the back stack is popped and the previous screen resumes.
                editor.commit();
                FragmentManager fm = getActivity().getSupportFragmentManager();
                if (fm.getBackStackEntryCount() > 0) {
                    fm.popBackStack();

                }

            }
        });
        return rootView;
    }

    /**
     * Resets the host's action bar to plain title mode labelled "Filter". Standard navigation mode
     * removes any tab or list navigation another screen may have set.
     */
    public void restoreActionBar() {
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle("Filter");
    }


    /**
     * Used for the 60 dp row height and the 10 dp radio margins, so spacing stays similar across
     * screen densities.
     */
    public int dpToPx(int dp) {

        DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
        // Scales by the density bucket, not the screen's physical horizontal dpi. At 320 dpi,
        // 10 dp gives round(10 * 320 / 160) = 20 px.
        return Math.round(dp * displayMetrics.density);
    }

    /**
     * Builds a single-choice list from jsonArray. str chooses the target: "metal" updates
     * selectedMetal and "price" updates selectedPrice, compared without regard to case. Any other
     * value still draws the list, but clicks update nothing.
     */
    public void setMetalLayout(String jsonArray, String str) {
        final String temp = str;

        // Tab highlighting uses white for the active tab and grey for the others. The "metal"
        // branch only greys the product header.
        if(temp.equalsIgnoreCase("metal")) {
            product.setBackgroundColor(Color.parseColor("#dee1e3"));
        }

        if(temp.equalsIgnoreCase("price")) {
            product.setBackgroundColor(Color.parseColor("#dee1e3"));
            price.setBackgroundColor(Color.parseColor("#ffffff"));
            ocassion.setBackgroundColor(Color.parseColor("#dee1e3"));

        }



        try {
            // Clearing first means an empty list string or a parse failure leaves the container
            // blank rather than showing the previous tab.
            filterDetails.removeAllViews();
            if (!jsonArray.equalsIgnoreCase("")) {
                // Every row is added to a new RadioGroup, which is attached only after the loop. A
                // malformed entry therefore throws before anything is attached, and the catch
                // leaves the container empty.
                JSONArray jObject = new JSONArray(jsonArray);



                Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/avenir-medium.ttf");
                RadioGroup radioGroup = new RadioGroup(getActivity());
                RadioGroup.LayoutParams params_Main = new RadioGroup.LayoutParams(
                        RadioGroup.LayoutParams.FILL_PARENT, RadioGroup.LayoutParams.FILL_PARENT);
                radioGroup.setLayoutParams(params_Main);
                for (int i = 0; i < jObject.length(); i++) {

                    final RadioButton radioButtonView = new RadioButton(getActivity());
                    radioButtonView.setText(jObject.getJSONObject(i).getString("Name"));
                    // The JSON ID doubles as the view ID. The RadioGroup relies on these IDs to
                    // uncheck the previous choice, so entries need distinct IDs.
                    radioButtonView.setId(jObject.getJSONObject(i).getInt("ID"));
                    radioButtonView.setTextColor(Color.parseColor("#000080"));
                    // setButtonTintList exists only from API 21, so older devices keep the default
                    // button colour.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        ColorStateList colorStateList = new ColorStateList(
                                new int[][]{
                                        new int[]{android.R.attr.state_enabled}, //enabled
                                        new int[]{-android.R.attr.state_enabled} //disabled
                                },
                                new int[]{
                                        Color.parseColor("#000080") //enabled
                                        , Color.BLACK //disabled
                                }
                        );
                        radioButtonView.setButtonTintList(colorStateList);//set the color tint list
                        radioButtonView.invalidate();
                    }
                    // setChecked does not fire the click listener below, so restoring the saved
                    // choice leaves selectedMetal and selectedPrice untouched.
                    if(temp.equalsIgnoreCase("metal")) {
                        if (selectedMetal.equalsIgnoreCase(String.valueOf(jObject.getJSONObject(i).getInt("ID")))) {
                            radioButtonView.setChecked(true);
                        }
                    }

                    // For price, every button is set explicitly. For example, with selectedPrice
                    // "3", the entry with ID 3 is checked and all others unchecked; with "", none
                    // are checked.
                    if(temp.equalsIgnoreCase("price"))
                    {
                        if(selectedPrice.equalsIgnoreCase(String.valueOf(jObject.getJSONObject(i).getInt("ID")))){
                            radioButtonView.setChecked(true);
                        }else {
                            radioButtonView.setChecked(false);
                        }
                    }

                    
                    // Records the clicked button's ID, which is the JSON "ID" set above, as a
                    // string in the field that temp selects.
                    radioButtonView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RadioButton radio = (RadioButton) v;
                            if(temp.equalsIgnoreCase("metal"))
                            {
                                selectedMetal = String.valueOf(radio.getId());
                            }

                            if(temp.equalsIgnoreCase("price")) {
                                selectedPrice = String.valueOf(radio.getId());
                                }

                        }
                    });

                    RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                            RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                    // Left, top and bottom margins of 10 dp each, with no right margin.
                    params.setMargins(dpToPx(10), dpToPx(10), 0, dpToPx(10));
                    radioButtonView.setLayoutParams(params);

                    radioButtonView.setTypeface(typeface);
                    radioGroup.addView(radioButtonView);
                    // A 2 px grey divider after each button. It is a plain LinearLayout, so the
                    // RadioGroup ignores it when tracking the checked button.
                    LinearLayout seperator = new LinearLayout(getActivity());
                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT, 2);
                    seperator.setLayoutParams(params1);
                    seperator.setBackgroundColor(Color.parseColor("#dee1e3"));
                    radioGroup.addView(seperator);


                }


                filterDetails.addView(radioGroup);
                filterDetails.startAnimation(animationFadeIn);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one row per product entry, each with an upper-cased label on the left and a check box
     * on the right. The entry with ID 0 acts as an exclusive choice that clears and disables every
     * other box.
     */
    private void setProductLayout(String jsonString) {
        filterDetails.removeAllViews();
        product.setBackgroundColor(Color.parseColor("#ffffff"));
        price.setBackgroundColor(Color.parseColor("#dee1e3"));
        ocassion.setBackgroundColor(Color.parseColor("#dee1e3"));
        // Holds the boxes in JSON order, so index i matches array entry i. The listeners and the
        // restore loop below depend on that match.
        final ArrayList<CheckBox> checkBoxList = new ArrayList<CheckBox>();
        try {

            if (!jsonString.equalsIgnoreCase("")) {
                final JSONArray jObject = new JSONArray(jsonString);
                for (int i = 0; i < jObject.length(); i++) {
                    RelativeLayout cell = new RelativeLayout(getActivity());
                    LinearLayout.LayoutParams layout_param = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT, dpToPx(60));
                    layout_param.setMargins(0, 0, 0, 1);
                    cell.setBackgroundColor(Color.parseColor("#ffffff"));
                    cell.setLayoutParams(layout_param);
                    TextView textView = new TextView(getActivity());

                    final Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/avenir-medium.ttf");
                    RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    param.addRule(RelativeLayout.CENTER_VERTICAL);
                    // These margins are plain pixel values and are not converted with dpToPx.
                    param.setMargins(15, 10, 0, 10);
                    textView.setTextColor(Color.parseColor("#000080"));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    textView.setLayoutParams(param);
                    textView.setText(jObject.getJSONObject(i).getString("Name").toUpperCase());

                    CheckBox checkBox = new CheckBox(getActivity());
                    RelativeLayout.LayoutParams checkBoxLayoutParam = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    checkBoxLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    checkBoxLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
                    checkBox.setLayoutParams(checkBoxLayoutParam);
                    // The box gets its ID only in the loop after this one. That loop finishes
                    // before control returns to the UI, so no click can see an unset ID.
                    checkBoxList.add(checkBox);


                    checkBox.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Is the view now checked?
                            CheckBox checked = (CheckBox) v;
                            if (!checked.isChecked()) {
                                // Any uncheck re-enables every box from index 1 on. This loop and
                                // the one below skip index 0, so they assume the ID-0 entry is
                                // first in the array.
                                for (int i = 1; i < checkBoxList.size(); i++) {
                                    checkBoxList.get(i).setEnabled(true);
                                }
                                selectedProducts.remove(String.valueOf(checked.getId()));
                            }else {
                                // ID 0 replaces every other selection and disables the other boxes
                                if (checked.getId() == 0) {
                                    selectedProducts.clear();
                                    selectedProducts.add(String.valueOf(checked.getId()));
                                    for (int i = 1; i < checkBoxList.size(); i++) {
                                        checkBoxList.get(i).setChecked(false);
                                        checkBoxList.get(i).setEnabled(false);
                                    }
                                }else{
                                    selectedProducts.add(String.valueOf(checked.getId()));
                                }
                            }
                        }
                    });
                    cell.addView(textView);
                    cell.addView(checkBox);
                    filterDetails.addView(cell);
                    LinearLayout seperator = new LinearLayout(getActivity());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT, 2);
                    seperator.setLayoutParams(params);
                    seperator.setBackgroundColor(Color.parseColor("#dee1e3"));
                    filterDetails.addView(seperator);
                    filterDetails.startAnimation(animationFadeIn);

                }
                // Assigns the IDs, then restores checks from selectedProducts. setChecked fires no
                // click listener, so restoring does not change the set.
                for (int j=0; j<checkBoxList.size(); j++) {
                    checkBoxList.get(j).setId(jObject.getJSONObject(j).getInt("ID"));

                    if (selectedProducts != null && selectedProducts.contains(String.valueOf(jObject.getJSONObject(j).getInt("ID")))) {
                        checkBoxList.get(j).setChecked(true);
                        // If "0" is saved, the matching row disables and unchecks every box after
                        // index 0, including ones checked earlier in this loop. For example, with
                        // a saved {"0","5"}, the 5 box is checked on its turn but then unchecked
                        // again, leaving only 0 checked.
                        if (selectedProducts.contains("0")) {
                            for (int i = 1; i < checkBoxList.size(); i++) {
                                checkBoxList.get(i).setEnabled(false);
                                checkBoxList.get(i).setChecked(false);
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            // A parse failure partway through keeps the rows already added, because each cell goes
            // into filterDetails as it is built.
            e.printStackTrace();
        }
    }

    /**
     * Builds the occasion tab with the same row layout as products, but each box toggles its own
     * ID independently, with no exclusive entry.
     */
    private void setOcassionLayout(String jsonString) {
        filterDetails.removeAllViews();
        product.setBackgroundColor(Color.parseColor("#dee1e3"));
        price.setBackgroundColor(Color.parseColor("#dee1e3"));
        ocassion.setBackgroundColor(Color.parseColor("#ffffff"));
        final ArrayList<CheckBox> checkBoxList = new ArrayList<CheckBox>();
        try {

            if (!jsonString.equalsIgnoreCase("")) {
                final JSONArray jObject = new JSONArray(jsonString);
                for (int i = 0; i < jObject.length(); i++) {
                    RelativeLayout cell = new RelativeLayout(getActivity());
                    LinearLayout.LayoutParams layout_param = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT, dpToPx(60));
                    layout_param.setMargins(0, 0, 0, 1);
                    cell.setBackgroundColor(Color.parseColor("#ffffff"));
                    cell.setLayoutParams(layout_param);
                    TextView textView = new TextView(getActivity());

                    final Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/avenir-medium.ttf");
                    RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    param.addRule(RelativeLayout.CENTER_VERTICAL);
                    param.setMargins(15, 10, 0, 10);
                    textView.setTextColor(Color.parseColor("#000080"));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    textView.setLayoutParams(param);
                    textView.setText(jObject.getJSONObject(i).getString("Name").toUpperCase());

                    CheckBox checkBox = new CheckBox(getActivity());
                    RelativeLayout.LayoutParams checkBoxLayoutParam = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    checkBoxLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    checkBoxLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
                    checkBox.setLayoutParams(checkBoxLayoutParam);
                    // The ID is set while building here, so the listener can read it immediately.
                    // The second loop sets the same value again.
                    checkBox.setId(jObject.getJSONObject(i).getInt("ID"));

                    checkBoxList.add(checkBox);

                    checkBox.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Is the view now checked?
                            CheckBox checked = (CheckBox) v;
                            // Adds or removes the box's ID string according to its new state.
                            // Adding a present ID or removing an absent one leaves the set
                            // unchanged.
                            if (checked.isChecked()) {
                                selectedOccasion.add(String.valueOf(checked.getId()));
                            }else{
                                selectedOccasion.remove(String.valueOf(checked.getId()));
                            }
                        }
                    });
                    cell.addView(textView);
                    cell.addView(checkBox);
                    filterDetails.addView(cell);
                    LinearLayout seperator = new LinearLayout(getActivity());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT, 2);
                    seperator.setLayoutParams(params);
                    seperator.setBackgroundColor(Color.parseColor("#dee1e3"));
                    filterDetails.addView(seperator);
                    filterDetails.startAnimation(animationFadeIn);
                }
                // Restores saved occasion checks. Because setChecked does not fire the click
                // listener, selectedOccasion keeps exactly what was loaded.
                for (int j=0; j<checkBoxList.size(); j++) {
                    checkBoxList.get(j).setId(jObject.getJSONObject(j).getInt("ID"));
                    if (selectedOccasion != null && selectedOccasion.contains(String.valueOf(jObject.getJSONObject(j).getInt("ID")))) {
                        checkBoxList.get(j).setChecked(true);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Pairs a product name label with its check box for one row.
     */
    private class ViewHolder {
        private TextView productName;
        private CheckBox checkBox;
    }

}
