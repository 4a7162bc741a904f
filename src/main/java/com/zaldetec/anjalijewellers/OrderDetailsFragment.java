/*
 * Lists the stored user's past orders. onCreateView reads the email, mobile and full name from the
 * default shared preferences, and getOrderDetails then posts the email and mobile to the
 * order-history service. On a 200 reply the callback turns each DataList entry into an
 * OrderDetailModel, keeps them in the array field and binds them to the ListView through
 * OrderDetailsAdapter; any other code shows the no-orders text. Tapping a row opens
 * OrderDetailsActivity with that order's id and the stored email.
 */
package com.zaldetec.anjalijewellers;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldetec.anjalijewellers.Model.OrderDetailModel;
import com.zaldetec.anjalijewellers.Util.ConnectionDetector;
import com.zaldetec.anjalijewellers.Util.GetUrlPost;
import com.zaldetec.anjalijewellers.Util.OrderDetailsAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailsFragment extends Fragment {

	ProgressDialog pdia;
	SharedPreferences prefs;
	String userEmail, userMobile,userFullName;
	ListView list;
	/**
	 * array is rebuilt on each successful reply and is the list that row clicks index into;
	 * positions match because the adapter is given this same list.
	 */
	ArrayList<OrderDetailModel> array;
	TextView noOrder;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_order_details_new, container, false);
		
		((MainActivity)getActivity()).getSupportActionBar().show();
		
		
		list = (ListView) rootView.findViewById(R.id.lt_order_details);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clicks can only happen once the adapter is set, which is after array is filled,
				// so array is not null here.
				startActivity(new Intent(getActivity(), OrderDetailsActivity.class).putExtra("OrderId", array.get(position).getCustomerOrderId()).putExtra("EmailId", userEmail));
			}
		});
		noOrder=(TextView) rootView.findViewById(R.id.tv_order_status);
		// Preferences are read before getOrderDetails so the request can use them; missing keys
		// become empty strings, which are still sent.
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		userEmail = prefs.getString("User_Email1_SP", "");
		userMobile = prefs.getString("Mobile1_SP", "");
		userFullName=prefs.getString("FullName_SP", "");
		getOrderDetails();
		return rootView;
	}
	
	public void getOrderDetails()
	{
		if (new ConnectionDetector(getActivity()).isConnectingToInternet()) {
			JSONObject key = new JSONObject();
			JSONObject RegData = new JSONObject();
			try {
				
				RegData.put("MobileNo", userMobile);
				RegData.put("EmailId", userEmail);

				key.put("OrderCredentials", RegData);
				System.out.println("Key ++++++" + key.toString());
				new GetUrlPost(getActivity(), key.toString()) {

					@Override
					public void onPostExecute(String result) {
						// If the fragment was detached while the request ran, getActivity() is
						// null and the reply is dropped, because the toasts and the adapter need
						// it.
						if (getActivity() == null) return;
						System.out.println(result);
						if (result != null) {
							try {

								JSONObject getOrderHistoryResult = new JSONObject(
										result)
										.getJSONObject("GetOrderHistoryResult");

								// Code is compared as a string here; getString turns a numeric 200
								// into "200".
								String code = getOrderHistoryResult
										.getString("Code");
								if (code.equals("200")) {
									JSONObject data = getOrderHistoryResult
											.getJSONObject("Data");
									JSONArray jArray = data
											.getJSONArray("DataList");
									
									array = new ArrayList<OrderDetailModel>();

									// A JSON error on any entry abandons the whole list: the
									// adapter is never set and only the toast shows.
									for (int i = 0; i < jArray.length(); i++) {

										String CustomOrderId = jArray
												.getJSONObject(i).getString(
														"CustomOrderId");

										String DelivaryDate = jArray
												.getJSONObject(i).getString(
														"DelivaryDate");

										String OrderDate = jArray
												.getJSONObject(i).getString(
														"OrderDate");

										String OrderStatus = jArray
												.getJSONObject(i).getString(
														"OrderStatus");

										// only the first ordered item is shown in the list
										JSONArray jArray1 = jArray
												.getJSONObject(i).getJSONArray(
														"OrderedItemsList");
										// Only the first item is used. An order with an empty
										// OrderedItemsList is listed without a name or image.
										String ProductName = null, SmallImage = null;
										if (jArray1.length() > 0) {
											JSONObject jObj = jArray1
													.getJSONObject(0);
											ProductName = jObj
													.getString("ProductName");
										
											// The model's small-image field is filled from the
											// item's BigImage value.
											SmallImage = jObj
													.getString("BigImage");
										}

										OrderDetailModel orderDetailModel = new OrderDetailModel();
										orderDetailModel
												.setCustomerOrderId(CustomOrderId);
										orderDetailModel
												.setDelivaryDate(DelivaryDate);
										orderDetailModel.setOrderDate(OrderDate);
										orderDetailModel
												.setOrderStatus(OrderStatus);
										orderDetailModel.setProductName(ProductName);
										orderDetailModel.setSmallImage(SmallImage);
										
										array.add(orderDetailModel);
									}
									OrderDetailsAdapter adapter=new OrderDetailsAdapter(array, getActivity());
									list.setAdapter(adapter);
								} else {
									// The no-orders text is shown only for a non-200 code; a reply
									// that succeeds with an empty DataList binds an empty adapter
									// instead.
									noOrder.setVisibility(View.VISIBLE);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(getActivity(), "Error occured try again",
										Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(getActivity(), "Error occured try again",
									Toast.LENGTH_LONG).show();
						}

					}
				}.execute(getResources().getString(R.string.rest_url)
						+ "OrderDetails.svc/GetOrderHistory");

			} catch (JSONException e1) {
				e1.printStackTrace();
			}

		} else {
			Toast.makeText(getActivity(), "Please Conenct to Internet",
					Toast.LENGTH_LONG).show();
		}
	}

}
