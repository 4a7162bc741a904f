package com.zaldetec.anjalijewellers;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaldetec.anjalijewellers.Model.NavDrawerItems;
import com.zaldetec.anjalijewellers.Util.DrawerAdapter;

import java.util.ArrayList;

/**
 * The drawer of MainActivity. Its rows are in the order MainActivity handles positions 0 to 11.
 * The action bar's home button opens and closes it, and a tapped row closes it and calls the host
 * back with its position. Nothing is called back at set-up.
 */
public class NavigationDrawerFragment extends Fragment {

	public static interface NavigationDrawerCallbacks {
		void onNavigationDrawerItemSelected(int position);
	}

	private NavigationDrawerCallbacks mCallbacks;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerListView;
	private View mFragmentContainerView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mCallbacks = (NavigationDrawerCallbacks) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mCallbacks = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The home button reaches onOptionsItemSelected only for a fragment with a menu.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mDrawerListView = (ListView) inflater.inflate(
				R.layout.fragment_navigation_drawer, container, false);

		ArrayList<NavDrawerItems> list = new ArrayList<NavDrawerItems>();
		list.add(item("Home", R.drawable.ic_launcher));
		list.add(item("Collections", R.drawable.collection512));
		list.add(item("Cart", R.drawable.deal512));
		list.add(item("Gift Voucher", R.drawable.gifty512));
		list.add(item("JPS", R.drawable.jps512));
		list.add(item("Order Details", R.drawable.deal512));
		list.add(item("Upload a Design", R.drawable.gallery512));
		list.add(item("Store Locator", R.drawable.logo_transperant));
		list.add(item("Social Media", R.drawable.gallery512));
		list.add(item("Our Story", R.drawable.logo_transperant));
		list.add(item("Notifications", R.drawable.ic_launcher));
		list.add(item("Account Details", R.drawable.stone512));

		mDrawerListView.setAdapter(new DrawerAdapter(getActivity(), list));
		mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectItem(position);
			}
		});
		return mDrawerListView;
	}

	private NavDrawerItems item(String name, int icon) {
		NavDrawerItems item = new NavDrawerItems();
		item.setMenuName(name);
		item.setMenuIcon(icon);
		return item;
	}

	/**
	 * fragmentId is this fragment's view in the host layout, a child of drawerLayout.
	 */
	public void setUp(int fragmentId, DrawerLayout drawerLayout) {
		mFragmentContainerView = getActivity().findViewById(fragmentId);
		mDrawerLayout = drawerLayout;

		ActionBar actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
	}

	public boolean isDrawerOpen() {
		return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
	}

	private void selectItem(int position) {
		mDrawerListView.setItemChecked(position, true);
		mDrawerLayout.closeDrawer(mFragmentContainerView);
		mCallbacks.onNavigationDrawerItemSelected(position);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			if (isDrawerOpen()) {
				mDrawerLayout.closeDrawer(mFragmentContainerView);
			} else {
				mDrawerLayout.openDrawer(mFragmentContainerView);
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
