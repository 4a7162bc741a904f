/*
 * Feeds a list view with one row per order entry, each row showing a product thumbnail, name,
 * status, order date, delivery date and the customer order id in parentheses. Every getView call
 * inflates a fresh row rather than reusing convertView, so the holder stored in each row's tag is
 * written but never read back here. The context passed in must be an Activity, because its layout
 * inflater is reached by a cast.
 */
package com.zaldetec.anjalijewellers.Util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zaldetec.anjalijewellers.Model.OrderDetailModel;
import com.zaldetec.anjalijewellers.R;

import java.util.ArrayList;

public class OrderDetailsAdapter extends BaseAdapter {
	ViewHolder holder;
	Context context;
	ArrayList<OrderDetailModel> list;
	ProgressDialog pdia;
	Integer temp;
	int pos;
	SharedPreferences prefs;

	public OrderDetailsAdapter(ArrayList<OrderDetailModel> list,
			Context context) {
		this.list = list;
		this.context = context;
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return this.list.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Builds the row for one position by looking up each field by id and filling it from the model
	 * at that position. pos mirrors the position, so the id text comes from the same item as the
	 * other fields. For example, a customer order id of 1042 is shown as (1042).
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		pos = position;
		View row = ((Activity) this.context).getLayoutInflater().inflate(
				R.layout.order_details_list_row, parent, false);
		this.holder = new ViewHolder();
		holder.productImage = (ImageView) row
				.findViewById(R.id.iv_order_image);
		holder.productName = (TextView) row.findViewById(R.id.tv_order_name);
		holder.orderStatus = (TextView) row.findViewById(R.id.tv_order_status);
		holder.orderDate = (TextView) row.findViewById(R.id.tv_order_date);
		holder.delivaryDate = (TextView) row
				.findViewById(R.id.tv_order_delivery_date);
		holder.customerOrderId = (TextView) row
				.findViewById(R.id.tv_order_id);
		row.setTag(holder);
		holder.productName.setText(list.get(position).getProductName());
		holder.orderStatus.setText(list.get(position).getOrderStatus());
		holder.orderDate.setText(list.get(position).getOrderDate());
		holder.delivaryDate.setText(list.get(position).getDelivaryDate());
		holder.customerOrderId.setText("(" + list.get(pos).getCustomerOrderId() + ")");

		// Picasso shows the placeholder drawable while the small image loads. If the load fails,
		// it puts the transparent logo drawable in its place.
		Picasso.with(this.context).load(this.list.get(position).getSmallImage())
				.error(R.drawable.logo_transperant)
				.placeholder(R.drawable.placeholder).into(this.holder.productImage);
		return row;
	}

	public class ViewHolder {
		private ImageView productImage;
		private TextView productName;
		private TextView orderStatus;
		private TextView orderDate;
		private TextView delivaryDate;
		private TextView customerOrderId;
	}
}
