package com.zaldetec.anjalijewellers.Util;

import android.content.Context;

import com.zaldetec.anjalijewellers.Model.NavDrawerItems;

import java.util.ArrayList;

/**
 * Adapter for the home menu rows: the same menu name and icon rows as the drawer's.
 */
public class HomeListAdapter extends DrawerAdapter {

	public HomeListAdapter(Context context, ArrayList<NavDrawerItems> list) {
		super(context, list);
	}
}
