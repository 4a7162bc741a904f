package com.zaldetec.anjalijewellers.Util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldetec.anjalijewellers.Model.NavDrawerItems;
import com.zaldetec.anjalijewellers.R;

import java.util.ArrayList;

/**
 * Adapter for the home menu rows, showing each item's menu name and icon. The context must be
 * an Activity for the cast in getView.
 */
public class HomeListAdapter extends BaseAdapter {

	Context context;
	ArrayList<NavDrawerItems> list;

	public HomeListAdapter(Context context, ArrayList<NavDrawerItems> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row;
		row = ((Activity) context).getLayoutInflater().inflate(R.layout.nav_drawer_row, parent, false);
		//for name
		TextView name = (TextView) row.findViewById(R.id.menu_name);
		name.setText(list.get(position).getMenuName());
		//for icon
		ImageView icon = (ImageView) row.findViewById(R.id.menu_icon);
		icon.setImageResource(list.get(position).getMenuIcon());
		return row;
	}

}
