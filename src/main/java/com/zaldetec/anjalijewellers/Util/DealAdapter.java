package com.zaldetec.anjalijewellers.Util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zaldetec.anjalijewellers.Model.FilterModel;
import com.zaldetec.anjalijewellers.R;

import java.util.ArrayList;

/**
 * Deal category list. Resource 0 is passed because getView inflates deals_list_row itself.
 */
public class DealAdapter extends ArrayAdapter<FilterModel> {
	public DealAdapter(Context context, ArrayList<FilterModel> users) {
		super(context, 0, users);
	}
	/**
	 * Starts with an empty list. Items are added through the ArrayAdapter methods.
	 */
	public DealAdapter(Context context) {
		super(context, 0);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Get the data item for this position
		FilterModel contact = getItem(position);
		// Check if an existing view is being reused, otherwise inflate the view
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.deals_list_row, parent, false);
		}
		// Lookup view for data population
		if(contact!= null)
		{
			TextView  displayName = (TextView) convertView.findViewById(R.id.category_name_deals);
			displayName.setText(contact.getName());

		}
		// Return the completed view to render on screen
		return convertView;
	}
}
