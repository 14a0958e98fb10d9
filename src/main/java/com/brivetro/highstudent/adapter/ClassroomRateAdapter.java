/*
 * Shows one row per counted item with a one-based index, the item's rate as a percentage label,
 * and a PrecisionBarView filled to the same value. Rows are recycled through RateViewHolder in the
 * view tag, and a null list shows as empty.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.ClassroomCountBean;
import com.brivetro.highstudent.view.PrecisionBarView;

import java.util.List;

public class ClassroomRateAdapter extends BaseAdapter {

    private List<ClassroomCountBean.CountDataBean> items;
    private LayoutInflater inflater;

    public ClassroomRateAdapter(Context context, List<ClassroomCountBean.CountDataBean> items) {

        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RateViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new RateViewHolder();
            convertView = inflater.inflate(R.layout.item_rate_program, parent, false);
            viewHolder.rateText = convertView.findViewById(R.id.tv_rate_name);
            viewHolder.rateBar = convertView.findViewById(R.id.rateBar);
            viewHolder.indexText = convertView.findViewById(R.id.tv_index);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (RateViewHolder) convertView.getTag();
        }

        ClassroomCountBean.CountDataBean item = items.get(position);
        // Concatenating with "" turns the index into text, so setText receives a string and not a
        // resource id.
        viewHolder.indexText.setText("" + (position + 1));
        // getRate must hold a plain integer string: "75" shows "75%" and sets the bar ratio to 75,
        // while "75.5" or null makes Integer.parseInt throw NumberFormatException.
        viewHolder.rateText.setText(item.getRate() + "%");
        viewHolder.rateBar.setRatio(Integer.parseInt(item.getRate()));

        return convertView;
    }

    class RateViewHolder {
        TextView rateText;
        PrecisionBarView rateBar;
        TextView indexText;
    }
}
