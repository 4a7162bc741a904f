/*
 * Lists filter names and draws the positions named in sectionList as section headers with their
 * own layout. getItemViewType picks the layout, getView inflates it, and both layouts put the name
 * into one metalName field. Header rows and item rows share the one list, so sectionList holds
 * indexes into that list.
 */
package com.zaldetec.anjalijewellers.Util;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldetec.anjalijewellers.Model.FilterModel;
import com.zaldetec.anjalijewellers.R;

import java.util.ArrayList;

public class MetalListAdapter extends BaseAdapter {

	ArrayList<FilterModel> list;
	Context context;
	// Positions in the list that are section headers.
	ArrayList<Integer> sectionList;

	// We have 2 types of View that can be created in this Adapter
	private static final int TYPE_ITEM = 0;

	private static final int TYPE_SEPARATOR = 1;

	public MetalListAdapter(Context context,
			ArrayList<FilterModel> list, ArrayList<Integer> sectionList) {
		this.context = context;
		this.list = list;
		this.sectionList = sectionList;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public int getItemViewType(int position) {
		// A position is a header if sectionList contains it. For example, with [0, 5], rows 0 and
		// 5 use the header layout. contains scans the whole list on each call.
		return sectionList.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int pos) {

		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		int type = getItemViewType(position);
		// Both switch branches replace this with a new inflation, so a passed-in convertView is
		// never reused.
		View row = convertView;
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		ViewHolder holder = new ViewHolder();
		switch (type) {
		case TYPE_ITEM:
			row = inflater.inflate(R.layout.metal_list_row, parent, false);
			holder.metalName = (TextView) row.findViewById(R.id.metal_name);

			break;
		case TYPE_SEPARATOR:
			row = inflater.inflate(R.layout.section_header_metal_list, parent,
					false);
			// The header layout's TextView is stored in the same metalName slot, so the lines
			// below work for both types.
			holder.metalName = (TextView) row.findViewById(R.id.section_heaader);

			break;
		}

		row.setTag(holder);
		// Each row shows only getName, whether it is a header or an item.
		holder.metalName.setText(list.get(position).getName());
		return row;
	}

	public class ViewHolder {
		TextView metalName;
	}
}
