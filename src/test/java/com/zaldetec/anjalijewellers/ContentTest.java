/*
 * Checks the information screens reached from the home page and the drawer: the scheme and about
 * pages, the gallery slideshow, the store locator with its map, the design upload, and the social
 * links with the feed. Helpers start MainActivity with a Type extra, tap drawer rows by position
 * and read whichever fragment holds the container. Web pages are checked by fetching the URL that
 * a WebView last loaded and searching the served text. Backend answers are shaped beforehand
 * through backendData and holdRequests. The drawer positions used are six for designs, seven for
 * stores, eight for social media and nine for the about page.
 */
package com.zaldetec.anjalijewellers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zaldetec.anjalijewellers.Util.SplashService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;

public class ContentTest extends AppTestBase {

	private MainActivity main(String type) {
		return start(MainActivity.class, new Intent(context(), MainActivity.class).putExtra("Type", type));
	}

	/**
	 * Taps a drawer row by position with no row view, passing the position as the id too, then
	 * settles.
	 */
	private void drawer(MainActivity activity, int position) {
		ListView list = (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
		list.performItemClick(null, position, position);
		settle();
	}

	/**
	 * Settles before the lookup, so tests can call it right after a tap.
	 */
	private Fragment shown(MainActivity activity) {
		settle();
		return activity.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	/**
	 * Reads a URL's whole body through a 4096-byte buffer. The loop ends when read returns -1 at
	 * the end of the stream.
	 */
	private static byte[] get(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/**
	 * Fetches the page the WebView was last told to load and decodes it as UTF-8. Assertions
	 * therefore search the served text, not anything the WebView rendered.
	 */
	private static String page(Fragment fragment, int webViewId) throws Exception {
		WebView webView = (WebView) fragment.getView().findViewById(webViewId);
		return new String(get(shadowOf(webView).getLastLoadedUrl()), "UTF-8");
	}

	@Test
	public void homeRowOpensTheJewelPlusSchemePage() throws Exception {
		MainActivity home = main("NewHomePage");
		ListView rows = (ListView) shown(home).getView().findViewById(R.id.home_menu_list);
		// Home row four opens the jewel plus scheme in a new main screen.
		rows.performItemClick(null, 4, 4);
		MainActivity jps = start(MainActivity.class, next(home));

		Fragment fragment = shown(jps);
		assertTrue(fragment instanceof JpsFragment);
		assertTrue(page(fragment, R.id.jps_text).contains("In the 11th month we add one instalment"));
	}

	@Test
	public void drawerOurStoryShowsTheAboutUsPage() throws Exception {
		MainActivity home = main("NewHomePage");
		drawer(home, 9);

		Fragment fragment = shown(home);
		assertTrue(fragment instanceof AboutUsFragment);
		assertTrue(page(fragment, R.id.about_us_text).contains("crafted gold, diamond and silver jewellery since 1985"));
	}

	@Test
	public void galleryFlipsPausesResumesAndLeaves() throws Exception {
		MainActivity home = main("NewHomePage");
		((ListView) shown(home).getView().findViewById(R.id.home_menu_list)).performItemClick(null, 5, 5);
		// Home row five opens the gallery.
		MainActivity activity = start(MainActivity.class, next(home));
		final GalleryFragment gallery = (GalleryFragment) shown(activity);
		final ViewFlipper flipper = (ViewFlipper) gallery.getView().findViewById(R.id.gallery_iamge);
		ImageButton playPause = (ImageButton) gallery.getView().findViewById(R.id.play_btn);
		// The gallery holds seven pictures. The slideshow flips on its own, so the first wait is
		// for the second picture.
		assertEquals(7, flipper.getChildCount());

		waitFor(() -> flipper.getDisplayedChild() == 1);
		// Pausing switches the icon to play and cancels the gallery's timer, which is checked
		// through cancelled.
		playPause.performClick();
		assertEquals(R.drawable.play_icon, shadowOf(playPause.getDrawable()).getCreatedFromResId());
		assertTrue(cancelled(gallery.timer));

		// Resuming restores the pause icon and flips on from the current picture, wrapping after
		// the seventh. If picture 6 is shown, the wait is for picture 0.
		playPause.performClick();
		assertEquals(R.drawable.pause_icon, shadowOf(playPause.getDrawable()).getCreatedFromResId());
		final int shown = flipper.getDisplayedChild();
		waitFor(() -> flipper.getDisplayedChild() == (shown + 1) % 7);

		// The home button finishes the activity.
		gallery.getView().findViewById(R.id.home_btn).performClick();
		assertTrue(activity.isFinishing());
	}

	/**
	 * Tells whether a Timer has been cancelled. Timer.schedule throws IllegalStateException on a
	 * cancelled timer; on a live one, the probe task is scheduled an hour ahead and cancelled at
	 * once, so it never runs.
	 */
	private static boolean cancelled(Timer timer) {
		try {
			TimerTask task = new TimerTask() {
				public void run() {
				}
			};
			timer.schedule(task, 3600000);
			task.cancel();
			return false;
		} catch (IllegalStateException e) {
			return true;
		}
	}

	@Test
	public void storeLocatorListsStoresAndShowsOneOnTheMap() throws Exception {
		MainActivity home = main("NewHomePage");
		drawer(home, 7);
		final ListView stores = (ListView) shown(home).getView().findViewById(R.id.location_list);
		// The stores load after the screen opens, so the wait is for all four rows. Row one is
		// checked in the list and again on its details screen.
		waitFor(() -> stores.getAdapter().getCount() == 4);
		View row = stores.getAdapter().getView(1, null, stores);
		assertEquals("Anjali Jewellers, Andheri", ((TextView) row.findViewById(R.id.store_row_name)).getText().toString());
		assertEquals("4 S.V. Road, Andheri West, Mumbai 400058", ((TextView) row.findViewById(R.id.store_row_address)).getText().toString());

		stores.performItemClick(row, 1, 1);
		DetailsLocationActivity details = start(DetailsLocationActivity.class, next(home));
		assertEquals("Anjali Jewellers, Andheri", ((TextView) details.findViewById(R.id.store_name)).getText().toString());
		assertEquals("4 S.V. Road, Andheri West, Mumbai 400058", ((TextView) details.findViewById(R.id.store_address)).getText().toString());
		// The map carries one marker with the store's name, and its coordinates must match within
		// 1e-9.
		Marker marker = ((SupportMapFragment) details.getSupportFragmentManager().findFragmentById(R.id.map)).getMap().getMarkers().get(0);
		assertEquals("Anjali Jewellers, Andheri", marker.getTitle());
		assertEquals(19.1197, marker.getPosition().latitude, 1e-9);
		assertEquals(72.8464, marker.getPosition().longitude, 1e-9);
	}

	@Test
	public void storeLocatorOfflineOrWithoutStoresSaysSo() throws Exception {
		// With an empty store list the locator toasts that no store was found. Offline, reopening
		// it toasts the missing connection instead.
		backendData().add("StoreLocations", new JsonArray());
		MainActivity home = main("NewHomePage");
		drawer(home, 7);
		waitFor(() -> "No store found".equals(ShadowToast.getTextOfLatestToast()));

		offline();
		drawer(home, 7);
		assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Logs in first, so the design screen opened from drawer row six has a sender profile.
	 */
	private MainActivity designScreen() {
		logIn();
		MainActivity home = main("NewHomePage");
		drawer(home, 6);
		return home;
	}

	@Test
	public void uploadedDesignReachesTheBackend() throws Exception {
		MainActivity home = designScreen();
		View screen = shown(home).getView();
		// The picture bytes come from the local server and are registered on the content resolver
		// under a media URI, so reading the picked image yields exactly these bytes.
		byte[] png = get("http://localhost:18080/images/my-design.png");
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(home.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png));

		// The pick button asks for any image through GET_CONTENT, and the test answers as if that
		// URI was chosen.
		screen.findViewById(R.id.design_pick_btn).performClick();
		Intent pick = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		((TextView) screen.findViewById(R.id.design_note)).setText("A lotus pendant in 22K gold");
		screen.findViewById(R.id.design_send_btn).performClick();

		waitFor(() -> "Your design has been received. Our designers will contact you soon.".equals(ShadowToast.getTextOfLatestToast()));
		// The backend records the sender from the logged-in profile, the note and the byte count,
		// which must equal the PNG's length.
		JsonObject design = backendData().getAsJsonArray("Designs").get(0).getAsJsonObject();
		assertEquals("Asha Rao", design.get("Name").getAsString());
		assertEquals("asha@example.com", design.get("Email").getAsString());
		assertEquals("A lotus pendant in 22K gold", design.get("Note").getAsString());
		assertEquals(png.length, design.get("Bytes").getAsInt());
	}

	@Test
	public void designWithoutAPictureIsRefused() throws Exception {
		MainActivity home = designScreen();
		// Sending with no picture chosen toasts a request for one and leaves the backend's design
		// list empty.
		shown(home).getView().findViewById(R.id.design_send_btn).performClick();

		waitFor(() -> "Please choose a picture of your design".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, backendData().getAsJsonArray("Designs").size());
	}

	@Test
	public void socialMediaOpensLinksAndTheFacebookFeed() throws Exception {
		// The splash screen starts the service, and running that exact intent stores the social
		// links; the wait is on the Twitter preference.
		start(SplashActivity.class, new Intent(context(), SplashActivity.class));
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(SplashService.class, service).create().startCommand(0, 1);
		waitFor(() -> !prefs().getString("Twitter", "").isEmpty());
		MainActivity home = main("NewHomePage");
		drawer(home, 8);
		// Drawer row eight opens the social screen with four links, row one being Twitter.
		SocialMediaActivity social = start(SocialMediaActivity.class, next(home));
		ListView links = (ListView) social.findViewById(R.id.social_media_list);
		assertEquals(4, links.getAdapter().getCount());
		assertEquals("Twitter", links.getAdapter().getItem(1));

		// A link row opens its address in a view intent, while row zero opens the feed screen.
		links.performItemClick(null, 1, 1);
		Intent twitter = next(social);
		assertEquals(Intent.ACTION_VIEW, twitter.getAction());
		assertEquals("https://twitter.com/anjali_example", twitter.getDataString());

		links.performItemClick(null, 0, 0);
		FacebookFeedsActivity feeds = start(FacebookFeedsActivity.class, next(social));
		final ListView posts = (ListView) feeds.findViewById(R.id.feedsListView);
		waitFor(() -> posts.getAdapter() != null);
		assertEquals(4, posts.getAdapter().getCount());
		View post = posts.getAdapter().getView(0, null, posts);
		assertEquals("Our Bridal Collection is here. Visit a showroom near you!", ((TextView) post.findViewById(R.id.storyText)).getText().toString());

		// Tapping the first of the four posts opens that post's link.
		post.performClick();
		Intent link = next(feeds);
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("https://www.facebook.com/anjali.example/posts/2001", link.getDataString());
	}

	@Test
	public void feedPostsOpenTheirLinkAndThoseWithoutOneLeaveTheFeedOpen() throws Exception {
		FacebookFeedsActivity feeds = start(FacebookFeedsActivity.class, new Intent(context(), FacebookFeedsActivity.class));
		final ListView posts = (ListView) feeds.findViewById(R.id.feedsListView);
		waitFor(() -> posts.getAdapter() != null);
		// Posts one and three carry no link, so their taps start nothing. getNextStartedActivity
		// consumes each intent, so every pass sees only its own tap, and the feed stays open
		// throughout.
		String[] links = {"https://www.facebook.com/anjali.example/posts/2001", null, "https://www.facebook.com/anjali.example/posts/2003", null};
		for (int i = 0; i < links.length; i++) {
			posts.getAdapter().getView(i, null, posts).performClick();
			Intent opened = shadowOf(feeds).getNextStartedActivity();
			assertEquals(links[i], opened == null ? null : opened.getDataString());
		}
		assertFalse(feeds.isFinishing());
	}

	@Test
	public void aWideFeedPictureKeepsItsProportions() throws Exception {
		File wide = File.createTempFile("wide", ".png");
		wide.deleteOnExit();
		// Writes a 240 by 120 PNG to a temp file and points the first post's image source at it.
		ImageIO.write(new BufferedImage(240, 120, BufferedImage.TYPE_INT_RGB), "png", wide);
		backendData().getAsJsonArray("FacebookPosts").get(0).getAsJsonObject().getAsJsonObject("attachments").getAsJsonArray("data")
				.get(0).getAsJsonObject().getAsJsonObject("media").getAsJsonObject("image").addProperty("src", "file://" + wide.getPath());
		FacebookFeedsActivity feeds = start(FacebookFeedsActivity.class, new Intent(context(), FacebookFeedsActivity.class));
		final ListView posts = (ListView) feeds.findViewById(R.id.feedsListView);
		waitFor(() -> posts.getAdapter() != null);
		View post = posts.getAdapter().getView(0, null, posts);
		final ImageView picture = (ImageView) ((ViewGroup) post.findViewById(R.id.linear)).getChildAt(0);
		// The picture is drawn 450 pixels wide, and a height of 225 keeps the 2 to 1 ratio of 240
		// by 120.
		waitFor(() -> picture.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 450);
		assertEquals(225, ((BitmapDrawable) picture.getDrawable()).getBitmap().getHeight());
	}

	@Test
	public void leavingTheStoreLocatorBeforeItsAnswerShowsNothingOfIt() throws Exception {
		// The empty store list would toast no store found, as in the earlier test. Requests are
		// held so the answer can only arrive after the about page has replaced the locator. Once
		// the requests are released and drained, the about page stays and no toast has been shown.
		backendData().add("StoreLocations", new JsonArray());
		CountDownLatch gate = holdRequests();
		MainActivity home = main("NewHomePage");
		drawer(home, 7);
		drawer(home, 9);
		gate.countDown();
		drain();
		assertTrue(shown(home) instanceof AboutUsFragment);
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
