/*
 * Renders live-class cards: a title, a summary, a status label colored by its status code, a cover
 * image loaded with Glide, and four click targets. Each target reports a fixed action code to
 * OnLiveClassActionListener together with the row's position: 0 for the card, 1 for the primary
 * button, 2 for the secondary button and 3 for the ended button. The ended button appears only
 * when the status text equals one specific string. Every target uses SafeClickListener, and its
 * onFastClick branch is left empty.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.LiveClassBean;
import com.brivetro.highstudent.utils.SafeClickListener;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class LiveClassRvAdapter extends RecyclerView.Adapter<LiveClassRvAdapter.LiveClassViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private OnLiveClassActionListener listener;
    private List<LiveClassBean> items;

    public LiveClassRvAdapter(Context context, List<LiveClassBean> items, OnLiveClassActionListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(LiveClassRvAdapter.LiveClassViewHolder liveClassViewHolder, int i) {
        // The position is read from getAdapterPosition() rather than from the parameter i. All
        // four click listeners capture this same value.
        int position = liveClassViewHolder.getAdapterPosition();
        new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        liveClassViewHolder.titleView.setText(items.get(position).getTitle());
        liveClassViewHolder.summaryView.setText(items.get(position).getSummary());
        liveClassViewHolder.statusView.setText(items.get(position).getStatusStr());
        // Status codes "1" and "2" get their own green and blue schemes. Any other string takes
        // the red default. In Java, a switch on a null string throws NullPointerException.
        switch (items.get(position).getStatusResult()){
            case "1":
                liveClassViewHolder.statusView.setTextColor(Color.parseColor("#3BAF7D"));
                liveClassViewHolder.statusView.setBackgroundColor(Color.parseColor("#E1F3ED"));
                break;
            case "2":
                liveClassViewHolder.statusView.setTextColor(Color.parseColor("#22A3FB"));
                liveClassViewHolder.statusView.setBackgroundColor(Color.parseColor("#E7F6FE"));
                break;
            default:
                liveClassViewHolder.statusView.setTextColor(Color.parseColor("#FC7059"));
                liveClassViewHolder.statusView.setBackgroundColor(Color.parseColor("#FEF0EE"));
        }
        // A null or empty URL skips loading and shows the default cover image instead.
        if (!TextUtils.isEmpty(items.get(position).getImageUrl())) {
            // bg_default_image is shown as a placeholder until the image loads.
            Glide.with(context)
                    .load(items.get(position).getImageUrl())
                    .placeholder(R.drawable.bg_default_image)
                    .into(liveClassViewHolder.coverImage);
        } else {
            // Clearing cancels any Glide load still pending for this recycled ImageView, so an
            // earlier row's image cannot replace the default after it is set.
            Glide.with(context).clear(liveClassViewHolder.coverImage);
            liveClassViewHolder.coverImage.setImageResource(R.drawable.bg_default_image);
        }
        // New listeners are made on every bind, each capturing the position read above.
        liveClassViewHolder.container.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick() {
                listener.onLiveClassAction(0, position);
            }

            @Override
            protected void onFastClick() {
            }
        });
        liveClassViewHolder.primaryButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick() {
                listener.onLiveClassAction(1, position);
            }

            @Override
            protected void onFastClick() {
            }
        });
        liveClassViewHolder.secondaryButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick() {
                listener.onLiveClassAction(2, position);
            }

            @Override
            protected void onFastClick() {
            }
        });
        // The literal's equals is called, so a null status text simply hides the button.
        if ("已结束".equals(items.get(position).getStatusStr())){
            liveClassViewHolder.endedButton.setVisibility(View.VISIBLE);
        }else {
            liveClassViewHolder.endedButton.setVisibility(View.GONE);
        }
        // The listener is attached even while the button is GONE. A GONE view is not laid out and
        // receives no taps.
        liveClassViewHolder.endedButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick() {
                listener.onLiveClassAction(3, position);
            }

            @Override
            protected void onFastClick() {
            }
        });
    }

    @Override
    public LiveClassViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = inflater.inflate(R.layout.item_home_live_class_rv, viewGroup, false);
        return new LiveClassViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Looks up each child view once when the holder is created. Every later bind reuses these
     * references.
     */
    class LiveClassViewHolder extends RecyclerView.ViewHolder {
        LinearLayoutCompat container;
        TextView statusView;
        ImageView coverImage;
        TextView titleView;
        TextView summaryView;
        TextView primaryButton;
        TextView secondaryButton;
        TextView endedButton;

        LiveClassViewHolder(View v) {
            super(v);
            container = v.findViewById(R.id.ll_root_layout);
            statusView = v.findViewById(R.id.tv_item_live_class_duration);
            coverImage = v.findViewById(R.id.iv_item_live_class);
            titleView = v.findViewById(R.id.tv_item_live_class_title);
            summaryView = v.findViewById(R.id.tv_item_live_class_summary);
            primaryButton = v.findViewById(R.id.tv_item_live_class_primary_button);
            secondaryButton = v.findViewById(R.id.tv_item_live_class_secondary_button);
            endedButton = v.findViewById(R.id.tv_item_live_class_ended_button);
        }
    }

    public interface OnLiveClassActionListener {
        void onLiveClassAction(int action, int position);
    }
}
