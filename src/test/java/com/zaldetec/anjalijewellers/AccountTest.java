/*
 * Drives the login, sign-up with OTP, forgot-password, account, profile, password, address and
 * sign-out screens under Robolectric against the ShopBackend replacement that AppTestBase starts.
 * Each test starts a screen with start, types into fields, clicks, and follows each started intent
 * with next to open the following screen. Results are read from toasts, alert dialog messages,
 * shared preferences and the backend's data. failWith makes named backend methods answer with a
 * chosen status and body, to check that each screen closes its loader and shows one failure toast.
 */
package com.zaldetec.anjalijewellers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.ShopBackend;

import com.google.gson.JsonObject;

public class AccountTest extends AppTestBase {

	/**
	 * Mobile number of every sign-up here; ShopBackend.otp is looked up by it to read the code the
	 * backend issued.
	 */
	private static final String MOBILE = "9123456780";

	/**
	 * Sets the text directly, without key events, so watchers see only the final value.
	 */
	private void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	/**
	 * Finds the view through the decor view for an Activity; any other object is cast to a support
	 * Fragment, so passing something else throws ClassCastException.
	 */
	private String text(Object screen, int id) {
		View root = screen instanceof Activity ? ((Activity) screen).getWindow().getDecorView() : ((Fragment) screen).getView();
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Counts toasts before the click so that a toast repeating an earlier text still counts as
	 * new. Waits until the count grows, or fails after waitFor's 15-second limit.
	 */
	private String toastAfter(View view) throws Exception {
		final int before = ShadowToast.shownToastCount();
		view.performClick();
		waitFor(() -> ShadowToast.shownToastCount() > before);
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Does not wait, since the checks tested with this helper show their dialog within the click
	 * itself.
	 */
	private String dialogAfter(View view) {
		view.performClick();
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * A null type asserts that the intent carries no "Type" extra, because getStringExtra returns
	 * null when it is absent.
	 */
	private void assertOpens(Intent intent, Class<?> screen, String type) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertEquals(type, intent.getStringExtra("Type"));
	}

	/**
	 * With a null intent the screen starts from a plain intent, so no IntLogin or caller extras
	 * steer where login leads.
	 */
	private LoginAndSignUpRequest loginScreen(Intent intent) {
		return start(LoginAndSignUpRequest.class, intent == null ? new Intent(context(), LoginAndSignUpRequest.class) : intent);
	}

	/**
	 * Returns the toast of the login click: the welcome text on success, otherwise the failure
	 * text.
	 */
	private String logIn(LoginAndSignUpRequest screen, String id, String password) throws Exception {
		type(screen, R.id.etEmail, id);
		type(screen, R.id.etPass, password);
		return toastAfter(screen.findViewById(R.id.login));
	}

	/**
	 * Reaches the form through the login screen's sign-up link, so the form starts from the intent
	 * the app built.
	 */
	private SignUpActivity signUpForm() throws Exception {
		LoginAndSignUpRequest login = loginScreen(null);
		login.findViewById(R.id.signup).performClick();
		return start(SignUpActivity.class, next(login));
	}

	/**
	 * Fills every field the form checks, so two calls with different passwords change only the
	 * password pair.
	 */
	private void fillSignUp(SignUpActivity form, String password, String repeat) {
		type(form, R.id.etEmail, "meera@example.com");
		type(form, R.id.etFirstName, "Meera");
		type(form, R.id.etLastName, "Iyer");
		type(form, R.id.actvGender, "Female");
		type(form, R.id.etPhone1, MOBILE);
		type(form, R.id.etPassword, password);
		type(form, R.id.etRePassword, repeat);
	}

	/**
	 * A valid form makes the backend issue an OTP for MOBILE before the OTP screen opens from the
	 * intent the form started.
	 */
	private OTPActivity otpScreen() throws Exception {
		SignUpActivity form = signUpForm();
		fillSignUp(form, "Meera@123", "Meera@123");
		assertEquals("OTP sent to " + MOBILE, toastAfter(form.findViewById(R.id.btSignUp)));
		return start(OTPActivity.class, next(form));
	}

	/**
	 * A drawerRow of 0 or more clicks that drawer row, passing the row's position as its id; -1
	 * leaves the screen that the intent's Type chose. settle lets the fragment transaction commit
	 * before the container is read.
	 */
	private Fragment shown(Intent intent, int drawerRow) {
		MainActivity main = start(MainActivity.class, intent);
		if (drawerRow >= 0) {
			ListView drawer = (ListView) main.findViewById(R.id.navigation_drawer);
			drawer.performItemClick(drawer.getAdapter().getView(drawerRow, null, drawer), drawerRow, drawerRow);
		}
		settle();
		return main.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	/**
	 * Drawer row 11 of the home page opens the account page.
	 */
	private AccountDetails accountPageFromDrawer() {
		return (AccountDetails) shown(new Intent(context(), MainActivity.class).putExtra("Type", "NewHomePage"), 11);
	}

	/**
	 * The row's click starts the next screen from the hosting activity, so the intent is taken
	 * from page.getActivity().
	 */
	private <T extends Activity> T openFromAccountPage(int row, Class<T> type) throws Exception {
		AccountDetails page = accountPageFromDrawer();
		page.getView().findViewById(row).performClick();
		return start(type, next(page.getActivity()));
	}

	/**
	 * A successful login keeps the login flag, mobile and full name but no password, and goes to
	 * the home page.
	 */
	@Test
	public void logInFromTheAppStartStoresTheLoginAndOpensHome() throws Exception {
		SplashActivity splash = start(SplashActivity.class, new Intent(context(), SplashActivity.class));
		LoginAndSignUpRequest login = loginScreen(next(splash));
		assertEquals("Welcome Asha Rao", logIn(login, "asha@example.com", "Secret@123"));
		assertTrue(prefs().getBoolean("isLogIn_SP", false));
		assertEquals("9876543210", prefs().getString("Mobile1_SP", null));
		assertEquals("Asha Rao", prefs().getString("FullName_SP", null));
		assertFalse(prefs().contains("Password_SP"));
		assertOpens(next(login), MainActivity.class, "NewHomePage");
	}

	@Test
	public void logInByMobileGoesWhereIntLoginSays() throws Exception {
		MainActivity guest = start(MainActivity.class, new Intent(context(), MainActivity.class).putExtra("Type", "GiftVoucher"));
		LoginAndSignUpRequest login = loginScreen(next(guest));
		logIn(login, "9876543210", "Secret@123");
		assertOpens(next(login), MainActivity.class, "GiftVoucher");

		login = loginScreen(new Intent(context(), LoginAndSignUpRequest.class).putExtra("IntLogin", 2));
		logIn(login, "9876543210", "Secret@123");
		assertOpens(next(login), CartActivity.class, null);

		login = loginScreen(new Intent(context(), LoginAndSignUpRequest.class).putExtra("IntLogin", 3));
		logIn(login, "9876543210", "Secret@123");
		assertOpens(next(login), MainActivity.class, "OrderDetails");
	}

	@Test
	public void logInRefusesEmptyFieldsAndAWrongPassword() throws Exception {
		LoginAndSignUpRequest login = loginScreen(null);
		View button = login.findViewById(R.id.login);
		assertEquals("Email Id/Phone Number field is empty", dialogAfter(button));
		type(login, R.id.etEmail, "asha@example.com");
		assertEquals("Password field is empty", dialogAfter(button));
		assertEquals("Invalid email/mobile or password", logIn(login, "asha@example.com", "Wrong@123"));
		assertFalse(prefs().contains("isLogIn_SP"));
		assertFalse(prefs().contains("User_Email1_SP"));
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void signUpWithTheOtpRegistersAUserWhoCanLogIn() throws Exception {
		OTPActivity otp = otpScreen();
		assertEquals("OTP resent to " + MOBILE, toastAfter(otp.findViewById(R.id.tvResendOtp)));
		type(otp, R.id.etOtp, ShopBackend.otp(MOBILE));
		otp.findViewById(R.id.btVerifyOtp).performClick();
		waitFor(() -> "Registration successful".equals(ShadowToast.getTextOfLatestToast()));
		LoginAndSignUpRequest login = loginScreen(next(otp));
		assertEquals("Welcome Meera Iyer", logIn(login, "meera@example.com", "Meera@123"));
		assertOpens(next(login), MainActivity.class, "NewHomePage");

		OTPActivity again = otpScreen();
		type(again, R.id.etOtp, ShopBackend.otp(MOBILE));
		again.findViewById(R.id.btVerifyOtp).performClick();
		waitFor(() -> "This email or mobile number is already registered".equals(ShadowToast.getTextOfLatestToast()));
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			assertFalse(dialog.isShowing());
	}

	@Test
	public void signUpChecksItsFieldsInOrder() throws Exception {
		SignUpActivity form = signUpForm();
		View button = form.findViewById(R.id.btSignUp);
		assertEquals("Email Id field empty or incorrect", dialogAfter(button));
		type(form, R.id.etEmail, "meera@example.com");
		assertEquals("First Name field is empty or incorrect", dialogAfter(button));
		type(form, R.id.etFirstName, "Meera");
		assertEquals("Last Name field is empty or incorrect", dialogAfter(button));
		type(form, R.id.etLastName, "Iyer");
		assertEquals("Gender field is empty", dialogAfter(button));
		type(form, R.id.actvGender, "Female");
		assertEquals("Mobile field is empty or incorrect", dialogAfter(button));
		fillSignUp(form, "meera123", "meera123");
		assertTrue(dialogAfter(button).startsWith("Password must contain a special character"));
		fillSignUp(form, "Meera@123", "Meera@321");
		assertEquals("Passwords do not match", dialogAfter(button));
		assertEquals("", ShopBackend.otp(MOBILE));
		// Validation failures start no OTP screen.
		assertNull(shadowOf(form).getNextStartedActivity());
	}

	@Test
	public void aWrongOtpRegistersNobodyAndChangeNumberGoesBackToTheForm() throws Exception {
		OTPActivity otp = otpScreen();
		type(otp, R.id.etOtp, "1234");
		assertEquals("Invalid OTP", toastAfter(otp.findViewById(R.id.btVerifyOtp)));
		assertNull(shadowOf(otp).getNextStartedActivity());
		assertEquals("Invalid email/mobile or password", logIn(loginScreen(null), "meera@example.com", "Meera@123"));
		otp.findViewById(R.id.tvChangePhone).performClick();
		assertOpens(next(otp), SignUpActivity.class, null);
	}

	@Test
	public void forgotPasswordAnswersForKnownAndUnknownUsers() throws Exception {
		LoginAndSignUpRequest login = loginScreen(null);
		login.findViewById(R.id.tvForgotPassword).performClick();
		ForgotPassword forgot = start(ForgotPassword.class, next(login));
		View button = forgot.findViewById(R.id.bt_resetPassword);
		type(forgot, R.id.etEmailId, "nobody@example.com");
		assertEquals("No account found for this email or mobile number", toastAfter(button));
		assertNull(shadowOf(forgot).getNextStartedActivity());
		type(forgot, R.id.etEmailId, "9876543210");
		assertEquals("A new password has been sent to your registered email and mobile", toastAfter(button));
		assertOpens(next(forgot), LoginAndSignUpRequest.class, null);
	}

	@Test
	public void skipOpensTheHomePageAsAGuest() throws Exception {
		LoginAndSignUpRequest login = loginScreen(null);
		login.findViewById(R.id.skipStep).performClick();
		Intent home = next(login);
		assertOpens(home, MainActivity.class, "NewHomePage");
		assertTrue(shown(home, -1) instanceof NewHomeActivity);
		assertFalse(prefs().getBoolean("isLogIn_SP", false));
	}

	@Test
	public void accountDetailsShowTheLogin() throws Exception {
		logIn();
		AccountDetails page = accountPageFromDrawer();
		assertEquals("Asha Rao", text(page, R.id.mainName));
		assertEquals("AR", text(page, R.id.mainNameCircle));
		assertEquals("Asha Rao", text(page, R.id.tvName));
		assertEquals("asha@example.com", text(page, R.id.tvEmail));
		assertEquals("9876543210", text(page, R.id.tvPhone));
		assertEquals("Version: 1.0", text(page, R.id.tvVersionName));
	}

	@Test
	public void editProfileLoadsAndSavesTheProfile() throws Exception {
		logIn();
		final EditProfile edit = openFromAccountPage(R.id.rlEditProfile, EditProfile.class);
		waitFor(() -> text(edit, R.id.etFirstName).equals("Asha"));
		assertEquals("Rao", text(edit, R.id.etLastName));
		assertEquals("Female", text(edit, R.id.acGender));
		assertEquals("1990-5-14", text(edit, R.id.etDOB));
		assertEquals("2015-11-22", text(edit, R.id.etAnniversary));
		type(edit, R.id.etFirstName, "Ashwini");
		assertEquals("Profile updated successfully", toastAfter(edit.findViewById(R.id.btSubmit)));
		assertEquals("Ashwini Rao", prefs().getString("FullName_SP", null));
		Intent back = next(edit);
		assertOpens(back, MainActivity.class, "AccountDetails");
		assertEquals("Ashwini Rao", text(shown(back, -1), R.id.mainName));
		EditProfile again = start(EditProfile.class, new Intent(context(), EditProfile.class));
		waitFor(() -> text(again, R.id.etFirstName).equals("Ashwini"));
	}

	@Test
	public void changePasswordRefusesAWeakOrUnrepeatedNewOneAndAWrongOldOne() throws Exception {
		logIn();
		ChangePassword change = openFromAccountPage(R.id.rlEditPassword, ChangePassword.class);
		View button = change.findViewById(R.id.bt_changePassword);
		type(change, R.id.etPassOld, "Secret@123");
		type(change, R.id.etPassNew, "newpass1");
		type(change, R.id.etPassNew2, "newpass1");
		assertTrue(dialogAfter(button).startsWith("Password must contain a special character"));
		type(change, R.id.etPassNew, "Newer@456");
		type(change, R.id.etPassNew2, "Newer@654");
		assertEquals("Passwords do not match", dialogAfter(button));
		type(change, R.id.etPassOld, "Wrong@123");
		type(change, R.id.etPassNew2, "Newer@456");
		assertEquals("Old password is incorrect", toastAfter(button));
		assertNull(shadowOf(change).getNextStartedActivity());
		assertEquals("Welcome Asha Rao", logIn(loginScreen(null), "asha@example.com", "Secret@123"));
	}

	@Test
	public void changedPasswordIsTheOnlyOneThatLogsIn() throws Exception {
		logIn();
		ChangePassword change = openFromAccountPage(R.id.rlEditPassword, ChangePassword.class);
		type(change, R.id.etPassOld, "Secret@123");
		type(change, R.id.etPassNew, "Newer@456");
		type(change, R.id.etPassNew2, "Newer@456");
		assertEquals("Password changed successfully", toastAfter(change.findViewById(R.id.bt_changePassword)));
		assertOpens(next(change), MainActivity.class, "AccountDetails");
		assertEquals("Invalid email/mobile or password", logIn(loginScreen(null), "asha@example.com", "Secret@123"));
		assertEquals("Welcome Asha Rao", logIn(loginScreen(null), "asha@example.com", "Newer@456"));
	}

	/**
	 * String.valueOf gives "null" instead of throwing when nothing is selected.
	 */
	private String selected(Activity screen, int spinner) {
		return String.valueOf(((Spinner) screen.findViewById(spinner)).getSelectedItem());
	}

	private void waitForAddresses(final EditAddress edit) throws Exception {
		// Waits for the saved name and for the country list to hold more than its first entry.
		// Then it selects India on both country spinners and waits until the state, city and pin
		// cascade has reached the saved pins.
		waitFor(() -> !text(edit, R.id.shipping_name).isEmpty() && edit.adapter.getCount() > 1);
		((Spinner) edit.findViewById(R.id.shipping_country)).setSelection(edit.adapter.getPosition("India"));
		((Spinner) edit.findViewById(R.id.billing_country)).setSelection(edit.adapter.getPosition("India"));
		waitFor(() -> selected(edit, R.id.shipping_pin).equals("411001") && selected(edit, R.id.billing_pin).equals("400028"));
	}

	@Test
	public void editAddressesLoadsCascadesAndSavesThem() throws Exception {
		logIn();
		EditAddress edit = openFromAccountPage(R.id.rlShippingAddress, EditAddress.class);
		waitForAddresses(edit);
		assertEquals("3 Model Colony", text(edit, R.id.shipping_address1));
		assertEquals("Pune", selected(edit, R.id.shipping_city));
		assertEquals("7 Shivaji Park Road", text(edit, R.id.billing_address1));
		assertEquals("Mumbai", selected(edit, R.id.billing_city));
		View update = edit.findViewById(R.id.bt_update_address);
		assertEquals("Please Check Billing Details", toastAfter(update));
		type(edit, R.id.shipping_address1, "12 Law College Road");
		edit.findViewById(R.id.billing_btn).performClick();
		assertEquals("Address updated successfully", toastAfter(update));
		assertOpens(next(edit), MainActivity.class, "AccountDetails");
		EditAddress again = start(EditAddress.class, new Intent(context(), EditAddress.class));
		waitForAddresses(again);
		assertEquals("12 Law College Road", text(again, R.id.shipping_address1));
		assertEquals("7 Shivaji Park Road", text(again, R.id.billing_address1));
	}

	@Test
	public void billingPickedFirstLeavesTheShippingCascadeItsOwnLists() throws Exception {
		logIn();
		EditAddress edit = openFromAccountPage(R.id.rlShippingAddress, EditAddress.class);
		waitForAddresses(edit);
		edit.findViewById(R.id.billing_btn).performClick();
		View page = edit.getWindow().getDecorView();
		pick(page, R.id.billing_state, "Gujarat");
		pick(page, R.id.billing_city, "Surat");
		pick(page, R.id.billing_pin, "395003");
		pick(page, R.id.shipping_city, "Mumbai");
		pick(page, R.id.shipping_city, "Pune");
		assertEquals("[Select Pin Code, 411001, 411030]", edit.pinListS.toString());
		assertEquals("411001", selected(edit, R.id.shipping_pin));
		assertEquals("Address updated successfully", toastAfter(edit.findViewById(R.id.bt_update_address)));
		JsonObject user = backendData().getAsJsonArray("Users").get(0).getAsJsonObject();
		assertEquals("Pune 411001", user.get("Ship_City").getAsString() + " " + user.get("Ship_Pin").getAsString());
		assertEquals("Surat 395003", user.get("Bill_City").getAsString() + " " + user.get("Bill_Pin").getAsString());
	}

	@Test
	public void editAddressOpensOnTheSavedBillingCountryAndTellsOfAFailedSave() throws Exception {
		logIn();
		JsonObject user = backendData().getAsJsonArray("Users").get(0).getAsJsonObject();
		user.addProperty("Bill_Country", "United Arab Emirates");
		user.addProperty("Bill_State", "Dubai");
		user.addProperty("Bill_City", "Dubai");
		user.addProperty("Bill_Pin", "000000");
		EditAddress edit = start(EditAddress.class, new Intent(context(), EditAddress.class));
		waitFor(() -> selected(edit, R.id.shipping_pin).equals("411001"));
		drain();
		for (Dialog shown : ShadowDialog.getShownDialogs())
			assertFalse("a loader stays open", shown.isShowing());
		assertEquals("United Arab Emirates Dubai 000000", selected(edit, R.id.billing_country) + " "
				+ selected(edit, R.id.billing_state) + " " + selected(edit, R.id.billing_pin));
		edit.findViewById(R.id.billing_btn).performClick();
		drain();
		View update = edit.findViewById(R.id.bt_update_address);
		failWith("EditProfile", 200, "<html>Server Error</html>");
		assertEquals("Could not connect to server. Please try again", toastAfter(update));
		assertFalse(edit.pdia.isShowing());
		failWith("EditProfile", 500, "");
		assertEquals("Could not connect to server. Please try again", toastAfter(update));
		assertFalse(edit.pdia.isShowing());
	}

	@Test
	public void signOutAsksThenClearsTheLoginAndCart() throws Exception {
		logIn();
		prefs().edit().putString("CartList", "[{\"ProductCode\":\"R101\"}]").commit();
		AccountDetails page = accountPageFromDrawer();
		page.getView().findViewById(R.id.rlSignOut).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to SignOut?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertFalse(prefs().contains("isLogIn_SP"));
		assertFalse(prefs().contains("User_Email1_SP"));
		assertFalse(prefs().contains("Password_SP"));
		assertFalse(prefs().contains("CartList"));
		assertFalse(SplashActivity.isLogIn);
		Intent login = next(page.getActivity());
		assertOpens(login, LoginAndSignUpRequest.class, null);
		int clearsTheTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
		assertEquals(clearsTheTask, login.getFlags() & clearsTheTask);
	}

	/**
	 * FAILED is the toast every screen shows for an unreadable or failed answer, and PAGE is an
	 * HTML body that is not JSON.
	 */
	private static final String FAILED = "Something went wrong", PAGE = "<html>Server Error</html>";

	/**
	 * Checks every dialog shown since the test began, so any loader left open fails.
	 */
	private void assertNoDialogShown() {
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			assertFalse(dialog.isShowing());
	}

	@Test
	public void aFailedLogInClosesTheDialogAndSaysSo() throws Exception {
		failWith("Login", 500, PAGE);
		LoginAndSignUpRequest login = loginScreen(null);
		assertEquals(FAILED, logIn(login, "asha@example.com", "Secret@123"));
		assertNoDialogShown();
		assertFalse(prefs().contains("isLogIn_SP"));
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void unreadableOtpAnswersCloseTheDialogAndSaySo() throws Exception {
		OTPActivity otp = otpScreen();
		failWith("NewRegistration", 200, PAGE);
		type(otp, R.id.etOtp, ShopBackend.otp(MOBILE));
		otp.findViewById(R.id.btVerifyOtp).performClick();
		waitFor(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
		assertNoDialogShown();
		failWith("OTPVerification", 200, "{\"OTPVerificationResult\":{\"Message\":\"Verified\"}}");
		assertEquals(FAILED, toastAfter(otp.findViewById(R.id.btVerifyOtp)));
		assertNoDialogShown();
		failWith("GenerateandSendOTP", 200, PAGE);
		assertEquals(FAILED, toastAfter(otp.findViewById(R.id.tvResendOtp)));
		assertNoDialogShown();
		assertNull(shadowOf(otp).getNextStartedActivity());
	}

	@Test
	public void unreadableForgotPasswordAnswersCloseTheDialogAndSaySo() throws Exception {
		ForgotPassword forgot = start(ForgotPassword.class, new Intent(context(), ForgotPassword.class));
		type(forgot, R.id.etEmailId, "9876543210");
		failWith("ForgotPassword", 200, PAGE);
		assertEquals(FAILED, toastAfter(forgot.findViewById(R.id.bt_resetPassword)));
		failWith("ForgotPassword", 500, PAGE);
		assertEquals(FAILED, toastAfter(forgot.findViewById(R.id.bt_resetPassword)));
		assertNoDialogShown();
		assertNull(shadowOf(forgot).getNextStartedActivity());
	}

	@Test
	public void unreadableChangePasswordAnswersCloseTheDialogAndSaySo() throws Exception {
		logIn();
		ChangePassword change = start(ChangePassword.class, new Intent(context(), ChangePassword.class));
		type(change, R.id.etPassOld, "Secret@123");
		type(change, R.id.etPassNew, "Newer@456");
		type(change, R.id.etPassNew2, "Newer@456");
		failWith("ChangePassword", 200, PAGE);
		assertEquals(FAILED, toastAfter(change.findViewById(R.id.bt_changePassword)));
		failWith("ChangePassword", 500, PAGE);
		assertEquals(FAILED, toastAfter(change.findViewById(R.id.bt_changePassword)));
		assertNoDialogShown();
		assertNull(shadowOf(change).getNextStartedActivity());
	}

	@Test
	public void unreadableProfileAnswersCloseTheDialogAndSaySo() throws Exception {
		logIn();
		failWith("GetProfile", 200, "{\"GetProfileResult\":{\"Code\":101,\"Message\":\"User not found\"}}");
		EditProfile edit = start(EditProfile.class, new Intent(context(), EditProfile.class));
		waitFor(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
		assertNoDialogShown();
		failWith("EditProfile", 200, PAGE);
		assertEquals(FAILED, toastAfter(edit.findViewById(R.id.btSubmit)));
		assertNoDialogShown();
		assertNull(shadowOf(edit).getNextStartedActivity());
		assertEquals("Asha Rao", prefs().getString("FullName_SP", null));
	}
}
