/*
 * Renders a list of strings as rows in the reading-option layout, each with a 1-based number and a
 * trailing dot before the text.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivetro.highstudent.R;

import java.util.List;

public class NumberedStringAdapter extends BaseAdapter {
    private List<String> items;
    private LayoutInflater inflater;

    /**
     * items must be non-null, since getCount reads its size without a check.
     */
    public NumberedStringAdapter(Context context, List<String> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        NumberedStringViewHolder holder;
        // The first bind inflates the row and caches its two text views in a tag holder; later
        // binds reuse them.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_item_reading_option, null);
            holder = new NumberedStringViewHolder();
            holder.indexText = convertView.findViewById(R.id.tv_index);
            holder.contentText = convertView.findViewById(R.id.tv_content);

            convertView.setTag(holder);
        } else {
            holder = (NumberedStringViewHolder) convertView.getTag();
        }
        // The index label is position plus one, so position 2 shows "3.".
        holder.indexText.setText((i + 1) + ".");
        holder.contentText.setText(items.get(i));
        return convertView;
    }

    public class NumberedStringViewHolder {
        TextView indexText;
        TextView contentText;

    }
}
