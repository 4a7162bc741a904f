/*
 * Fetches posts from a Facebook page feed and shows them in a list. onCreate shows a loader dialog
 * and starts two GetUrl requests one after the other: the first asks the Graph oauth endpoint for
 * an app token, the second asks for up to 50 page posts. When the posts response arrives, each
 * item of its "data" array becomes an FBFeeds entry in feedsList, holding its text, formatted
 * time, link and image sources. The dialog is then dismissed and a FeedsAdapter over feedsList is
 * attached to the list view.
 */
package com.zaldetec.anjalijewellers;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ListView;

import com.zaldetec.anjalijewellers.Model.FBFeeds;
import com.zaldetec.anjalijewellers.Util.AnjaliLoader;
import com.zaldetec.anjalijewellers.Util.FeedsAdapter;
import com.zaldetec.anjalijewellers.Util.GetUrl;
import com.zaldetec.anjalijewellers.Util.ISO8601;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookFeedsActivity extends Activity {

	/**
	 * Set only by the token request's onPostExecute, so it stays null until that request finishes.
	 */
	String access_token=null;
	String access_token_URL=null;
	String feeds_URL=null;
	/**
	 * Filled only by the feeds callback and then handed to FeedsAdapter as the list's data.
	 */
	ArrayList<FBFeeds> feedsList=new ArrayList<FBFeeds>();
	ProgressDialog pdia;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_facebook_feeds);
		
		ActionBar actionbar=getActionBar();
		actionbar.setTitle("Facebook Feeds");
		actionbar.setDisplayHomeAsUpEnabled(true);
		
		// AnjaliLoader--------------
		
		pdia=AnjaliLoader.ctor(this);	
		
		// Clearing FLAG_DIM_BEHIND keeps the screen behind the loader from being darkened.
		pdia.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// The loader stays up until the feeds callback has finished parsing, whether or not
		// parsing threw.
		pdia.show();
		//---------------------------------------------		

		access_token_URL=getResources().getString(R.string.facebook_graph_url)+"oauth/access_token?client_id="+getResources().getString(R.string.facebook_feed_client_id)+"&client_secret="+getResources().getString(R.string.facebook_feed_client_secret)+"&grant_type=client_credentials";
		
		 GetUrl getToken=new GetUrl(FacebookFeedsActivity.this)
		   {
					@Override
					public void onPostExecute(String result) {
							// Keeps the response text after its first 13 characters; a response
							// shorter than that throws StringIndexOutOfBoundsException here.
							access_token=result.substring(13);
							System.out.println("Result : access token received");
					}
			   };
	
		getToken.execute(access_token_URL);
			
		//---get all the feeds-------	
				
		String epassword;
		try {
			// URL encoding turns the "|" separator and any other reserved characters into
			// %-escapes so the pair fits in the query string.
			epassword = URLEncoder.encode("YOUR_FACEBOOK_APP_ID|YOUR_FACEBOOK_APP_SECRET", "utf-8");
			// If encoding throws, feeds_URL stays null and that null is what gets passed to
			// getfeeds.execute.
			feeds_URL=getResources().getString(R.string.facebook_graph_url)+"YOUR_FACEBOOK_PAGE_ID/" +
				"posts/?fields=id,story,message,attachments,created_time,link&access_token="+epassword+"&&limit=50"; 
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		
		
		 GetUrl getfeeds=new GetUrl(FacebookFeedsActivity.this)
		   {
					@Override
					public void onPostExecute(String result) {
							
							try
							{
								// A JSONException at any item ends the loop, but feeds added
								// before it are kept and still shown.
								JSONObject feedArr=new JSONObject(result);
								JSONArray jsonArr=feedArr.getJSONArray("data");
						
								for (int i = 0; i < jsonArr.length(); i++)
								{
									List<String> srcArr=new ArrayList<String>();
									
									FBFeeds feed=new FBFeeds();
									
									feed.setId(jsonArr.getJSONObject(i).getString("id"));
									
									// "message" wins over "story"; a post with neither leaves the
									// story unset.
									if(jsonArr.getJSONObject(i).has("message")){
									feed.setStory(jsonArr.getJSONObject(i).getString("message"));}
									else if(jsonArr.getJSONObject(i).has("story"))
									{
										feed.setStory(jsonArr.getJSONObject(i).getString("story"));
									}
									
									ISO8601 iso=new ISO8601();
									// created_time is turned into a Calendar by ISO8601 and
									// formatted as "dd/MM/yyyy HH:mm:ss" in the device's default
									// time zone; a ParseException ends the loop like a JSON error
									// does.
									Calendar cal=iso.toCalendar(jsonArr.getJSONObject(i).getString("created_time"));
									Date date=cal.getTime();
									SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
									feed.setCreated_time(sdf.format(date));
									
									if(jsonArr.getJSONObject(i).has("link")){
									feed.setLink(jsonArr.getJSONObject(i).getString("link"));}
									
									
									// Each attachment adds its own media image src; if it has no
									// media, it adds the image src of every sub-attachment
									// instead; an attachment with neither adds nothing. Sources
									// keep their response order.
									if(jsonArr.getJSONObject(i).has("attachments")){
									JSONArray attachArr=jsonArr.getJSONObject(i).getJSONObject("attachments").getJSONArray("data");
									
									if(attachArr.length()>0)
									{
										for(int j=0;j<attachArr.length();j++)
										{
											
											if(attachArr.getJSONObject(j).has("media")){
											JSONObject mediaArr=attachArr.getJSONObject(j).getJSONObject("media");
											srcArr.add(mediaArr.getJSONObject("image").getString("src"));
											}else if(attachArr.getJSONObject(j).has("subattachments"))
											{
												JSONArray subAttachArr=attachArr.getJSONObject(j).getJSONObject("subattachments").getJSONArray("data");
												for (int k = 0; k < subAttachArr.length(); k++) {
													srcArr.add(subAttachArr.getJSONObject(k).getJSONObject("media").getJSONObject("image").getString("src"));
												}
											}
										}
									}}
									// Every feed gets a list, which is empty when the post has no
									// images.
									feed.setAttachments(srcArr);
									feedsList.add(feed);
									
								
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (ParseException e) {
								e.printStackTrace();
							}
							
							System.out.println("FInal list size "+feedsList.size());
							pdia.dismiss();
							FeedsAdapter adapter=new FeedsAdapter(feedsList, FacebookFeedsActivity.this);
							
							ListView list=(ListView)findViewById(R.id.feedsListView);
							list.setAdapter(adapter);
							
					}
			   };
	
			   getfeeds.execute(feeds_URL);
			   
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No menu resource is inflated, so the options menu has no items.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
