/*
 * Drives the jewellery catalogue through Robolectric, from the metal and stone family list,
 * through the type picker, to the product collection with its sorting, refining, product page and
 * cart. The private helpers chain into one path. filter runs the splash service so the family list
 * is stored. family taps a family row and returns the types list. chosen ticks type rows and
 * presses go, and collection starts the main screen with the resulting intent and waits for its
 * count line. Positions passed to family count the section heading rows, and most steps wait on a
 * visible condition because the lists and texts fill in after a screen starts.
 */
package com.zaldetec.anjalijewellers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldetec.anjalijewellers.Util.SplashService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class CatalogueTest extends AppTestBase {

	/**
	 * List positions of the families in the family list. Position zero is the heading row and
	 * position three holds PLATINUM, so GOLD, SILVER and DIAMOND sit at one, two and four.
	 */
	private static final int GOLD = 1, SILVER = 2, DIAMOND = 4;

	/**
	 * Asks the adapter for the row at a position with no view to reuse, so rows that are not laid
	 * out on screen can still be read and clicked.
	 */
	private View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Collects the text of one view id from every row, in adapter order, with null for rows that
	 * lack that view. In the family list the heading rows at zero and eight give null names, and
	 * in the product list the load-more footer gives a trailing null.
	 */
	private List<String> texts(ListView list, int id) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView text = (TextView) row(list, i).findViewById(id);
			texts.add(text == null ? null : text.getText().toString());
		}
		return texts;
	}

	/**
	 * Runs the splash service once and waits until it has stored a non-empty MetalList preference.
	 * Only then does it open the filter screen and wait for the family list to hold rows.
	 */
	private FilterActivity filter() throws Exception {
		Robolectric.buildService(SplashService.class, new Intent(context(), SplashService.class)).create().startCommand(0, 1);
		waitFor(() -> !prefs().getString("MetalList", "").isEmpty());
		FilterActivity filter = start(FilterActivity.class, new Intent(context(), FilterActivity.class));
		final ListView families = (ListView) filter.findViewById(R.id.metal_list);
		waitFor(() -> families.getAdapter().getCount() > 0);
		return filter;
	}

	/**
	 * Taps the family row at a list position, including heading rows, then waits until the types
	 * list appears in the filter screen and returns it.
	 */
	private ListView family(final FilterActivity filter, int position) throws Exception {
		ListView families = (ListView) filter.findViewById(R.id.metal_list);
		families.performItemClick(row(families, position), position, 0);
		waitFor(() -> filter.findViewById(R.id.product_listview) != null);
		return (ListView) filter.findViewById(R.id.product_listview);
	}

	/**
	 * Builds the intent that the filter screen starts after a choice. It opens a family and waits
	 * until the types list has more than one row (in the silver list, row zero is ALL). It then
	 * ticks each given row in order and presses go.
	 */
	private Intent chosen(int family, int... rows) throws Exception {
		FilterActivity filter = filter();
		final ListView types = family(filter, family);
		waitFor(() -> types.getAdapter().getCount() > 1);
		for (int position : rows) {
			row(types, position).performClick();
		}
		filter.findViewById(R.id.filter_go).performClick();
		return next(filter);
	}

	/**
	 * Ticks the first type row of a family and starts the main screen with the resulting intent.
	 * It returns once the count line or the no-product text is visible.
	 */
	private MainActivity collection(int family) throws Exception {
		MainActivity main = start(MainActivity.class, chosen(family, 0));
		requeried(main);
		return main;
	}

	/**
	 * Returns the product count line when it is visible and otherwise the no-product view, so
	 * callers read whichever message the last query left.
	 */
	private TextView shown(MainActivity main) {
		TextView count = (TextView) main.findViewById(R.id.product_count_text);
		return count.getVisibility() == View.VISIBLE ? count : (TextView) main.findViewById(R.id.no_product_found);
	}

	private ListView products(MainActivity main) {
		return (ListView) main.findViewById(R.id.collections_list);
	}

	/**
	 * Presses the filter button and waits until the refine panel is attached, then returns the
	 * panel so options can be found by their labels.
	 */
	private ViewGroup refine(final MainActivity main) throws Exception {
		main.findViewById(R.id.filter_btn).performClick();
		waitFor(() -> main.findViewById(R.id.filter_details) != null);
		return (ViewGroup) main.findViewById(R.id.filter_details);
	}

	/**
	 * Depth-first search from a view for the first TextView whose text equals the label exactly,
	 * visiting children in index order. Returns null when nothing matches.
	 */
	private TextView labelled(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = labelled(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Clicks the option that carries a label. When the labelled view is itself a CompoundButton it
	 * is clicked directly; otherwise the click goes to its parent's child at index one.
	 */
	private void tick(ViewGroup panel, String label) {
		TextView option = labelled(panel, label);
		(option instanceof CompoundButton ? option : ((ViewGroup) option.getParent()).getChildAt(1)).performClick();
	}

	/**
	 * Waits until the count line exists and the message picked by shown is visible, so assertions
	 * after a start or submit read the new query's result.
	 */
	private void requeried(final MainActivity main) throws Exception {
		waitFor(() -> main.findViewById(R.id.product_count_text) != null && shown(main).getVisibility() == View.VISIBLE);
	}

	@Test
	public void drawerCollectionsListsTheFamiliesAndATapOpensItsTypes() throws Exception {
		MainActivity main = start(MainActivity.class, new Intent(context(), MainActivity.class).putExtra("Type", "Collection"));
		ListView drawer = (ListView) main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
		// Drawer row one must start the filter screen; that intent is only inspected here, so a
		// fresh filter screen is opened next.
		drawer.performItemClick(row(drawer, 1), 1, 1);
		assertEquals(FilterActivity.class.getName(), next(main).getComponent().getClassName());

		FilterActivity filter = filter();
		ListView families = (ListView) filter.findViewById(R.id.metal_list);
		// The nulls at positions zero and eight are the two section heading rows, matched by the
		// heading texts checked below.
		assertEquals(Arrays.asList(null, "GOLD", "SILVER", "PLATINUM", "DIAMOND", "PEARL", "EMERALD", "POLKI", null,
				"RUBY (MANIK)", "EMERALD (PANNA)", "YELLOW SAPPHIRE (PUKHRAJ)", "BLUE SAPPHIRE (NEELAM)", "RED CORAL (MOONGA)",
				"PEARL (MOTI)"), texts(families, R.id.metal_name));
		assertEquals("SELECT JEWELLERY", texts(families, R.id.section_heaader).get(0));
		assertEquals("ASTROLOGICAL STONE", texts(families, R.id.section_heaader).get(8));

		// Diamond is handled as a gem, not a metal. The types fragment gets Type Gem, its id goes
		// into selectedGem, and the metal selection is stored as an empty set.
		family(filter, DIAMOND);
		Fragment types = filter.getSupportFragmentManager().findFragmentById(R.id.filter_container);
		assertTrue(types instanceof ProductFilterFragment);
		assertEquals("Gem", types.getArguments().getString("Type"));
		assertEquals("1", types.getArguments().getString("ID"));
		assertEquals(Collections.singleton("1"), prefs().getStringSet("selectedGem", null));
		assertEquals(Collections.emptySet(), prefs().getStringSet("selectedMetalList", null));
		assertEquals("DIAMOND", prefs().getString("selectedMetalName", ""));
	}

	@Test
	public void ticksCountTheChosenTypesAndFilterAndGoOpensTheCollection() throws Exception {
		FilterActivity filter = filter();
		final ListView types = family(filter, SILVER);
		waitFor(() -> types.getAdapter().getCount() > 1);
		assertEquals(Arrays.asList("ALL", "RINGS", "EARRINGS", "PENDANTS", "CHAINS", "BRACELETS"), texts(types, R.id.category_name));

		// Pressing go with nothing ticked is refused with a toast.
		filter.findViewById(R.id.filter_go).performClick();
		assertEquals("Please select atleast a product category", ShadowToast.getTextOfLatestToast());

		// Ticking RINGS and CHAINS updates the count line. After go, exactly two ids are left in
		// selectedProducts.
		row(types, 1).performClick();
		row(types, 4).performClick();
		assertEquals("You have Selected 2 Products", ((TextView) filter.findViewById(R.id.product_select_count)).getText().toString());
		filter.findViewById(R.id.filter_go).performClick();
		Intent main = next(filter);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("Collection", main.getStringExtra("Type"));
		assertEquals(new HashSet<>(Arrays.asList("1", "6")), prefs().getStringSet("selectedProducts", null));
	}

	@Test
	public void collectionCountsTheMatchesAndLoadsMoreAfterTwenty() throws Exception {
		// Gold has 24 matches, and they are loaded twenty at a time.
		MainActivity main = collection(GOLD);
		assertEquals("24 Product(s) Found in GOLD Category", shown(main).getText().toString());
		ListView products = products(main);
		// The footer is left out of the count, so the first page holds twenty real rows.
		assertEquals(20, products.getAdapter().getCount() - products.getFooterViewsCount());
		// With twenty items and one footer, position 20 is the footer. The wrapping adapter hands
		// back the footer view itself, so the same object can be checked again after the click.
		View loadMore = row(products, 20);
		assertEquals(View.VISIBLE, loadMore.getVisibility());

		// One load-more press brings in the remaining four (24 minus 20) and hides the footer,
		// since nothing is left to load.
		loadMore.performClick();
		assertEquals(24, products.getAdapter().getCount() - products.getFooterViewsCount());
		assertEquals(View.GONE, loadMore.getVisibility());
		assertEquals("LOTUS GOLD RING", texts(products, R.id.product_name).get(0));
	}

	/**
	 * Parses each price by stripping the rupee sign and spaces, skipping the footer's null.
	 * Float.valueOf always reads a dot as the decimal point, whatever the locale.
	 */
	private List<Float> prices(ListView products) {
		List<Float> prices = new ArrayList<>();
		for (String text : texts(products, R.id.product_price))
			if (text != null)
				prices.add(Float.valueOf(text.replace("₹", "").trim()));
		return prices;
	}

	/**
	 * Opens the sort dialog and picks an option by position. The first option is asserted to be
	 * price low to high, and position one gives the reverse order.
	 */
	private void sort(MainActivity main, int order) {
		main.findViewById(R.id.sort_btn).performClick();
		ListView sorts = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.sort_list);
		assertEquals("₹  Price- LOW to HIGH", ((TextView) row(sorts, 0)).getText().toString());
		sorts.performItemClick(row(sorts, order), order, order);
	}

	@Test
	public void sortOrdersAllTheMatchesByPriceAndLoadMoreGoesOnInOrder() throws Exception {
		MainActivity main = collection(GOLD);
		ListView products = products(main);
		// The sort must cover all 24 matches. After load more, the whole list must still be
		// ascending, with the cheapest price, 11900.00, shown first on the first page.
		sort(main, 0);
		assertEquals(20, prices(products).size());
		assertEquals("₹  11900.00", texts(products, R.id.product_price).get(0));
		row(products, 20).performClick();
		List<Float> low = prices(products), sorted = new ArrayList<>(low);
		Collections.sort(sorted);
		assertEquals(24, low.size());
		assertEquals(sorted, low);

		// Position one reverses the order, so the reversed copy of the ascending list must match.
		sort(main, 1);
		Collections.reverse(sorted);
		assertEquals(sorted, prices(products));
	}

	@Test
	public void refineRequeriesWithTheChoicesAndCancelKeepsThem() throws Exception {
		final MainActivity main = collection(GOLD);
		ViewGroup panel = refine(main);
		// The panel lists the type names, checked here through RINGS.
		assertTrue(labelled(panel, "RINGS") != null);
		// Opens the price section and ticks a range in it, then does the same for occasion.
		main.findViewById(R.id.price).performClick();
		tick(panel, "20000-50000");
		main.findViewById(R.id.ocassion).performClick();
		tick(panel, "FESTIVE");
		// Submitting requeries the collection. Three gold matches fit both choices, and the range
		// and the occasion are stored as ids in the preferences.
		main.findViewById(R.id.submit_btn).performClick();
		requeried(main);
		assertEquals("3 Product(s) Found in GOLD Category", shown(main).getText().toString());
		assertEquals("3", prefs().getString("selectedPrice", ""));
		assertEquals(Collections.singleton("4"), prefs().getStringSet("selectedOccasion", null));
		assertEquals(Arrays.asList("RUBY NAVRATNA RING", "PEARL JHUMKA EARRINGS", "YELLOW SAPPHIRE PENDANT", null),
				texts(products(main), R.id.product_name));

		// Ticking other choices and then cancelling must leave the previous result and the stored
		// occasion unchanged.
		panel = refine(main);
		main.findViewById(R.id.price).performClick();
		tick(panel, "0-5000");
		main.findViewById(R.id.ocassion).performClick();
		tick(panel, "WEDDING");
		main.findViewById(R.id.cancel_btn).performClick();
		requeried(main);
		assertEquals("3 Product(s) Found in GOLD Category", shown(main).getText().toString());
		assertEquals(Collections.singleton("4"), prefs().getStringSet("selectedOccasion", null));
	}

	@Test
	public void aFilterMatchingNothingShowsNoProductWhichLeadsBackToTheFilter() throws Exception {
		MainActivity main = collection(SILVER);
		ViewGroup panel = refine(main);
		main.findViewById(R.id.price).performClick();
		// This price range matches no silver product.
		tick(panel, "50000-100000");
		main.findViewById(R.id.submit_btn).performClick();
		requeried(main);
		// With no match, the no-product view is the visible message and the product list is
		// hidden. Tapping that view starts the filter screen and finishes the main one.
		TextView none = shown(main);
		assertEquals(R.id.no_product_found, none.getId());
		assertEquals(View.GONE, products(main).getVisibility());

		none.performClick();
		assertEquals(FilterActivity.class.getName(), next(main).getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void productPageShowsTheProductAndAddsItToTheCart() throws Exception {
		MainActivity main = collection(SILVER);
		// Row one of the silver collection opens its product page.
		row(products(main), 1).performClick();
		Intent page = next(main);
		final CollectionDetailsActivity details = start(CollectionDetailsActivity.class, page);
		assertEquals("Silver Anklets", ((TextView) details.findViewById(R.id.details_product_name)).getText().toString());
		assertEquals("Product Code : AJS002", ((TextView) details.findViewById(R.id.details_product_code)).getText().toString());
		assertEquals("Rs. 4800.00", ((TextView) details.findViewById(R.id.details_product_price)).getText().toString());
		final TextView weight = (TextView) details.findViewById(R.id.details_product_weight);
		// The weight and the picture arrive after the page starts, so both are waited for; the
		// picture until its bitmap is 120 pixels wide.
		waitFor(() -> weight.getText().length() > 0);
		assertEquals("Weight : 40 gms", weight.getText().toString());
		final ImageView image = (ImageView) details.findViewById(R.id.details_product_image);
		waitFor(() -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 120);

		// The first cart press adds the product and the second finds it already there. CartList
		// therefore holds one line with the product's code, type, id and image address.
		details.findViewById(R.id.details_cart_btn).performClick();
		assertEquals("Product successfully added to your cart", ShadowToast.getTextOfLatestToast());
		details.findViewById(R.id.details_cart_btn).performClick();
		assertEquals("Item already in Cart", ShadowToast.getTextOfLatestToast());
		JSONArray cart = new JSONArray(prefs().getString("CartList", "[]"));
		assertEquals(1, cart.length());
		JSONObject line = cart.getJSONObject(0);
		assertEquals("AJS002", line.getString("ProductCode"));
		assertEquals("P", line.getString("ProductType"));
		assertEquals(26, line.getInt("ProductId"));
		assertEquals("http://localhost:18080/images/ajs002.png", line.getString("productImage"));

		// Buy now on a second product adds it and opens the cart, taking CartList to two lines.
		row(products(main), 0).performClick();
		CollectionDetailsActivity other = start(CollectionDetailsActivity.class, next(main));
		other.findViewById(R.id.details_buy_now_btn).performClick();
		assertEquals(CartActivity.class.getName(), next(other).getComponent().getClassName());
		assertEquals(2, new JSONArray(prefs().getString("CartList", "[]")).length());
	}

	@Test
	public void offlineTheTypesAndTheCollectionAskForAConnection() throws Exception {
		// The collection intent is built while still online. A new filter screen then loads its
		// families before going offline, so only the later steps meet the missing connection, each
		// with its own toast.
		Intent main = chosen(GOLD, 0);
		FilterActivity filter = start(FilterActivity.class, new Intent(context(), FilterActivity.class));
		final ListView families = (ListView) filter.findViewById(R.id.metal_list);
		waitFor(() -> families.getAdapter().getCount() > 0);
		offline();

		family(filter, SILVER);
		assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
		start(MainActivity.class, main);
		assertEquals("Please connect to internet", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refineOpensAndKeepsAnOccasionBeforeAnySelectionWasStored() throws Exception {
		// Only the splash service runs here, so no filter choice is stored before the refine panel
		// opens. The wait is on the stored occasion list.
		Robolectric.buildService(SplashService.class, new Intent(context(), SplashService.class)).create().startCommand(0, 1);
		waitFor(() -> !prefs().getString("occassiontList", "").isEmpty());
		MainActivity main = start(MainActivity.class, new Intent(context(), MainActivity.class).putExtra("Type", "Collection"));
		ViewGroup panel = refine(main);
		main.findViewById(R.id.ocassion).performClick();
		tick(panel, "FESTIVE");
		main.findViewById(R.id.submit_btn).performClick();
		// Submitting keeps the ticked occasion and stores selectedProducts as an empty set rather
		// than leaving it absent.
		assertEquals(Collections.singleton("4"), prefs().getStringSet("selectedOccasion", null));
		assertEquals(Collections.emptySet(), prefs().getStringSet("selectedProducts", null));
	}

	@Test
	@Config(qualifiers = "de")
	public void sortWorksWhereTheDecimalSeparatorIsAComma() throws Exception {
		MainActivity main = collection(GOLD);
		sort(main, 0);
		assertEquals("₹  11900.00", texts(products(main), R.id.product_price).get(0));
	}

	/**
	 * Takes a row's picture from the laid-out child views, so only rows currently on screen can be
	 * read.
	 */
	private ImageView picture(ListView list, int row) {
		return (ImageView) list.getChildAt(row).findViewById(R.id.category_image);
	}

	@Test
	public void eachTypeRowFadesInItsOwnPicture() throws Exception {
		final ListView types = family(filter(), SILVER);
		// Waits until at least three rows are laid out and every row from index one onwards shows
		// its own 120-pixel-wide bitmap. Each of those pictures must then be scaled CENTER_INSIDE.
		waitFor(() -> {
			if (types.getChildCount() < 3)
				return false;
			for (int i = 1; i < types.getChildCount(); i++)
				if (!(picture(types, i).getDrawable() instanceof BitmapDrawable)
						|| ((BitmapDrawable) picture(types, i).getDrawable()).getBitmap().getWidth() != 120)
					return false;
			return true;
		});
		for (int i = 1; i < types.getChildCount(); i++)
			assertEquals(ImageView.ScaleType.CENTER_INSIDE, picture(types, i).getScaleType());
	}

	@Test
	public void leavingTheFamiliesBeforeTheyAreStoredLeavesNoLoader() throws Exception {
		Intent intent = new Intent(context(), FilterActivity.class);
		// A filter screen destroyed right after setup, then settled fifteen times, must never have
		// shown a dialog.
		Robolectric.buildActivity(FilterActivity.class, intent).setup().pause().stop().destroy();
		for (int i = 0; i < 15; i++)
			settle();
		assertNull(ShadowDialog.getLatestDialog());

		// A second screen left running shows its loading dialog after a few settles, and
		// destroying that screen must dismiss the dialog.
		ActivityController<FilterActivity> turned = Robolectric.buildActivity(FilterActivity.class, intent).setup();
		for (int i = 0; i < 5; i++)
			settle();
		Dialog loader = ShadowDialog.getLatestDialog();
		assertTrue(loader.isShowing());
		turned.pause().stop().destroy();
		assertFalse(loader.isShowing());
	}
}
