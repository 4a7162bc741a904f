package com.zaldetec.anjalijewellers.Util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zaldetec.anjalijewellers.Model.NotificationListModel;
import com.zaldetec.anjalijewellers.R;

import java.util.ArrayList;

/**
 * Resource id 0 is passed because getView inflates its own layout. Items live in ArrayAdapter's
 * own storage.
 */
public class NotificationListAdapter extends ArrayAdapter<NotificationListModel> {

	
	public NotificationListAdapter(Context context, ArrayList<NotificationListModel> users) {
	       super(context, 0, users); 
	       
	}
	
	/**
	 * Starts with no items; they are added later through the ArrayAdapter methods.
	 */
	public NotificationListAdapter(Context context) {
	       super(context,0); 
	       
	}
    
	
	 @Override
	 public View getView(int position, View convertView, ViewGroup parent) {
	         // Get the data item for this position
		final NotificationListModel contact = getItem(position);    
	         // Check if an existing view is being reused, otherwise inflate the view
	     if (convertView == null) {
	            convertView = LayoutInflater.from(getContext()).inflate(R.layout.notification_list_row, parent, false);
	     }
	         // Populate the data into the template view using the data object
	     if (contact != null) {
	   		 
	   		 TextView displayName = (TextView) convertView.findViewById(R.id.notification_row_style);
	   		 displayName.setText(contact.getMessage_Body());
	         }
	         // Return the completed view to render on screen
	     return convertView;
	 }

	
}
