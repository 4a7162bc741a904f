package com.zaldetec.anjalijewellers;

import android.app.ActionBar;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.zaldetec.anjalijewellers.Model.NavDrawerItems;
import com.zaldetec.anjalijewellers.Util.OffersAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The news and offers that the home ticker scrolls: one row per stored "NewsAndOfferList" item,
 * with its title and image.
 */
public class NewsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		ActionBar actionbar = getActionBar();
		actionbar.setTitle("News & Offers");

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		ArrayList<NavDrawerItems> list = new ArrayList<NavDrawerItems>();
		try {
			JSONArray newsJson = new JSONArray(preferences.getString("NewsAndOfferList", "[]"));
			for (int i = 0; i < newsJson.length(); i++) {
				JSONObject news = newsJson.getJSONObject(i);
				NavDrawerItems item = new NavDrawerItems();
				item.setMenuName(news.getString("Title"));
				item.setMenuUrl(news.getString("ImageURL"));
				list.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ListView listView = (ListView) findViewById(R.id.news_list);
		listView.setAdapter(new OffersAdapter(this, list));
	}
}
