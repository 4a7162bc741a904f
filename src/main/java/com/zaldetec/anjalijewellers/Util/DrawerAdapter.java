/*
 * Builds the navigation drawer rows. Each row shows a menu name and an icon resource ID from the
 * matching NavDrawerItems entry, on a newly inflated row each time.
 */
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

public class DrawerAdapter extends BaseAdapter{

	Context context;
	ArrayList<NavDrawerItems> list;
	public DrawerAdapter(Context context, ArrayList<NavDrawerItems> list) {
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
		// getItem returns null for every position, so callers must read entries from their own
		// list.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row;
		// The context must be an Activity for this cast. A new row is inflated every time and
		// convertView is not used.
		row=((Activity) context).getLayoutInflater().inflate(R.layout.nav_drawer_row,parent,false);
		//for name
		TextView name=(TextView)row.findViewById(R.id.menu_name);
		name.setText(list.get(position).getMenuName());
		//for icon
		ImageView icon=(ImageView)row.findViewById(R.id.menu_icon);
		icon.setImageResource(list.get(position).getMenuIcon());
		return row;
	}

}
