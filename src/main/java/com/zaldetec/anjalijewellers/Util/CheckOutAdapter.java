/*
 * Lists cart products read-only for checkout. Each getView inflates a cart_list_row, hides its
 * cancel and edit controls, and fills in the name, code, rupee price and quantity. Picasso loads
 * the product's large image. Because the editable cart row layout is reused, hiding those two
 * controls is what keeps this list from being edited.
 */
package com.zaldetec.anjalijewellers.Util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zaldetec.anjalijewellers.Model.Product;
import com.zaldetec.anjalijewellers.R;

import java.util.ArrayList;

public class CheckOutAdapter extends BaseAdapter {

	ArrayList<Product> list;
	Context context;
	/**
	 * One field, overwritten on every getView call, so it only ever holds the latest row's views.
	 */
	ViewHolder holder;

	/**
	 * The context must be an Activity, because getView casts it to inflate rows.
	 */
	public CheckOutAdapter(Context context,ArrayList<Product> list ) {
		this.list = list;
		this.context = context;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		// convertView is always replaced by a new inflation, so scrolled rows are never recycled.
		convertView = ((Activity)context).getLayoutInflater().inflate(R.layout.cart_list_row, viewGroup, false);
		holder = new ViewHolder();
		holder.productImage = (ImageView) convertView.findViewById(R.id.cart_product_image);
		holder.productName = (TextView) convertView.findViewById(R.id.cart_product_name);
		holder.productCode = (TextView) convertView.findViewById(R.id.cart_product_code);
		holder.productPrice = (TextView) convertView.findViewById(R.id.cart_product_price);
		holder.productQuantity = (TextView) convertView.findViewById(R.id.cart_product_quantity);
		holder.cancelBtn = (RelativeLayout) convertView.findViewById(R.id.cart_cancel_btn);
		holder.editBtn=(TextView) convertView.findViewById(R.id.cart_edit_btn);
		convertView.getTag();
		// GONE, not INVISIBLE, so the hidden controls take no space in the row.
		holder.cancelBtn.setVisibility(View.GONE);
		holder.editBtn.setVisibility(View.GONE);
		holder.productName.setText(list.get(position).getProductName());
		holder.productCode.setText("Product Code: "+list.get(position).getProductCode());
		holder.productPrice.setText("₹ "+list.get(position).getProductPrice());
		// For example, a quantity of 2 shows as "/QTY. 2" next to the price.
		holder.productQuantity.setText("/QTY. "+list.get(position).getQuantity());
		// There is no callback here: the placeholder shows while loading, and a failed load leaves
		// logo_transperant.
		Picasso.with(context)
				.load(list.get(position).getBigImage())
				.error(R.drawable.logo_transperant)
				.placeholder(R.drawable.placeholder)
				.into(holder.productImage);
		return convertView;
	}

	private class ViewHolder {

		private TextView productName, productCode, productPrice,editBtn, productQuantity;
		private RelativeLayout cancelBtn;
		private ImageView productImage;

	}

}
