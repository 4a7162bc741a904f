/*
 * Fills collection_list_row rows from a list of stone items. Each row shows the name, the weight
 * in Rati and the rupee price, and Picasso loads the image, which fades in on success. Tapping the
 * row or its details button opens StoneDetailsActivity with the item's fields as extras. getView
 * inflates a new row on every call and ignores convertView, so the holder and pos fields only
 * describe the row built most recently.
 */
package com.zaldetec.anjalijewellers.Util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.zaldetec.anjalijewellers.Model.StoneChildModel;
import com.zaldetec.anjalijewellers.R;
import com.zaldetec.anjalijewellers.StoneDetailsActivity;

import java.util.List;

public class AstrologicalStoneChildAdapter extends BaseAdapter {

	/**
	 * The adapter keeps the caller's list, so changes to it appear after notifyDataSetChanged.
	 */
	List <StoneChildModel> list;
	Context context;
	ViewHolder holder;
	int pos;
	Integer temp;
	/**
	 * The context must be an Activity, because getView casts it to get a layout inflater.
	 */
	public AstrologicalStoneChildAdapter(List <StoneChildModel> list, Activity context ) {

		this.list = list;
		this.context=context;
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
		// Every row reports id 0, so ids cannot tell items apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		// pos is a shared field. It is read for the image URL within this same call, before
		// another getView can change it.
		pos=position;
		convertView=((Activity)context).getLayoutInflater().inflate(R.layout.collection_list_row, viewGroup, false);
		holder=new ViewHolder();
		holder.stoneName=(TextView) convertView.findViewById(R.id.product_name);
		holder.stoneCode=(TextView) convertView.findViewById(R.id.product_code);
		holder.price=(TextView) convertView.findViewById(R.id.product_price);
		holder.image=(ImageView) convertView.findViewById(R.id.product_image);
		holder.viewDetails=(Button) convertView.findViewById(R.id.view_details);
		convertView.setTag(holder);
		final Animation animationFadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);
		holder.stoneName.setText(list.get(position).getName());
		holder.stoneCode.setText("Weight : "+list.get(position).getWeight()+" Rati");
		holder.price.setText("₹ "+list.get(position).getPrice());
		// The URL is a fixed host path plus the item's image name. For example, an image named
		// ruby.jpg gives .../stone/ruby.jpg.
		String imgUrl= "http://www.jewelstore.example:81/stone/"+list.get(pos).getImage();
		System.out.println(imgUrl);
		// keep this row's image, the holder field is replaced by later rows
		final ImageView rowImage = holder.image;
		// Picasso shows the placeholder while loading and logo_transperant on failure. The
		// callback runs later, and only success plays the fade-in.
		Picasso.with(context)
		.load(imgUrl)
		.error(R.drawable.logo_transperant)
		.placeholder(R.drawable.placeholder)
		.into(holder.image, new Callback() {
			@Override
			public void onSuccess() {

				rowImage.startAnimation(animationFadeIn);
			}

			@Override
			public void onError() {
				System.out.println("error");
			}
		});
		// The listeners read the final position parameter, not the shared pos field, so each row
		// keeps opening its own item.
		holder.viewDetails.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				System.out.println("Product");
				// The extra keys, such as StoneName and ItemCode, are the names the details screen
				// receives. Renaming one here changes what arrives under that name.
				Intent i=new Intent(context, StoneDetailsActivity.class);
				i.putExtra("StoneName", list.get(position).getName());
				i.putExtra("StonePrice", list.get(position).getPrice());
				i.putExtra("StoneDesc", list.get(position).getDesc());
				i.putExtra("StoneWeight", list.get(position).getWeight());
				i.putExtra("StoneImage", list.get(position).getImage());
				i.putExtra("StoneId", list.get(position).getId());
				i.putExtra("ItemCode", list.get(position).getItemCode());
				context.startActivity(i);
			
			}
		});

		// Repeats the button's action, so a tap anywhere on the row opens the same details screen.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				System.out.println("Product");
				Intent i=new Intent(context, StoneDetailsActivity.class);
				i.putExtra("StoneName", list.get(position).getName());
				i.putExtra("StonePrice", list.get(position).getPrice());
				i.putExtra("StoneDesc", list.get(position).getDesc());
				i.putExtra("StoneWeight", list.get(position).getWeight());
				i.putExtra("StoneImage", list.get(position).getImage());
				i.putExtra("StoneId", list.get(position).getId());
				i.putExtra("ItemCode", list.get(position).getItemCode());
				context.startActivity(i);
			
			}
		});

		return convertView;
	}
	
	/**
	 * Set as the row tag but never read back, because rows are always inflated fresh.
	 */
	private class ViewHolder
	{
		private TextView stoneName,stoneCode,price;
		private ImageView image;
		private Button viewDetails;
	}

}
