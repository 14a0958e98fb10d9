/*
 * Shows each DataUnitBean as a text row. The row's background and text color switch between a
 * selected and an unselected style according to the bean's select flag. A null list gives an empty
 * adapter.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.DataUnitBean;

import java.util.List;

/**
 * purpose: 单元列表适配器
 */
public class DataUnitAdapter extends BaseAdapter {

    private Context context;
    private List<DataUnitBean> beans;

    public DataUnitAdapter(Context context, List<DataUnitBean> beans) {
        this.context = context;
        this.beans = beans;
    }

    /**
     * Returns the bean type directly, narrowing BaseAdapter's Object return for callers.
     */
    @Override
    public DataUnitBean getItem(int position) {
        return beans == null ? null : beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return beans == null ? 0 : beans.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DataUnitBean item = beans.get(position);

        ViewHolder holder;
        if (convertView == null) {
            // The holder is created only for a newly inflated row and kept in its tag so that
            // recycled rows skip findViewById.
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_dataunit_item, null);
            holder = new ViewHolder();
            holder.textView = convertView.findViewById(R.id.textView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both selection branches below set the background and the color, so a recycled row never
        // keeps the previous item's style.
        holder.textView.setText(item.getName());
        //判断选中状态
        if (item.isSelect()) {
            holder.textView.setBackgroundResource(R.drawable.bg_bottom_item_selected);
            holder.textView.setTextColor(Color.parseColor("#0fa2ff"));
        } else {
            holder.textView.setBackgroundResource(R.drawable.bg_bottom_item_not_selectedl);
            holder.textView.setTextColor(Color.parseColor("#666666"));
        }
        return convertView;
    }

    class ViewHolder {
        TextView textView;
    }
}
