/*
 * Shows a list of selectable labels whose checked state lives in a parallel list of booleans
 * supplied by the caller. selectMode sets both behaviors. Mode 1 is single choice and displays
 * each item through GradeUnitRepository.getSeriesName. Mode 2 is multiple choice and displays it
 * through getUnitName with the versionId stored in SpHelper. Checked rows are drawn blue on a
 * light background and others grey, and every state change refreshes the list.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.data.GradeUnitRepository;
import com.brivetro.highstudent.utils.SpHelper;

import java.util.List;

public class SelectableTextAdapter extends BaseAdapter implements ListAdapter {

    private Context context;
    private List<String> items;
    private int selectMode;
    /**
     * Must hold one entry per item, because getView reads it at each position. The adapter changes
     * this same list object in place, so the caller's reference sees every change.
     */
    private List<Boolean> checkedStates;

    public SelectableTextAdapter(Context context, int selectMode, List<String> items, List<Boolean> checkedStates) {

        this.context = context;
        this.selectMode = selectMode;
        this.items = items;
        this.checkedStates = checkedStates;

    }

    private void applyStyle(TextView textView, String color, int drawable) {
        textView.setTextColor(Color.parseColor(color));
        textView.setBackgroundResource(drawable);
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    /**
     * Sets only that position and leaves the others as they are, even in single-choice mode.
     */
    public void setChecked(int position, boolean isChecked) {
        if (isChecked) {
            checkedStates.set(position, true);
        } else {
            checkedStates.set(position, false);
        }

        notifyDataSetChanged();
    }

    /**
     * Mode 1 checks index and clears all others, so [T,F,F] with index 2 becomes [F,F,T], and
     * picking a checked item again keeps it checked. Mode 2 flips only index. Any other mode
     * changes nothing but still refreshes.
     */
    public void toggleItem(int index) {
        switch (selectMode) {
            case 1: // 单选
                for (int i = 0; i < checkedStates.size(); i++) {
                    if (i == index) {
                        checkedStates.set(i, true);
                    } else {
                        checkedStates.set(i, false);
                    }
                }
                break;
            case 2: // 多选
                if (checkedStates.get(index)) {
                    checkedStates.set(index, false);
                } else {
                    checkedStates.set(index, true);
                }
                break;

        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TextViewHolder textviewHolder;
        if (convertView == null) {

            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_classroom_level, null);

            textviewHolder = new TextViewHolder();
            textviewHolder.textView = convertView.findViewById(R.id.tv_classroom_level);
            convertView.setTag(textviewHolder);

        } else {

            textviewHolder = (TextViewHolder) convertView.getTag();
        }

        /* 列表项 textview 的文字内容 */
        String name = items.get(position);
        // Any other selectMode shows the raw item text.
        switch (selectMode) {

            case 1:
                name = GradeUnitRepository.getSeriesName(name);
                break;

            case 2:
                // versionId is read on each bind, so a changed stored value appears on the next
                // refresh.
                SpHelper sp = new SpHelper(context);
                String versionId = sp.getString("versionId");
                name = GradeUnitRepository.getUnitName(versionId, name);
                break;

        }

        textviewHolder.textView.setText(name);


        // Both branches set color and background, so a recycled view never keeps the previous
        // row's style.
        if (checkedStates.get(position)) {
            applyStyle(textviewHolder.textView, "#0fa2ff", R.drawable.rect_solid_ebf4fe2_edge_f_radius_100);
        } else {
            applyStyle(textviewHolder.textView, "#666666", R.drawable.rect_solid_f4_edge_4_radius_100);
        }

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class TextViewHolder {
        TextView textView;
    }
}
