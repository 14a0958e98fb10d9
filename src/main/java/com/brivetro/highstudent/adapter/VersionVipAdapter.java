/*
 * Shows version choices as rows with a name, a VIP badge and a selected mark. The VIP and selected
 * flags on each record decide visibility, and the selected row also gets a white background
 * instead of light gray. Rows reuse recycled views through a holder in the view tag, so each bind
 * sets every state explicitly.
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
import com.brivetro.highstudent.entity.SelectVersionVipBean;

import java.util.List;

/**
 * <p> Function: 选择版本列表adapter，VIP版本显示VIP标识，选中的版本显示选中标识 </p >
 */
public class VersionVipAdapter extends BaseAdapter {

    /**
     * Must be non-null: getCount and getView read it with no null check.
     */
    private List<SelectVersionVipBean> versions;
    private LayoutInflater inflater;

    public VersionVipAdapter(Context context, List<SelectVersionVipBean> versions){
        this.versions = versions;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return versions.size();
    }

    @Override
    public Object getItem(int i) {
        return versions.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        SelectVersionVipBean bean = versions.get(i);
        VersionViewHolder holder = null;
        // Only a new row is inflated and looked up; recycled rows reuse the holder from the tag.
        if (null == view) {
            holder = new VersionViewHolder();
            view = inflater.inflate(R.layout.htk_item_version, null);

            holder.titleView = view.findViewById(R.id.htk_item_version_title_textview);
            holder.vipIcon = view.findViewById(R.id.htk_item_version_vip_icon_imageview);
            holder.selectedIcon = view.findViewById(R.id.htk_item_version_select_icon_imageview);
            holder.rowBackground = view.findViewById(R.id.htk_item_version_background_relative);
            view.setTag(holder);

        } else {
            holder = (VersionViewHolder) view.getTag();
        }

        holder.titleView.setText(bean.getName());

        // Both branches set visibility because a recycled row may still show the VIP badge of
        // another version.
        if (bean.isVip()) {
            holder.vipIcon.setVisibility(View.VISIBLE);
        } else {
            holder.vipIcon.setVisibility(View.GONE);
        }

        // The selected flag on the record sets both the mark and the row background, so changing
        // which record is selected and redrawing moves both together.
        if (bean.isSelect()) {
            holder.selectedIcon.setVisibility(View.VISIBLE);
            holder.rowBackground.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            holder.selectedIcon.setVisibility(View.GONE);
            holder.rowBackground.setBackgroundColor(Color.parseColor("#f7f7f7"));
        }
        return view;
    }

    private class VersionViewHolder {
        TextView titleView;
        ImageView vipIcon;
        ImageView selectedIcon;
        RelativeLayout rowBackground;
    }
}
