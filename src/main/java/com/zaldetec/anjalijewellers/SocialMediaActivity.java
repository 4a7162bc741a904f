package com.zaldetec.anjalijewellers;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * One row per social network whose link SplashService stored (under the backend's MediaType). A
 * tap opens the link, except Facebook, which opens the in-app feed.
 */
public class SocialMediaActivity extends Activity {

	static final String[] MEDIA_TYPES = { "Facebook", "Twitter", "YouTube", "Instagram",
			"GooglePlus", "Pinterest" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_social_media);
		ActionBar actionbar = getActionBar();
		actionbar.setTitle("Social Media");

		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		final ArrayList<String> names = new ArrayList<String>();
		for (String type : MEDIA_TYPES) {
			if (!preferences.getString(type, "").equals("")) {
				names.add(type);
			}
		}

		ListView listView = (ListView) findViewById(R.id.social_media_list);
		listView.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String type = names.get(position);
				if (type.equals("Facebook")) {
					startActivity(new Intent(SocialMediaActivity.this, FacebookFeedsActivity.class));
				} else {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse(preferences.getString(type, ""))));
				}
			}
		});
	}
}
