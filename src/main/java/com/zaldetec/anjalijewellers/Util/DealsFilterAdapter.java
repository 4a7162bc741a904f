/*
 * Lists filter entries, showing positions found in sectionList as section headers and all other
 * positions as deal rows, each with the entry's name. getItemViewType picks the layout, and
 * getView inflates a new view of that type on every call without reusing convertView.
 */
package com.zaldetec.anjalijewellers.Util;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldetec.anjalijewellers.Model.FilterModel;
import com.zaldetec.anjalijewellers.R;

import java.util.ArrayList;

public class DealsFilterAdapter extends BaseAdapter {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;
    Context context;

    ArrayList<FilterModel> list;
    /**
     * Holds positions in list, not ids. contains scans it in order, so each lookup costs one step
     * per section.
     */
    ArrayList<Integer> sectionList;

    public DealsFilterAdapter(Context context, ArrayList<FilterModel> list, ArrayList<Integer> sectionList) {

        this.context = context;
        this.list = list;
        this.sectionList = sectionList;
    }

    public int getCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with sectionList [0, 4], positions 0 and 4 are headers and 1 to 3 are deal
        // rows.
        return sectionList.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
    }

    /**
     * Returns null for every position, so entries are only reachable through list.
     */
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        View row = convertView;
        LayoutInflater inflater = ((Activity)context).getLayoutInflater();
        ViewHolder holder = new ViewHolder();
        if (type == TYPE_ITEM) {

            row = inflater.inflate(R.layout.deals_list_row, parent, false);
            holder.Name = (TextView) row.findViewById(R.id.category_name_deals);


        } else if (type == TYPE_SEPARATOR) {
            row = inflater.inflate(R.layout.section_header_metal_list, parent, false);
            holder.Name = (TextView) row.findViewById(R.id.section_heaader);

        }
        row.setTag(holder);
        // Both branches assign holder.Name, so the name is written whichever layout was inflated.
        holder.Name.setText(list.get(position).getName());
        return row;
    }

    public class ViewHolder {
        TextView Name;

    }
}
