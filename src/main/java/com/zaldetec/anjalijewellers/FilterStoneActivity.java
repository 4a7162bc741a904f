/*
 * Lets the user filter astrological stones either by a price choice or by a weight range, then
 * opens AstrologicalStoneChildActivity with the chosen filter as an extra. The price tab builds a
 * radio list from JSON stored in the default SharedPreferences. The weight tab swaps in the XML
 * weight fields. Submit decides what to send by which of the two panels is visible. The
 * selectedPrice field is shared by all three paths: it is loaded from preferences, replaced when a
 * button matches it during the build, overwritten by radio clicks and read by Submit.
 */
package com.zaldetec.anjalijewellers;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaldetec.anjalijewellers.Model.StoneChildModel;

import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;

public class FilterStoneActivity extends Activity
{

	/**
	 * price and weight act as tabs; filterDetails hosts the generated price radio list and
	 * weightLayout holds the XML weight inputs.
	 */
	LinearLayout price, weight, filterDetails, gem, metal, ocassion, product;
	RelativeLayout weightLayout;
	Animation animationFadeIn;
	EditText lower, higher;
	/**
	 * selectedPrice holds either the stored preference value or the text of the last matched or
	 * clicked price button.
	 */
	String priceListString, stoneListString, selectedPrice, metalListString, productListString;
	HashSet<String> selectedGem, selectedMetalList, selectedProducts, selectedOccasion;

	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate (savedInstanceState);
		setContentView (R.layout.activity_filter_stone);

		animationFadeIn = AnimationUtils.loadAnimation (
				getApplicationContext (), R.anim.fade_in);

		price = (LinearLayout) findViewById (R.id.price);
		weight = (LinearLayout) findViewById (R.id.weight);
		filterDetails = (LinearLayout) findViewById (R.id.filter_details);
		weightLayout = (RelativeLayout) findViewById (R.id.weightLayout);
		lower = (EditText) findViewById (R.id.lower);
		higher = (EditText) findViewById (R.id.higher);

		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences (this);

		// Values come from the default SharedPreferences, and a missing key reads as "" (the
		// stone list as an empty array, as when its request failed).
		priceListString = sharedPreferences.getString ("PricetList", "");
		stoneListString = sharedPreferences.getString ("AstrologicalStoneList", "[]");
		selectedPrice = sharedPreferences.getString ("selectedPrice", "");

		Gson gson = new Gson ();
		Type listType = new TypeToken<List<StoneChildModel>> ()
		{
		}.getType ();
		// Gson parses the stored JSON into StoneChildModel objects; only the list size is used
		// here.
		List<StoneChildModel> stoneList = gson.fromJson (stoneListString, listType);
		System.out.println (stoneList.size ());

		// Rebuilding on every tap clears the previous buttons first, and each rebuild re-checks
		// the button that matches the current selectedPrice.
		price.setOnClickListener (new View.OnClickListener ()
		{

			@Override
			public void onClick (View arg0)
			{
				setMetalLayout (priceListString, "price");
				weightLayout.setVisibility (View.GONE);
				filterDetails.setVisibility (View.VISIBLE);
			}
		});
		// Only the panels' visibility and the tab colours change; the price list is left built but
		// hidden.
		weight.setOnClickListener (new View.OnClickListener ()
		{

			@Override
			public void onClick (View arg0)
			{
				price.setBackgroundColor (Color.parseColor ("#dee1e3"));
				weight.setBackgroundColor (Color.parseColor ("#ffffff"));
				filterDetails.setVisibility (View.GONE);
				weightLayout.setVisibility (View.VISIBLE);
			}
		});

		Button submit = (Button) findViewById (R.id.submit_btn);
		submit.setOnClickListener (new View.OnClickListener ()
		{

			@Override
			public void onClick (View arg0)
			{

				// The weight panel takes priority, so a price choice is ignored while the weight
				// inputs are visible.
				if (weightLayout.getVisibility () == RelativeLayout.VISIBLE)
				{
					String wtRange = null;
					// Both fields must be non-empty, and otherwise wtRange stays null and Submit
					// does nothing; for example, "2" and "5" give "2-5".
					if (lower.getText ().toString ().equals ("") || higher.getText ().toString ().equals ("")) ;
					else
					{
						wtRange = lower.getText ().toString () + "-" + higher.getText ().toString ();
					}
					if (wtRange == null || wtRange.equals ("-"))
					{
					}
					else
					{
						Intent i = new Intent (FilterStoneActivity.this, AstrologicalStoneChildActivity.class);
						i.putExtra ("selectedWeight", wtRange);
						startActivity (i);
					}
				}
				else
				{
					// Sends selectedPrice as it stands, which is the button text after a click or
					// match, or the raw stored preference when no button matched it; an empty
					// value sends nothing.
					if (filterDetails.getVisibility () == LinearLayout.VISIBLE && !selectedPrice.equals (""))
					{
						Intent i = new Intent (FilterStoneActivity.this, AstrologicalStoneChildActivity.class);
						i.putExtra ("selectedPriceStone", selectedPrice);
						startActivity (i);
					}
				}
			}
		});

