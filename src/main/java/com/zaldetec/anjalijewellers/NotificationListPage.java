/*
 * Lists the notifications the server holds for this device and, on a tap, loads the linked product
 * or astrological stone and opens its detail screen. onCreate posts a DeviceInfo object carrying
 * the stored device id to GetNotificationList. The response fills notificationList for the adapter
 * and three parallel arrays indexed like the list rows. The click listener stores the tapped row
 * in pos, and productDetails reads it to choose a request by product type. The progress dialog
 * shown in onCreate is dismissed on every outcome of the list response.
 */
package com.zaldetec.anjalijewellers;

import android.support.v7.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldetec.anjalijewellers.Model.NotificationListModel;
import com.zaldetec.anjalijewellers.Util.AnjaliLoader;
import com.zaldetec.anjalijewellers.Util.ConnectionDetector;
import com.zaldetec.anjalijewellers.Util.GetUrl;
import com.zaldetec.anjalijewellers.Util.GetUrlPost;
import com.zaldetec.anjalijewellers.Util.NotificationListAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationListPage extends ActionBarActivity {
	ListView listView;
	TextView noNotification;
	ArrayList<NotificationListModel> notificationList = new ArrayList<NotificationListModel>();
	ProgressDialog pdia;
	/**
	 * Parallel arrays filled from the list response, so entry i describes row i of
	 * notificationList and pos indexes them directly; they stay null until a non-empty response
	 * arrives.
	 */
	String productCode[];
	String messageCategory[];
	String productType[];
	String productPrice,productName,stoneName,stonePrice,stoneDescription,imageURL;
	int stoneId;
	/**
	 * Index of the last tapped row, set by the click listener before productDetails runs and read
	 * again inside its asynchronous callbacks.
	 */
	int pos;
	SharedPreferences preferences;
	String currentVersion,offerPrice;
	int productId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_list_page);

		ActionBar actionbar = getSupportActionBar();
		actionbar.setTitle("Notification");
		actionbar.setDisplayHomeAsUpEnabled(true);

		listView = (ListView) findViewById(R.id.notification_listView);
		noNotification = (TextView) findViewById(R.id.noNotification);

		pdia = AnjaliLoader.ctor(this);
		// Clearing the dim flag keeps the screen behind the loader from being darkened while the
		// list request runs.
		pdia.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		pdia.show();

		// Get Device ID
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		currentVersion = prefs.getString("VersionCode", "");
		String DeviceId = prefs.getString("Device Id", "");
		Log.e("Device Id -- - - - ", DeviceId);
		JSONObject key = new JSONObject();
		JSONObject DeviceInfo = new JSONObject();

		try {
			// Only Device_Id carries a real value; the other fields go out as "0" or empty
			// strings.
			DeviceInfo.put("Notif_Id", "0");	
			DeviceInfo.put("Login_Id", "");
			DeviceInfo.put("Message_Body", "");
			DeviceInfo.put("Message_Category", "");
			DeviceInfo.put("Product_Type", "");
			DeviceInfo.put("Product_Code", "");
			DeviceInfo.put("Device_Id", DeviceId);
		
			System.out.print("sdjks+++++====="+DeviceInfo.toString());

			key.put("DeviceInfo", DeviceInfo);
			System.out.println("Key Value----" + key.toString());
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		System.out.println("Key Value----" + key.toString());

		// GetUrlPost posts key's JSON text to the URL given to execute, and onPostExecute receives
		// the response body on completion.
		new GetUrlPost(NotificationListPage.this, key.toString()) {
			@Override
			public void onPostExecute(String result) {
				System.out.println(result);
				try {
					// Expects {"GetNotificationListResult":{"Data":{"DataList":[...]}}}; a missing
					// level or a non-JSON body throws and falls to the catch below.
					JSONObject jObject = new JSONObject(result)
							.getJSONObject("GetNotificationListResult");
					JSONObject data = jObject.getJSONObject("Data");
					JSONArray jsonArray = data.getJSONArray("DataList");

					if (jsonArray.length() > 0) {
						// All three arrays get the response length, for example 3 for three
						// notifications, so their indexes line up with the rows added below.
						productCode = new String[jsonArray.length()];
						messageCategory = new String[jsonArray.length()];
						productType = new String[jsonArray.length()];
						// A row missing any of the four keys throws mid-loop; rows already added
						// stay in notificationList, but the adapter is never set and the error
						// toast shows.
						for (int i = 0; i < jsonArray.length(); i++) {
							NotificationListModel notification = new NotificationListModel();

							productCode[i] = jsonArray.getJSONObject(i)
									.getString("Product_Code");
							messageCategory[i] = jsonArray.getJSONObject(i)
									.getString("Message_Category");
							productType[i] = jsonArray.getJSONObject(i)
									.getString("Product_Type");
							notification.setMessage_Body(jsonArray.getJSONObject(i).getString("Message_Body"));
							notificationList.add(notification);	
						}
						System.out.println("Final list size "+ notificationList.size());
						pdia.dismiss();

						NotificationListAdapter adapter = new NotificationListAdapter(
								getApplicationContext(), notificationList);
						listView.setAdapter(adapter);
					} else {
						pdia.dismiss();
						noNotification.setVisibility(View.VISIBLE);
						noNotification.setText("No Notifications found");

					}
				} catch (Exception e) {
					// A failed request (a null result) lands here too.
					e.printStackTrace();
					pdia.dismiss();
					Toast.makeText(NotificationListPage.this, "Error occured please try again", Toast.LENGTH_LONG).show();
				}
			}
		}.execute(getResources().getString(R.string.rest_url)
				+ "Device.svc/GetNotificationList");
		
		// Registered before the response arrives, but the list has no rows to tap until the
		// adapter is set.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				pos=position;
				productDetails();
				
			}
		});
	}

	/**
	 * This opens MainActivity with Type "NewHomePage" in place of this activity.
	 */
	@Override
	public void onBackPressed() {

		Intent i = new Intent(getApplicationContext(),
				MainActivity.class);
		i.putExtra("Type", "NewHomePage");
		startActivity(i);
		// Finishing here keeps this screen from staying beneath the newly started MainActivity.
		finish();

		System.out.println("back is working...");
	}
	/**
	 * With a connection, sends a GET chosen by productType[pos]: "P" fetches a product and "A"
	 * fetches stone details. Any other type, or no connection, does nothing and shows no message.
	 */
	protected void productDetails() {
		if (new ConnectionDetector(NotificationListPage.this).isConnectingToInternet()) {


			if (productType[pos].equals("P")) {
				new GetUrl(NotificationListPage.this) {
					@Override
					protected void onPostExecute(String result) {
						// A null result is ignored, so the tap produces no visible response.
						if (result!= null)
						{
							//handle the web service response here 'result'
							try {
								System.out.println("GetProduct response----" + result);
								JSONObject json = new JSONObject(result);
								// Path is GetProductResult.Data.DataList, read here as a single
								// object, not an array.
								JSONObject productResult = json
										.getJSONObject("GetProductResult");
								JSONObject data = productResult
										.getJSONObject("Data");
								JSONObject DataList = data
										.getJSONObject("DataList");
								productPrice = DataList.getString("ProductPrice");
								Log.e("shdgjhsgdf--------------", productPrice);
								productName = DataList.getString("ProductName");
								Log.e("shdgjhsgdf--------productName------",productName);
								productId=DataList.getInt("ProductID");
								System.out.println("shdgjhsgdf--------productId------"+productId);
								Intent intent = new Intent(NotificationListPage.this,CollectionDetailsActivity.class);
								intent.putExtra("ProductCode", productCode[pos]);
								intent.putExtra("productPrice", productPrice);
								// productId goes out as an int extra while the price and name go
								// as strings.
								intent.putExtra("productId", productId);
								intent.putExtra("productName",productName);
								startActivity(intent);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
	
					}
				}.execute(getResources().getString(R.string.rest_url) + "/Product.svc/GetProduct/"+productCode[pos]);
	
			} else if (productType[pos].equals("A")) {
				new GetUrl(NotificationListPage.this) {
					@Override
					protected void onPostExecute(String result) {
						if (result!= null) {
							//handle the web service response here 'result'
							try {
								// Path is GetChildAstrologycalStoneDetailsResult.Data.DataList.
								// Only its first element is used: Description comes from that
								// element, and the other fields come from its nested "Varient"
								// object.
								JSONObject json = new JSONObject(result);
								JSONObject stoneResult = json
										.getJSONObject("GetChildAstrologycalStoneDetailsResult");
								JSONObject data = stoneResult
										.getJSONObject("Data");
								JSONArray jsonArr = data
										.getJSONArray("DataList");
								JSONObject c = jsonArr.getJSONObject(0);
								stoneDescription = c.getString("Description");
								JSONObject variant = jsonArr.getJSONObject(0)
										.getJSONObject("Varient");
								stonePrice = variant.getString("Price");
								stoneName = variant.getString("Specification");
								stoneId = variant.getInt("StoneVarientId");
								offerPrice=variant.getString("OfferPrice");
								imageURL=variant.getString("BigImage");
	
								Intent intent = new Intent(NotificationListPage.this,StoneDetailsActivity.class);
								intent.putExtra("StoneName",stoneName);
								intent.putExtra("StonePrice",stonePrice);
								// "Deals" is a fixed marker extra, and StoneWeight is always sent
								// as an empty string.
								intent.putExtra("Deals","Deals");
								// The image extra is built from a fixed base address plus the
								// BigImage file name from the response.
								intent.putExtra("StoneImage","http://store.example:81/Stone/"+imageURL);
								intent.putExtra("StoneId",stoneId);
								intent.putExtra("StoneDesc",stoneDescription);
								intent.putExtra("StoneWeight", "");
								intent.putExtra("ItemCode", productCode[pos]);										
								startActivity(intent);
	
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
	
					}
				}.execute(getResources().getString(R.string.rest_url)
						+ "/AstrologycalStoneService.svc/GetChildAstrologycalStoneDetails/" + productCode[pos]);
			}

		}

	}
}
