/*
 * Backs a grid of product tiles, where a tap either opens the whole collection or toggles that
 * tile's selection. Each tile's check overlay follows the item's flag, and its watermark shows for
 * every item except menu id 0. Selected menu ids are gathered in a set owned by the adapter. After
 * every tap the set is written to default shared preferences under selectedProducts and summarised
 * in the count text view passed in. Tiles are recycled through convertView, so each call resets
 * the views from the model. The context must be an Activity.
 */
package com.zaldetec.anjalijewellers.Util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.zaldetec.anjalijewellers.MainActivity;
import com.zaldetec.anjalijewellers.Model.NavDrawerItems;
import com.zaldetec.anjalijewellers.R;

import java.util.ArrayList;
import java.util.HashSet;

public class ProductAdapter extends BaseAdapter {
	ViewHolder holder = null;
	/**
	 * Holds selected menu ids as strings. It starts empty with each adapter, and nothing here
	 * reads the stored set back into it.
	 */
	HashSet<String> seletedProductList = new HashSet<String>();
	SharedPreferences preferences;
	Context context;
	ArrayList<NavDrawerItems> list;
	TextView countText;
	/**
	 * Holds the menu id of the last tapped tile and is used only in the log lines; it stays -2
	 * until the first tap.
	 */
	int tempPositon = -2;

	public ProductAdapter(Context context, ArrayList<NavDrawerItems> list,
			TextView countText) {
		this.context = context;
		this.list = list;
		this.countText = countText;
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return this.list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final int pos = position;

		// A null convertView means no recycled tile is available, so a new one is inflated and its
		// views are cached in the tag. Otherwise the cached holder is taken back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = ((Activity) this.context).getLayoutInflater()
					.inflate(R.layout.product_gridview_element, parent, false);

			holder.productName = (TextView) convertView
					.findViewById(R.id.product_name_preview);
			holder.productImage = (ImageView) convertView
					.findViewById(R.id.product_image_preview);
			holder.waterMark = (ImageView) convertView
					.findViewById(R.id.water_mark);
			holder.checkedLayout = (RelativeLayout) convertView
					.findViewById(R.id.checked_icon);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Visibility is set in both branches because a recycled tile can still show the previous
		// item's overlay or watermark.
		if (list.get(position).getFlag() == true) {
			holder.checkedLayout.setVisibility(View.VISIBLE);
		} else {
			holder.checkedLayout.setVisibility(View.GONE);
		}
		if (list.get(pos).getMenuId() == 0) {
			holder.waterMark.setVisibility(View.GONE);
		} else {
			holder.waterMark.setVisibility(View.VISIBLE);
		}
		final Animation animationFadeIn = AnimationUtils.loadAnimation(
				context, R.anim.fade_in);
		// The tile's own image, as holder moves on to the next tile before the load ends.
		final ImageView productImage = holder.productImage;
		try {
			holder.productName.setText(list.get(position).getMenuName()
					.toUpperCase());
			Picasso.with(this.context).load(list.get(position).getMenuUrl())
					.error(R.drawable.ic_launcher)
					.placeholder(R.drawable.placeholder)
					.into(this.holder.productImage, new Callback() {

						public void onSuccess() {
							productImage
									.startAnimation(animationFadeIn);
							productImage
									.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						}

						public void onError() {

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

		// pos is final, so the listener acts on the item this tile was bound to when the listener
		// was set.
		holder.productImage.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				{
					Log.i("Position:", "" + tempPositon);
					tempPositon=list.get(pos).getMenuId();
					Log.i("Position:", "" + tempPositon);

					// Menu id 0 opens the whole collection instead of toggling a selection
					if (list.get(pos).getMenuId() == 0) {
						seletedProductList.add(String.valueOf(list.get(pos)
								.getMenuId()));
						Log.v("seletedProductList",
								"" + seletedProductList);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putStringSet("selectedProducts",
								seletedProductList);
						editor.commit();
						notifyDataSetChanged();
						Intent intent = new Intent(context,
								MainActivity.class);
						intent.putExtra("Type", "Collection");
						context.startActivity(intent);
						((Activity) context).finish();

					} else {
						// A false flag becomes true and its id joins the set; a true flag is
						// cleared and its id leaves the set. The set holds each id only once, so
						// repeated taps cannot build up duplicates.
						if (list.get(pos).getFlag() == false) {
							list.get(pos).setFlag(true);
							seletedProductList.add(String.valueOf(list
									.get(pos).getMenuId()));
						} else {
							list.get(pos).setFlag(false);
							holder.checkedLayout.setVisibility(View.INVISIBLE);
							seletedProductList.remove(String.valueOf(list
									.get(pos).getMenuId()));
						}

						// Example: after ids 5 and 9 are selected, the text reads You Have
						// Selected 2 Products with the 2 in bold. Deselecting both brings back the
						// prompt.
						if (seletedProductList.size() > 0) {

							countText
									.setText(Html.fromHtml("You Have Selected <b>"
											+ seletedProductList.size()
											+ "</b> Products"));

						} else {
							countText.setText("PLEASE SELECT PRODUCT(S)");
						}
						Log.v("seletedProductList",
								"" + seletedProductList);
						// commit writes the preference synchronously, so the saved set matches the
						// count shown before the grid redraws.
						SharedPreferences.Editor editor = preferences.edit();
						editor.putStringSet("selectedProducts",
								seletedProductList);
						editor.commit();
						// The redraw makes getView apply each item's updated flag to its tile's
						// check overlay.
						notifyDataSetChanged();

					}

					
				}

			}
		});

		return convertView;
	}

	public class ViewHolder {
		RelativeLayout checkedLayout;
		ImageView productImage;
		TextView productName;
		ImageView waterMark;
	}
}
