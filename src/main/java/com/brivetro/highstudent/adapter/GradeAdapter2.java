/*
 * Shows grade choices in a grid and keeps a single selection in a Boolean list that runs parallel
 * to the grade list. select() moves the selection and refreshes the grid. getView gives the chosen
 * grade a different text colour and the active background, while the VIP icon follows only the
 * grade's own flag.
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
import com.brivetro.highstudent.entity.GradeInfo;

import java.util.List;

/**
 * @描述: 选择年级的适配器
 */
public class GradeAdapter2 extends BaseAdapter {

    private List<GradeInfo> grades;

    private LayoutInflater inflater;

    /**
     * The list is stored as passed, so select() changes the caller's list as well. It must have at
     * least as many entries as grades, since getView indexes it by position.
     */
    private List<Boolean> selected;

    public GradeAdapter2(Context context, List<GradeInfo> grades, List<Boolean> selected) {
        this.grades = grades;
        inflater = LayoutInflater.from(context);
        this.selected = selected;
    }

    /**
     * Leaves the list unchanged when the position is already selected; otherwise clears every
     * entry and sets this one. For example, [true,false,false] with select(2) becomes
     * [false,false,true]. The grid is refreshed either way.
     */
    public void select(int position) {
        if(!selected.get(position)){
            for (int i = 0; i < selected.size(); i++) {
                selected.set(i, false);
            }
            selected.set(position, true);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return grades == null ? 0 : grades.size();
    }

    @Override
    public Object getItem(int i) {
        return grades == null ? null : grades.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        GradeViewHolder holder;
        if(convertView == null){
            holder = new GradeViewHolder();
            // Inflates against the parent without attaching, so the grid's layout parameters apply
            // to the cell.
            convertView = inflater.inflate(R.layout.item_grades_grid,viewGroup,false);
            holder.name = convertView.findViewById(R.id.gradeName);
            holder.vipIcon = convertView.findViewById(R.id.vipIcon);
            convertView.setTag(holder);
        }else{
            holder = (GradeViewHolder)convertView.getTag();
        }
        GradeInfo info = grades.get(position);
        holder.name.setText(info.getGradeName());
        // Both branches set the VIP icon the same way, from isVip alone; only the text colour and
        // background depend on the selection.
        if(selected.get(position)){
            holder.name.setTextColor(Color.parseColor("#207AF7"));
            if(info.isVip()){
                holder.vipIcon.setVisibility(View.VISIBLE);
            }else{
                holder.vipIcon.setVisibility(View.GONE);

            }
            holder.name.setBackgroundResource(R.drawable.btn_shape_active);
        }else{
            holder.name.setTextColor(Color.parseColor("#666666"));
            if(info.isVip()){
                holder.vipIcon.setVisibility(View.VISIBLE);
            }else{
                holder.vipIcon.setVisibility(View.GONE);
            }
            holder.name.setBackgroundResource(R.drawable.btn_shape_normal);
        }


        return convertView;
    }

    public class GradeViewHolder{
        TextView name;
        ImageView vipIcon;
    }
}
