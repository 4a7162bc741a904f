/*
 * Drives the push-notification path under Robolectric and then checks the notification list
 * screen. The push helper sends the receive broadcast the push service would deliver and runs the
 * intent service that the receiver starts by hand. It then diffs the notification manager's
 * contents to get the one notification that push added. Tests read that notification's text, the
 * badge-count broadcast and the intent its tap fires, and follow the tap through the splash screen
 * and MainActivity to NotificationListPage. The list tests reach the page from the navigation
 * drawer with a device id stored in preferences, read rows through the adapter, and cover an empty
 * result and a failed request.
 */
package com.zaldetec.anjalijewellers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.zaldetec.anjalijewellers.Util.BadgeNotiCount;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class NotificationsTest extends AppTestBase {

	/** Delivers a message as the GCM service does and runs the service the receiver starts. */
	private Notification push(String message) {
		// Snapshot the notifications already posted, so that the diff after handling isolates this
		// push even when an earlier push in the same test posted one too.
		NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> posted = new ArrayList<>(shadowOf(manager).getAllNotifications());
		Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(context().getPackageName())
				.putExtra("from", "1234567890").putExtra("message", message);
		// Push receivers are normally declared to accept only senders holding this permission, so
		// it is granted to the application before broadcasting.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("com.google.android.c2dm.permission.SEND");
		context().sendBroadcast(gcm);
		// Idling the main looper delivers the broadcast; the receiver's service start is only
		// recorded by Robolectric, not run.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(GCMNotificationIntentService.class.getName(), started.getComponent().getClassName());
		// Robolectric does not run started services, so the intent service is built from the
		// recorded intent and its handleIntent is called on this thread.
		Robolectric.buildIntentService(GCMNotificationIntentService.class, started).create().handleIntent();
		List<Notification> added = new ArrayList<>(shadowOf(manager).getAllNotifications());
		// What remains after removing the earlier ones is what this push posted; exactly one is
		// required, so a push posting none or two fails here.
		added.removeAll(posted);
		assertEquals(1, added.size());
		return added.get(0);
	}

	/**
	 * Walks the broadcasts from newest to oldest so the latest badge update wins; it returns null
	 * when none was sent.
	 */
	private Intent badge() {
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		for (int i = sent.size() - 1; i >= 0; i--) {
			if ("android.intent.action.BADGE_COUNT_UPDATE".equals(sent.get(i).getAction())) {
				return sent.get(i);
			}
		}
		return null;
	}

	@Test
	public void pushPostsANotificationThatLeadsToTheList() throws Exception {
		// The count is a static field that outlives single tests, so the expectation is taken
		// relative to its value before the push rather than as a fixed number.
		int unread = BadgeNotiCount.notiCount;
		// The assertions below map the JSON fields: alert becomes the notification text,
		// click_action becomes ProductCode and action_type becomes ProductType.
		Notification notification = push("{\"alert\":\"New rubies are in\",\"click_action\":\"AS-RUB-101\",\"action_type\":\"A\"}");
		assertEquals("New rubies are in", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(unread + 1, badge().getIntExtra("badge_count", -1));
		assertEquals(SplashActivity.class.getName(), badge().getStringExtra("badge_count_class_name"));

		// getSavedIntent reads the intent wrapped in the pending intent without firing it.
		Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(SplashActivity.class.getName(), tapped.getComponent().getClassName());
		assertEquals("AS-RUB-101", tapped.getStringExtra("ProductCode"));
		assertEquals("A", tapped.getStringExtra("ProductType"));
		SplashActivity splash = start(SplashActivity.class, tapped);
		Intent main = next(splash);
		assertEquals("Notification", main.getStringExtra("Type"));
		Intent list = next(start(MainActivity.class, main));
		assertEquals(NotificationListPage.class.getName(), list.getComponent().getClassName());
	}

	@Test
	public void eachOfTwoNotificationsOpensWithItsOwnItem() throws Exception {
		Notification ruby = push("{\"alert\":\"New rubies are in\",\"click_action\":\"AS-RUB-101\",\"action_type\":\"A\"}");
		Notification ring = push("{\"alert\":\"10% off the Lotus Gold Ring\",\"click_action\":\"AJG001\",\"action_type\":\"P\"}");
		// Tapping in the reverse order of posting means each started intent must come from its own
		// pending intent; if both notifications shared one whose extras were replaced, the first
		// tap would carry the ruby's values.
		ring.contentIntent.send();
		Intent first = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ruby.contentIntent.send();
		Intent second = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), first.getComponent().getClassName());
		assertEquals("AJG001", first.getStringExtra("ProductCode"));
		assertEquals("P", first.getStringExtra("ProductType"));
		assertEquals("AS-RUB-101", second.getStringExtra("ProductCode"));
		assertEquals("A", second.getStringExtra("ProductType"));
	}

	@Test
	public void pushWhoseMessageIsNotJsonStillShows() throws Exception {
		// A plain-text message still posts exactly one notification, and its tap opens the splash
		// screen with no ProductCode extra.
		Notification notification = push("Big festive sale today");
		Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(SplashActivity.class.getName(), tapped.getComponent().getClassName());
		assertNull(tapped.getStringExtra("ProductCode"));
	}

	/**
	 * Drawer position 10 leads to the list page. The wait ends on either outcome, an adapter being
	 * set or the no-notification text being shown, so the helper also serves the empty case.
	 */
	private NotificationListPage list(String deviceId) throws Exception {
		prefs().edit().putString("Device Id", deviceId).commit();
		MainActivity home = start(MainActivity.class, new Intent(context(), MainActivity.class).putExtra("Type", "NewHomePage"));
		ListView drawer = (ListView) home.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
		drawer.performItemClick(null, 10, 10);
		NotificationListPage page = start(NotificationListPage.class, next(home));
		final ListView rows = (ListView) page.findViewById(R.id.notification_listView);
		final TextView none = (TextView) page.findViewById(R.id.noNotification);
		waitFor(() -> rows.getAdapter() != null || none.getVisibility() == View.VISIBLE);
		return page;
	}

	private String row(ListView rows, int position) {
		// A null convertView makes the adapter inflate a fresh row, so positions not laid out on
		// screen, such as 5, can still be read.
		View row = rows.getAdapter().getView(position, null, rows);
		return ((TextView) row.findViewById(R.id.notification_row_style)).getText().toString();
	}

	@Test
	public void listShowsThisDevicesNotificationsAndOpensTheirPages() throws Exception {
		NotificationListPage page = list("device-asha");
		ListView rows = (ListView) page.findViewById(R.id.notification_listView);
		assertEquals(6, rows.getAdapter().getCount());
		assertEquals("Asha, your Jewel Plus Scheme instalment is due", row(rows, 0));
		assertEquals("10% off the Lotus Gold Ring with code GOLD10", row(rows, 5));

		// Row 5 is a product notification opening CollectionDetailsActivity with ProductCode,
		// while row 4 is a stone opening StoneDetailsActivity with ItemCode.
		rows.performItemClick(null, 5, 5);
		Intent product = next(page);
		assertEquals(CollectionDetailsActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("AJG001", product.getStringExtra("ProductCode"));

		rows.performItemClick(null, 4, 4);
		Intent stone = next(page);
		assertEquals(StoneDetailsActivity.class.getName(), stone.getComponent().getClassName());
		assertEquals("AS-RUB-101", stone.getStringExtra("ItemCode"));
	}

	@Test
	public void listWithoutNotificationsSaysSo() throws Exception {
		// The backend's notification data is replaced with an empty array before the page loads,
		// so the request returns no rows.
		backendData().add("Notifications", new JsonArray());
		TextView none = (TextView) list("device-asha").findViewById(R.id.noNotification);
		assertEquals(View.VISIBLE, none.getVisibility());
		assertEquals("No Notifications found", none.getText().toString());
	}

	@Test
	public void aFailedListRequestClosesTheLoaderAndSaysSo() throws Exception {
		// The page is opened directly rather than from the drawer. After the toast appears, the
		// latest dialog, the loader, must no longer be showing.
		failWith("GetNotificationList", 500, "");
		start(NotificationListPage.class, new Intent(context(), NotificationListPage.class));
		waitFor(() -> "Error occured please try again".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
