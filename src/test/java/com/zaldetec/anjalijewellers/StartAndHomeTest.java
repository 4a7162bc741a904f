/*
 * Exercises app start and the home screen under Robolectric. launch resolves the launcher activity
 * through the package manager and starts SplashActivity, whose next intent routes by login state.
 * The service that the splash starts is run by hand to fill the preferences later screens read.
 * Home tests open MainActivity with Type "NewHomePage" and check the slide flipper, the menu list,
 * the news ticker, the festival image dialog, the drawer and back handling. Each tapped row is
 * mapped to the activity it starts or, when none is started, to the fragment placed in the
 * container. Version tests overwrite the installed version name to bring up the update dialog or
 * the "Something is Wrong" dialog.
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
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.JsonArray;
import com.zaldetec.anjalijewellers.Util.SplashService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

public class StartAndHomeTest extends AppTestBase {

	@Test
	public void newUserStartReachesLoginAndStoresWhatTheScreensRead() throws Exception {
		// The splash writes these preferences itself before its service runs: the version name, a
		// non-empty device id, and 0 for both version flags.
		Activity splash = launch();
		Intent next = next(splash);
		assertEquals(LoginAndSignUpRequest.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		assertEquals("1.0", prefs().getString("VersionCode", null));
		assertFalse(prefs().getString("Device Id", "").isEmpty());
		assertEquals(0, prefs().getInt("isToUpdate", -1));
		assertEquals(0, prefs().getInt("somethingWrong", -1));

		// Only once the service has run are the metal, stone and news lists and the social links
		// in preferences.
		runSplashService(splash);
		assertTrue(prefs().getString("MetalList", "").contains("Gold"));
		assertTrue(prefs().getString("stoneList", "").contains("Ruby"));
		assertTrue(prefs().getString("NewsAndOfferList", "").contains("Burmese rubies"));
		assertEquals("https://www.facebook.com/anjali.example", prefs().getString("Facebook", null));

		start(LoginAndSignUpRequest.class, next);
		// With both version flags at 0, the login screen opens without any alert.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void loggedInStartReachesHomePage() throws Exception {
		logIn();
		Intent next = next(launch());
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("NewHomePage", next.getStringExtra("Type"));
		MainActivity main = start(MainActivity.class, next);
		assertTrue(shown(main) instanceof NewHomeActivity);
		assertEquals("Home", main.getSupportActionBar().getTitle());
	}

	@Test
	public void offlineStartStillRoutesByLogin() throws Exception {
		// Offline, routing still depends only on login state, but isToUpdate is never written, so
		// the version check needs the network.
		offline();
		Intent next = next(launch());
		assertEquals(LoginAndSignUpRequest.class.getName(), next.getComponent().getClassName());
		assertFalse(prefs().contains("isToUpdate"));

		logIn();
		next = next(launch());
		assertEquals("NewHomePage", next.getStringExtra("Type"));
		MainActivity main = start(MainActivity.class, next);
		// Offline, the home slider holds a single child, the same count the empty-slider test
		// shows as the logo slide, and the connect toast appears.
		assertEquals(1, slider(main).getChildCount());
		assertEquals("Please Conenct to Internet", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sliderWithoutImagesShowsTheLogoSlide() throws Exception {
		// An empty slider list from the backend leaves exactly one slide, an ImageView made from
		// the transparent logo drawable.
		backendData().add("SliderImages", new JsonArray());
		final MainActivity main = home();
		waitFor(() -> slider(main).getChildCount() == 1);
		ImageView logo = (ImageView) slider(main).getChildAt(0);
		assertEquals(R.drawable.logo_transperant, shadowOf(logo.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void homePageShowsTheSlidesAndItsRowsOpenTheirScreens() throws Exception {
		final MainActivity main = home();
		waitFor(() -> slider(main).getChildCount() == 4);
		assertTrue(slider(main).isFlipping());
		// Guest expectations per home menu position. Row 2 is checked again after logIn on the
		// same screen, and it then opens GiftVoucherFragment, so that row reads login state when
		// tapped, not when the screen was built.
		assertEquals(DealsFilterFragment.class, menuRow(main, 0));
		assertEquals(FilterActivity.class, menuRow(main, 1));
		assertEquals(LoginAndSignUpRequest.class, menuRow(main, 2));
		assertEquals(AstrologicalStonesFragment.class, menuRow(main, 3));
		assertEquals(JpsFragment.class, menuRow(main, 4));
		assertEquals(GalleryFragment.class, menuRow(main, 5));
		main.findViewById(R.id.image_hand).performClick();
		Intent collections = next(main);
		assertEquals(FilterActivity.class.getName(), collections.getComponent().getClassName());
		assertEquals("Metal", collections.getStringExtra("FilterType"));

		logIn();
		assertEquals(GiftVoucherFragment.class, menuRow(main, 2));
	}

	@Test
	public void slideTapOpensItsProductOrStone() throws Exception {
		final MainActivity main = home();
		waitFor(() -> slider(main).getChildCount() == 4);

		// Slide 0 is a product and opens CollectionDetailsActivity; slide 1 is a stone and opens
		// StoneDetailsActivity with its id and item code.
		slider(main).getChildAt(0).performClick();
		Intent product = next(main);
		assertEquals(CollectionDetailsActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("AJG002", product.getStringExtra("ProductCode"));
		assertEquals(2, product.getIntExtra("productId", 0));
		assertEquals("Diamond Solitaire Ring", product.getStringExtra("productName"));

		slider(main).getChildAt(1).performClick();
		Intent stone = next(main);
		assertEquals(StoneDetailsActivity.class.getName(), stone.getComponent().getClassName());
		assertEquals(101, stone.getIntExtra("StoneId", 0));
		assertEquals("AS-RUB-101", stone.getStringExtra("ItemCode"));

		// Once offline, a slide tap only shows a toast.
		offline();
		slider(main).getChildAt(0).performClick();
		assertEquals("Connect to Internet", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newsTickerScrollsTheTitlesAndOpensTheNews() throws Exception {
		// The service runs first so that the news list exists in preferences. Idling one second
		// lets the ticker's delayed update run, and the view must be selected for TextView marquee
		// scrolling to move.
		runSplashService(launch());
		final MainActivity main = home();
		final TextView ticker = (TextView) main.findViewById(R.id.offer_text);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(ticker.getText().toString().contains("Festive offer"));
		assertTrue(ticker.getText().toString().contains("Gifty vouchers"));
		assertTrue(ticker.isSelected());

		ticker.performClick();
		Intent news = next(main);
		assertEquals(NewsActivity.class.getName(), news.getComponent().getClassName());
		ListView rows = (ListView) start(NewsActivity.class, news).findViewById(R.id.news_list);
		assertEquals(3, rows.getAdapter().getCount());
	}

	@Test
	public void festivalImageShowsOnceWithinItsDates() throws Exception {
		final MainActivity main = home();
		// The stored flag turning true marks the popup as shown. A second home load leaves the
		// same dialog as the latest one, so the image is not shown again.
		waitFor(() -> prefs().getBoolean("isFestivalPopupActive", false));
		Dialog festival = ShadowDialog.getLatestDialog();
		assertTrue(festival.isShowing());

		final MainActivity again = home();
		waitFor(() -> slider(again).getChildCount() == 4);
		assertEquals(festival, ShadowDialog.getLatestDialog());
	}

	@Test
	public void festivalImageStaysHiddenOutsideItsDates() throws Exception {
		// A start date far ahead puts today outside the event, so no dialog is shown and the flag
		// stays false.
		backendData().getAsJsonObject("EventImage").addProperty("StartDate", "01-01-2040 00:00:00");
		final MainActivity main = home();
		waitFor(() -> slider(main).getChildCount() == 4);
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(prefs().getBoolean("isFestivalPopupActive", true));
	}

	@Test
	public void aLaterFestivalShowsItsImageAfterTheFirstHasEnded() throws Exception {
		// A flag left true by an event that has since ended is cleared by the next home load
		// without a popup. An event with new dates then sets it and shows the image again.
		prefs().edit().putBoolean("isFestivalPopupActive", true).commit();
		backendData().getAsJsonObject("EventImage").addProperty("EndDate", "31-12-2025 23:59:59");
		home();
		waitFor(() -> !prefs().getBoolean("isFestivalPopupActive", true));
		assertNull(ShadowDialog.getLatestDialog());

		backendData().getAsJsonObject("EventImage").addProperty("StartDate", "01-01-2026 00:00:00");
		backendData().getAsJsonObject("EventImage").addProperty("EndDate", "31-12-2035 23:59:59");
		home();
		waitFor(() -> prefs().getBoolean("isFestivalPopupActive", false));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void outdatedVersionIsAskedToUpdate() throws Exception {
		// An installed version of "0.8" triggers the update dialog. Accepting it removes the login
		// and cart preferences and opens the store page URI; the login screen then shows the same
		// dialog.
		shadowOf(context().getPackageManager()).getInternalMutablePackageInfo(context().getPackageName()).versionName = "0.8";
		logIn();
		prefs().edit().putString("CartList", "[{\"ProductCode\":\"AJG001\"}]").commit();
		MainActivity main = start(MainActivity.class, next(launch()));
		click(dialogSaying("Update is available"), DialogInterface.BUTTON_POSITIVE);
		assertFalse(prefs().contains("isLogIn_SP"));
		assertFalse(prefs().contains("User_Email1_SP"));
		assertFalse(prefs().contains("CartList"));
		assertEquals("market://details?id=com.zaldetec.anjalijewellers", shadowOf(main).getNextStartedActivity().getDataString());

		start(LoginAndSignUpRequest.class, new Intent(context(), LoginAndSignUpRequest.class));
		dialogSaying("Update is available");
	}

	@Test
	public void blockedVersionIsToldSomethingIsWrong() throws Exception {
		shadowOf(context().getPackageManager()).getInternalMutablePackageInfo(context().getPackageName()).versionName = "0.9";
		start(LoginAndSignUpRequest.class, next(launch()));
		dialogSaying("Something is Wrong");

		// Clearing the shown dialogs means the second lookup can only find a dialog raised by the
		// home screen.
		ShadowDialog.reset();
		home();
		dialogSaying("Something is Wrong");
	}

	@Test
	public void drawerRowsOpenTheirScreens() throws Exception {
		// Expected class per drawer position for a guest. Positions 3, 5 and 11 change after
		// login, to the gift voucher, order history and account screens.
		Object[] guest = {MainActivity.class, FilterActivity.class, CartActivity.class, LoginAndSignUpRequest.class,
				JpsFragment.class, LoginAndSignUpRequest.class, CustomizedDesignFragment.class, LocationListFragment.class,
				SocialMediaActivity.class, AboutUsFragment.class, NotificationListPage.class, LoginAndSignUpRequest.class};
		MainActivity main = home();
		for (int i = 0; i < 12; i++) {
			assertEquals("row " + i, guest[i], drawerRow(main, i));
		}
		logIn();
		main = home();
		assertEquals(GiftVoucherFragment.class, drawerRow(main, 3));
		assertEquals(OrderDetailsFragment.class, drawerRow(main, 5));
		assertEquals(AccountDetails.class, drawerRow(main, 11));
	}

	@Test
	public void backAsksBeforeLeavingHomeAndReturnsHomeElsewhere() throws Exception {
		MainActivity main = home();
		// On the home page back asks first, and confirming starts a HOME-category intent. From any
		// other Type, back starts MainActivity with NewHomePage.
		main.onBackPressed();
		click(dialogSaying("Are you sure you want to exit?"), DialogInterface.BUTTON_POSITIVE);
		assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

		MainActivity jps = start(MainActivity.class, new Intent(context(), MainActivity.class).putExtra("Type", "JPS"));
		jps.onBackPressed();
		Intent back = shadowOf(jps).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("NewHomePage", back.getStringExtra("Type"));
	}

	@Test
	public void theOlderHomeScreenStartsWithItsBarHidden() throws Exception {
		HomeActivity home = start(HomeActivity.class, new Intent(context(), HomeActivity.class));
		assertFalse(home.getSupportActionBar().isShowing());
	}

	/**
	 * Feeds the flipper's own touch listener a down event and an up event at the same height:
	 * moving left (300 to 100) shows the next slide, moving right goes back.
	 */
	private void swipe(ViewFlipper slider, float fromX, float toX) {
		View.OnTouchListener listener = shadowOf(slider).getOnTouchListener();
		listener.onTouch(slider, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 50, 0));
		listener.onTouch(slider, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, 50, 0));
	}

	@Test
	public void swipesTurnTheSlidesFromTheFirstOnAndBack() throws Exception {
		final MainActivity main = home();
		final ViewFlipper slider = slider(main);
		waitFor(() -> slider.getChildCount() == 4 && slider.getDisplayedChild() == 0);
		swipe(slider, 300, 100);
		assertEquals(1, slider.getDisplayedChild());
		swipe(slider, 100, 300);
		assertEquals(0, slider.getDisplayedChild());
		// A back swipe while the first slide is shown leaves it at 0.
		swipe(slider, 100, 300);
		assertEquals(0, slider.getDisplayedChild());
	}

	@Test
	public void leavingHomeBeforeTheSlidesArriveShowsNoSlide() throws Exception {
		// The slide request is held until the activity is destroyed; after the gate opens and the
		// work drains, no slide may be added to the dead screen.
		CountDownLatch gate = holdRequests();
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class,
				new Intent(context(), MainActivity.class).putExtra("Type", "NewHomePage")).setup();
		ViewFlipper slider = slider(home.get());
		home.pause().stop().destroy();
		gate.countDown();
		drain();
		assertEquals(0, slider.getChildCount());
	}

	private Activity launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context().getPackageName());
		// Takes the first matching launcher activity and insists it is the splash screen before
		// starting it with that class.
		ResolveInfo info = context().getPackageManager().queryIntentActivities(intent, 0).get(0);
		assertEquals(SplashActivity.class.getName(), info.activityInfo.name);
		return start(SplashActivity.class, intent.setClassName(context(), info.activityInfo.name));
	}

	private void runSplashService(Activity splash) throws Exception {
		Intent service = shadowOf(splash).getNextStartedService();
		assertEquals(SplashService.class.getName(), service.getComponent().getClassName());
		// startCommand runs the service's onStartCommand with flags 0 and start id 1. The news
		// list appearing in preferences is taken as the sign that its work finished.
		Robolectric.buildService(SplashService.class, service).create().startCommand(0, 1);
		waitFor(() -> prefs().contains("NewsAndOfferList"));
	}

	private MainActivity home() {
		return start(MainActivity.class, new Intent(context(), MainActivity.class).putExtra("Type", "NewHomePage"));
	}

	private Fragment shown(Activity main) {
		// Used right after taps, so settle runs before the container is read.
		settle();
		return ((MainActivity) main).getSupportFragmentManager().findFragmentById(R.id.container);
	}

	private ViewFlipper slider(MainActivity main) {
		return (ViewFlipper) main.findViewById(R.id.viewflipper);
	}

	private void tap(MainActivity main, int list, int position) {
		ListView rows = (ListView) main.findViewById(list);
		// The row view passed to performItemClick is freshly inflated by the adapter, and the
		// position doubles as the id.
		rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
	}

	/** The activity the screen started, or else the fragment in its container. */
	private Class<?> opened(MainActivity main) throws Exception {
		// The started intent is taken off the queue, so each call sees only what the latest tap
		// started; when there is none, the container's fragment is the answer.
		Intent next = shadowOf(main).getNextStartedActivity();
		return next == null ? shown(main).getClass() : Class.forName(next.getComponent().getClassName());
	}

	private Class<?> drawerRow(MainActivity main, int position) throws Exception {
		tap(main, R.id.navigation_drawer, position);
		return opened(main);
	}

	/** Taps a home page row and follows a MainActivity it starts to what that one opens. */
	private Class<?> menuRow(MainActivity home, int position) throws Exception {
		tap(home, R.id.home_menu_list, position);
		Intent next = shadowOf(home).getNextStartedActivity();
		// When the row starts another MainActivity, that one is started and followed to its own
		// content. Otherwise the started class is itself the result.
		return next.getComponent().getClassName().equals(MainActivity.class.getName())
				? opened(start(MainActivity.class, next)) : Class.forName(next.getComponent().getClassName());
	}

	private AlertDialog dialogSaying(String message) {
		// Searches every dialog shown, not just the latest, so a dialog raised earlier in the test
		// is still found. It fails with an AssertionError naming the text when none matches.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
				return (AlertDialog) d;
			}
		}
		throw new AssertionError("no dialog \"" + message + "\"");
	}

	private void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		settle();
	}
}
