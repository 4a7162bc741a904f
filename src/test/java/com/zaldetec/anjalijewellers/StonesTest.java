/*
 * Robolectric tests that walk the astrological stones flow. It runs from the list of parent
 * stones, through the list of varieties for one parent and the filter screen, to a single stone's
 * page with its cart and share buttons. The helpers chain: stones() opens the parent list, taps a
 * row and starts the variety screen from the intent that tap produced. page() then taps a variety
 * and opens its details. Each step waits for data loaded in the background before it asserts. The
 * tests share state through SharedPreferences keys such as "stone_ID", "CartList" and
 * "PricetList", and they read whichever toast or dialog was shown last.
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
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.facebook.widget.FacebookDialog;
import com.polites.android.GestureImageView;
import com.squareup.picasso.Picasso;
import com.zaldetec.anjalijewellers.Util.SplashService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class StonesTest extends AppTestBase {

	/**
	 * Builds a row straight from the adapter with no view to recycle, so each call binds a fresh
	 * view. A performClick() on that row only acts if the adapter set a click listener on the row
	 * view itself.
	 */
	private View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private ListView list(AstrologicalStoneChildActivity activity) {
		return (ListView) activity.findViewById(R.id.stoneListview);
	}

	/**
	 * Polls until the list exists and has an adapter, because the varieties arrive after the
	 * activity starts. The lambda looks the list up again on every poll, which is why the activity
	 * is held in a final local.
	 */
	private AstrologicalStoneChildActivity children(Intent intent) throws Exception {
		final AstrologicalStoneChildActivity child = start(AstrologicalStoneChildActivity.class, intent);
		waitFor(() -> list(child) != null && list(child).getAdapter() != null);
		return child;
	}

	/**
	 * The parent is a row position in the parent list, not a stone id. For example, position 4 is
	 * Red Coral, and tapping it leaves "5" in "stone_ID".
	 */
	private AstrologicalStoneChildActivity stones(int parent) throws Exception {
		MainActivity main = start(MainActivity.class, new Intent(context(), MainActivity.class).putExtra("Type", "AstrologicalStones"));
		final ListView parents = (ListView) main.findViewById(R.id.stone_list);
		waitFor(() -> parents.getAdapter() != null);
		row(parents, parent).performClick();
		return children(next(main));
	}

	/**
	 * The weight line (code_product) is filled only once the stone's details have loaded, so a
	 * non-empty weight marks the page as ready.
	 */
	private StoneDetailsActivity page(AstrologicalStoneChildActivity child, int position) throws Exception {
		row(list(child), position).performClick();
		final StoneDetailsActivity page = start(StoneDetailsActivity.class, next(child));
		waitFor(() -> text(page, R.id.code_product).length() > 0);
		return page;
	}

	private String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * A missing "CartList" falls back to "[]", so an empty cart parses as an empty array instead
	 * of throwing.
	 */
	private JSONArray cart() throws Exception {
		return new JSONArray(prefs().getString("CartList", "[]"));
	}

	@Test
	public void homeRowListsParentStonesAndTapOpensTheirVarieties() throws Exception {
		logIn();
		MainActivity home = start(MainActivity.class, new Intent(context(), MainActivity.class).putExtra("Type", "NewHomePage"));
		ListView menu = (ListView) home.findViewById(R.id.home_menu_list);
		// This goes through the ListView's item-click listener with no row view and id 0, unlike
		// the parent rows, which are clicked directly. Position 3 is the menu entry whose intent
		// carries Type "AstrologicalStones".
		menu.performItemClick(null, 3, 0);
		Intent stonesIntent = next(home);
		assertEquals("AstrologicalStones", stonesIntent.getStringExtra("Type"));

		MainActivity main = start(MainActivity.class, stonesIntent);
		final ListView parents = (ListView) main.findViewById(R.id.stone_list);
		waitFor(() -> parents.getAdapter() != null);
		assertEquals(6, parents.getAdapter().getCount());
		View coral = row(parents, 4);
		assertEquals("Red Coral (Moonga)", text(coral, R.id.stone_name));
		coral.performClick();
		// The tapped parent's id is written to preferences before the variety screen is started
		// from the next intent.
		assertEquals("5", prefs().getString("stone_ID", ""));

		AstrologicalStoneChildActivity child = children(next(main));
		// The count text ends with a space, and the assertions must match it exactly.
		assertEquals("2 Stone(s) Found ", text(child, R.id.product_count_text));
		View first = row(list(child), 0);
		assertEquals("Italian Red Coral", text(first, R.id.product_name));
		assertEquals("Weight : 6.25 Rati", text(first, R.id.product_code));
		assertEquals("₹ 3800", text(first, R.id.product_price));
	}

	@Test
	public void offlineParentListSaysNoInternetConnection() throws Exception {
		offline();
		MainActivity main = start(MainActivity.class, new Intent(context(), MainActivity.class).putExtra("Type", "AstrologicalStones"));
		assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
		// Offline, a toast is shown and no adapter is ever set, so the list stays without one.
		assertNull(((ListView) main.findViewById(R.id.stone_list)).getAdapter());
	}

	@Test
	public void sortOrdersTheVarietiesByPrice() throws Exception {
		// Parent 0 holds two rubies: Burmese Ruby first, at 12500, and Indian Ruby second, at
		// 4200.
		AstrologicalStoneChildActivity child = stones(0);
		assertEquals("Burmese Ruby", text(row(list(child), 0), R.id.product_name));

		child.findViewById(R.id.sort_btn).performClick();
		Dialog sort = ShadowDialog.getLatestDialog();
		((ListView) sort.findViewById(R.id.sort_list)).performItemClick(null, 0, 0);
		assertEquals("Indian Ruby", text(row(list(child), 0), R.id.product_name));
		assertEquals("Burmese Ruby", text(row(list(child), 1), R.id.product_name));

		child.findViewById(R.id.sort_btn).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.sort_list)).performItemClick(null, 1, 0);
		assertEquals("Burmese Ruby", text(row(list(child), 0), R.id.product_name));
	}

	/**
	 * Checks that the filter button targets FilterStoneActivity before starting it from that
	 * intent.
	 */
	private FilterStoneActivity filter(AstrologicalStoneChildActivity child) throws Exception {
		child.findViewById(R.id.filter_btn).performClick();
		Intent intent = next(child);
		assertEquals(FilterStoneActivity.class.getName(), intent.getComponent().getClassName());
		return start(FilterStoneActivity.class, intent);
	}

	/**
	 * Sets both weight bounds and submits. It returns the started intent, or null when the screen
	 * started nothing, which is how the empty-bound test detects a rejected entry.
	 */
	private Intent weight(FilterStoneActivity filter, String lower, String higher) throws Exception {
		((EditText) filter.findViewById(R.id.lower)).setText(lower);
		((EditText) filter.findViewById(R.id.higher)).setText(higher);
		filter.findViewById(R.id.submit_btn).performClick();
		return shadowOf(filter).getNextStartedActivity();
	}

	@Test
	public void filterByPriceOrWeightShowsOnlyMatchingStonesAndCancelShowsAll() throws Exception {
		// Runs the splash service once and waits until it has stored "PricetList", since the price
		// bands on the filter screen come from that preference.
		Robolectric.buildService(SplashService.class, new Intent(context(), SplashService.class)).create().startCommand(0, 1);
		waitFor(() -> !prefs().getString("PricetList", "").isEmpty());
		AstrologicalStoneChildActivity child = stones(0);

		FilterStoneActivity filter = filter(child);
		filter.findViewById(R.id.price).performClick();
		// After the price tab is pressed, the band buttons sit in the first child of
		// filter_details. The loop finds the band by its label rather than by a view id.
		RadioGroup prices = (RadioGroup) ((ViewGroup) filter.findViewById(R.id.filter_details)).getChildAt(0);
		for (int i = 0; i < prices.getChildCount(); i++)
			if (prices.getChildAt(i) instanceof RadioButton && ((RadioButton) prices.getChildAt(i)).getText().toString().equals("0-5000"))
				prices.getChildAt(i).performClick();
		filter.findViewById(R.id.submit_btn).performClick();
		Intent byPrice = next(filter);
		assertEquals("0-5000", byPrice.getStringExtra("selectedPriceStone"));
		AstrologicalStoneChildActivity cheap = children(byPrice);
		assertEquals("1 Stone(s) Found ", text(cheap, R.id.product_count_text));
		assertEquals("Indian Ruby", text(row(list(cheap), 0), R.id.product_name));

		filter = filter(cheap);
		filter.findViewById(R.id.weight).performClick();
		// Burmese Ruby, at 12500, passes this search, so the 0-5000 band from the step before is
		// not carried into the weight filter. The weight range alone applies.
		Intent byWeight = weight(filter, "3", "4");
		assertEquals("3-4", byWeight.getStringExtra("selectedWeight"));
		AstrologicalStoneChildActivity light = children(byWeight);
		assertEquals("1 Stone(s) Found ", text(light, R.id.product_count_text));
		assertEquals("Burmese Ruby", text(row(list(light), 0), R.id.product_name));

		filter = filter(light);
		// Cancel starts the variety list with no filter, so both rubies show again.
		filter.findViewById(R.id.cancel_btn).performClick();
		assertEquals("2 Stone(s) Found ", text(children(next(filter)), R.id.product_count_text));
	}

	@Test
	public void aPriceBandKeptFromTheJewelleryFilterIsTickedAndSendsItsRange() throws Exception {
		Robolectric.buildService(SplashService.class, new Intent(context(), SplashService.class)).create().startCommand(0, 1);
		waitFor(() -> !prefs().getString("PricetList", "").isEmpty());
		// A "selectedPrice" of "2" leads the screen to check the radio button whose view id is 2.
		// Submitting then sends that band's range, "5000-20000", and only the 12500 Burmese Ruby
		// falls inside it.
		prefs().edit().putString("selectedPrice", "2").commit();
		FilterStoneActivity filter = filter(stones(0));
		filter.findViewById(R.id.price).performClick();
		assertTrue(((RadioButton) filter.findViewById(2)).isChecked());

		filter.findViewById(R.id.submit_btn).performClick();
		Intent byPrice = next(filter);
		assertEquals("5000-20000", byPrice.getStringExtra("selectedPriceStone"));
		AstrologicalStoneChildActivity rubies = children(byPrice);
		assertEquals("1 Stone(s) Found ", text(rubies, R.id.product_count_text));
		assertEquals("Burmese Ruby", text(row(list(rubies), 0), R.id.product_name));
	}

	@Test
	public void weightFilterWithAnEmptyBoundOpensNothing() throws Exception {
		FilterStoneActivity filter = filter(stones(0));
		// Either bound left empty means submit starts nothing, so both calls return null.
		assertNull(weight(filter, "3", ""));
		assertNull(weight(filter, "", "4"));
	}

	@Test
	public void stonePageShowsTheStoneWithItsOfferPriceAndPreviewsTheImage() throws Exception {
		// Parent 1, row 1, is the emerald. Its list price of 9600 is struck through, the deal
		// price of 8900 is shown, and the coral locket row is hidden for a stone that is not
		// coral.
		StoneDetailsActivity page = page(stones(1), 1);
		assertEquals("Zambian Emerald", text(page, R.id.name_product));
		assertEquals("RS. 9600", text(page, R.id.price_product));
		assertTrue((((TextView) page.findViewById(R.id.price_product)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals(View.VISIBLE, page.findViewById(R.id.price_deal).getVisibility());
		assertEquals("8900", text(page, R.id.price_deal));
		assertEquals("Product Code : AS-EME-203", text(page, R.id.productCode));
		assertEquals("Weight : 4.25 Rati", text(page, R.id.code_product));
		assertEquals("DESCRIPTION: Bluish-green Zambian emerald.", text(page, R.id.desc_product));
		assertEquals(View.GONE, page.findViewById(R.id.llCoral).getVisibility());

		// Tapping the picture opens a dialog with a zoomable image that already holds a bitmap.
		// Its cancel button dismisses it.
		page.findViewById(R.id.product_preview).performClick();
		Dialog preview = ShadowDialog.getLatestDialog();
		assertTrue(preview.isShowing());
		assertTrue(((GestureImageView) preview.findViewById(R.id.preview_jewellery)).getDrawable() instanceof BitmapDrawable);
		preview.findViewById(R.id.dialog_cancel_btn).performClick();
		assertFalse(preview.isShowing());
	}

	@Test
	public void coralLocketAsksBeforeUsingThePriceWithTheLocket() throws Exception {
		StoneDetailsActivity page = page(stones(4), 1);
		assertEquals(View.VISIBLE, page.findViewById(R.id.llCoral).getVisibility());
		assertEquals("Wear this coral in a gold-plated locket", text(page, R.id.tvCoral));

		// Ticking the locket box asks first. The dialog message is the locket text followed by the
		// question.
		page.findViewById(R.id.cbCoral).performClick();
		final AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Wear this coral in a gold-plated locket Do You Want to proceed?", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The test waits for the dialog to close, so the locket choice has been handled before the
		// cart button reads it.
		waitFor(() -> !ask.isShowing());
		page.findViewById(R.id.cart_btn).performClick();

		// The cart line records the price with the locket, an IsLocket flag of "1" and the
		// locket's own value.
		JSONObject line = cart().getJSONObject(0);
		assertEquals("10400", line.getString("ProductPrice"));
		assertEquals("1", line.getString("IsLocket"));
		assertEquals("2500", line.getString("LocketValue"));
	}

	@Test
	public void addToCartOnceAndBuyNowOpensTheCart() throws Exception {
		AstrologicalStoneChildActivity child = stones(0);
		StoneDetailsActivity page = page(child, 0);
		// The first add shows the success toast and writes a cart line with the stone's code, its
		// price and type "A", and no locket.
		page.findViewById(R.id.cart_btn).performClick();
		assertEquals("Product successfully added to your cart", ShadowToast.getTextOfLatestToast());
		JSONObject line = cart().getJSONObject(0);
		assertEquals("AS-RUB-101", line.getString("ProductCode"));
		assertEquals("12500", line.getString("ProductPrice"));
		assertEquals("A", line.getString("ProductType"));
		assertEquals("0", line.getString("IsLocket"));

		// Adding the same stone again only shows a toast, and the cart still holds one line.
		page.findViewById(R.id.cart_btn).performClick();
		assertEquals("Item already in Cart", ShadowToast.getTextOfLatestToast());
		assertEquals(1, cart().length());

		StoneDetailsActivity other = page(child, 1);
		other.findViewById(R.id.buy_now_btn).performClick();
		assertEquals(CartActivity.class.getName(), next(other).getComponent().getClassName());
		assertEquals("AS-RUB-103", cart().getJSONObject(1).getString("ProductCode"));
		assertEquals("4200", cart().getJSONObject(1).getString("ProductPrice"));
	}

	@Test
	public void shareByEmailFacebookAndTwitter() throws Exception {
		StoneDetailsActivity page = page(stones(0), 0);

		// Email sharing opens a chooser that wraps an ACTION_SEND intent. Its stream points at a
		// picture file that must have been written with content.
		page.findViewById(R.id.email_sharing_btn).performClick();
		Intent chooser = next(page);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		File picture = new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertTrue(picture.length() > 0);

		// Until a matching package is installed, each share button only shows a "not found" toast.
		page.findViewById(R.id.facebook_btn).performClick();
		assertEquals("Facebook app isn't found", ShadowToast.getTextOfLatestToast());
		page.findViewById(R.id.twitter_btn).performClick();
		assertEquals("Twitter app isn't found", ShadowToast.getTextOfLatestToast());

		// Registering a package under the Facebook app's name makes the next tap share.
		// FacebookDialog then keeps the picture address that was passed to setPicture.
		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		facebook.applicationInfo = new ApplicationInfo();
		facebook.applicationInfo.packageName = facebook.packageName;
		shadowOf(page.getPackageManager()).installPackage(facebook);
		page.findViewById(R.id.facebook_btn).performClick();
		assertEquals("http://www.shop.example:81/stone/ruby-101.png", FacebookDialog.lastSharedPicture);

		tweet(page);
	}

	/** Installs Twitter's composer, shares the stone there and checks the picture went with it. */
	private void tweet(StoneDetailsActivity page) throws Exception {
		// Registers a composer activity that accepts a plain-text SEND, so the tap can resolve it.
		// The started intent must name that exact component and attach a non-empty picture file.
		ComponentName twitter = new ComponentName("com.twitter.android", "com.twitter.composer.ComposerActivity");
		IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
		send.addCategory(Intent.CATEGORY_DEFAULT);
		send.addDataType("text/plain");
		shadowOf(page.getPackageManager()).addActivityIfNotPresent(twitter);
		shadowOf(page.getPackageManager()).addIntentFilterForActivity(twitter, send);
		page.findViewById(R.id.twitter_btn).performClick();
		Intent tweet = next(page);
		assertEquals(twitter, tweet.getComponent());
		assertTrue(new File(((Uri) tweet.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
	}

	@Test
	public void previewAndTwitterShareTheLoadingPicture() throws Exception {
		StoneDetailsActivity page = page(stones(0), 0);
		// The progress bar is still visible because the picture is loading. Cancelling the Picasso
		// request keeps it from ever arriving, so the preview and the tweet must work without it.
		assertEquals(View.VISIBLE, page.findViewById(R.id.progressBar).getVisibility());
		Picasso.with(page).cancelRequest((ImageView) page.findViewById(R.id.product_preview));

		page.findViewById(R.id.product_preview).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		tweet(page);
	}

	@Test
	public void aPriceAndAWeightRangeTogetherBothApply() throws Exception {
		// Opening parent 0 first leaves its "stone_ID" in preferences for the variety screen built
		// next.
		stones(0);
		Intent both = new Intent(context(), AstrologicalStoneChildActivity.class)
				.putExtra("selectedPriceStone", "0-5000").putExtra("selectedWeight", "3-4");
		// With both extras, no stone matches. The 0-5000 band keeps only Indian Ruby and the 3-4
		// weight keeps only Burmese Ruby, so their overlap is empty.
		assertEquals("0 Stone(s) Found ", text(children(both), R.id.product_count_text));
	}

	@Test
	public void theParentStonesShowOnceWhenTheirViewIsRebuilt() throws Exception {
		final MainActivity main = start(MainActivity.class, new Intent(context(), MainActivity.class).putExtra("Type", "AstrologicalStones"));
		waitFor(() -> ((ListView) main.findViewById(R.id.stone_list)).getAdapter() != null);
		// Replacing the list's fragment and popping it back rebuilds the view. Exactly six rows
		// afterwards shows that the parents are not appended a second time.
		main.getSupportFragmentManager().beginTransaction().replace(R.id.container, new Fragment()).addToBackStack(null).commit();
		settle();
		main.getSupportFragmentManager().popBackStack();
		waitFor(() -> main.findViewById(R.id.stone_list) != null && ((ListView) main.findViewById(R.id.stone_list)).getAdapter() != null);
		assertEquals(6, ((ListView) main.findViewById(R.id.stone_list)).getAdapter().getCount());
	}

	@Test
	public void aFailedVarietyListTakesTheLoaderDownAndSaysSo() throws Exception {
		// The variety request fails with status 500 and an empty body. The screen is started with
		// no extras.
		failWith("GetChildAstrologycalStone", 500, "");
		AstrologicalStoneChildActivity child = start(AstrologicalStoneChildActivity.class, new Intent(context(), AstrologicalStoneChildActivity.class));
		waitFor(() -> "Error Occured Try Again".equals(ShadowToast.getTextOfLatestToast()));
		// After the error toast, the loading dialog must be closed. Opening the filter and its
		// price tab must still work with no varieties loaded.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		filter(child).findViewById(R.id.price).performClick();
	}
}
