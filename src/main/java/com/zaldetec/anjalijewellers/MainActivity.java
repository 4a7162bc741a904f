/*
 * Opens one screen of the app, chosen by the "Type" string extra of the launching intent: most
 * types put a fragment into R.id.container and title the action bar, while a few start another
 * activity instead. The login flag is read once from default SharedPreferences and decides whether
 * the gift voucher, order and account screens open or a login screen is started. Drawer taps
 * arrive through onNavigationDrawerItemSelected as positions 0 to 11 and set isClicked, which
 * onBackPressed reads to choose between an exit prompt and restarting as the home page. Each
 * branch sets mTitle before calling restoreActionBar, because that method only applies the title
 * already stored.
 */
package com.zaldetec.anjalijewellers;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Implements the drawer callbacks so the drawer fragment reports each tapped row to this activity
 * by position.
 */
public class MainActivity extends ActionBarActivity implements
		NavigationDrawerFragment.NavigationDrawerCallbacks {
	private NavigationDrawerFragment mNavigationDrawerFragment;
	/**
	 * Title shown by restoreActionBar; it stays null if no branch of onCreate matched before the
	 * action bar is restored.
	 */
	private CharSequence mTitle;
	SharedPreferences prefs;
	/**
	 * Assigned only in onCreate, so a login finished later is seen only by a newly created
	 * instance.
	 */
	boolean isLogin;
	/**
	 * False on creation and set true by each drawer position 0 to 11; onBackPressed skips its exit
	 * prompt once it is true.
	 */
	boolean isClicked;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// A missing "isLogIn_SP" key counts as logged out.
		isLogin = prefs.getBoolean("isLogIn_SP", false);
		isClicked = false;
		// The drawer fragment comes from the layout by id, so it exists once setContentView has
		// run and can be set up with the drawer layout.
		mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
				.findFragmentById(R.id.navigation_drawer);
		// Set up the drawer.
		mNavigationDrawerFragment.setUp(R.id.navigation_drawer,
				(DrawerLayout) findViewById(R.id.drawer_layout));
		// Types are compared ignoring case, so "collection" also matches; a type matching no
		// branch leaves the container empty and the title unset.
		if (getIntent().getExtras().getString("Type")
				.equalsIgnoreCase("Collection")) {
			mTitle = "Collections";
			restoreActionBar();
			FragmentManager fragmentManager = getSupportFragmentManager();
			// onBackPressed never calls super, so Back does not pop this entry; pressing Back goes
			// through the restart logic instead.
			fragmentManager
					.beginTransaction()
					.addToBackStack("CollectionFragment")
					.replace(R.id.container, new CollectionFragment().newInstance()).commit();

		} else if (getIntent().getExtras().getString("Type")
				.equalsIgnoreCase("GiftVoucher")) {
			if (isLogin) {
				mTitle = "Gift Voucher";
				restoreActionBar();
				FragmentManager fragmentManager = getSupportFragmentManager();
				fragmentManager
						.beginTransaction()
						.addToBackStack("GiftVoucher")
						.replace(R.id.container, new GiftVoucherFragment())
						.commit();
			} else {
				// IntLogin 1 goes with the gift voucher route, with a deal's extras handed on.
				// Drawer position 5 passes 3, and position 11 passes none.
				int intLogin = 1;
				// putExtras copies every extra of the current intent, including "Type", into the
				// login request intent.
				Intent intent = new Intent(this, LoginAndSignUpRequest.class);
				intent.putExtras(getIntent());
				intent.putExtra("IntLogin", intLogin);
				startActivity(intent);
			}
		} else if (getIntent().getExtras().getString("Type")
				.equalsIgnoreCase("JPS")) {
			mTitle = "JPS";
			restoreActionBar();
			FragmentManager fragmentManager = getSupportFragmentManager();
			fragmentManager.beginTransaction().addToBackStack("JPS")
					.replace(R.id.container, new JpsFragment()).commit();
		} else if (getIntent().getExtras().getString("Type")
				.equalsIgnoreCase("Gallery")) {
			mTitle = "Gallery";
			restoreActionBar();
			FragmentManager fragmentManager = getSupportFragmentManager();
			fragmentManager.beginTransaction().addToBackStack("Gallery")
					.replace(R.id.container, new GalleryFragment()).commit();
		} else if (getIntent().getExtras().getString("Type")
				.equalsIgnoreCase("AstrologicalStones")) {
			mTitle = "Astrological Stones";
			restoreActionBar();
			FragmentManager fragmentManager = getSupportFragmentManager();
			fragmentManager.beginTransaction().addToBackStack("Gallery")
					.replace(R.id.container, new AstrologicalStonesFragment())
					.commit();
		} else if (getIntent().getExtras().getString("Type")
				.equalsIgnoreCase("DealsOfTheWeek")) {
			mTitle = "Deals Of The Week";
			restoreActionBar();
			FragmentManager fragmentManager = getSupportFragmentManager();
			fragmentManager.beginTransaction()
					.addToBackStack("DealsFilterFragment")
					.replace(R.id.container, new DealsFilterFragment())
					.commit();
		} else if (getIntent().getExtras().getString("Type")
				.equalsIgnoreCase("Notification")) {
			mTitle = "Notifications";
			// The list opens as a separate activity on top, leaving this one beneath with only the
			// title and an empty container.
			Intent i = new Intent(this, NotificationListPage.class);
			startActivity(i);
			restoreActionBar();
		} else if (getIntent().getExtras().getString("Type")
				.equalsIgnoreCase("NewHomePage")) {
			mTitle="Home";
			restoreActionBar();
			FragmentManager fragmentManager = getSupportFragmentManager();
			fragmentManager.beginTransaction()
					.addToBackStack("NewHomeActivity")
					.replace(R.id.container, new NewHomeActivity())
					.commit();
		}
		else if(getIntent().getExtras().getString("Type").equalsIgnoreCase("AccountDetails"))
		{
			mTitle = "AccountDetails";
			restoreActionBar();
			FragmentManager fragmentManager = getSupportFragmentManager();
			fragmentManager.beginTransaction()
					.addToBackStack("AccountDetails")
					.replace(R.id.container, new AccountDetails())
					.commit();

		}
		else if(getIntent().getExtras().getString("Type").equalsIgnoreCase("OrderDetails"))
		{
			mTitle = "OrderDetails";
			restoreActionBar();
			FragmentManager fragmentManager = getSupportFragmentManager();
			fragmentManager.beginTransaction()
					.addToBackStack("AccountDetails")
					.replace(R.id.container, new OrderDetailsFragment())
					.commit();
		}
	}

	/**
	 * On the home page, Back asks before leaving unless a drawer item was tapped in this instance.
	 * Anywhere else, Back starts a new home-page MainActivity in place of this one rather than
	 * returning to an earlier screen.
	 */
	@Override
	public void onBackPressed() {
		// Only the home page, and only before any drawer tap in this instance, asks before
		// leaving.
		if (getIntent().getExtras().getString("Type")
				.equalsIgnoreCase("NewHomePage")&&!isClicked) {
			new AlertDialog.Builder(MainActivity.this,
					AlertDialog.THEME_DEVICE_DEFAULT_DARK)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(null)
					.setMessage("Are you sure you want to exit?")
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// ACTION_MAIN with CATEGORY_HOME brings up the launcher; this
									// activity is not finished and stays in its task.
									Intent intent = new Intent(
											Intent.ACTION_MAIN);
									intent.addCategory(Intent.CATEGORY_HOME);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
								}

							}).setNegativeButton("No", null).show();
		} else {
			// A fresh home-page instance is started and this one finished, so screens do not pile
			// up on the activity stack.
			Intent i = new Intent(MainActivity.this, MainActivity.class);
			i.putExtra("Type", "NewHomePage");
			startActivity(i);
			finish();
		}
	}

	/**
	 * Each position is checked by its own if statement and matches at most one of them; any
	 * position outside 0 to 11 does nothing.
	 */
	@Override
	public void onNavigationDrawerItemSelected(int position) {

		// update the main content by replacing fragments
		if (position == 0) {
			isClicked=true;
			// Restarts the activity as the home page rather than swapping fragments, which also
			// rereads the login flag in the new instance.
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("Type","NewHomePage");
			startActivity(intent);
			finish();
		}
		if (position == 1) {
			isClicked=true;
			Intent intent = new Intent(this, FilterActivity.class);
			startActivity(intent);
		}
		
		if (position == 2) {
			isClicked=true;
			Intent intent = new Intent(this, CartActivity.class);
			startActivity(intent);
		}

		if (position == 3) {
			isClicked=true;
			// Works like the GiftVoucher branch of onCreate, except that the login intent carries
			// only IntLogin and none of this intent's extras.
			if (isLogin) {
				isClicked=true;
				mTitle = "Gift Voucher";
				restoreActionBar();
				FragmentManager fragmentManager = getSupportFragmentManager();
				fragmentManager.beginTransaction()
						.addToBackStack("GiftVoucher")
						.replace(R.id.container, new GiftVoucherFragment())
						.commit();
			} else {
				isClicked=true;
				int intLogin = 1;
				Intent intent = new Intent(this, LoginAndSignUpRequest.class);
				intent.putExtra("IntLogin", intLogin);
				startActivity(intent);
			}
		}

		// Like the JPS type in onCreate, this adds a back stack entry; positions 5, 6, 7, 9 and 11
		// replace the fragment without one.
		if (position == 4) {
			isClicked=true;
			mTitle = "JPS";
			restoreActionBar();
			FragmentManager fragmentManager = getSupportFragmentManager();
			fragmentManager.beginTransaction().addToBackStack("JPS")
					.replace(R.id.container, new JpsFragment()).commit();
		}

		if (position == 5) {

			if (isLogin) {
				isClicked=true;
				mTitle = "Order Details";
				restoreActionBar();
				FragmentManager fragmentManager = getSupportFragmentManager();
				fragmentManager
						.beginTransaction()
						.replace(R.id.container, new OrderDetailsFragment())
						.commit();
			} else {
				isClicked=true;
				int intLogin = 3;
				Intent intent = new Intent(this, LoginAndSignUpRequest.class);
				intent.putExtra("IntLogin", intLogin);
				startActivity(intent);
			}
		}
		if (position == 6) {
			isClicked=true;
			mTitle = "Upload a Design";
			restoreActionBar();
			FragmentManager fragmentManager = getSupportFragmentManager();
			fragmentManager.beginTransaction()
					.replace(R.id.container, new CustomizedDesignFragment())
					.commit();
		}

		if (position == 7) {
			isClicked=true;
			mTitle = "Store Locator";
			restoreActionBar();
			FragmentManager fragmentManager = getSupportFragmentManager();
			fragmentManager.beginTransaction()
					.replace(R.id.container, new LocationListFragment())
					.commit();
		}

		if (position == 8) {
			isClicked=true;
			Intent intent = new Intent(this, SocialMediaActivity.class);
			startActivity(intent);
		}

		if (position == 9) {
			isClicked=true;
			mTitle = "Our Story";
			restoreActionBar();
			FragmentManager fragmentManager = getSupportFragmentManager();
			fragmentManager.beginTransaction()
					.replace(R.id.container, new AboutUsFragment()).commit();
		}
		if (position == 10) {
			isClicked=true;
			Intent intent = new Intent(this, NotificationListPage.class);
			startActivity(intent);
		}
		if(position==11)
		{
			if(isLogin)
			{
				isClicked=true;
				mTitle = "Account Details";
				restoreActionBar();
				FragmentManager fragmentManager = getSupportFragmentManager();
				fragmentManager
						.beginTransaction()
						.replace(R.id.container, new AccountDetails())
						.commit();
			}
			else
			{
				isClicked=true;
				// No IntLogin extra is put on this login intent.
				Intent intent=new Intent(this,LoginAndSignUpRequest.class);
				startActivity(intent);
			}

		}
	}

	/**
	 * Maps section numbers 1 to 3 to titles; any other number leaves mTitle as it was. The title
	 * only shows after restoreActionBar runs.
	 */
	public void onSectionAttached(int number) {
		switch (number) {
		case 1:
			mTitle = "COLLECTIONS";
			break;
		case 2:
			mTitle = getString(R.string.title_section2);
			break;
		case 3:
			mTitle = getString(R.string.title_section3);
			break;
		}
	}

	/**
	 * A transparent drawable replaces the icon so it takes no visible space; the title comes from
	 * mTitle as set by the caller.
	 */
	public void restoreActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setIcon(new ColorDrawable(getResources().getColor(
						android.R.color.transparent)));
		actionBar.setNavigationMode(
				ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(mTitle);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// While the drawer is open the menu is not inflated and the superclass result is returned
		// instead.
		if (!mNavigationDrawerFragment.isDrawerOpen()) {
			// Only show items in the action bar relevant to this screen
			// if the drawer is not showing. Otherwise, let the drawer
			// decide what to show in the action bar.
			getMenuInflater().inflate(R.menu.main, menu);
			restoreActionBar();
			return true;
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The id read here is not used, so every item goes to the superclass handling.
		item.getItemId();
		return super.onOptionsItemSelected(item);
	}
}
