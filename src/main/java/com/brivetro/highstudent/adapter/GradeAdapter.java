/*
 * Shows grade names from GradeInfo items, one text view per row. Each row's background drawable
 * and text color switch on the item's selected flag. getCount treats a null list as empty, and
 * rows are inflated from the stored context only when no recycled view is given.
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
import com.brivetro.highstudent.entity.GradeInfo;

import java.util.List;

public class GradeAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference from the constructor and may be null, which getCount handles.
     */
    private List<GradeInfo> grades;  // 显示的年级信息


    public GradeAdapter(Context context, List<GradeInfo> students) {
        this.context = context;
        this.grades = students;
    }

    @Override
    public GradeInfo getItem(int position) {
        return grades.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives a count of zero, so the list view asks for no rows and getView never
        // reads the missing list.
        return grades == null ? 0 : grades.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        GradeViewHolder holder;
        GradeInfo grade = grades.get(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_grade_item, null);
            holder = new GradeViewHolder();
            holder.nameText = convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (GradeViewHolder) convertView.getTag();
        }

        holder.nameText.setText(grade.getGradeName());

        // Background and color are both reset on every bind, since a recycled row may carry the
        // other state.
        if (grade.isSelected()) {
            holder.nameText.setBackgroundResource(R.drawable.grade_selected);
            holder.nameText.setTextColor(Color.parseColor("#0fa2ff"));
        } else {
            holder.nameText.setBackgroundResource(R.drawable.grade_default);
            holder.nameText.setTextColor(Color.parseColor("#4D4D4D"));
        }

        return convertView;
    }

    class GradeViewHolder {
        TextView nameText;
    }
}
