/*
 * Shows products in collection_list_row rows and recycles views through a ViewHolder kept as the
 * row tag. Each row gets the code, the upper-cased name, the rupee price and a Picasso image that
 * fades in once loaded. Tapping the row or its details button opens CollectionDetailsActivity with
 * the product's id, name, price and code. Listeners are set again on every bind, so a recycled row
 * always opens the item it currently shows.
 */
package com.zaldetec.anjalijewellers.Util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.zaldetec.anjalijewellers.CollectionDetailsActivity;
import com.zaldetec.anjalijewellers.Model.Product;
import com.zaldetec.anjalijewellers.R;

import java.util.ArrayList;

public class CollectionListAdapter extends BaseAdapter
{
	ArrayList< Product> list;
	Context context;
	/**
	 * Shared and overwritten on every getView call, so work that finishes later must use a local
	 * copy, as rowImage below does.
	 */
	ViewHolder holder=null;
	public CollectionListAdapter(Context context,ArrayList< Product> list )
	{
		this.list = list;
		this.context=context;
	}

	public int getCount() 
	{
		return list.size();
	}

	/**
	 * Returns null for every position, so callers cannot get a Product through the adapter.
	 */
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position) 
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A final copy so the listeners can use the position this row was bound with.
		final int pos=position;
		View row = convertView;
		// New rows are inflated and looked up once, and their holder is stored as the tag.
		// Recycled rows get it back from the tag, so both branches must leave holder pointing at
		// this row's views.
		if (row == null) 
		{
			row = ((Activity) context).getLayoutInflater().inflate(R.layout.collection_list_row, parent, false);
			holder = new ViewHolder();
			holder.productcode = (TextView) row.findViewById(R.id.product_code);
			holder.productName = (TextView) row.findViewById(R.id.product_name);
			holder.productPrice = (TextView) row.findViewById(R.id.product_price);
			holder.productImage = (ImageView)row.findViewById(R.id.product_image);
			holder.viewDetails=(Button) row.findViewById(R.id.view_details);
			row.setTag(holder);
		} 
		else 
		{
			holder = (ViewHolder) row.getTag();
		}
		
		holder.productcode.setText("Product Code: "+list.get(position).getProductCode());
		// This line is outside the try, so a null product name would throw from toUpperCase here.
		holder.productName.setText(list.get(position).getProductName().toUpperCase());
		holder.productPrice.setText("₹  "+list.get(position).getProductPrice());
		final Animation animationFadeIn = AnimationUtils.loadAnimation(context,R.anim.fade_in);
		// Any exception in image loading or listener setup is only printed, and the row is still
		// returned, possibly without its click handlers.
		try
		{
			Log.e("url--",list.get(position).getBigImage());
			// keep this row's image, the holder field is replaced by later rows
			final ImageView rowImage = holder.productImage;
			Picasso.with(context)
					.load(list.get(position).getBigImage())
					.error(R.drawable.logo_transperant)
					.placeholder(R.drawable.placeholder)
					.into(holder.productImage, new Callback() {
						@Override
						public void onSuccess() {

							rowImage.startAnimation(animationFadeIn);
						}

						@Override
						public void onError() {
						}
					});


			// Replacing the listener on each bind keeps a recycled row from opening the item it
			// showed before.
			holder.viewDetails.setOnClickListener(new View.OnClickListener() 
			{

				@Override
				public void onClick(View arg0) 
				{
					Intent i=new Intent(context, CollectionDetailsActivity.class);
					i.putExtra("productId", list.get(pos).getProductId());
                    i.putExtra("productName", list.get(pos).getProductName());
					i.putExtra("productPrice",list.get(pos).getProductPrice());
                    // The key ProductCode starts with a capital letter, unlike the other three,
                    // and the receiver must use that exact spelling.
                    i.putExtra("ProductCode", list.get(pos).getProductCode());
					context.startActivity(i);
				}
			});

			row.setOnClickListener(new View.OnClickListener() 
			{

				@Override
				public void onClick(View v)
				{

					Intent i=new Intent(context, CollectionDetailsActivity.class);
				
					i.putExtra("productId",list.get(pos).getProductId());
                   i.putExtra("productName", list.get(pos).getProductName());
				i.putExtra("productPrice",list.get(pos).getProductPrice());
                   i.putExtra("ProductCode", list.get(pos).getProductCode());
					context.startActivity(i);
				}
			});
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return row;

	}

	public  class ViewHolder
	{
		ImageView productImage;
		TextView productcode,productPrice,productName;
		Button viewDetails;
	}
	}
