/*
 * Shows feed posts as rows that hold the story text, the creation time and a horizontal strip of
 * attachment images loaded by Picasso. Tapping a row opens the post's link with ACTION_VIEW. Each
 * getView call inflates a new row and adds one ImageView per attachment. holder and pos are
 * overwritten on every call, so the click listener captures the final position instead.
 */
package com.zaldetec.anjalijewellers.Util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zaldetec.anjalijewellers.Model.FBFeeds;
import com.zaldetec.anjalijewellers.R;

import java.util.ArrayList;
import java.util.List;

public class FeedsAdapter extends BaseAdapter{

	ArrayList<FBFeeds> list;
	Context context;
	ViewHolder holder;
	Integer temp;
	int pos;
	public FeedsAdapter(ArrayList<FBFeeds> list,Activity context) {
		super();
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
	public long getItemId(int pos) {
		
		return 0;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row;
		pos=position;
		row=((Activity) context).getLayoutInflater().inflate(R.layout.fb_feeds_row,parent,false);
		// This empty list is replaced by the post's own list at the line below.
		List<String> attchments=new ArrayList<String>();
		holder=new ViewHolder();
		holder.story=(TextView) row.findViewById(R.id.storyText);
		holder.createdTime=(TextView) row.findViewById(R.id.createdTime);
		holder.linearLayout=(LinearLayout) row.findViewById(R.id.linear);
		holder.hScroll=(HorizontalScrollView)row.findViewById(R.id.horizontal_scroll);
		
		row.setTag(holder);
		holder.story.setText(list.get(position).getStory());
		holder.createdTime.setText(list.get(position).getCreated_time());
		
		// getAttachments must not return null, because size is called on its result.
		attchments=list.get(position).getAttachments();
		
		System.out.println("Attachment size :"+attchments.size());
		
		// With no attachments the scroller is hidden. A new row is inflated every time, so rows
		// with images keep it visible.
		if(attchments.size()==0){
			holder.hScroll.setVisibility(View.GONE);
		}
		for(int i=0;i<attchments.size();i++){
			ImageView imageView = new ImageView(context); 
	         //sets properties of ImageView 
			imageView.setId(i);
			imageView.setAdjustViewBounds(true);
			// Each image takes the strip's full width and a fixed 650-pixel height, in layout
			// units.
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 650));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setPadding(3, 3, 3, 3);
			System.out.println("ATTACHMENTS ::::::::::"+ attchments.get(i));
			// Each image is scaled to fit 450x450, keeping its proportions, before display, and
			// CENTER_CROP then fills the view. A failed load shows the launcher icon.
			Picasso.with(context).load(attchments.get(i)).error(R.drawable.ic_launcher).placeholder(R.drawable.placeholder).resize(450, 450).centerInside().into(imageView);
			// Images are added in the same order as the attachment list.
			holder.linearLayout.addView(imageView);
		}
		row.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The link opens through ACTION_VIEW. No new-task flag is needed because the
					// context is an Activity. A post without a link has nothing to open.
					if (list.get(position).getLink() == null) return;
					Uri uri = Uri.parse(list.get(position).getLink()); 
					Intent launchBrowser = new Intent(Intent.ACTION_VIEW,uri);
					context.startActivity(launchBrowser);
				}
			});
		
		return row;
	}
	private class ViewHolder
	{
		private TextView story,createdTime;
		private HorizontalScrollView hScroll;
		private LinearLayout linearLayout;
		
		private ViewHolder()
		{
			//empty constructor
		}
		
	}

}
