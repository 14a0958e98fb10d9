/*
 * Lists care-duration choices from EyeTimeBean entries, showing each time value followed by the
 * minutes unit. A bean marked selected gets the highlight text color and a visible check icon.
 * Other beans get the default color and a hidden icon. A holder kept in each view's tag lets
 * recycled rows be rebound without new lookups.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.EyeTimeBean;

import java.util.ArrayList;
import java.util.List;

public class EyeTimeAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<EyeTimeBean> times = new ArrayList<EyeTimeBean>();

    /**
     * 保健时长适配器
     */
    public EyeTimeAdapter(List<EyeTimeBean> times, Context context, int index) {
        // Keeps the caller's list itself, so selection flags changed on its beans show when rows
        // are next bound.
        this.times = times;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return times.size();
    }

    @Override
    public Object getItem(int position) {
        return times.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EyeTimeBean bean = times.get(position);
        EyeTimeViewHolder viewHolder;
        // A new row is inflated and its two child views are looked up once; recycled rows take
        // them from the tag.
        if (convertView == null) {
            viewHolder = new EyeTimeViewHolder();
            convertView = inflater.inflate(R.layout.adapter_eye_time_item, null);
            viewHolder.timeText = convertView.findViewById(R.id.tv_time);
            viewHolder.selectedIcon = convertView.findViewById(R.id.iv_icon_select);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (EyeTimeViewHolder) convertView.getTag();
        }
        viewHolder.timeText.setText(bean.getTime() + " 分钟");
        // Color and icon are set in both branches, so a recycled row that was selected does not
        // keep its highlight.
        if (bean.isSelect()) {
            viewHolder.timeText.setTextColor(Color.parseColor("#0fa2ff"));
            viewHolder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.timeText.setTextColor(Color.parseColor("#333333"));
            viewHolder.selectedIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class EyeTimeViewHolder {
        TextView timeText;
        ImageView selectedIcon;
    }
}
