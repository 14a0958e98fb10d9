/*
 * Shows one row per EyeImageBean, with the icon chosen by the row's position rather than by the
 * bean's data. A badge appears on the first row only, and a selection mark appears when the bean's
 * select flag is set. getView reuses each recycled row's child views through a holder stored in
 * the view tag.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.EyeImageBean;

import java.util.ArrayList;
import java.util.List;

public class EyeImageAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * The constructor replaces this empty default with the caller's own list. Changes made to that
     * list's beans therefore appear the next time rows are bound.
     */
    private List<EyeImageBean> beans = new ArrayList<EyeImageBean>();

    public EyeImageAdapter(List<EyeImageBean> beans, Context context) {
        this.beans = beans;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EyeImageBean bean = beans.get(position);
        EyeImageViewHolder viewHolder;
        // Rows are inflated only when no recycled view is offered. Otherwise the holder saved with
        // setTag supplies the child views without another findViewById lookup.
        if (convertView == null) {
            viewHolder = new EyeImageViewHolder();
            convertView = inflater.inflate(R.layout.adapter_photo_tuku_item, null);
            viewHolder.icon = convertView.findViewById(R.id.iv_icon);
            viewHolder.badge = convertView.findViewById(R.id.tv_badge);
            viewHolder.selectedMark = convertView.findViewById(R.id.iv_selected_mark);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (EyeImageViewHolder) convertView.getTag();
        }
        // Both branches set visibility because a recycled row may have shown position 0 and still
        // carry the badge.
        if (position == 0) {
            viewHolder.badge.setVisibility(View.VISIBLE);
        } else {
            viewHolder.badge.setVisibility(View.GONE);
        }
        // Positions 0 through 5 each map to one fixed drawable, so the order of the beans has to
        // match this drawable order.
        if (position == 0) {
            viewHolder.icon.setImageResource(R.drawable.btn_tingli);
        } else if (position == 1) {
            viewHolder.icon.setImageResource(R.drawable.btn_shuying);
        } else if (position == 2) {
            viewHolder.icon.setImageResource(R.drawable.btn_newbie_read_n);
        } else if (position == 3) {
            viewHolder.icon.setImageResource(R.drawable.btn_newbie_color_vision_n);
        } else if (position == 4) {
            viewHolder.icon.setImageResource(R.drawable.btn_newbie_circle_n);
        } else if (position == 5) {
            viewHolder.icon.setImageResource(R.drawable.btn_newbie_all_n);
        }

        // 设置是否选中
        if (bean.isSelect()) {
            viewHolder.selectedMark.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectedMark.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class EyeImageViewHolder {
        ImageView icon;
        TextView badge;
        ImageView selectedMark; // 选中标记
    }
}
