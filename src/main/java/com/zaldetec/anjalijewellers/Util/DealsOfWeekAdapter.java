/*
 * Fills a list of weekly deals. Each getView call inflates a new row, writes the description, end
 * date, deal price and struck-through actual price, then picks the image source from the deal
 * type. Tapping a row first checks the deal's start date and then, by type, opens MainActivity,
 * CollectionDetailsActivity or StoneDetailsActivity with extras taken from the same list entry.
 * The fields holder and pos are overwritten on every getView call, so they describe only the row
 * being built at that moment. The click and image callbacks therefore capture the final position
 * and local views instead.
 */
package com.zaldetec.anjalijewellers.Util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.zaldetec.anjalijewellers.CollectionDetailsActivity;
import com.zaldetec.anjalijewellers.MainActivity;
import com.zaldetec.anjalijewellers.Model.DealsOfWeekModel;
import com.zaldetec.anjalijewellers.R;
import com.zaldetec.anjalijewellers.StoneDetailsActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Every getView call builds a new row and ignores convertView, so scrolling cost grows with the
 * number of rows drawn.
 */
public class DealsOfWeekAdapter extends BaseAdapter{

	ArrayList<DealsOfWeekModel> list;
	Context context;
	/**
	 * Shared by every row and replaced on each getView call, so it is valid only inside the call
	 * that set it.
	 */
	ViewHolder holder;
	Integer temp;
	/**
	 * Set to position at the start of getView and read by the URL branches in the same call, so
	 * there it always equals position.
	 */
	int pos;
	/**
	 * The context must be an Activity, because getView casts it to get the layout inflater. The
	 * list is kept by reference, not copied.
	 */
	public DealsOfWeekAdapter(ArrayList<DealsOfWeekModel> list,Activity context) {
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
		
		// Every row reports id 0, so the id cannot tell deals apart.
		return 0;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row;
		pos=position;
		// A new row is inflated on every call, so no state is left over from a recycled view.
		row=((Activity) context).getLayoutInflater().inflate(R.layout.deals_of_week_row,parent,false);
		holder=new ViewHolder();
		holder.desc=(TextView) row.findViewById(R.id.deal_name);
		holder.endTime=(TextView) row.findViewById(R.id.deal_enddate);
		holder.price=(TextView) row.findViewById(R.id.deal_price);
		holder.actPrice=(TextView) row.findViewById(R.id.act_price);
		
		holder.image=(ImageView)row.findViewById(R.id.deal_image);
		
		row.setTag(holder);
		 // The fade-in starts only from onSuccess, so an image that fails to load appears without
		 // it.
		 final Animation animationFadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);
		// The load callbacks run later, when holder may be another row's, so they use this row's view.
		final ImageView image = holder.image;
		holder.desc.setText(list.get(position).getDealDesc());
		holder.endTime.setText(list.get(position).getDealEndDate());
		holder.price.setText("Rs."+list.get(position).getDealPrice());
		holder.actPrice.setText("Rs."+list.get(position).getDealActualPrice());
		// OR-ing the flag keeps the paint flags the TextView already has and adds the
		// strike-through line.
		holder.actPrice.setPaintFlags(holder.actPrice.getPaintFlags()|Paint.STRIKE_THRU_TEXT_FLAG);
		
		
		// The deal type decides the image. "G" and "J" use bundled drawables, "A" loads from the
		// server's stone folder, and every other type, including "P", loads from the product
		// folder. getDealType must not return null, because equals is called on its result.
		if(list.get(position).getDealType().equals("G")){
			Picasso.with(context).load(R.drawable.giftvoucher).error(R.drawable.ic_launcher).into(holder.image, new Callback() {
		        @Override
		        public void onSuccess() {
		            image.startAnimation(animationFadeIn);
		        }
		        @Override
		        public void onError() {
		
		        }
		  });
		
		}
		
		else if(list.get(position).getDealType().equals("J")){
			Picasso.with(context).load(R.drawable.jewelscheme).error(R.drawable.ic_launcher).into(holder.image, new Callback() {
		        @Override
		        public void onSuccess() {
		            image.startAnimation(animationFadeIn);
		        }
		        @Override
		        public void onError() {
		
		        }
		  });
		 
		}
		else if(list.get(position).getDealType().equals("A")){
			
			// The server path is joined directly to the deal's image name, with no encoding. The
			// tap handler builds the same address for the stone screen.
			final String imgUrl="http://www.store.example:81/stone/"+list.get(pos).getDealImage();
			System.out.println(imgUrl);
			// The placeholder shows while the download runs, and the launcher icon replaces it if
			// the load fails.
			Picasso.with(context).load(imgUrl).error(R.drawable.ic_launcher).placeholder(R.drawable.placeholder).into(holder.image, new Callback() {
			        @Override
			        public void onSuccess() {
			            image.startAnimation(animationFadeIn);
			        }
			        @Override
			        public void onError() {
			        	System.out.println("error");
			          
			        }
			  });
			
			}
			
