/*
 * Fills one grid cell per map in the list, each cell a centred column of three text views built in
 * code. getView reuses cells through the holder in the view tag and reads the keys "text", "num"
 * and "level" from the item map. getCount calls size on the list directly, so the list must not be
 * null.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * 题型网格: one cell per question type with its name ("text"), its number of questions ("num")
 * and the share passed ("level", e.g. "66%"). Cells are built in code.
 */
public class QuestionTypeAdapter extends BaseAdapter {

    private List<Map<String, String>> items;
    private Context context;

    public QuestionTypeAdapter(List<Map<String, String>> items, Context context) {
        this.items = items;
        this.context = context;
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
        TypeViewHolder holder;
        if (convertView == null) {
            holder = new TypeViewHolder();
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(12, 16, 12, 16);
            holder.nameText = newText(14, "#333333");
            holder.numText = newText(12, "#999999");
            holder.levelText = newText(16, "#207AF7");
            cell.addView(holder.nameText);
            cell.addView(holder.numText);
            cell.addView(holder.levelText);
            convertView = cell;
            convertView.setTag(holder);
        } else {
            holder = (TypeViewHolder) convertView.getTag();
        }
        Map<String, String> item = items.get(position);
        holder.nameText.setText(item.get("text"));
        // The count is wrapped in its label: num "12" shows "共12题".
        holder.numText.setText("共" + item.get("num") + "题");
        // The level string is shown exactly as given; no percent sign is added here.
        holder.levelText.setText(item.get("level"));
        return convertView;
    }

    /**
     * Not added to the cell here; getView adds the three views in name, count, level order.
     */
    private TextView newText(int size, String color) {
        TextView text = new TextView(context);
        text.setTextSize(size);
        text.setTextColor(Color.parseColor(color));
        text.setGravity(Gravity.CENTER);
        return text;
    }

    private class TypeViewHolder {
        TextView nameText;
        TextView numText;
        TextView levelText;
    }
}
