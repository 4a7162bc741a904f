/*
 * Drives the shop's cart and checkout screens under Robolectric end to end: products reach the
 * cart from detail pages, and lines change quantity and take coupons and a Gifty. The cart then
 * goes through terms, the shipping and billing form, guest OTP registration, the checkout totals
 * and the card popup to the payment page. Private helpers wrap view lookups and the common walks
 * (buyNow, proceed, profileForm, guestForm, card), so each test starts from a known cart. Saved
 * lines are read back from the CartList JSON in shared preferences. Several tests script server
 * replies with failWith before the step that calls that endpoint.
 */
package com.zaldetec.anjalijewellers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.json.JSONArray;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CartCheckoutTest extends AppTestBase {

	/** A spinner tells its listener of a choice once laid out, as on a device, not at once as well. */
	@Before
	public void realSpinners() {
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	/**
	 * Overrides the base teardown so the spinner property set in realSpinners is cleared after
	 * each test; the finally block clears it even when super.drain throws, so a failing teardown
	 * cannot carry real spinner selection into a test that did not ask for it.
	 */
	@After
	@Override
	public void drain() throws Exception {
		try {
			super.drain();
		} finally {
			System.clearProperty("robolectric.useRealSpinnerSelection");
		}
	}

	/**
	 * Waits rather than asserting at once, for messages that come after a server reply; checks
	 * raised before any request (an empty coupon field, for example) compare
	 * ShadowToast.getTextOfLatestToast() directly instead.
	 */
	private void toast(final String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Dialog layouts are searched from the window's decor view, because the dialog's content is
	 * not part of the activity's view tree.
	 */
	private static View root(Dialog dialog) {
		return dialog.getWindow().getDecorView();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static void click(View parent, int id) {
		parent.findViewById(id).performClick();
	}

	private static void type(View parent, int id, String text) {
		((EditText) parent.findViewById(id)).setText(text);
	}

	/**
	 * Opens the product page with the extras it reads, waits until the description has text so Buy
	 * Now acts on a loaded product, and starts CartActivity from the intent that the page sent;
	 * the cart is kept in shared preferences, so successive calls pile up lines, e.g. ring() then
	 * the toe rings gives two rows.
	 */
	private CartActivity buyNow(String code, int id, String name, String price) throws Exception {
		Intent intent = new Intent(context(), CollectionDetailsActivity.class).putExtra("productId", id)
				.putExtra("productName", name).putExtra("productPrice", price).putExtra("ProductCode", code);
		CollectionDetailsActivity page = start(CollectionDetailsActivity.class, intent);
		waitFor(() -> text(page.findViewById(android.R.id.content), R.id.details_product_desc).length() > 0);
		page.findViewById(R.id.details_buy_now_btn).performClick();
		CartActivity cart = start(CartActivity.class, next(page));
		settle();
		return cart;
	}

	private CartActivity ring() throws Exception {
		return buyNow("AJG001", 1, "Lotus Gold Ring", "17800");
	}

	/**
	 * Settles first so the list has laid out its rows; getChildAt gives only a visible child, so
	 * tests that need an off-screen or a fresh row call the adapter's getView instead.
	 */
	private View row(CartActivity cart, int i) {
		settle();
		return ((ListView) cart.findViewById(R.id.cart_list)).getChildAt(i);
	}

	private String total(CartActivity cart) {
		settle();
		return text(cart.findViewById(R.id.cart_footer), R.id.cart_total_price);
	}

	/**
	 * The first entry of the saved CartList array, which follows the cart's first row: after the
	 * ring is removed, the toe rings become entry 0.
	 */
	private JSONObject line() throws Exception {
		return new JSONArray(prefs().getString("CartList", "")).getJSONObject(0);
	}

	private Fragment shown(CartActivity cart) {
		settle();
		return cart.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	/**
	 * Ticks the terms box before pressing proceed, since proceed without the tick only shows a
	 * toast and leaves CartFragment in place; returns the view of whichever fragment then fills
	 * the container.
	 */
	private View proceed(CartActivity cart) {
		cart.findViewById(R.id.terms_checkbox).performClick();
		cart.findViewById(R.id.proceed_btn).performClick();
		return shown(cart).getView();
	}

	private static Object chosen(View form, int spinner) {
		return ((Spinner) form.findViewById(spinner)).getSelectedItem();
	}

	/** The billing lists fill in once their tab is shown. */
	private View profileForm(CartActivity cart, boolean billing) throws Exception {
		View form = proceed(cart);
		// A chosen pin code is the last link of the country, state, city and pin chain, so it is
		// the sign that the profile address has been filled in.
		waitFor(() -> chosen(form, R.id.shipping_pin) != null);
		if (billing) {
			click(form, R.id.billing_btn);
			waitFor(() -> chosen(form, R.id.billing_pin) != null);
		}
		return form;
	}

	/** A guest's shipping address with the first entry of each list, copied to billing by the same-as-shipping box. */
	private View guestForm(CartActivity cart, String name, String email, String mobile) throws Exception {
		View form = proceed(cart);
		type(form, R.id.shipping_name, name);
		type(form, R.id.shipping_mail, email);
		type(form, R.id.shipping_address1, "12 Hill Road");
		type(form, R.id.shipping_address2, "Bandra West");
		type(form, R.id.shipping_mobile, mobile);
		// The lists are walked in chain order because each one fills only after the one before it
		// is chosen; the wait checks that the list has entries beyond the placeholder at position
		// 0 and still shows that placeholder, and setSelection(1) then takes the first real entry,
		// e.g. "411001" after "Select Pin Code".
		for (int id : new int[] {R.id.shipping_country, R.id.shipping_state, R.id.shipping_city, R.id.shipping_pin}) {
			final Spinner s = (Spinner) form.findViewById(id);
			waitFor(() -> s.getCount() > 1 && s.getSelectedItemPosition() == 0);
			settle();
			s.setSelection(1);
		}
		settle();
		// The same-as-shipping box copies the shipping fields to billing, and billing_btn then
		// shows the billing tab so its fields can be read.
		click(form, R.id.checkbox);
		click(form, R.id.billing_btn);
		return form;
	}

	private static String get(String url) throws Exception {
		// The "\A" delimiter matches only at the start of input, so next() returns the whole
		// response body as one token.
		return new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
	}

	@Test
	public void cartLinesQuantityRemoveAndBuyMore() throws Exception {
		ring();
		CartActivity cart = buyNow("AJS001", 25, "Silver Toe Rings (Pair)", "1200");
		View first = row(cart, 0);
		assertEquals("Lotus Gold Ring", text(first, R.id.cart_product_name));
		assertEquals("Product Code: AJG001", text(first, R.id.cart_product_code));
		assertEquals("₹ 17800", text(first, R.id.cart_product_price));
		assertEquals("1", text(first, R.id.cart_edit_btn));
		assertEquals(2, ((ListView) cart.findViewById(R.id.cart_list)).getCount());
		// 17800 for the ring plus 1200 for the toe rings gives 19000.
		assertEquals("Total ₹ 19000.0", total(cart));

		click(first, R.id.cart_edit_btn);
		View quantity = root(ShadowDialog.getLatestDialog());
		assertEquals("Select Quantity", text(quantity, R.id.dialog_title));
		ListView choices = (ListView) quantity.findViewById(R.id.sort_list);
		settle();
		// Ten quantity choices; clicking position 2 picks quantity 3, so the total becomes 3 ×
		// 17800 + 1200 = 54600 and the saved line's quantity is 3.
		assertEquals(10, choices.getCount());
		choices.performItemClick(choices.getChildAt(2), 2, 0);
		assertEquals("3", text(row(cart, 0), R.id.cart_edit_btn));
		assertEquals("Total ₹ 54600.0", total(cart));
		assertEquals(3, line().getInt("quantity"));

		// Removing row 0 drops the ring, so the toe rings move up to row 0 and become the first
		// saved line.
		click(row(cart, 0), R.id.cart_cancel_btn);
		assertEquals("Silver Toe Rings (Pair)", text(row(cart, 0), R.id.cart_product_name));
		assertEquals(1, ((ListView) cart.findViewById(R.id.cart_list)).getCount());
		assertEquals("Total ₹ 1200.0", total(cart));
		assertEquals("AJS001", line().getString("ProductCode"));

		cart.findViewById(R.id.buy_more_btn).performClick();
		Intent home = next(cart);
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("NewHomePage", home.getStringExtra("Type"));
	}

	@Test
	public void emptyCartFromDrawerOpensFilter() throws Exception {
		MainActivity main = start(MainActivity.class, new Intent(context(), MainActivity.class).putExtra("Type", "NewHomePage"));
		ListView drawer = (ListView) main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
		settle();
		// Drawer position 2 is the entry that opens the cart; with nothing bought the cart shows
		// its empty text and hides the footer, and tapping the empty text leads to FilterActivity.
		drawer.performItemClick(drawer.getChildAt(2), 2, 0);
		CartActivity cart = start(CartActivity.class, next(main));
		View empty = cart.findViewById(R.id.cart_empty_text);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(View.GONE, cart.findViewById(R.id.cart_footer).getVisibility());
		empty.performClick();
		assertEquals(FilterActivity.class.getName(), next(cart).getComponent().getClassName());
	}

	@Test
	public void couponLowersTheLineAndRemoveRestores() throws Exception {
		CartActivity cart = ring();
		click(row(cart, 0), R.id.tv_avail_discount);
		Dialog coupon = ShadowDialog.getLatestDialog();
		click(root(coupon), R.id.tv_redeem);
		// An empty code is refused before any request, so the toast is already there to read.
		assertEquals("Coupon Code field is empty.", ShadowToast.getTextOfLatestToast());

		type(root(coupon), R.id.et_discount_code, "DIWALI2019");
		click(root(coupon), R.id.tv_redeem);
		// An expired code also clears the field, which lets the next code be typed into an empty
		// box.
		toast("This coupon has expired");
		assertEquals("", text(root(coupon), R.id.et_discount_code));

		type(root(coupon), R.id.et_discount_code, "WELCOME500");
		click(root(coupon), R.id.tv_redeem);
		waitFor(() -> !coupon.isShowing());
		// WELCOME500 takes 500 off the ring's line: 17800 − 500 = 17300; the same link then reads
		// "*Remove Coupon", and a second tap puts back 17800 and a DiscountAmount of "0".
		assertEquals("Total ₹ 17300.0", total(cart));
		assertEquals("*Remove Coupon", text(row(cart, 0), R.id.tv_avail_discount));
		assertEquals("WELCOME500", line().getString("DiscountCoupon"));

		click(row(cart, 0), R.id.tv_avail_discount);
		assertEquals("Total ₹ 17800.0", total(cart));
		assertEquals("*Avail Coupon", text(row(cart, 0), R.id.tv_avail_discount));
		assertEquals("0", line().getString("DiscountAmount"));
	}

	@Test
	public void giftyComesOffTheTotalAndRemoveRestores() throws Exception {
		CartActivity cart = buyNow("AJS001", 25, "Silver Toe Rings (Pair)", "1200");
		View footer = cart.findViewById(R.id.cart_footer);
		TextView redeem = (TextView) footer.findViewById(R.id.redeem_gifty);
		redeem.performClick();
		assertEquals("Gifty Code or Security Code is Empty.", ShadowToast.getTextOfLatestToast());

		type(footer, R.id.giftyCode, "GV1002");
		type(footer, R.id.giftySecurityCode, "8765");
		redeem.performClick();
		// A Gifty worth more than the cart is refused and the total stays at 1200.
		toast("Gifty Amount is more than the total price");
		assertEquals("Total ₹ 1200.0", total(cart));

		type(footer, R.id.giftyCode, "GV1003");
		type(footer, R.id.giftySecurityCode, "1357");
		redeem.performClick();
		waitFor(() -> "Remove Gifty".equals(redeem.getText().toString()));
		// The accepted Gifty takes 500 off: 1200 − 500 = 700; the code field is locked and the
		// security field then shows the amount as plain text instead of masked input.
		assertEquals("Total ₹ 700.0", total(cart));
		assertFalse(footer.findViewById(R.id.giftyCode).isEnabled());
		assertEquals("₹ 500", text(footer, R.id.giftySecurityCode));
		assertFalse(((TextView) footer.findViewById(R.id.giftySecurityCode)).getTransformationMethod() instanceof PasswordTransformationMethod);
		assertTrue(prefs().getBoolean("IsGiftyApplied", false));
		click(row(cart, 0), R.id.cart_edit_btn);
		ListView choices = (ListView) root(ShadowDialog.getLatestDialog()).findViewById(R.id.sort_list);
		settle();
		// Three toe rings make 3600, less the 500 Gifty gives 3100; removing the only line would
		// bring the total below the Gifty, so removal is refused and the total stays.
		choices.performItemClick(choices.getChildAt(2), 2, 0);
		assertEquals("Total ₹ 3100.0", total(cart));
		click(row(cart, 0), R.id.cart_cancel_btn);
		assertEquals("Product cannot be removed as Total Amount will become less than Gifty Amount", ShadowToast.getTextOfLatestToast());
		assertEquals("Total ₹ 3100.0", total(cart));

		// While a Gifty is applied, the same button asks before removing it; confirming restores
		// 3600, unlocks the code field and clears IsGiftyApplied.
		redeem.performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(" Do You Want to remove Gifty?", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("Total ₹ 3600.0", total(cart));
		assertTrue(footer.findViewById(R.id.giftyCode).isEnabled());
		assertEquals("Redeem Gifty", redeem.getText().toString());
		assertFalse(prefs().getBoolean("IsGiftyApplied", true));

		// A line that carries a coupon leaves the total by its price less that coupon.
		CartActivity two = buyNow("AJS004", 28, "Oxidised Jhumkas", "2900");
		// This cart still holds the toe rings from above: quantity position 1 makes two of them
		// (2400), and the jhumkas at 2900 less WELCOME500 come to 2400, so the total is 4800, and
		// Gifty GV1001 brings it to 2800.
		click(row(two, 0), R.id.cart_edit_btn);
		ListView quantities = (ListView) root(ShadowDialog.getLatestDialog()).findViewById(R.id.sort_list);
		settle();
		quantities.performItemClick(quantities.getChildAt(1), 1, 0);
		ListView lines = (ListView) two.findViewById(R.id.cart_list);
		// The adapter builds the row for position 1 directly, so its buttons act on the jhumkas
		// line whether or not the row is on screen.
		View jhumkas = lines.getAdapter().getView(1, null, lines);
		click(jhumkas, R.id.tv_avail_discount);
		Dialog coupon = ShadowDialog.getLatestDialog();
		type(root(coupon), R.id.et_discount_code, "WELCOME500");
		click(root(coupon), R.id.tv_redeem);
		waitFor(() -> !coupon.isShowing());
		View footer2 = two.findViewById(R.id.cart_footer);
		type(footer2, R.id.giftyCode, "GV1001");
		type(footer2, R.id.giftySecurityCode, "4321");
		footer2.findViewById(R.id.redeem_gifty).performClick();
		waitFor(() -> "Total ₹ 2800.0".equals(total(two)));
		// Removing the jhumkas takes off their price less the coupon, 2400, so 4800 − 2400 − 2000
		// = 400, and one line remains.
		click(jhumkas, R.id.cart_cancel_btn);
		assertEquals("Total ₹ 400.0", total(two));
		assertEquals(1, lines.getAdapter().getCount());
	}

	@Test
	public void termsOpenInADialogAndProceedNeedsTheTick() throws Exception {
		CartActivity cart = ring();
		cart.findViewById(R.id.terms_condition).performClick();
		Dialog terms = ShadowDialog.getLatestDialog();
		String url = shadowOf((WebView) terms.findViewById(R.id.alert_dialog_text)).getLastLoadedUrl();
		// The & in the page name is sent as %26, so the whole "Terms&Condition" stays one query
		// value; the fetched page shows it HTML-escaped in its title.
		assertEquals("http://localhost:18080//AnjaliMobileApi/GetPageContent?PageName=Terms%26Condition", url);
		assertTrue(get(url).contains("<title>Terms&amp;Condition</title>"));
		click(root(terms), R.id.dialog_ok_btn);
		assertFalse(terms.isShowing());

		// Proceed without the tick only toasts and keeps CartFragment; the proceed helper ticks
		// first and reaches ShipAndBillFragment.
		cart.findViewById(R.id.proceed_btn).performClick();
		assertEquals("Please tick terms & conditions", ShadowToast.getTextOfLatestToast());
		assertTrue(shown(cart) instanceof CartFragment);
		proceed(cart);
		assertTrue(shown(cart) instanceof ShipAndBillFragment);
	}

	@Test
	public void loggedInAddressesComeFromTheProfileAndSameAsShippingCopies() throws Exception {
		logIn();
		CartActivity cart = ring();
		View form = profileForm(cart, false);
		assertEquals("3 Model Colony", text(form, R.id.shipping_address1));
		assertEquals("Pune", chosen(form, R.id.shipping_city));
		assertEquals("411001", chosen(form, R.id.shipping_pin));
		// Next is refused while the billing tab has never been opened, even though shipping is
		// complete.
		click(form, R.id.bt_next);
		assertEquals("Please Check Billing Details", ShadowToast.getTextOfLatestToast());

		click(form, R.id.billing_btn);
		waitFor(() -> chosen(form, R.id.billing_pin) != null);
		assertEquals("7 Shivaji Park Road", text(form, R.id.billing_address1));
		assertEquals("Mumbai", chosen(form, R.id.billing_city));
		assertEquals("400028", chosen(form, R.id.billing_pin));

		// Same-as-shipping copies the shipping address over the billing one and locks the billing
		// fields, after which Next leads to CheckOutFragment.
		click(form, R.id.checkbox);
		assertEquals("3 Model Colony", text(form, R.id.billing_address1));
		assertFalse(form.findViewById(R.id.billing_address1).isEnabled());
		assertEquals("411001", chosen(form, R.id.billing_pin));

		click(form, R.id.bt_next);
		assertTrue(shown(cart) instanceof CheckOutFragment);
	}

	@Test
	public void billingPickedFirstLeavesTheShippingCityItsOwnList() throws Exception {
		logIn();
		CartActivity cart = ring();
		profileForm(cart, true);
		ShipAndBillFragment form = (ShipAndBillFragment) shown(cart);
		View page = form.getView();
		// Billing is set to another state, city and pin before any shipping change, so the test
		// can show that each side keeps its own lists.
		pick(page, R.id.billing_state, "Gujarat");
		pick(page, R.id.billing_city, "Surat");
		pick(page, R.id.billing_pin, "395003");
		click(page, R.id.shipping_btn);
		// Choosing Mumbai and then Pune checks that a later city choice rebuilds the shipping pin
		// list for that city only, leaving the Surat billing choice alone.
		pick(page, R.id.shipping_city, "Mumbai");
		pick(page, R.id.shipping_city, "Pune");
		assertEquals("[Select Pin Code, 411001, 411030]", form.pinListS.toString());
		assertEquals("411001", chosen(page, R.id.shipping_pin));
		assertEquals("Surat", chosen(page, R.id.billing_city));
		click(page, R.id.bt_next);
		ListView list = (ListView) shown(cart).getView().findViewById(R.id.check_out_list);
		waitFor(() -> list.getFooterViewsCount() == 1);
		// Position 1 is the totals footer after the single cart line; its fourth child is the
		// shipping charge.
		ViewGroup totals = (ViewGroup) list.getAdapter().getView(1, null, list);
		assertEquals("Shipping Charge: ₹ 150.00", ((TextView) totals.getChildAt(3)).getText().toString());
	}

	@Test
	public void nextRefusesAnEmptyShippingNameAndAShortMobile() throws Exception {
		CartActivity cart = ring();
		View form = guestForm(cart, "Ravi Kumar", "ravi@example.com", "91234");
		type(form, R.id.shipping_name, "");
		click(form, R.id.bt_next);
		assertEquals("Please Enter Shipping Name", ShadowToast.getTextOfLatestToast());
		type(form, R.id.shipping_name, "Ravi Kumar");
		click(form, R.id.bt_next);
		assertEquals("Please Enter Valid Shipping Mobile No.", ShadowToast.getTextOfLatestToast());
		assertTrue(shown(cart) instanceof ShipAndBillFragment);
	}

	@Test
	public void registeredGuestGoesToLoginAndBackToTheCart() throws Exception {
		CartActivity cart = ring();
		click(guestForm(cart, "Asha Rao", "asha@example.com", "9876543210"), R.id.bt_next);
		Intent toLogin = next(cart);
		assertEquals("You are already registered with us. Please login.", ShadowToast.getTextOfLatestToast());
		LoginAndSignUpRequest login = start(LoginAndSignUpRequest.class, toLogin);
		View screen = login.findViewById(android.R.id.content);
		type(screen, R.id.etEmail, "asha@example.com");
		type(screen, R.id.etPass, "Secret@123");
		click(screen, R.id.login);
		assertEquals(CartActivity.class.getName(), next(login).getComponent().getClassName());
		assertTrue(prefs().getBoolean("isLogIn_SP", false));
	}

	/** The last OTP the SMS gateway stand-in wrote to the log for the mobile. */
	private static String otp(CharSequence log, String mobile) {
		Matcher m = Pattern.compile("SMS to " + mobile + ": OTP (\\d{6})").matcher(log);
		String code = null;
		while (m.find())
			code = m.group(1);
		return code;
	}

	@Test
	public void newGuestIsRefusedAWrongOtpChangesNumberVerifiesAndIsRegistered() throws Exception {
		// Every byte written to System.out is copied to the console and to log, so the OTP lines
		// printed during the test can be read back; the finally block puts the old stream back
		// even if an assertion fails.
		final StringBuffer log = new StringBuffer();
		final PrintStream out = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			public void write(int b) {
				out.write(b);
				log.append((char) b);
			}
		}, true));
		try {
			CartActivity cart = ring();
			View form = guestForm(cart, "Ravi Kumar", "ravi@example.com", "9123456780");
			assertEquals("Ravi Kumar", text(form, R.id.billing_name));
			click(form, R.id.bt_next);
			toast("OTP sent to 9123456780");
			View otp = root(ShadowDialog.getLatestDialog());
			String sent = otp(log, "9123456780");
			// Builds a wrong code by raising the first digit by one modulo 10 and keeping the
			// rest, e.g. "482913" becomes "582913" and "912345" becomes "012345", so it never
			// equals the code that was sent.
			type(otp, R.id.etOTPText, (char) ('0' + (sent.charAt(0) - '0' + 1) % 10) + sent.substring(1));
			click(otp, R.id.btVerify);
			toast("Invalid OTP");
			assertFalse(prefs().getBoolean("isLogIn_SP", false));

			click(form, R.id.bt_next);
			toast("OTP sent to 9123456780");
			Dialog dialog = ShadowDialog.getLatestDialog();
			// Change Mobile closes the OTP dialog and unlocks the billing mobile, so a new number
			// can be typed before Next is pressed again.
			click(root(dialog), R.id.tvChangeMobile);
			assertFalse(dialog.isShowing());
			assertTrue(form.findViewById(R.id.billing_mobile).isEnabled());
			type(form, R.id.billing_mobile, "9123456781");

			click(form, R.id.bt_next);
			toast("OTP sent to 9123456781");
			otp = root(ShadowDialog.getLatestDialog());
			// After a resend, the code is read from the log only then, so the verify step uses the
			// resent code for 9123456781.
			click(otp, R.id.tvResend);
			toast("OTP resent to 9123456781");
			type(otp, R.id.etOTPText, otp(log, "9123456781"));
			click(otp, R.id.btVerify);
			// A verified OTP registers the guest and logs them in; the profile saved in
			// preferences carries the changed mobile and the shipping name.
			waitFor(() -> shown(cart) instanceof CheckOutFragment);
			assertEquals("Registration successful", ShadowToast.getTextOfLatestToast());
			assertTrue(prefs().getBoolean("isLogIn_SP", false));
				assertEquals("9123456781", prefs().getString("Mobile1_SP", ""));
			assertEquals("Ravi Kumar", prefs().getString("FullName_SP", ""));
		} finally {
			System.setOut(out);
		}
	}

	@Test
	public void guestIsToldOfARefusedRegistrationAndOfAnUnreadableCheck() throws Exception {
		// OTP sending and verifying are scripted to succeed, while registration answers with Code
		// 400 and a message that the app must show as is.
		failWith("GenerateandSendOTP", 200, "{\"GenerateandSendOTPResult\":{\"Code\":200,\"Message\":\"OTP sent\"}}");
		failWith("OTPVerification", 200, "{\"OTPVerificationResult\":{\"Code\":200,\"Message\":\"OTP verified\"}}");
		failWith("NewRegistration", 200, "{\"NewRegistrationResult\":{\"Code\":400,\"Message\":\"Mobile already registered\"}}");
		CartActivity cart = ring();
		View form = guestForm(cart, "Ravi Kumar", "ravi@example.com", "9123456780");
		ShipAndBillFragment page = (ShipAndBillFragment) shown(cart);
		click(form, R.id.bt_next);
		toast("OTP sent");
		click(root(ShadowDialog.getLatestDialog()), R.id.btVerify);
		toast("Mobile already registered");
		assertFalse(page.pdia.isShowing());
		// An HTML body where JSON is expected must still end the wait: the toast appears and
		// page.pdia is no longer showing.
		failWith("CheckExistingUser", 200, "<html>Server Error</html>");
		click(form, R.id.bt_next);
		toast("Could not connect to server. Please try again");
		assertFalse(page.pdia.isShowing());
	}

	@Test
	public void checkoutTotalsRefusedCardAndPlacedOrder() throws Exception {
		logIn();
		CartActivity cart = ring();
		click(row(cart, 0), R.id.tv_avail_discount);
		Dialog coupon = ShadowDialog.getLatestDialog();
		type(root(coupon), R.id.et_discount_code, "GOLD10");
		click(root(coupon), R.id.tv_redeem);
		waitFor(() -> !coupon.isShowing());
		click(profileForm(cart, true), R.id.bt_next);
		View checkout = shown(cart).getView();
		ListView list = (ListView) checkout.findViewById(R.id.check_out_list);
		waitFor(() -> list.getFooterViewsCount() == 1);
		settle();
		assertEquals("Lotus Gold Ring", text(list.getChildAt(0), R.id.cart_product_name));
		// Checkout rows show no coupon link text, so the coupon can no longer be changed at this
		// step.
		assertEquals("", text(list.getChildAt(0), R.id.tv_avail_discount));
		ViewGroup totals = (ViewGroup) list.getAdapter().getView(1, null, list);
		// The figures add up as 17800 − 1780 + 80.10 + 150 + 27 = 16277.10, and the amount to pay
		// drops the paise, 16277.00.
		String[] expected = {"Sub Total: ₹ 17800.00", "Total Discount: ₹ 1780.00", "Transit Insurance: ₹ 80.10", "Shipping Charge: ₹ 150.00",
				"GST On Shipping : ₹ 27.00", "Total Gifty Amount : ₹ 0.00", "Total : ₹ 16277.10", "Total Money To Pay: ₹ 16277.00"};
		for (int i = 0; i < expected.length; i++)
			assertEquals(expected[i], ((TextView) totals.getChildAt(i)).getText().toString());

		click(checkout, R.id.check_out_proceed_btn);
		// The card form opens in a popup window, so it is found through the application's latest
		// popup and not through the activity's views.
		View card = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		type(card, R.id.cardNo1, "1234");
		type(card, R.id.cardNo2, "56");
		click(card, R.id.btn_Validate);
		// A refused card shows its message in the popup and leaves CartList saved; after Reset, an
		// accepted card leads to PaymentActivity and the saved cart is removed.
		waitFor(() -> text(card, R.id.textError).equals("Sorry! This card cannot be processed"));
		assertTrue(prefs().contains("CartList"));

		click(card, R.id.btn_reset);
		type(card, R.id.cardNo1, "4111");
		type(card, R.id.cardNo2, "11");
		click(card, R.id.btn_Validate);
		Intent payment = next(cart);
		assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
		String url = payment.getStringExtra("url");
		assertEquals("http://localhost:18080/AnjaliMobileApi/PaymentProductOrder?Mode=Mobile&UserId=1001&ShippingCityID=2", url);
		assertFalse(prefs().contains("CartList"));
		PaymentActivity pay = start(PaymentActivity.class, payment);
		assertEquals(url, shadowOf((WebView) pay.findViewById(R.id.payment_view)).getLastLoadedUrl());
		String page = get(url);
		assertTrue(page, page.contains("Order AJ1001") && page.contains("Amount due: Rs.16277.00") && page.contains("Payment Pending"));
	}

	/** A stone's page as the stone list opens it (with the list price), added to the cart with or without the coral's locket. */
	private void stoneToCart(int id, String name, String listPrice, String code, boolean locket) throws Exception {
		Intent intent = new Intent(context(), StoneDetailsActivity.class).putExtra("StoneId", id).putExtra("StoneName", name)
				.putExtra("StonePrice", listPrice).putExtra("ItemCode", code);
		StoneDetailsActivity page = start(StoneDetailsActivity.class, intent);
		waitFor(() -> text(page.findViewById(android.R.id.content), R.id.code_product).length() > 0);
		if (locket) {
			click(page.findViewById(android.R.id.content), R.id.cbCoral);
			AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
			ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitFor(() -> !ask.isShowing());
		}
		click(page.findViewById(android.R.id.content), R.id.cart_btn);
	}

	@Test
	public void oneCartHasOnePriceFromTheCartToThePaymentPage() throws Exception {
		logIn();
		stoneToCart(502, "Japanese Red Coral 8.25 Rati", "7900", "AS-COR-502", true);
		stoneToCart(501, "Italian Red Coral 6.25 Rati", "3800", "AS-COR-501", false);
		stoneToCart(203, "Zambian Emerald 4.25 Rati", "9600", "AS-EME-203", false);
		// none, gold and rings are filter sets saved so that the Collection screen lists products;
		// rings refers to the same set as gold.
		HashSet<String> none = new HashSet<>(), gold = new HashSet<>(Arrays.asList("1")), rings = gold;
		prefs().edit().putStringSet("selectedMetalList", gold).putStringSet("selectedProducts", rings).putStringSet("selectedGem", none)
				.putStringSet("selectedStoneList", none).putStringSet("selectedOccasion", none).commit();
		MainActivity collection = start(MainActivity.class, new Intent(context(), MainActivity.class).putExtra("Type", "Collection"));
		final ListView products = (ListView) collection.findViewById(R.id.collections_list);
		waitFor(() -> products.getAdapter().getCount() > 1);
		// The footer views are left out of the count, so only product rows are built and searched
		// for the solitaire ring.
		for (int i = 0; i < products.getAdapter().getCount() - products.getFooterViewsCount(); i++) {
			View row = products.getAdapter().getView(i, null, products);
			if (text(row, R.id.product_name).equals("DIAMOND SOLITAIRE RING"))
				row.performClick();
		}
		CollectionDetailsActivity ring = start(CollectionDetailsActivity.class, next(collection));
		click(ring.findViewById(android.R.id.content), R.id.details_buy_now_btn);
		CartActivity cart = start(CartActivity.class, next(ring));
		// The three stones, one with the coral's locket, plus the ring make 84200; the same sub
		// total and a total of 84798 must then appear at checkout, on the payment page and in the
		// last order the backend holds.
		assertEquals("Total ₹ 84200.0", total(cart));

		click(profileForm(cart, true), R.id.bt_next);
		View checkout = shown(cart).getView();
		ListView list = (ListView) checkout.findViewById(R.id.check_out_list);
		waitFor(() -> list.getFooterViewsCount() == 1);
		// Position 4 is the totals footer after the four cart lines.
		ViewGroup totals = (ViewGroup) list.getAdapter().getView(4, null, list);
		assertEquals("Sub Total: ₹ 84200.00", ((TextView) totals.getChildAt(0)).getText().toString());
		assertEquals("Total : ₹ 84798.00", ((TextView) totals.getChildAt(6)).getText().toString());

		click(checkout, R.id.check_out_proceed_btn);
		View card = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		type(card, R.id.cardNo1, "4111");
		type(card, R.id.cardNo2, "11");
		click(card, R.id.btn_Validate);
		String page = get(next(cart).getStringExtra("url"));
		assertTrue(page, page.contains("Amount due: Rs.84798.00"));
		JsonArray orders = backendData().getAsJsonArray("Orders");
		JsonObject order = orders.get(orders.size() - 1).getAsJsonObject();
		assertEquals("84200.00", order.get("SubTotal").getAsString());
		assertEquals("84798.00", order.get("TotalMoneyToPay").getAsString());
	}

	/** A coupon's answer lands on the line that asked for it, though another row was tapped meanwhile; a removed coupon gives the line back its own price. */
	@Test
	public void couponAnswerKeepsItsLineAndRemovalItsPrice() throws Exception {
		ring();
		CartActivity cart = buyNow("AJS001", 25, "Silver Toe Rings (Pair)", "1200");
		ListView lines = (ListView) cart.findViewById(R.id.cart_list);
		View toeRings = lines.getAdapter().getView(1, null, lines);
		click(row(cart, 0), R.id.tv_avail_discount);
		Dialog coupon = ShadowDialog.getLatestDialog();
		type(root(coupon), R.id.et_discount_code, "GOLD10");
		click(root(coupon), R.id.tv_redeem);
		// The coupon dialog is cancelled and another row's quantity dialog opened and closed
		// before the reply arrives, so the wait below shows the reply still landing on the ring's
		// line.
		coupon.cancel();
		click(toeRings, R.id.cart_edit_btn);
		ShadowDialog.getLatestDialog().dismiss();
		waitFor(() -> prefs().getString("CartList", "").contains("GOLD10"));
		assertEquals("GOLD10", line().getString("DiscountCoupon"));

		click(lines.getAdapter().getView(1, null, lines), R.id.tv_avail_discount);
		Dialog second = ShadowDialog.getLatestDialog();
		type(root(second), R.id.et_discount_code, "WELCOME500");
		click(root(second), R.id.tv_redeem);
		waitFor(() -> !second.isShowing());
		// Removing the ring's coupon puts its FinalPrice back to 17800, while the toe rings keep
		// WELCOME500: 17800 + 1200 − 500 = 18500.
		click(row(cart, 0), R.id.tv_avail_discount);
		assertEquals("17800", line().getString("FinalPrice"));
		assertEquals("Total ₹ 18500.0", total(cart));
	}

	/** Coupon and Gifty answers that carry no data still show the rejection, or end the wait and say so. */
	@Test
	public void couponAndGiftyAnswersWithoutDataSaySo() throws Exception {
		CartActivity cart = ring();
		// A reply whose Code is the string "201" and that carries only a message must still show
		// that message and clear the code field.
		failWith("GetDiscountCoupon", 200, "{\"GetDiscountCouponResult\":{\"Code\":\"201\",\"Message\":\"No such coupon\"}}");
		click(row(cart, 0), R.id.tv_avail_discount);
		Dialog coupon = ShadowDialog.getLatestDialog();
		type(root(coupon), R.id.et_discount_code, "GOLD11");
		click(root(coupon), R.id.tv_redeem);
		toast("No such coupon");
		assertEquals("", text(root(coupon), R.id.et_discount_code));
		coupon.cancel();

		// A Gifty reply with Code "200" but no data must end the loading dialog with an error
		// toast and leave the total at 17800.
		failWith("OnlineGiftyValidate", 200, "{\"OnlineGiftyValidateResult\":{\"Code\":\"200\"}}");
		View footer = cart.findViewById(R.id.cart_footer);
		type(footer, R.id.giftyCode, "GV1003");
		type(footer, R.id.giftySecurityCode, "1357");
		click(footer, R.id.redeem_gifty);
		Dialog loading = ShadowDialog.getLatestDialog();
		toast("Something went wrong");
		assertFalse(loading.isShowing());
		assertEquals("Total ₹ 17800.0", total(cart));
	}

	/** The checkout's card popup, its first six digits typed in. */
	private static View card(View checkout) {
		// Opens the card popup from the checkout and types the first six digits; tests call it
		// again whenever the popup has to be opened afresh.
		click(checkout, R.id.check_out_proceed_btn);
		View card = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		type(card, R.id.cardNo1, "4111");
		type(card, R.id.cardNo2, "11");
		return card;
	}

	/** A card check or an order that answers wrongly takes its dialog and loader down and says so; the cart stays. */
	@Test
	public void cardCheckAndOrderFailuresSaySoAndKeepTheCart() throws Exception {
		logIn();
		CartActivity cart = ring();
		click(profileForm(cart, true), R.id.bt_next);
		CheckOutFragment checkout = (CheckOutFragment) shown(cart);
		ListView list = (ListView) checkout.getView().findViewById(R.id.check_out_list);
		waitFor(() -> list.getFooterViewsCount() == 1);
		View card = card(checkout.getView());
		// Both an HTML body with status 200 and a status 500 from the card check must close the
		// checking dialog and show "Try again later"; toasts are reset first so a toast from the
		// previous round does not satisfy the wait.
		for (int status : new int[] {200, 500}) {
			failWith("IsValidBIN", status, "<html>Server Error</html>");
			ShadowToast.reset();
			click(card, R.id.btn_Validate);
			Dialog checking = ShadowDialog.getLatestDialog();
			toast("Try again later");
			assertFalse(checking.isShowing());
		}

		// With the card check now passing, the order call fails as a 500 and then as an empty 200
		// body; each round must hide checkout.pdia and the loader, keep CartList, and leave the
		// popup to be opened again for the next round.
		failWith("IsValidBIN", 200, "{\"IsValidBINResult\":{\"Message\":\"BinExists\"}}");
		for (int status : new int[] {500, 200}) {
			failWith("InsertOrder", status, "{}");
			ShadowToast.reset();
			click(card, R.id.btn_Validate);
			toast("Try again later");
			assertFalse(checkout.pdia.isShowing());
			assertEquals(View.GONE, checkout.getView().findViewById(R.id.loader_background).getVisibility());
			assertTrue(prefs().contains("CartList"));
			card = card(checkout.getView());
		}
	}

	/** A card validated before the totals came in tells the user that no order went out. */
	@Test
	public void validatingWithoutTotalsSaysSo() throws Exception {
		logIn();
		CartActivity cart = ring();
		// The shipping price call fails, so the checkout opens without totals; validating a card
		// then only repeats "Try again later" and the cart stays saved.
		failWith("GetShippingPrice", 500, "");
		click(profileForm(cart, true), R.id.bt_next);
		toast("Try again later");
		ShadowToast.reset();
		click(card(shown(cart).getView()), R.id.btn_Validate);
		toast("Try again later");
		assertTrue(prefs().contains("CartList"));
	}
}