		else{
			final String imgUrl="http://www.store.example:81/Product/"+list.get(pos).getDealImage();
			Log.e("urlOfDeal",list.get(pos).getDealImage());
			Picasso.with(context).load(imgUrl).error(R.drawable.ic_launcher).placeholder(R.drawable.placeholder).into(holder.image, new Callback() {
			        @Override
			        public void onSuccess() {
			            image.startAnimation(animationFadeIn);
			        }
			        @Override
			        public void onError() {
			        	System.out.println("error");
			          
			        }
			  });
			
		}
	
		
		
		row.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The start date is read as day-month-year. The parsed Date falls at midnight
				// local time, so the deal becomes usable from the start of its start day.
				Calendar c = Calendar.getInstance();
				   Date startDate;
				   
				      SimpleDateFormat df;
					// A start date that does not match dd-MM-yyyy throws ParseException, which is
					// caught below. The tap then only prints a stack trace and opens nothing.
					try {
						df = new SimpleDateFormat("dd-MM-yyyy");
						startDate = df.parse(list.get(position).getDealStartDate());
						df.format(c.getTime());
						Date dt = new Date();
						
						
						// Only the start date is compared here. Before it, a toast shows the start
						// date and no screen opens.
						if(dt.before(startDate)){
							Toast.makeText(context, "Offer valid from "+list.get(position).getDealStartDate(), Toast.LENGTH_SHORT).show();
						}
						
						else if(list.get(position).getDealType().equals("J")){
							Intent iToMainActivity = new Intent(context, MainActivity.class);
							iToMainActivity.putExtra("Type", "JPS");
				            context.startActivity(iToMainActivity);
							
						}
						else if(list.get(position).getDealType().equals("G")){
							// Both prices must parse as numbers, or NumberFormatException escapes,
							// since only ParseException is caught. intValue truncates: "999.75"
							// becomes 999.
							Double voucherPrice=Double.parseDouble(list.get(position).getDealActualPrice());
							Double actualPay=Double.parseDouble(list.get(position).getDealPrice());
							
				            Intent iToGiftActivity = new Intent(context,MainActivity.class);
				            iToGiftActivity.putExtra("Type", "GiftVoucher");
				            // The extra named ActualPrice carries the deal price, and DealPrice
				            // carries the actual price read at the line above.
				            iToGiftActivity.putExtra("ActualPrice", Integer.toString(actualPay.intValue()));
				            iToGiftActivity.putExtra("DealPrice", Integer.toString(voucherPrice.intValue()));
				            iToGiftActivity.putExtra("DealID", list.get(position).getDealId());
				            iToGiftActivity.putExtra("Deals", "Yes");
				            context.startActivity(iToGiftActivity);
				          
						}
						
						else if(list.get(position).getDealType().equals("P")){
							 // Product deals pass the product id, code, description and deal price
							 // to the collection details screen.
							 System.out.println("Product");
							 Intent iToCollectionDetails = new Intent(context, CollectionDetailsActivity.class);
							 
							 iToCollectionDetails.putExtra("Deals", "Deals");
							 iToCollectionDetails.putExtra("DealsProductId", list.get(position).getProductId());
							 iToCollectionDetails.putExtra("DealsProductCode", list.get(position).getProductCode());
							 iToCollectionDetails.putExtra("DealsProductName", list.get(position).getDealDesc());
							 iToCollectionDetails.putExtra("DealsPrice", list.get(position).getDealPrice());
							 
					          context.startActivity(iToCollectionDetails);
						}
						 else if(list.get(position).getDealType().equals("A")){
	
							 // getStoneVarientId must hold an integer string. A value such as
							 // "12a" throws NumberFormatException, which the ParseException
							 // handler does not catch.
							 System.out.println("Integer.parseInt(list.get(position).getStoneVarientId()); ...."+Integer.parseInt(list.get(position).getStoneVarientId()));
							 Intent iToStoneDetails = new Intent(context, StoneDetailsActivity.class);	 
							 iToStoneDetails.putExtra("StoneName", list.get(position).getDealDesc());
							 iToStoneDetails.putExtra("StonePrice", list.get(position).getDealActualPrice());
							 iToStoneDetails.putExtra("StoneDesc",list.get(position).getDealDesc());
							 iToStoneDetails.putExtra("StoneWeight","");
							 iToStoneDetails.putExtra("Deals","Deals");
							 // The image address matches the one this row loaded for type "A", so
							 // the details screen shows the same picture.
							 iToStoneDetails.putExtra("StoneImage","http://www.store.example:81/stone/"+list.get(position).getDealImage());
							 iToStoneDetails.putExtra("StoneId", Integer.parseInt(list.get(position).getStoneVarientId()));
							 iToStoneDetails.putExtra("ItemCode", list.get(position).getProductCode());
							 context.startActivity(iToStoneDetails);
							 
						 }
					} catch (ParseException e) {
						e.printStackTrace();
					}
				 
			}
		});
		// Any type other than J, G, P and A passes the date check and then opens nothing.
		return row;
	}
	/**
	 * Groups the row's views and is stored as the row's tag.
	 */
	private class ViewHolder
	{
		private TextView desc,price,endTime,actPrice;
		private ImageView image;
		private LinearLayout linearLayout;
		
		private ViewHolder()
		{
			//empty constructor
		}
		
	}

}
