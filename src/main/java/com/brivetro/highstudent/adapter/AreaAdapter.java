/*
 * Binds a list of area entries to ListView rows, one row per entry, each showing a name, a value
 * text and a check mark. Two parallel lists feed it: the beans give the name and the selection
 * state, and the string list at the same index gives the value text, so it must hold at least as
 * many items as the bean list. getView reuses recycled rows through a holder kept in the view tag
 * and sets every field on each call, so a reused row never keeps the look of its previous
 * position.
 */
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
 * 区域选择的ListView适配器
 */

public class AreaAdapter extends BaseAdapter{

    private List<SelectAreaBean> areas;

    /**
     * Value text for each row, matched to areas by index; the value "0" is shown as a blank.
     */
    private List<String> values;

    private LayoutInflater inflater;

    private String defaultText = "";

    public AreaAdapter(Context context, List<SelectAreaBean> areaList, List<String> values) {
        this.areas = areaList;
        this.values = values;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return areas.size();
    }

    @Override
    public Object getItem(int position) {
        return areas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AreaViewHolder holder;
        SelectAreaBean selectAreaBean = areas.get(position);
        if (convertView == null){
            holder = new AreaViewHolder();
            convertView = inflater.inflate(R.layout.area_province_item,null);
            holder.valueView = convertView.findViewById(R.id.area_province_item_area_value);
            holder.nameView = convertView.findViewById(R.id.area_province_item_area_name);
            holder.checkView = convertView.findViewById(R.id.area_province_item_check);
            holder.rowView = convertView.findViewById(R.id.area_province_item_row_relative);
            convertView.setTag(holder);
        }else {
            holder = (AreaViewHolder)convertView.getTag();
        }
        // A value of "0" gives an empty text, so values ["3","0"] show "3" on row 0 and nothing on
        // row 1.
        if ("0".equals(values.get(position))){
            holder.valueView.setText("");
        }else {
            holder.valueView.setText(values.get(position));
        }
        holder.nameView.setText(selectAreaBean.getName());
        // Both branches set the check mark and the background, because a recycled row may still
        // carry the other state.
        if (selectAreaBean.isSelect()){
            holder.checkView.setVisibility(View.VISIBLE);
            holder.rowView.setBackgroundColor(Color.parseColor("#ffffff"));
        }else {
            holder.checkView.setVisibility(View.GONE);
            holder.rowView.setBackgroundColor(Color.parseColor("#f7f7f7"));
        }
        return convertView;
    }

    /** View Holder */
    private class AreaViewHolder{
        TextView valueView;
        TextView nameView;
        ImageView checkView;
        RelativeLayout rowView;
    }

}
