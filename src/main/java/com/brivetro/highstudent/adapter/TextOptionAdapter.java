/*
 * Lists plain text options and highlights the one equal to the selected string given at
 * construction. Each row is a single label, and a holder in the view tag skips repeated lookups on
 * recycled rows. The color is set on every bind, so recycling never leaves a stale highlight.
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

import java.util.ArrayList;
import java.util.List;

public class TextOptionAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<String> items = new ArrayList<String>();
    /**
     * This value is fixed at construction. If it is null, no row is highlighted, and duplicate
     * entries equal to it are all highlighted.
     */
    private String selected;

    public TextOptionAdapter(Context context, List<String> items, String selected) {
        this.items = items;
        this.selected = selected;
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
        String item = items.get(position);
        TextOptionViewHolder viewHolder;
        // Inflation and the label lookup happen only for new rows; recycled rows read the label
        // from the tag.
        if (convertView == null) {
            viewHolder = new TextOptionViewHolder();
            convertView = inflater.inflate(R.layout.adapter_bond_title, null);
            viewHolder.label = convertView.findViewById(R.id.tv_label);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TextOptionViewHolder) convertView.getTag();
        }
        viewHolder.label.setText(item);
        // equals is called on the item, so every entry in the list must be non-null.
        if (item.equals(selected)) {
            viewHolder.label.setTextColor(Color.parseColor("#0fa2ff"));
        } else {
            viewHolder.label.setTextColor(Color.parseColor("#777777"));
        }
        return convertView;
    }

    public static class TextOptionViewHolder {
        public TextView label;
    }
}