		Button cancel = (Button) findViewById (R.id.cancel_btn);
		cancel.setOnClickListener (new View.OnClickListener ()
		{

			@Override
			public void onClick (View arg0)
			{
				// Opens the stone list with no filter extra.
				Intent i = new Intent (FilterStoneActivity.this, AstrologicalStoneChildActivity.class);
				startActivity (i);
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu (Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater ().inflate (R.menu.filter_stone, menu);
		// The settings item inflated here is hidden again by onPrepareOptionsMenu.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected (MenuItem item)
	{
		// Handle action bar item clicks here.
		int id = item.getItemId ();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings)
		{
			return true;
		}

		return super.onOptionsItemSelected (item);
	}

	/**
	 * Expects a JSON array of objects that each have "Name" and "ID", and makes one RadioButton
	 * per object plus a separator after each. The group is attached to filterDetails only after
	 * the loop, so a malformed item or bad JSON is printed and leaves the panel empty. An empty
	 * string also leaves it empty, with no animation.
	 */
	public void setMetalLayout (String jsonArray, final String category)
	{
		// Highlights the price tab white and greys the weight tab.
		if (category.equalsIgnoreCase ("price"))
		{
			price.setBackgroundColor (Color.parseColor ("#ffffff"));
			weight.setBackgroundColor (Color.parseColor ("#dee1e3"));
		}

		try
		{
			filterDetails.removeAllViews ();
			if (!jsonArray.equalsIgnoreCase (""))
			{
				JSONArray metalJson = new JSONArray (jsonArray);

				RadioGroup radioGroup = new RadioGroup (getApplicationContext ());
				RadioGroup.LayoutParams radioGroupParams = new RadioGroup.LayoutParams (RadioGroup.LayoutParams.MATCH_PARENT,
						RadioGroup.LayoutParams.MATCH_PARENT);
				radioGroup.setLayoutParams (radioGroupParams);

				for (int i = 0; i < metalJson.length (); i++)
				{

					// Dynamic Radio Button

					RadioButton radioButtonView = new RadioButton (getApplicationContext ());
					radioButtonView.setText (metalJson.getJSONObject (i).getString ("Name"));
					// The button's view id is the item's ID, and the price match below compares
					// against that ID.
					radioButtonView.setId (metalJson.getJSONObject (i).getInt ("ID"));
					radioButtonView.setTextColor (Color.parseColor ("#000080"));
					// Button tints exist only from API 21: enabled buttons get "#000080" and
					// disabled ones black.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
					{
						ColorStateList colorStateList = new ColorStateList (
								new int[][] {
										new int[] {
												android.R.attr.state_enabled
										},
										new int[] {
												-android.R.attr.state_enabled
										}
								},
								new int[] {
										Color.parseColor ("#000080"),
										Color.BLACK
								}
								);

						radioButtonView.setButtonTintList (colorStateList);//set the color tint list
						radioButtonView.invalidate ();
					}

					if (category.equalsIgnoreCase ("price"))
					{
						// A stored selectedPrice equal to this item's ID as text, such as "3" for
						// ID 3, or to its range starts the button checked, and Submit then sends
						// the range, as after a click.
						if (selectedPrice.equalsIgnoreCase (String.valueOf (metalJson.getJSONObject (i).getInt ("ID"))) || selectedPrice.equals (radioButtonView.getText ().toString ()))
						{
							radioButtonView.setChecked (true);
							selectedPrice = radioButtonView.getText ().toString ();
						}
						else
						{
							radioButtonView.setChecked (false);
						}
					}

					// Radio button click listener which stores the clicked item's text as selectedPrice

					radioButtonView.setOnClickListener (new View.OnClickListener ()
					{

						@Override
						public void onClick (View v)
						{
							RadioButton radio = (RadioButton) v;

							if (category.equalsIgnoreCase ("price"))
							{
								selectedPrice = String.valueOf (radio.getText ());
								Log.v ("selectedPrice", selectedPrice);
							}
						}
					});

					RadioGroup.LayoutParams radioParams = new RadioGroup.LayoutParams (RadioGroup.LayoutParams.WRAP_CONTENT,
							RadioGroup.LayoutParams.WRAP_CONTENT);

					// Each button gets 10 dp margins on the left, top and bottom, converted with
					// dpToPx.
					radioParams.setMargins (dpToPx (10), dpToPx (10), 0, dpToPx (10));
					radioButtonView.setLayoutParams (radioParams);

					radioGroup.addView (radioButtonView);

					// Add Seperators
					LinearLayout seperator = new LinearLayout (getApplicationContext ());

					// The separator is 2 pixels tall, not 2 dp, so it looks thinner on denser
					// screens.
					LinearLayout.LayoutParams seperatorParams = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT, 2);
					seperator.setLayoutParams (seperatorParams);
					seperator.setBackgroundColor (Color.parseColor ("#dee1e3"));

					radioGroup.addView (seperator);
				}

				filterDetails.addView (radioGroup);

				// The fade-in runs on the whole panel each time the list is rebuilt.
				filterDetails.startAnimation (animationFadeIn);

			}
		}
		catch (Exception e)
		{
			e.printStackTrace ();
		}

	}

	/**
	 * Builds a weight-range row (two decimal inputs and a "-" label in a RelativeLayout) inside
	 * filterDetails. Any exception is swallowed without output.
	 */
	public void setWeightLayout (String jsonArray, String category)
	{

		if (category.equalsIgnoreCase ("weight"))
		{
			price.setBackgroundColor (Color.parseColor ("#dee1e3"));
			weight.setBackgroundColor (Color.parseColor ("#ffffff"));
		}
		try
		{
			filterDetails.removeAllViews ();

			RelativeLayout relLayout = new RelativeLayout (getApplicationContext ());
			RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

			// Add layout view to root layout

			relLayout.setLayoutParams (relativeParams);
			// These local EditTexts shadow the lower and higher fields, so Submit's weight branch
			// reads the XML fields and not these views.
			final EditText lower = new EditText (this);
			lower.setHint ("0 rati");
			// Raw input type allows digits and a decimal point; the hints suggest a 0 to 999 rati
			// range.
			lower.setRawInputType (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			lower.setId (1);

			final EditText higher = new EditText (this);
			higher.setHint ("999 rati");
			higher.setRawInputType (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			lower.setId (2);

			TextView txt = new TextView (this);
			txt.setText ("  -  ");
			txt.setId (3);

			// Add EditText view to relative layout and set left align and margins

			RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams (RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The lower box is centred horizontally, and the next rules place views to the right
			// of the ids given to txt and lower.
			relParams.addRule (RelativeLayout.CENTER_HORIZONTAL);
			relParams.setMargins (dpToPx (10), dpToPx (10), 0, dpToPx (10));

			lower.setLayoutParams (relParams);

			// Add EditText view to relative layout and set right of Edittext and margins

			RelativeLayout.LayoutParams highParams = new RelativeLayout.LayoutParams (RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			highParams.addRule (RelativeLayout.RIGHT_OF, txt.getId ());
			highParams.setMargins (dpToPx (10), dpToPx (10), 0, dpToPx (10));

			higher.setLayoutParams (highParams);

			RelativeLayout.LayoutParams txtParams = new RelativeLayout.LayoutParams (RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			txtParams.addRule (RelativeLayout.RIGHT_OF, lower.getId ());
			txtParams.setMargins (dpToPx (10), dpToPx (10), 0, dpToPx (10));

			txt.setLayoutParams (highParams);

			// Add edittext to Relative view

			relLayout.addView (lower);
			relLayout.addView (txt);
			relLayout.addView (higher);

			// Add Seperators
			LinearLayout seperator = new LinearLayout (getApplicationContext ());

			LinearLayout.LayoutParams seperatorParams = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT, 2);
			seperator.setLayoutParams (seperatorParams);
			seperator.setBackgroundColor (Color.parseColor ("#dee1e3"));

			relLayout.addView (seperator);

			filterDetails.addView (relLayout);

			filterDetails.startAnimation (animationFadeIn);

			final String selectedWeight = lower.getText () + "-" + higher.getText ();
			System.out.println ("selectedWeight-- " + selectedWeight);
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Scales by the density bucket rather than the physical horizontal dpi. For example, at 320
	 * dpi, 10 dp gives round(10 * 320 / 160) = 20 px.
	 */
	public int dpToPx (int dp)
	{
		DisplayMetrics displayMetrics = getResources ().getDisplayMetrics ();
		return Math.round (dp * displayMetrics.density);
	}

	@Override
	public void onBackPressed ()
	{
		// Instead of finishing, this opens MainActivity on its "NewHomePage" type; super is not
		// called, so this activity is not finished by Back.
		Intent i = new Intent (FilterStoneActivity.this, MainActivity.class);
		i.putExtra ("Type", "NewHomePage");

		startActivity (i);

		System.out.println ("back is working...");
	}

	@Override
	public boolean onPrepareOptionsMenu (Menu menu)
	{
		// Hides the settings item; returning false keeps the options menu from being shown at all.
		MenuItem ActionSettings = menu.findItem (R.id.action_settings);

		//toggle the action on/off here
		ActionSettings.setVisible (false);
		return false;
	}

}
