/*
 * Feeds a list view from a list of FilterModel stores. The count and items come straight from the
 * list, ids are the positions, and each row is a newly inflated location_list_row showing name and
 * address.
 */
package com.zaldetec.anjalijewellers.Util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldetec.anjalijewellers.Model.FilterModel;
import com.zaldetec.anjalijewellers.R;

import java.util.ArrayList;

/**
 * Lists the stores, showing each one's name and address. The context must be an Activity for the
 * cast in getView.
 */
public class LocationListAdapter extends BaseAdapter {

	Context context;
	ArrayList<FilterModel> list;

	public LocationListAdapter(Context context, ArrayList<FilterModel> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates against the parent without attaching, because the adapter returns the row
		// itself. The cast throws ClassCastException if the context is not an Activity, for
		// example an application context.
		View row = ((Activity) context).getLayoutInflater().inflate(
				R.layout.location_list_row, parent, false);
		TextView name = (TextView) row.findViewById(R.id.store_row_name);
		TextView address = (TextView) row.findViewById(R.id.store_row_address);
		name.setText(list.get(position).getName());
		address.setText(list.get(position).getAddress());
		return row;
	}
}
