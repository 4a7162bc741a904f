/*
 * Home screen that shows stored news descriptions in a scrolling marquee and opens other screens
 * from its buttons. A Handler re-posts one Runnable each second, reading the "NewsAndOfferList"
 * preference until some other code has stored a non-empty JSON array there; it then joins each
 * entry's "Description" into the marquee text and stops re-posting. onDestroy removes any pending
 * Runnable so it does not touch the view after the activity is gone. The button handlers start
 * FilterActivity or MainActivity with an extra naming what to show, and tapping the marquee opens
 * NewsActivity.
 */
package com.zaldetec.anjalijewellers;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;

public class HomeActivity extends ActionBarActivity {

	ProgressDialog pdia;
	Handler handler;
	Runnable newsRunnable;
	SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		getSupportActionBar().hide();

		final TextView marqtext = (TextView) findViewById(R.id.MarqueeText);

		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		handler = new Handler();

		// Polls every second until the news list is stored, then fills the marquee; onDestroy stops it
		newsRunnable = new Runnable() {

			@Override
			public void run() {
				// An absent key reads as the empty string, which the next check treats as not yet
				// loaded.
				String newsOffers = preferences.getString("NewsAndOfferList",
						"");

				if (newsOffers.equalsIgnoreCase("")) {
					// Re-posting itself keeps the poll alive; the else branch posts nothing, so
					// polling ends after the first non-empty value.
					handler.postDelayed(this, 1 * 1000);
				} else {

					try {
						// A value that is not a JSON array, or an entry without Description, lands
						// in the catch, and polling also stops there.
						JSONArray newsJson = new JSONArray(newsOffers);
						String text = "";
						for (int i = 0; i < newsJson.length(); i++) {
							// Each description is prefixed with three spaces, so entries A and B
							// give "   A   B".
							text = text
									+ "   "
									+ newsJson.getJSONObject(i).getString(
											"Description");

							marqtext.setText(text);

						}
						// Marquee scrolling only runs while the TextView is selected, hence
						// setSelected(true) after these settings; a repeat limit of -1 scrolls
						// forever.
						marqtext.setEllipsize(TextUtils.TruncateAt.MARQUEE);
						marqtext.setMarqueeRepeatLimit(-1);
						marqtext.setHorizontallyScrolling(true);

						marqtext.setFocusableInTouchMode(true);
						marqtext.setSelected(true);

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			}

		};

		// The first check is delayed one second rather than run at once.
		handler.postDelayed(newsRunnable, 1 * 1000);

		marqtext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(HomeActivity.this,
						NewsActivity.class);

				startActivity(intent);
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this the posted Runnable could keep re-posting itself and hold the activity
		// after it is destroyed.
		handler.removeCallbacks(newsRunnable);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Takes a View so it fits the click-handler signature; opens the filter screen with FilterType
	 * set to Metal.
	 */
	public void collectionOpen(View view) {

		Intent intent = new Intent(HomeActivity.this, FilterActivity.class);

		intent.putExtra("FilterType", "Metal");

		startActivity(intent);
	}

	/**
	 * The gift voucher, JPS and gallery handlers all open MainActivity and differ only in the Type
	 * extra value.
	 */
	public void giftVoucherOpen(View view) {

		Intent intent = new Intent(HomeActivity.this, MainActivity.class);

		intent.putExtra("Type", "GiftVoucher");

		startActivity(intent);
	}

	public void jpsOpen(View view) {

		Intent intent = new Intent(HomeActivity.this, MainActivity.class);

		intent.putExtra("Type", "JPS");

		startActivity(intent);
	}

	public void galleryOpen(View view) {

		Intent intent = new Intent(HomeActivity.this, MainActivity.class);

		intent.putExtra("Type", "Gallery");

		startActivity(intent);
	}

	/**
	 * Async Task that starts a thread sleeping for one second
	 **/
	public class CheckMsg extends AsyncTask<String, String, String> {

		/**
		 * Starts a separate thread that sleeps one second and returns null at once, without
		 * waiting for that thread to finish.
		 */
		@Override
		protected String doInBackground(String... result) {
			Thread timer = new Thread() {
				public void run() {
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
			timer.start();
			return null;
		}

	}
}
