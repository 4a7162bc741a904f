/*
 * Covers the deals of the week and the gift voucher flow. Deal filters lead to a deal list, and
 * each deal opens a screen that fits its kind. The voucher form checks its fields, validates the
 * first six card digits in a popup and hands off to a payment page. Helpers start screens and wait
 * for loaded content, find list rows by their text, type into form fields, and return the latest
 * toast or popup error so each step can be asserted. Backend answers are changed through
 * backendData and failWith before the step that reads them.
 */
package com.zaldetec.anjalijewellers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

public class DealsAndGiftTest extends AppTestBase {

	/**
	 * Builds, but does not start, a main-screen intent for a Type.
	 */
	private Intent main(String type) {
		return new Intent(context(), MainActivity.class).putExtra("Type", type);
	}

	private View page(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Renders each row afresh and returns the first whose text view matches exactly. Fails the
	 * test when no row does.
	 */
	private static View row(ListView list, int textId, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (text(row, textId).equals(text))
				return row;
		}
		throw new AssertionError("no row " + text);
	}

	/**
	 * The same search, returning the position, or -1 when no row has that text.
	 */
	private static int position(ListView list, int textId, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (text(list.getAdapter().getView(i, null, list), textId).equals(text))
				return i;
		return -1;
	}

	/**
	 * Opens the deals page and waits until the filter list has an adapter with at least one row.
	 */
	private MainActivity dealFilters() throws Exception {
		MainActivity main = start(MainActivity.class, main("DealsOfTheWeek"));
		final ListView filters = (ListView) page(main).findViewById(R.id.product_listview_deals_filters);
		waitFor(() -> filters.getAdapter() != null && filters.getAdapter().getCount() > 0);
		return main;
	}

	/**
	 * Starts the deals list screen and waits until its list has an adapter, even an empty one.
	 */
	private ListView deals(Intent intent) throws Exception {
		final DealsOfWeekActivity deals = start(DealsOfWeekActivity.class, intent);
		waitFor(() -> ((ListView) deals.findViewById(R.id.dealsListView)).getAdapter() != null);
		return (ListView) deals.findViewById(R.id.dealsListView);
	}

	/**
	 * Presses go with no filter tapped, which lists every deal.
	 */
	private ListView allDeals() throws Exception {
		MainActivity main = dealFilters();
		page(main).findViewById(R.id.filter_go_deals_filters).performClick();
		return deals(next(main));
	}

	/**
	 * Clicks the deal with that name and returns what its screen started, or null if nothing was
	 * started. The list's context is the deals activity.
	 */
	private static Intent tap(ListView list, String deal) {
		row(list, R.id.deal_name, deal).performClick();
		return shadowOf((DealsOfWeekActivity) list.getContext()).getNextStartedActivity();
	}

	/**
	 * Starts the voucher form and waits until the sender address has been filled in.
	 */
	private MainActivity voucherForm(Intent intent) throws Exception {
		final MainActivity main = start(MainActivity.class, intent);
		waitFor(() -> text(page(main), R.id.sender_address).length() > 0);
		return main;
	}

	private static void type(View form, int id, String value) {
		((EditText) form.findViewById(id)).setText(value);
	}

	private static void fillReceiver(View form) {
		type(form, R.id.receiver_name, "Ravi Kumar");
		type(form, R.id.receiver_address, "12 Lake Road, Pune");
		type(form, R.id.receiver_email, "ravi@example.com");
		type(form, R.id.receiver_mobile, "9123456780");
		type(form, R.id.amount, "5000");
	}

