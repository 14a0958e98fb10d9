/*
 * Shows one card per subject item in a ListView, with its name, test count, average level as a
 * percent and two actions. The card colour comes from the row position through getCardColor, with
 * two consecutive rows per colour. The details action is routed with the row position to the
 * registered OnItemClickListener, while the micro-lesson action starts MicroQuestionWytActivity
 * directly with the position as the "weikes" extra. Rows are recycled through a holder kept in the
 * view tag.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.activity.MicroQuestionWytActivity;
import com.brivetro.highstudent.entity.SmartSpecialtyBean;

import java.util.List;

public class SpecialtyAdapter extends BaseAdapter {

    private List<SmartSpecialtyBean.ItemsBean> items;

    private LayoutInflater inflater;

    private Context context;

    public SpecialtyAdapter(List<SmartSpecialtyBean.ItemsBean> items,Context context){
        super();
        this.items = items;
        this.context = context;
    }

    public OnItemClickListener itemClickListener;

    class SpecialtyViewHolder{
        View background;
        TextView name;
        TextView testCount;
        TextView userLevel;
        TextView weikesView;
        TextView detailView;
    }

    /**
     * Maps a row position to a colour, two rows per entry: position 7 gives index 3, and every
     * position from 20 up shares the last of the ten entries.
     */
    private String getCardColor(int i) {
        String[] array = new String[]{"#6fb689","#b5b25c","#d29068","#69b9b1","#dc6c96","#96af54","#5686b2","#b45757","#5cb55c","#8d61c2"};
        int type = i/2;
        // An index of 10 or more would run past the array, so it is clamped to the last entry,
        // index 9.
        if (10 > type){
            return array[type];
        }else {
            return array[10-1];
        }
    }

    // 注册监听
    public void setOnItemClickListener(OnItemClickListener listener){
        itemClickListener = listener;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // The item is looked up before the branch so that both the new-row and recycled-row paths
        // fill from it below.
        final SmartSpecialtyBean.ItemsBean item = items.get(position);
        // reuse views
        if (convertView == null){
            // configure view holder
            SpecialtyViewHolder viewHolder = new SpecialtyViewHolder();
            // inflate a new view and setup the view holder for future use
            inflater = LayoutInflater.from(context);
            rowView = inflater.inflate(R.layout.specialty_item, null);
            viewHolder.background = rowView.findViewById(R.id.specialty_item);
            viewHolder.name = rowView.findViewById(R.id.specialty_name);
            viewHolder.testCount = rowView.findViewById(R.id.specialty_test_count);
            viewHolder.userLevel = rowView.findViewById(R.id.specialty_avg_level);
            viewHolder.weikesView = rowView.findViewById(R.id.specialty_weike);
            viewHolder.detailView = rowView.findViewById(R.id.specialty_detail);
            rowView.setTag(viewHolder);
        }
        // fill data
        final SpecialtyViewHolder holder = (SpecialtyViewHolder)rowView.getTag();
        // The colour is applied each time a row is filled, so a recycled row takes the
        // colour of its current position. The background must be a
        // GradientDrawable, or the cast throws.
        GradientDrawable background = (GradientDrawable)holder.background.getBackground();
        background.setColor(Color.parseColor(this.getCardColor(position)));
        holder.name.setText(item.getName());
        holder.testCount.setText(item.getTestCount());
        // A level of 85 is shown as "85%".
        holder.userLevel.setText(item.getUserLevel()+"%");
        holder.weikesView = rowView.findViewById(R.id.specialty_weike);
        holder.detailView = rowView.findViewById(R.id.specialty_detail);
        // The micro-lesson link is shown only when the item has at least one entry in its weikes
        // list, and it is set both ways so a recycled row does not keep the old state.
        if (items.get(position).getWeikes().size() != 0){
            holder.weikesView.setVisibility(View.VISIBLE);
        } else {
            holder.weikesView.setVisibility(View.GONE);
        }
        // Listeners are rebound on each call so the captured position is the row's current one.
        holder.detailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(v,position);
            }
        });
        // 查看微课
        holder.weikesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MicroQuestionWytActivity.class);
                // The extra carries the row position, not the item itself.
                intent.putExtra("weikes",position);
                context.startActivity(intent);
            }
        });
        return rowView;
    }

    public static interface OnItemClickListener{
        /**
         * pos is the adapter position of the row whose details action was tapped.
         */
        void onItemClick(View v,int pos);
    }
}
