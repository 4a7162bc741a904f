/*
 * Checks the order history screens. Orders are placed straight at the backend with a JSON body
 * shaped like the checkout's, and the history list is then opened in MainActivity, from the drawer
 * or by the intent Type "OrderDetails". Tests read that list, the per-order details activity and
 * its item rows, checking order ids, names, statuses and dates against today and today plus seven
 * days. Other cases cover the login detour for a guest and having no network. One more covers a
 * failed history request that answers only after the user has moved to another drawer screen.
 */
package com.zaldetec.anjalijewellers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class OrdersTest extends AppTestBase {

	/** Places an order for the seed user at the backend, as CheckOutFragment sends it; items are product codes. */
	private void placeOrder(String... codes) throws Exception {
		// Each code becomes one item with quantity "1", no coupon and no locket, all values sent
		// as strings.
		JSONArray items = new JSONArray();
		for (String code : codes)
			items.put(new JSONObject().put("ItemCode", code).put("Quantity", "1").put("DiscountCoupon", "").put("DiscountAmount", "0")
					.put("IsLocket", "0").put("LocketValue", "0"));
		// Billing and shipping details differ, so the details test can show which set the screen
		// uses. NoOfOrders is the number of codes, e.g. 2 for ("AJG001", "AJS001").
		JSONObject model = new JSONObject().put("OrderedItemsList", items).put("GiftyAmount", "0").put("GiftyCode", "")
				.put("BillingName", "asha Rao").put("BillingAddress", "7 Shivaji Park Road Dadar West").put("BillingEmail", "asha@example.com")
				.put("BillingMobileNo", "9876543210").put("BillingCountry", "India").put("BillingState", "Maharashtra")
				.put("BillingCity", "Mumbai").put("BillingPinCode", "400028").put("ShippingName", "Asha Rao")
				.put("ShippingEmail", "asha@example.com").put("ShippingAddress", "3 Model Colony Shivajinagar")
				.put("ShippingMobileNo", "9876543210").put("ShippingCountry", "India").put("ShippingState", "Maharashtra")
				.put("ShippingCity", "Pune").put("ShippingPinCode", "411001").put("User_Email1", "asha@example.com")
				.put("Mobile1", "9876543210").put("NoOfOrders", codes.length);
		// The service path is appended to the rest_url resource, the same base the app's requests
		// use, and the model goes wrapped under the key "OrderModel".
		HttpURLConnection c = (HttpURLConnection) new URL(context().getString(R.string.rest_url) + "OrderDetails.svc/InsertOrder").openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		// The body is written as UTF-8 and the stream closed before getResponseCode sends the
		// request; anything but 200 fails the test at once.
		OutputStream out = c.getOutputStream();
		out.write(new JSONObject().put("OrderModel", model).toString().getBytes("UTF-8"));
		out.close();
		assertEquals(200, c.getResponseCode());
		c.disconnect();
	}

	private MainActivity history() {
		return start(MainActivity.class, new Intent(context(), MainActivity.class).putExtra("Type", "OrderDetails"));
	}

	private ListView orders(MainActivity main) throws Exception {
		// Only an OrderDetailsFragment in the container is accepted. The wait for an adapter is
		// followed by settle because callers read laid-out rows with getChildAt.
		final Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.container);
		assertTrue(shown instanceof OrderDetailsFragment);
		final ListView list = (ListView) shown.getView().findViewById(R.id.lt_order_details);
		waitFor(() -> list.getAdapter() != null);
		settle();
		return list;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String day(int plus) {
		// Gives a date that many days after now in the app's dd-MM-yyyy form. Here plus*24*60*60
		// is computed as an int and then widened by 1000L, so for 7 the product is 604800 seconds
		// and then 604,800,000 ms.
		return new SimpleDateFormat("dd-MM-yyyy").format(new Date(System.currentTimeMillis() + plus * 24 * 60 * 60 * 1000L));
	}

	/**
	 * Depth-first search that returns the first Button under the view, or null when there is none.
	 */
	private static Button button(View view) {
		if (view instanceof Button)
			return (Button) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button b = button(((ViewGroup) view).getChildAt(i));
				if (b != null)
					return b;
			}
		return null;
	}

	@Test
	public void drawerOrderDetailsListsTheUsersOrdersNewestFirst() throws Exception {
		logIn();
		// The first order has two items and the second has one, so they get ids AJ1001 and AJ1002
		// and the newest is listed first.
		placeOrder("AJG001", "AJS001");
		placeOrder("AJS002");
		MainActivity main = start(MainActivity.class, new Intent(context(), MainActivity.class).putExtra("Type", "NewHomePage"));
		ListView drawer = (ListView) main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
		settle();
		// For a logged-in user drawer row 5 opens the order history. settle runs first so that the
		// drawer's children exist for getChildAt.
		drawer.performItemClick(drawer.getChildAt(5), 5, 0);
		settle();
		ListView list = orders(main);
		assertEquals(2, list.getCount());
		View newest = list.getChildAt(0);
		assertEquals("(AJ1002)", text(newest, R.id.tv_order_id));
		assertEquals("Silver Anklets", text(newest, R.id.tv_order_name));
		// The two-item order is listed under a single product name. Its status, order date and a
		// delivery date seven days later are checked against the helper's dates.
		View older = list.getChildAt(1);
		assertEquals("(AJ1001)", text(older, R.id.tv_order_id));
		assertEquals("Lotus Gold Ring", text(older, R.id.tv_order_name));
		assertEquals("Payment Pending", text(older, R.id.tv_order_status));
		assertEquals(day(0), text(older, R.id.tv_order_date));
		assertEquals(day(7), text(older, R.id.tv_order_delivery_date));
	}

	@Test
	public void loginFromOrderDetailsShowsTheStatusTextToAUserWithNoOrders() throws Exception {
		MainActivity main = start(MainActivity.class, new Intent(context(), MainActivity.class).putExtra("Type", "NewHomePage"));
		ListView drawer = (ListView) main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
		settle();
		drawer.performItemClick(drawer.getChildAt(5), 5, 0);
		Intent toLogin = next(main);
		assertEquals(3, toLogin.getIntExtra("IntLogin", 0));
		LoginAndSignUpRequest login = start(LoginAndSignUpRequest.class, toLogin);
		((EditText) login.findViewById(R.id.etEmail)).setText("asha@example.com");
		((EditText) login.findViewById(R.id.etPass)).setText("Secret@123");
		login.findViewById(R.id.login).performClick();
		// After login the app returns to MainActivity with Type OrderDetails. No orders were
		// placed for this user, so the history's status view shows the empty message.
		Intent back = next(login);
		assertEquals("OrderDetails", back.getStringExtra("Type"));
		MainActivity history = start(MainActivity.class, back);
		final View status = history.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.tv_order_status);
		waitFor(() -> status.getVisibility() == View.VISIBLE);
		assertEquals("No orders found", ((TextView) status).getText().toString());
	}

	@Test
	public void tappingAnOrderOpensItsDetailsWithARowPerItemThatOpensTheProduct() throws Exception {
		logIn();
		placeOrder("AJG001", "AJS001");
		MainActivity main = history();
		ListView list = orders(main);
		// The order id passed on lacks the parentheses that the list row shows around it.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent open = next(main);
		assertEquals(OrderDetailsActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("AJ1001", open.getStringExtra("OrderId"));
		assertEquals("asha@example.com", open.getStringExtra("EmailId"));

		final OrderDetailsActivity details = start(OrderDetailsActivity.class, open);
		// The scroll view turning visible is taken as the sign that the details request finished
		// and filled the screen.
		waitFor(() -> details.findViewById(R.id.scroll_view).getVisibility() == View.VISIBLE);
		View screen = details.getWindow().getDecorView();
		assertEquals("Asha Rao", text(screen, R.id.order_name));
		assertEquals("Order made on: " + day(0), text(screen, R.id.order_date));
		assertEquals("Delivery Date: " + day(7), text(screen, R.id.delivery_date));
		assertEquals("Order Status: Payment Pending", text(screen, R.id.order_status));
		assertEquals("Total Order Amount: ₹ 19272", text(screen, R.id.price));
		assertEquals("Contact Name: Asha Rao", text(screen, R.id.shipping_name));
		// The address joins street, city, pin code and state after "Address:" with two spaces and
		// a line break.
		assertEquals("Address:  \n3 Model Colony Shivajinagar Pune: 411001 Maharashtra", text(screen, R.id.shipping_address));
		assertEquals("Email: asha@example.com", text(screen, R.id.shipping_mail));
		assertEquals("Mobile: 9876543210", text(screen, R.id.shipping_mobile));

		// There is one child per ordered item. The button in the second child opens that item's
		// product page with its id, code, name and price as a two-decimal string.
		ViewGroup items = (ViewGroup) details.findViewById(R.id.order_details_layout);
		assertEquals(2, items.getChildCount());
		button(items.getChildAt(1)).performClick();
		Intent product = next(details);
		assertEquals(CollectionDetailsActivity.class.getName(), product.getComponent().getClassName());
		assertEquals(25, product.getIntExtra("productId", 0));
		assertEquals("AJS001", product.getStringExtra("ProductCode"));
		assertEquals("Silver Toe Rings (Pair)", product.getStringExtra("productName"));
		assertEquals("1200.00", product.getStringExtra("productPrice"));
	}

	@Test
	public void historyOfflineAsksToConnect() throws Exception {
		logIn();
		// Going offline after login makes opening the history show the connect toast instead of
		// sending a request.
		offline();
		history();
		assertEquals("Please Conenct to Internet", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void leavingTheHistoryBeforeItsFailedAnswerShowsNothingOfIt() throws Exception {
		logIn();
		// The history request is set to fail and held behind the gate. The user opens history at
		// row 5 and then moves to row 7 before the gate opens. After drain the location list must
		// still be shown with no toast, so the failure of a screen that was left is not reported.
		failWith("GetOrderHistory", 500, "");
		CountDownLatch gate = holdRequests();
		MainActivity main = start(MainActivity.class, new Intent(context(), MainActivity.class).putExtra("Type", "NewHomePage"));
		ListView drawer = (ListView) main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
		drawer.performItemClick(null, 5, 5);
		settle();
		drawer.performItemClick(null, 7, 7);
		settle();
		gate.countDown();
		drain();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof LocationListFragment);
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
