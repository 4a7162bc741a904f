/*
 * Lists astrological stones by name. On a tap it saves that stone's id to default shared
 * preferences under stone_ID and then opens AstrologicalStoneChildActivity. commit runs before
 * startActivity, so the id is already stored when that screen opens.
 */
package com.zaldetec.anjalijewellers.Util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldetec.anjalijewellers.AstrologicalStoneChildActivity;
import com.zaldetec.anjalijewellers.Model.StoneListModel;
import com.zaldetec.anjalijewellers.R;

import java.util.ArrayList;

public class StoneListAdapter extends BaseAdapter {
	Context context;

	ArrayList<StoneListModel> list;

	public StoneListAdapter(Context context, ArrayList<StoneListModel> list) {
		this.context = context;
		this.list = list;
	}

	public int getCount() {

		return list.size();
	}

	/**
	 * Returns null for every position, so stones must be read from the list passed in, not through
	 * getItem.
	 */
	public Object getItem(int arg0) {

		return null;
	}

	public long getItemId(int arg0) {

		return 0;
	}

	/**
	 * position is final, so the click listener keeps the stone this row was built for. A new row
	 * is inflated on each call, and the context must be an Activity for the inflater cast.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		getItemViewType(position);

		View row = ((Activity) context).getLayoutInflater().inflate(
				R.layout.stone_list_row, parent, false);

		ViewHolder holder = new ViewHolder();

		holder.name = (TextView) row.findViewById(R.id.stone_name);
		row.setTag(holder);

		holder.name.setText(list.get(position).getName());

		row.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				SharedPreferences preferences = PreferenceManager
						.getDefaultSharedPreferences(context);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("stone_ID", list.get(position).getStone_id());
				editor.commit();
				Intent intent = new Intent(context,
						AstrologicalStoneChildActivity.class);
				context.startActivity(intent);

			}
		});
		return row;
	}

	private class ViewHolder {
		private TextView name;

	}
}
