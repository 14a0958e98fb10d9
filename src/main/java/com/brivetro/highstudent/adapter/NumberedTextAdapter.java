/*
 * Shows a list of strings as numbered rows, each with a one-based number label and the string
 * beside it, reusing rows through a holder kept in the view's tag.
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

public class NumberedTextAdapter extends BaseAdapter {

    private List<String> items;
    LayoutInflater inflater;

    public NumberedTextAdapter(Context context, List<String> items) {
        this.items = items;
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
        NumberedViewHolder holder;
        if (convertView == null) {
            holder = new NumberedViewHolder();
            convertView = inflater.inflate(R.layout.item_grades_list, null);
            holder.number = convertView.findViewById(R.id.item_number);
            holder.text=convertView.findViewById(R.id.item_text);
            convertView.setTag(holder);
        } else {
            holder = (NumberedViewHolder)convertView.getTag();
        }

        // The expression is evaluated left to right, so the position is incremented as an int
        // before the period is appended: position 0 shows "1." and position 9 shows "10.".
        holder.number.setText((position+1+"."));
        // getCount and getView read the list without a null check, so it must not be null.
        holder.text.setText(items.get(position));

        return convertView;
    }


    public class NumberedViewHolder{
        TextView number,text;
    }
}
