/*
 * Shows message detail entries as cards in a RecyclerView. Each card gets a reformatted start
 * time, a title, a summary, a banner or cover image chosen by the entry's model number, and an
 * optional button whose caption comes from the entry's JSON event data. onCreateViewHolder
 * inflates one card layout, MessageViewHolder looks up its seven views once, and onBindViewHolder
 * resets and fills them for each position. Card clicks and long presses go to the two listener
 * interfaces that the host registers through the setters. The click listener is checked only while
 * binding, so it must be set before rows are bound for card clicks to be wired.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.MessageDetailBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.MessageViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Backing list held by reference, not copied, so the host owns it; getItemCount and every bind
     * read it directly.
     */
    private List<MessageDetailBean> messageList;

    /**
     * Optional: while it is null, binding leaves the card with no click listener, though the
     * button caption is still shown.
     */
    private OnMessageActionListener itemClickListener;
    private OnMessageLongClickListener longClickListener;

    public MessageListAdapter(Context context, List<MessageDetailBean> messageList) {
        this.context = context;
        // One inflater is built from the adapter's context and reused for every new row.
        this.inflater = LayoutInflater.from(context);
        this.messageList = messageList;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed with attachToRoot false, so the root view takes layout params
        // suited to the RecyclerView without being added to it; RecyclerView attaches the row
        // itself.
        View view = inflater.inflate(R.layout.item_message_detail_list, parent, false);
        return new MessageViewHolder(view);
    }

    //Item子项点击监听
    public void setOnItemClickListener(OnMessageActionListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    //Item子项长按点击监听
    public void setOnItemLongClickListener(OnMessageLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    public void onBindViewHolder(final MessageViewHolder holder, int position) {
        // The position is taken once here for binding. The click listeners below read the row's
        // current position when they fire.
        final int adapterPosition = holder.getAdapterPosition();

        //消息详情展示时间
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);
        // The parsed time is written again with the same fields in the same order, using 年, 月 and
        // 日 after the year, month and day.
        SimpleDateFormat newFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.CHINA);
        Date date;
        // When the start time can't be parsed with the first pattern, a ParseException leaves the
        // time label blank; on success the time is padded with one space on each side.
        try {
            date = format.parse(messageList.get(adapterPosition).getStartTime());
            String time = newFormat.format(date);
            holder.timeText.setText(" " + time + " ");

        } catch (ParseException e) {
            holder.timeText.setText("");
            e.printStackTrace();
        }

        //按照消息类型处理Item展示的内容
        int type = messageList.get(adapterPosition).getModelNum();
        // The summary is made visible first because a recycled holder may have been hidden by an
        // earlier 1120 row; only case 1120 hides it again.
        holder.summaryText.setVisibility(View.VISIBLE);
        switch (type) {
            case 1120:  //有banner，无摘要，无封面
                // Only an exactly empty URL hides the banner; any other value, null included, is
                // handed to Glide.
                if (!"".equals(messageList.get(adapterPosition).getImageUrl())) {
                    holder.coverImage.setVisibility(View.GONE);
                    holder.bannerImage.setVisibility(View.VISIBLE);
                    Glide.with(context).load(messageList.get(adapterPosition).getImageUrl()).into(holder.bannerImage);
                } else {
                    holder.coverImage.setVisibility(View.GONE);
                    holder.bannerImage.setVisibility(View.GONE);
                }
                holder.summaryText.setVisibility(View.GONE);
                holder.coverImage.setVisibility(View.GONE);
                break;

            case 1310:  //均无
                holder.coverImage.setVisibility(View.GONE);
                holder.bannerImage.setVisibility(View.GONE);
                break;

            case 1530:  //可能有封面
                // Same rule as the banner case: only an exactly empty URL leaves the cover hidden.
                if (!"".equals(messageList.get(adapterPosition).getImageUrl())) {
                    holder.coverImage.setVisibility(View.VISIBLE);
                    holder.bannerImage.setVisibility(View.GONE);
                    //封面
                    Glide.with(context).load(messageList.get(adapterPosition).getImageUrl()).into(holder.coverImage);
                } else {
                    holder.coverImage.setVisibility(View.GONE);
                    holder.bannerImage.setVisibility(View.GONE);
                }
                break;

            // Unknown model numbers hide both the cover and the banner.
            default:
                holder.coverImage.setVisibility(View.GONE);
                holder.bannerImage.setVisibility(View.GONE);
                break;
        }

        //消息标题
        holder.titleText.setText(messageList.get(adapterPosition).getTitle());

        //消息摘要
        holder.summaryText.setText(messageList.get(adapterPosition).getSummary());

        //消息按钮
        String eventData = messageList.get(adapterPosition).getEventData();
        // Clearing the click listener first stops a recycled holder from keeping the previous
        // row's handler when this row has no event data, bad JSON or no registered listener.
        holder.card.setOnClickListener(null);
        // When event data is present it must parse as a JSON object; a missing buttontitle key
        // gives an empty caption through optString.
        if (eventData != null) {    //有按钮
            try {
                JSONObject object = new JSONObject(eventData);
                String buttonTitle = object.optString("buttontitle");
                holder.buttonText.setText(buttonTitle);
                holder.buttonText.setVisibility(View.VISIBLE);

                if (itemClickListener != null) {
                    // Event type 1 reports action 1, and every other event type reports action 2,
                    // each with the row's current position.
                    if (1 == messageList.get(adapterPosition).getEventType()) {
                        holder.card.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The position is read at click time, so the reported index
                                // follows inserts and removals made after binding; it is
                                // RecyclerView.NO_POSITION (-1) while the row is being removed.
                                itemClickListener.onMessageAction(1, holder.getAdapterPosition());
                            }
                        });

                    } else {
                        holder.card.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                itemClickListener.onMessageAction(2, holder.getAdapterPosition());
                            }
                        });

                    }
                }

            } catch (JSONException e) {
                // Malformed JSON hides the button and leaves the card with no click listener,
                // since it was cleared earlier.
                holder.buttonText.setVisibility(View.GONE);
                e.printStackTrace();
            }
        } else {
            holder.buttonText.setVisibility(View.GONE);
        }

        //消息列表的长按操作
        holder.card.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The listener's return value is passed straight back, so the listener decides
                // whether the long press is consumed.
                return longClickListener.onItemLongClick(holder, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the shared list's current size.
        return messageList.size();
    }

    /**
     * Keeps the row's views, found once per inflated layout, so binding doesn't repeat the
     * findViewById lookups.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder {
        TextView timeText;
        CardView card;
        ImageView coverImage;
        TextView titleText;
        ImageView bannerImage;
        TextView summaryText;
        TextView buttonText;


        MessageViewHolder(View itemView) {
            super(itemView);

            timeText = itemView.findViewById(R.id.text_message_detail_time);
            card = itemView.findViewById(R.id.message_detail_card);
            coverImage = itemView.findViewById(R.id.image_message_detail_context);
            titleText = itemView.findViewById(R.id.text_message_detail_title);
            bannerImage = itemView.findViewById(R.id.image_message_detail_banner);
            summaryText = itemView.findViewById(R.id.text_message_detail_context);
            buttonText = itemView.findViewById(R.id.text_message_detail_button);

        }
    }

    //Item子项点击
    public interface OnMessageActionListener {
        /**
         * type is 1 for event type 1 and 2 for any other event type; position is the adapter
         * position at click time.
         */
        void onMessageAction(int type, int position);
    }

    //Item子项长按
    public interface OnMessageLongClickListener {
        /**
         * Returns whether the long press was handled; the result goes back to the view system
         * unchanged.
         */
        boolean onItemLongClick(RecyclerView.ViewHolder holder, int position);
    }

}
