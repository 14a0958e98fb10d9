package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.MessageTypeBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One row per message category. The list is held by reference, so changes to it show up only after
 * a notify call.
 */
public class MessageCenterTypeListAdapter extends RecyclerView.Adapter<MessageCenterTypeListAdapter.MessageCenterViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<MessageTypeBean> typeList;

    private OnTypeClickListener typeClickListener;

    public MessageCenterTypeListAdapter(Context context, List<MessageTypeBean> typeList) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.typeList = typeList;
    }

    @Override
    public MessageCenterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_message_center_type_list, parent, false);
        return new MessageCenterViewHolder(view);
    }

    public void setOnTypeClickListener(OnTypeClickListener typeClickListener) {
        this.typeClickListener = typeClickListener;
    }

    @Override
    public void onBindViewHolder(final MessageCenterViewHolder holder, int position) {

        //点击消息分类
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not when the row is bound, so the
                // id and name match the row even after rows above it move.
                typeClickListener.onTypeClick(typeList.get(holder.getAdapterPosition()).getTypeId(),
                        typeList.get(holder.getAdapterPosition()).getTypeName());
            }
        });


        //消息图标
        Glide.with(context).load(typeList.get(holder.getAdapterPosition()).getLogoUrl()).
                placeholder(R.drawable.ts_default_pushmessage).into(holder.logoImage);

        //显示未读消息数量角标
        if (typeList.get(holder.getAdapterPosition()).getShowBadgeNum() != 0) {
            holder.badgeText.setVisibility(View.VISIBLE);
            int num = typeList.get(holder.getAdapterPosition()).getShowBadgeNum();
            // Counts of 99 or more show "99+": 42 shows "42" and 120 shows "99+". A zero count
            // hides the badge.
            if (num < 99) {
                holder.badgeText.setText(num + "");
            } else {
                holder.badgeText.setText("99+");
            }
        } else {
            holder.badgeText.setVisibility(View.GONE);
        }

        //消息分类的名称
        holder.titleText.setText(typeList.get(holder.getAdapterPosition()).getTypeName());

        //展示最新一条该分类消息的内容
        holder.summaryText.setText(typeList.get(holder.getAdapterPosition()).getSummary());

        //最后一条消息的到达时间
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);
        // The stored time must match "yyyy/MM/dd HH:mm:ss". The display keeps month, day, hour and
        // minute and drops the year and seconds.
        SimpleDateFormat newFormat = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);   //截取MM月dd日 HH:mm
        Date date;
        try {
            date = format.parse(typeList.get(holder.getAdapterPosition()).getTime());
            String time = newFormat.format(date);
            holder.timeText.setText(time);

        } catch (ParseException e) {
            // If the time string does not parse, the view keeps the time text it already had.
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return typeList.size();
    }

    /**
     * Looks up the row's views once per inflated row so that binding does not repeat findViewById.
     */
    class MessageCenterViewHolder extends RecyclerView.ViewHolder {

        LinearLayout container;
        ImageView logoImage;
        TextView badgeText;
        TextView titleText;
        TextView timeText;
        TextView summaryText;

        MessageCenterViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.message_center_list_item);
            logoImage = itemView.findViewById(R.id.image_message_type_logo);
            badgeText = itemView.findViewById(R.id.text_show_badge_num);
            titleText = itemView.findViewById(R.id.text_time_message_type);
            timeText = itemView.findViewById(R.id.text_time_message);
            summaryText = itemView.findViewById(R.id.text_summary_message_type);

        }
    }

    //点击消息分类
    public interface OnTypeClickListener {
        /**
         * Gets the category id and name of the tapped row.
         */
        void onTypeClick(int typeId, String typeName);
    }

}
