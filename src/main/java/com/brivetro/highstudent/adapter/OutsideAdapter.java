/*
 * Backs a list of options, each a row with a check box and a label built in code. getView reuses
 * rows through the holder stored as the view tag. It sets the label from the option's id and the
 * box from isSelect, and forwards a row tap to the listener with the row's position. The adapter
 * never changes a selection itself, so the box changes only when getView runs again after the
 * listener has updated the bean.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivetro.highstudent.entity.FindOutsideBean;

import java.util.List;

/**
 * 找回账号 - 外校借班/转班选项: one row per option with a check box showing its selection. A tap on
 * the row is reported to the listener, which toggles the selection. Rows are built in code.
 */
public class OutsideAdapter extends BaseAdapter {

    private Context context;
    private List<FindOutsideBean> options;
    /**
     * Optional; taps are ignored while it is null.
     */
    private OutsideItemListener listener;

    public OutsideAdapter(Context context, List<FindOutsideBean> options) {
        this.context = context;
        this.options = options;
    }

    public void setOnItemListener(OutsideItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return options == null ? 0 : options.size();
    }

    @Override
    public Object getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        OutsideViewHolder holder;
        if (convertView == null) {
            holder = new OutsideViewHolder();
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setPadding(24, 16, 24, 16);
            holder.checkBox = new CheckBox(context);
            // The row handles the tap, so the box only shows the state.
            holder.checkBox.setClickable(false);
            holder.checkBox.setFocusable(false);
            row.addView(holder.checkBox);
            holder.nameText = new TextView(context);
            holder.nameText.setTextColor(Color.parseColor("#333333"));
            holder.nameText.setTextSize(15);
            row.addView(holder.nameText);
            convertView = row;
            convertView.setTag(holder);
        } else {
            holder = (OutsideViewHolder) convertView.getTag();
        }
        FindOutsideBean option = options.get(position);
        // The label shows the option's id text.
        holder.nameText.setText(option.getId());
        holder.checkBox.setChecked(option.isSelect());
        // Set again on each call, so a reused row reports the position it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        return convertView;
    }

    private class OutsideViewHolder {
        CheckBox checkBox;
        TextView nameText;
    }

    public interface OutsideItemListener {
        void onItemClick(int position);
    }
}
