/*
 * Shows offers as rows of text and an image loaded from a URL with Picasso, fading the image in
 * once it loads. Rows are recycled: a new row is inflated only when convertView is null, and its
 * ViewHolder travels as the view's tag. The shared holder field is replaced on every call, so the
 * image callback captures this row's ImageView.
 */
package com.zaldetec.anjalijewellers.Util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.zaldetec.anjalijewellers.Model.NavDrawerItems;
import com.zaldetec.anjalijewellers.R;

import java.util.ArrayList;

public class OffersAdapter extends BaseAdapter {

	Context context;
	ArrayList<NavDrawerItems> list;
	/**
	 * Always the holder of the row most recently bound, and replaced on every getView call.
	 */
	ViewHolder holder=null;
	
	public OffersAdapter(Context context, ArrayList<NavDrawerItems> list) {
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
		
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A recycled convertView must come from offers_list_row, because its tag is cast to
		// ViewHolder. ListView passes back views this adapter made.
		if (row == null) {
			row = ((Activity) context).getLayoutInflater().inflate(
					R.layout.offers_list_row, parent, false);

			holder = new ViewHolder();
			holder.offerDesc = (TextView) row.findViewById(R.id.offers_text);
			holder.offerImage = (ImageView) row.findViewById(R.id.offers_image);

			row.setTag(holder);

		} else {
			holder = (ViewHolder) row.getTag();
		}
		
		// The offer text comes from getMenuName, and the image address from getMenuUrl.
		holder.offerDesc.setText(list.get(position).getMenuName());
		
		 // An exception raised while the load is being set up is printed, and the row keeps its
		 // text with no image request.
		 try {
			 final Animation animationFadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);
			 // The callback runs later, when holder may be another row's, so it uses this row's view.
			 final ImageView image = holder.offerImage;
		        // Picasso drops a recycled ImageView's earlier request when a new one targets it,
		        // so an old offer's image does not land in a reused row.
		        Picasso.with(context).load(list.get(position).getMenuUrl()).error(R.drawable.ic_launcher).placeholder(R.drawable.placeholder).into(holder.offerImage, new Callback() {
		            @Override
		            public void onSuccess() {
		                image.startAnimation(animationFadeIn);
		            }
		 
		            @Override
		            public void onError() {
		 
		            }
		        });
			  }
			  catch (Exception e) {
			        e.printStackTrace();
			  }
		
		return row;
	}

	public class ViewHolder {
		 
		TextView offerDesc;
		ImageView offerImage;
	}

}
