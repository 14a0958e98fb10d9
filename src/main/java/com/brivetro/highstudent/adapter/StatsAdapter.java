/*
 * Shows text statistics as label and value rows in a list view. Each value is paired with a fixed
 * label chosen only by its index and shown in its string form. A holder stored in the view tag
 * lets recycled rows skip the lookups by id.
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

public class StatsAdapter extends BaseAdapter {

    public class StatsViewHolder {

        TextView label;
        TextView value;
    }

    private LayoutInflater inflater = null;
    /**
     * Values are positional: index 0 is shown under the word-count label, index 1 under average
     * word length, and so on up to index 9, as getLabel maps them.
     */
    private List<Object> values;

    public StatsAdapter(Context context, List<Object> v) {
        super();
        values = v;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public Object getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        StatsViewHolder holder;

        if (convertView == null) {
            holder = new StatsViewHolder();
            convertView = inflater.inflate(R.layout.adapter_test_list, null);
            holder.label = convertView.findViewById(R.id.label);
            holder.value = convertView.findViewById(R.id.value);
            convertView.setTag(holder);
        }
        else {
            holder = (StatsViewHolder)convertView.getTag();
        }

        holder.label.setText(getLabel(position));
        // Concatenating with an empty string turns any value into text, e.g. 12.5 becomes "12.5"
        // and null becomes "null".
        holder.value.setText(values.get(position) + "");

        return convertView;
    }

    /**
     * Positions 0 to 9 each get one label; any other position, including a negative one, yields an
     * empty string, so extra values show without a label.
     */
    private String getLabel(int position) {
        return position == 0 ? "单词数" :
               position == 1 ? "平均词长" :
               position == 2 ? "独立词数" :
               position == 3 ? "过渡词数" :
               position == 4 ? "句子个数" :
               position == 5 ? "平均句长" :
               position == 6 ? "简单句数" :
               position == 7 ? "并列句数" :
               position == 8 ? "复合句数" :
               position == 9 ? "并列复合句数" : "";
    }
}
