/*
 * Shows course rules as table rows, each holding four texts read from a CompositionCourseRuleBean:
 * type, system, AI and expert. Rows alternate between two background colours by position, and
 * views are reused through a holder stored in each row's tag.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.CompositionCourseRuleBean;

import java.util.List;

/**
 * @描述: 作文课规则列表适配器
 */
public class CompositionRuleAdapter extends BaseAdapter {

    private List<CompositionCourseRuleBean> items;

    private LayoutInflater inflater;

    public CompositionRuleAdapter(Context context, List<CompositionCourseRuleBean> items) {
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
        CompositionRuleViewHolder holder;
        // A new row is inflated without a parent; later calls reuse the passed view and take its
        // holder from the tag, so every row view must come from this method.
        if(convertView == null){
            holder = new CompositionRuleViewHolder();
            convertView = inflater.inflate(R.layout.item_composition_rule,null);
            holder.container = convertView.findViewById(R.id.container);
            holder.typeText = convertView.findViewById(R.id.courseType);
            holder.systemText = convertView.findViewById(R.id.courseSystem);
            holder.aiText = convertView.findViewById(R.id.courseAI);
            holder.expertText = convertView.findViewById(R.id.courseExpert);
            convertView.setTag(holder);
        }else{
            holder = (CompositionRuleViewHolder)convertView.getTag();
        }

        // Even positions take the first colour and odd ones the second, so 0 and 2 differ from 1
        // and 3. Setting a colour in both branches keeps the striping right when rows are
        // recycled.
        if(position % 2== 0){
            holder.container.setBackgroundColor(Color.parseColor("#ffffff"));
        }else{
            holder.container.setBackgroundColor(Color.parseColor("#FAFAFA"));
        }
        // Every text is reset on each bind, so nothing from a recycled row remains.
        holder.typeText.setText(items.get(position).getCourseType());
        holder.systemText.setText(items.get(position).getCourseSystem());
        holder.aiText.setText(items.get(position).getCourseAI());
        holder.expertText.setText(items.get(position).getCourseExpert());
        return convertView;
    }

    class CompositionRuleViewHolder{
        LinearLayout container;
        TextView typeText,systemText,aiText,expertText;
    }
}