	/**
	 * Presses submit and returns the latest toast. If this press shows none, the returned toast
	 * may be left over from an earlier step.
	 */
	private static String submit(View form) {
		form.findViewById(R.id.gift_voucher_submit_btn).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Types the card's first four and next two digits into the latest popup window, presses
	 * validate, and returns the popup's error text view.
	 */
	private static TextView card(String first4, String next2) {
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		type(popup, R.id.cardNo1, first4);
		type(popup, R.id.cardNo2, next2);
		popup.findViewById(R.id.btn_Validate).performClick();
		return (TextView) popup.findViewById(R.id.textError);
	}

	/**
	 * Reads the whole body: the \A delimiter matches only at the start of input, so the first
	 * token is the entire stream.
	 */
	private static String fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
			return scanner.useDelimiter("\\A").next();
		}
	}

	@Test
	public void dealFiltersOpenTheirDeals() throws Exception {
		MainActivity main = dealFilters();
		ListView filters = (ListView) page(main).findViewById(R.id.product_listview_deals_filters);
		// There are six filters, and none of them is an ALL DEALS row.
		assertEquals(6, filters.getAdapter().getCount());
		assertEquals(-1, position(filters, R.id.category_name_deals, "ALL DEALS"));

		// The gift voucher filter lists one deal, showing its name, end date, deal price and
		// original price.
		filters.performItemClick(null, position(filters, R.id.category_name_deals, "GIFTY VOUCHERS"), 0);
		Intent intent = next(main);
		assertEquals(DealsOfWeekActivity.class.getName(), intent.getComponent().getClassName());
		ListView list = deals(intent);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Gifty worth Rs.5000 for Rs.4500", text(row, R.id.deal_name));
		assertEquals("31-12-2035", text(row, R.id.deal_enddate));
		assertEquals("Rs.4500", text(row, R.id.deal_price));
		assertEquals("Rs.5000", text(row, R.id.act_price));

		// Go without a filter lists all eight deals.
		page(main).findViewById(R.id.filter_go_deals_filters).performClick();
		assertEquals(8, deals(next(main)).getAdapter().getCount());
	}

	@Test
	public void noDealsShowsTheStatus() throws Exception {
		MainActivity main = dealFilters();
		ListView filters = (ListView) page(main).findViewById(R.id.product_listview_deals_filters);
		filters.performItemClick(null, position(filters, R.id.category_name_deals, "JEWEL PLUS SCHEME"), 0);
		Intent intent = next(main);
		// The deals are emptied after the filter intent is built but before the list screen asks
		// for them. The list is therefore empty and the status text shows.
		backendData().add("Deals", new JsonArray());

		ListView list = deals(intent);
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, ((View) list.getParent()).findViewById(R.id.tv_deal_status).getVisibility());
	}

	@Test
	public void openingADealFollowsItsType() throws Exception {
		ListView list = allDeals();
		// A deal that is not yet valid starts nothing and toasts its start date.
		assertNull(tap(list, "Carved Kada"));
		assertEquals("Offer valid from 01-01-2040", ShadowToast.getTextOfLatestToast());

		// Other deals open by kind: the scheme deal opens a main screen with JpsFragment, a
		// product deal its product page with the deal price, and a stone deal the stone page with
		// its id as the StoneId extra.
		MainActivity jps = start(MainActivity.class, tap(list, "Jewel Plus Scheme: pay 10 months, the 11th is on us"));
		assertTrue(jps.getSupportFragmentManager().findFragmentById(R.id.container) instanceof JpsFragment);

		Intent product = tap(list, "Diamond Solitaire Ring");
		assertEquals(CollectionDetailsActivity.class.getName(), product.getComponent().getClassName());
		final CollectionDetailsActivity details = start(CollectionDetailsActivity.class, product);
		assertEquals("Rs. 61500", text(details.getWindow().getDecorView(), R.id.details_product_price));
		waitFor(() -> text(details.getWindow().getDecorView(), R.id.details_product_weight).length() > 0);

		Intent stone = tap(list, "Burmese Ruby 5.25 Rati");
		assertEquals(StoneDetailsActivity.class.getName(), stone.getComponent().getClassName());
		assertEquals(102, stone.getIntExtra("StoneId", 0));
		final StoneDetailsActivity stonePage = start(StoneDetailsActivity.class, stone);
		waitFor(() -> text(stonePage.getWindow().getDecorView(), R.id.desc_product).length() > 0);
	}

	@Test
	public void guestsLogInAndTheSenderIsFilledIn() throws Exception {
		MainActivity home = start(MainActivity.class, main("NewHomePage"));
		((ListView) page(home).findViewById(R.id.home_menu_list)).performItemClick(null, 2, 0);
		// Home row two builds a GiftVoucher intent. Started while logged out, it sends the guest
		// to login with IntLogin set to 1.
		Intent gifty = next(home);
		assertEquals("GiftVoucher", gifty.getStringExtra("Type"));
		Intent login = next(start(MainActivity.class, gifty));
		assertEquals(LoginAndSignUpRequest.class.getName(), login.getComponent().getClassName());
		assertEquals(1, login.getIntExtra("IntLogin", 0));

		// Once logged in, the same intent shows the form with the sender fields filled from the
		// profile.
		logIn();
		View form = page(voucherForm(gifty));
		assertEquals("Asha Rao", text(form, R.id.sender_name));
		assertEquals("asha@example.com", text(form, R.id.sender_email));
		assertEquals("9876543210", text(form, R.id.sender_mobile));
		assertEquals("3 Model Colony, Shivajinagar, Pune, Maharashtra, 411001, India", text(form, R.id.sender_address));

		MainActivity main = start(MainActivity.class, main("NewHomePage"));
		ListView drawer = (ListView) main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
		// Drawer row three also shows the voucher form. Pending transactions are run so that the
		// container holds it.
		drawer.performItemClick(null, 3, 0);
		main.getSupportFragmentManager().executePendingTransactions();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof GiftVoucherFragment);
	}

	@Test
	public void voucherFormChecksEachField() throws Exception {
		logIn();
		View form = page(voucherForm(main("GiftVoucher").putExtra("Deals", "No")));
		// Each submit fixes the last wrong field and breaks the next one, so the toasts show the
		// checks in this order: sender name, sender email, receiver mobile, amount. A nine-digit
		// mobile number is refused while ten digits pass, and a zero amount is refused.
		fillReceiver(form);
		type(form, R.id.sender_name, "");
		assertEquals("Please provide a sender's name", submit(form));
		type(form, R.id.sender_name, "Asha Rao");
		type(form, R.id.sender_email, "asha@example");
		assertEquals("Please provide a valid sender's email", submit(form));
		type(form, R.id.sender_email, "asha@example.com");
		type(form, R.id.receiver_mobile, "912345678");
		assertEquals("Please provide a valid receiver's mobile number", submit(form));
		type(form, R.id.receiver_mobile, "9123456780");
		type(form, R.id.amount, "0");
		assertEquals("Amount should be greater than 0", submit(form));
	}

	@Test
	public void cardsTooShortOrRefusedStop() throws Exception {
		logIn();
		MainActivity main = voucherForm(main("GiftVoucher").putExtra("Deals", "No"));
		fillReceiver(page(main));
		// A full submit opens the card popup. Five digits are refused at once, six digits the
		// backend rejects are refused after the check returns, and no payment screen starts.
		submit(page(main));
		assertEquals("Please enter the first 6(six) digits of your preferred card.", card("4111", "1").getText().toString());
		final TextView error = card("1234", "56");
		waitFor(() -> error.getText().toString().equals("Sorry! This card cannot be processed"));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void aGuestBuyingAGiftDealLogsInAndPaysTheDealPrice() throws Exception {
		// A guest taps the gift deal, is sent to login, logs in there and lands on the voucher
		// form.
		LoginAndSignUpRequest login = start(LoginAndSignUpRequest.class, next(start(MainActivity.class, tap(allDeals(), "Gifty worth Rs.5000 for Rs.4500"))));
		View form = login.getWindow().getDecorView();
		type(form, R.id.etEmail, "asha@example.com");
		type(form, R.id.etPass, "Secret@123");
		login.findViewById(R.id.login).performClick();
		MainActivity main = voucherForm(next(login));
		fillReceiver(page(main));
		submit(page(main));
		// An accepted card starts PaymentActivity with the gateway URL for the new voucher. The
		// gateway page shows the voucher's face value and the deal price as the amount due, still
		// unpaid.
		card("4111", "11");
		Intent payment = next(main);
		assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
		String url = payment.getStringExtra("url");
		assertEquals("http://localhost:18080/AnjaliMobileApi/PaymentGifty?Mode=Mobile&VoucherId=5001", url);
		String gateway = fetch(url);
		assertTrue(gateway, gateway.contains("Gifty of Rs.5000 for Ravi Kumar. Amount due: Rs.4500.00"));
		assertTrue(gateway, gateway.contains("unpaid"));
		// After the hand-off to payment, the sender name is cleared.
		assertEquals("", text(page(main), R.id.sender_name));
	}

	@Test
	public void paymentPageLoadsTheGatewayAndBackGoesHome() throws Exception {
		String url = "http://localhost:18080/AnjaliMobileApi/PaymentGifty?Mode=Mobile&VoucherId=5001";
		PaymentActivity payment = start(PaymentActivity.class, new Intent(context(), PaymentActivity.class).putExtra("url", url));
		// The WebView loads the given URL under the Make Payment title, and back starts the home
		// page.
		assertEquals(url, shadowOf((WebView) payment.findViewById(R.id.payment_view)).getLastLoadedUrl());
		assertEquals("Make Payment", payment.getSupportActionBar().getTitle());
		payment.onBackPressed();
		Intent home = next(payment);
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("NewHomePage", home.getStringExtra("Type"));
	}

	/** A profile that doesn't answer, an amount that is no number, a card check and a voucher post that answer wrongly: the form stays and says so. */
	@Test
	public void voucherFormSurvivesBadAnswers() throws Exception {
		logIn();
		// The profile fails, so the sender address is typed by hand.
		failWith("GetProfile", 500, "");
		MainActivity main = start(MainActivity.class, main("GiftVoucher").putExtra("Deals", "No"));
		View form = page(main);
		type(form, R.id.sender_address, "3 Model Colony, Pune");
		fillReceiver(form);
		// An amount of a single dot is refused with the same message as zero.
		type(form, R.id.amount, ".");
		assertEquals("Amount should be greater than 0", submit(form));
		type(form, R.id.amount, "5000");
		submit(form);

		// A card check answered with HTML closes its progress dialog and asks to try again later.
		failWith("IsValidBIN", 200, "<html>Server Error</html>");
		card("4111", "11");
		Dialog checking = ShadowDialog.getLatestDialog();
		waitFor(() -> "Try again later".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(checking.isShowing());

		// A passing card check followed by an empty voucher answer also asks to try again later.
		// The toast is reset first, so the wait cannot be satisfied by the earlier toast. The
		// typed fields remain and nothing is started.
		failWith("IsValidBIN", 200, "{\"IsValidBINResult\":{\"Message\":\"BinExists\"}}");
		failWith("InsertGifty", 200, "{}");
		ShadowToast.reset();
		card("4111", "11");
		waitFor(() -> "Try again later".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Ravi Kumar", text(form, R.id.receiver_name));
		assertEquals("3 Model Colony, Pune", text(form, R.id.sender_address));
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
