package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.SelectAreaBean;

import java.util.List;

/**
 * 年级/班级选择的ListView适配器: one row per grade or class name, the selected one checked. Uses
 * the area picker's row layout without its index letter.
 */
public class ClassAdapter2 extends BaseAdapter {

    private List<SelectAreaBean> items;

    private LayoutInflater inflater;

    public ClassAdapter2(Context context, List<SelectAreaBean> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClassViewHolder holder;
        SelectAreaBean item = items.get(position);
        if (convertView == null) {
            holder = new ClassViewHolder();
            convertView = inflater.inflate(R.layout.area_province_item, null);
            holder.valueView = convertView.findViewById(R.id.area_province_item_area_value);
            holder.nameView = convertView.findViewById(R.id.area_province_item_area_name);
            holder.checkView = convertView.findViewById(R.id.area_province_item_check);
            holder.rowView = convertView.findViewById(R.id.area_province_item_row_relative);
            holder.valueView.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ClassViewHolder) convertView.getTag();
        }
        holder.nameView.setText(item.getName());
        // Both branches set the check mark and the background, so a recycled row never keeps the
        // selection look of another item.
        if (item.isSelect()) {
            holder.checkView.setVisibility(View.VISIBLE);
            holder.rowView.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            holder.checkView.setVisibility(View.GONE);
            holder.rowView.setBackgroundColor(Color.parseColor("#f7f7f7"));
        }
        return convertView;
    }

    private class ClassViewHolder {
        TextView valueView;
        TextView nameView;
        ImageView checkView;
        RelativeLayout rowView;
    }
}
