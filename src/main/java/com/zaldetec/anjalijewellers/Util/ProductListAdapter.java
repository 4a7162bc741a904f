/*
 * Backs a list of categories with check boxes, where the item with menu id 0 acts as a select-all
 * entry and every other row selects one category. A tap on the row or on its check box runs the
 * same steps. The check box's position tag finds the item, its flag is updated, the set of
 * selected menu ids changes, the count text and footer are updated, and the set is saved to
 * default shared preferences under selectedProducts. notifyDataSetChanged then redraws every row
 * so the check states follow the flags. Each call inflates a new row, and the context must be an
 * Activity.
 */
package com.zaldetec.anjalijewellers.Util;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.zaldetec.anjalijewellers.Model.NavDrawerItems;
import com.zaldetec.anjalijewellers.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class ProductListAdapter extends BaseAdapter {
	Context context;
	ArrayList<NavDrawerItems> list;
	SharedPreferences preferences;
	/**
	 * Holds selected menu ids as strings. It is rebuilt from scratch when select-all is checked
	 * and emptied when select-all is unchecked.
	 */
	HashSet<String> seletedProductList = new HashSet<String>();
	HashSet<String> slectedAllProduct = new HashSet<String>();
	ProductListAdapter.ViewHolder holder;
	TextView countText;
	LinearLayout footer;

	public ProductListAdapter(Context context,
			ArrayList<NavDrawerItems> list, TextView countText,
			LinearLayout footer) {
		this.context = context;
		this.list = list;
		this.countText = countText;
		this.footer = footer;
		this.preferences = PreferenceManager
				.getDefaultSharedPreferences(this.context);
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

	public View getView(int position, View convertView, ViewGroup parent) {
		final int pos = position;
		holder = new ViewHolder();
		convertView = ((Activity) context).getLayoutInflater().inflate(
				R.layout.product_list_row, parent, false);
		holder.productImage = (ImageView) convertView
				.findViewById(R.id.category_image);
		holder.productName = (TextView) convertView
				.findViewById(R.id.category_name);
		holder.checkBox = (CheckBox) convertView
				.findViewById(R.id.category_checkbox);
		// Both click handlers find the item through this stored position, so each box carries the
		// index of its own row.
		holder.checkBox.setTag(position);
		// The last tag wins: the row's tag ends up being its check box
		convertView.setTag(holder);
		convertView.setTag(holder.productImage);
		convertView.setTag(holder.productName);
		convertView.setTag(holder.checkBox);
		holder.productName.setText(list.get(position).getMenuName());
		// The checked state is taken from the item's flag, which the select-all branches set on
		// every row at once.
		if (list.get((Integer) holder.checkBox.getTag()).getFlag()) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}

		convertView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The row's tag is its check box. A tap on the row does not toggle the box, so the
				// handler flips it here before reading its state.
				CheckBox check = (CheckBox) v.getTag();
				if (check.isChecked()) {
					check.setChecked(false);
				} else {
					check.setChecked(true);
				}
				int temp = (Integer) check.getTag();
				Log.v("flag",
						check.isChecked() + "    " + temp);
				if (check.isChecked()) {
					// Moving the footer to translationY 0 over 200 ms brings it back into place
					// whenever something gets checked.
					ObjectAnimator animator = ObjectAnimator.ofFloat(footer,
							"translationY", 0);
					animator.setDuration(200);
					animator.start();
					list.get(temp).setFlag(true);
					if (list.get(temp).getMenuId() == 0) {
						seletedProductList.clear();
						// The loop starts at index 1, so the first row is skipped and the
						// select-all entry is expected at the top. With rows of ids 0, 3 and 7,
						// the set becomes {3, 7} and all three rows are flagged.
						for (int i = 1; i < list.size(); i++) {
							list.get(i).setFlag(true);
							seletedProductList.add(String.valueOf(list.get(i)
									.getMenuId()));

						}
						countText.setText("You have Selected All Products");
						System.out.println("List Size---- "
								+ seletedProductList.size());
						Iterator itr = seletedProductList.iterator();
						while (itr.hasNext()) {
							System.out.println("element: " + itr.next());
						}

					} else {
						seletedProductList.add(String.valueOf(list.get(temp)
								.getMenuId()));
						// For example, checking id 3 and then id 7 leaves the text reading You
						// have Selected 2 Products.
						countText.setText("You have Selected "
								+ seletedProductList.size() + " Products");
					}

					Log.v("seletedProductList",
							"" + seletedProductList);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putStringSet("selectedProducts",
							seletedProductList);
					editor.commit();
				} else {
					list.get(temp).setFlag(false);
					seletedProductList
							.remove(String.valueOf(list.get(pos).getMenuId()));
					// Unchecking the select-all entry clears every flag, index 0 included, and
					// empties the set, whatever the individual rows held.
					if (list.get(temp).getMenuId() == 0) {
						for (int i = 0; i < list.size(); i++) {
							list.get(i).setFlag(false);
						}
						seletedProductList.clear();
						countText.setText("Please Select Product(s)");
					} else {
						if (seletedProductList.size() > 0) {
							countText.setText("You have Selected "
									+ seletedProductList.size() + " Products");
						} else {
							countText.setText("Please Select Product(s)");
						}
					}

					Log.v("seletedProductList",
							"" + seletedProductList);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putStringSet("selectedProducts",
							seletedProductList);
					editor.commit();
				}

				// The redraw pushes the changed flags to all rows, which matters after select-all
				// or clear-all changes rows other than the one tapped.
				notifyDataSetChanged();
			}
		});

		holder.checkBox.setOnClickListener(new View.OnClickListener() {

			// Here the box has already toggled itself before this runs, so its checked state is
			// read as it is. The steps that follow match the row handler.
			public void onClick(View v) {

				CheckBox check = (CheckBox) v;
				int temp = (Integer) v.getTag();
				if (check.isChecked()) {
					ObjectAnimator animator = ObjectAnimator.ofFloat(footer,
							"translationY", 0);
					animator.setDuration(200);
					animator.start();
					list.get(temp).setFlag(true);
					if (list.get(temp).getMenuId() == 0) {
						seletedProductList.clear();
						for (int i = 1; i < list.size(); i++) {
							list.get(i).setFlag(true);
							seletedProductList.add(String.valueOf(list.get(i)
									.getMenuId()));

						}
						countText.setText("You have Selected All Products");
						System.out.println("List Size---- "
								+ seletedProductList.size());
						Iterator itr = seletedProductList.iterator();
						while (itr.hasNext()) {
							System.out.println("element: " + itr.next());
						}

					} else {
						seletedProductList.add(String.valueOf(list.get(temp)
								.getMenuId()));
						countText.setText("You have Selected "
								+ seletedProductList.size() + " Products");
					}
					Log.v("seletedProductList",
							"" + seletedProductList);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putStringSet("selectedProducts",
							seletedProductList);
					editor.commit();
				} else {
					list.get(temp).setFlag(false);
					seletedProductList
							.remove(String.valueOf(list.get(pos).getMenuId()));
					if (list.get(temp).getMenuId() == 0) {
						for (int i = 0; i < list.size(); i++) {
							list.get(i).setFlag(false);
						}
						seletedProductList.clear();
						countText.setText("Please Select Product(s)");
					} else {
						if (seletedProductList.size() > 0) {
							countText.setText("You have Selected "
									+ seletedProductList.size() + " Products");
						} else {
							countText.setText("Please Select Product(s)");
						}
					}

					Log.v("seletedProductList",
							"" + seletedProductList);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putStringSet("selectedProducts",
							seletedProductList);
					editor.commit();
				}

				notifyDataSetChanged();
			}
		});

		// The fade-in is loaded on every call and is started only when Picasso reports a
		// successful load.
		final Animation animationFadeIn = AnimationUtils.loadAnimation(
				context, R.anim.fade_in);
		// The row's own image, as holder moves on to the next row before the load ends.
		final ImageView productImage = holder.productImage;
		try {
			holder.productName.setText(list.get(position).getMenuName()
					.toUpperCase());
			Picasso.with(context).load(list.get(position).getMenuUrl())
					.error(R.drawable.ic_launcher)
					.placeholder(R.drawable.placeholder)
					.into(holder.productImage, new Callback() {

						@Override
						public void onSuccess() {
							productImage
									.startAnimation(animationFadeIn);
							productImage
									.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						}

						@Override
						public void onError() {

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Converts dp using the density bucket's dpi over 160. For example, 10 dp at 320 dpi gives
	 * 20 px.
	 */
	public int dpToPx(int dp) {
		DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();
		// The product is a float, and Math.round rounds halves up. So 3 dp at a density of 1.5
		// gives 4.5, which is returned as 5 px.
		return Math.round(dp
				* displayMetrics.density);
	}

	private class ViewHolder {
		private ImageView productImage;
		private TextView productName;
		private CheckBox checkBox;
	}
}
