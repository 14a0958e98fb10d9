/*
 * Binds a list of composition course price options to card rows showing a count, the current price
 * and a struck-through old price. A badge shows on every option whose count is not "1". The card
 * background shows whether the bean is marked selected; that flag is read from the bean on each
 * bind, so a change to it appears once the list is redrawn.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.CompositionCourseBean;

import java.util.List;

/**
 * @描述: 作文课列表适配器
 */
public class CompositionCourseAdapter extends BaseAdapter {

    private List<CompositionCourseBean.CompositionListBean> beans;

    private LayoutInflater inflater;

    public CompositionCourseAdapter(Context context, List<CompositionCourseBean.CompositionListBean> beans) {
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
        CompositionViewHolder holder;
        if (convertView == null) {
            holder = new CompositionViewHolder();
            convertView = inflater.inflate(R.layout.item_course_composition, null);
            holder.container = convertView.findViewById(R.id.compositionItem);
            holder.count = convertView.findViewById(R.id.tv_count);
            holder.priceNow = convertView.findViewById(R.id.tv_price_now);
            holder.priceOld = convertView.findViewById(R.id.tv_price_old);
            holder.badge = convertView.findViewById(R.id.priceBadge);
            convertView.setTag(holder);
        } else {
            holder = (CompositionViewHolder) convertView.getTag();
        }

        CompositionCourseBean.CompositionListBean bean = beans.get(position);
        // Compares against "1" from the literal side, so a null count also shows the badge; only
        // exactly "1" hides it. Both branches set the visibility, so a reused row never keeps its
        // old state.
        if(!"1".equals(bean.getCount())){
            holder.badge.setVisibility(View.VISIBLE);
        }else{
            holder.badge.setVisibility(View.GONE);
        }
        holder.count.setText(bean.getCount());
        holder.priceOld.setText("￥" + bean.getPriceOld() + "元");
        holder.priceOld.getPaint().setAntiAlias(true);
        // setFlags replaces the paint's whole flag set with strike-through plus anti-aliasing,
        // which draws the old price crossed out.
        holder.priceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        holder.priceNow.setText("￥" + bean.getPrice() + "元");
        // Both backgrounds are set explicitly because a recycled card may come from a row with the
        // other selection state.
        if(bean.isSelected()){
            holder.container.setBackgroundResource(R.drawable.composition_bg);
        }else{
            holder.container.setBackgroundResource(R.drawable.composition_bg_normal);
        }
        return convertView;
    }

    public class CompositionViewHolder {
        LinearLayout container;
        TextView count;
        TextView priceNow;
        TextView priceOld;
        TextView badge;
    }
}
