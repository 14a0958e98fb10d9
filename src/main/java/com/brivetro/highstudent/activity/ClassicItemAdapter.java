/*
 * Feeds a ListView one row per BasicInfo and shows each item's name in a single text view. Rows
 * are reused through convertView, and a holder stored as the view's tag means the text view is
 * looked up only when a row is first inflated.
 */
package com.brivetro.highstudent.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.BasicInfo;

import java.util.List;

/**
 * 显示条目原文的列表适配器
 */
class ClassicItemAdapter extends BaseAdapter {
    private List<BasicInfo> items;
    private Context context;

    public ClassicItemAdapter(Context context,
                              List<BasicInfo> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView can be attached before any data exists.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays tied to an item only while the list order
        // is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClassicItemViewHolder viewHolder;

        View view;
        if (convertView == null) {
            viewHolder = new ClassicItemViewHolder();
            // Inflating with a null parent means the root's layout parameters from the XML are not
            // applied.
            view = LayoutInflater.from(context).inflate(
                    R.layout.list_item_classic, null);
            viewHolder.originLabel = view.findViewById(
                    R.id.classic_item_txt);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ClassicItemViewHolder) view.getTag();
        }

        viewHolder.originLabel.setText(items.get(position)
                .getName());
        return view;
    }

    class ClassicItemViewHolder {
        private TextView originLabel;

    }
}
