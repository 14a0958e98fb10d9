/*
 * Binds a list of BasicInfo entries to rows that each hold one TextView. Each row shows the
 * entry's name, with a right-hand icon and a text color that follow the entry's selected flag. Its
 * background shape depends on whether the row is first, last, in the middle or the only row.
 * Inflated rows keep a ViewHolder in their tag for reuse, and mode only changes the row at
 * position 4.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.BasicInfo;

import java.util.List;

/**
 * purpose: 基本信息列表适配器
 */
public class BasicInfoAdapter2 extends BaseAdapter {

    private Context context;
    private List<BasicInfo> items;
    /**
     * Only the value 0 has an effect: it recolors the row at position 4 with #ffa200 after the
     * selection color is applied.
     */
    private int mode;

    public BasicInfoAdapter2(List<BasicInfo> items, Context context, int mode) {
        this.items = items;
        this.context = context;
        this.mode = mode;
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
        BasicInfo item = items.get(position);
        ViewHolder holder;

        if (convertView == null) {
            // Inflated with a null parent, so the root view's layout params come from the list
            // rather than from the layout.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_basic_info2, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.textView.setText(item.getName());
        if (item.isSelected()) {
            Drawable correct = context.getResources().getDrawable(R.mipmap.icon_correct);
            holder.textView.setTextColor(Color.parseColor("#0fa2ff"));
            // setCompoundDrawables draws nothing unless bounds are set first, so the icon is sized
            // to its minimum width and height here.
            correct.setBounds(0, 0, correct.getMinimumWidth(), correct.getMinimumHeight());
            holder.textView.setCompoundDrawables(null, null, correct, null);
        } else {
            Drawable uncorrect = context.getResources().getDrawable(R.mipmap.icon_uncorrect);
            holder.textView.setTextColor(Color.parseColor("#1a1a1a"));
            uncorrect.setBounds(0, 0, uncorrect.getMinimumWidth(), uncorrect.getMinimumHeight());
            holder.textView.setCompoundDrawables(null, null, uncorrect, null);
        }
        // With three items, position 0 gets the top shape, 1 the center shape and 2 the bottom
        // shape.
        if(position==0){
            holder.textView.setBackgroundResource(R.drawable.bg_basicinfo_multiplechoice_top);
        }else if(position==items.size()-1){
            holder.textView.setBackgroundResource(R.drawable.bg_basicinfo_multiplechoice_bottom);
        }else{
            holder.textView.setBackgroundResource(R.drawable.bg_basicinfo_multiplechoice_center);
        }
        // Runs after the position checks so it overrides the top shape: a single row at position 0
        // is both first and last.
        if(items.size()==1){
            holder.textView.setBackgroundResource(R.drawable.bg_basicinfo_multiplechoice_single);
        }
        // Runs after the selection branch, so for mode 0 it overrides both the #0fa2ff and the
        // #1a1a1a colors, and only when at least five items exist.
        if(mode==0&&position==4){
            holder.textView.setTextColor(Color.parseColor("#ffa200"));
        }
        return convertView;
    }

    class ViewHolder {
        TextView textView;

        public ViewHolder(View itemView) {
            textView = itemView.findViewById(R.id.textView);
        }


    }
}
