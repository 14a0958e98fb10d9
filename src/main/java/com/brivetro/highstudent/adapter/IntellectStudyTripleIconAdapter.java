/*
 * Adapts a list of IntellectStudyBean into tiles with a name, icon and background, adds the same
 * two fixed drawables to every tile, and reports the tapped item's id to an ItemTapListener.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.IntellectStudyBean;
import com.brivetro.highstudent.utils.SafeClickListener;

import java.util.ArrayList;
import java.util.List;

public class IntellectStudyTripleIconAdapter extends BaseAdapter {
    /**
     * Overwritten by the constructor; a null list gives zero rows.
     */
    private List<IntellectStudyBean> items = new ArrayList<>();
    private Context context;
    private ItemTapListener listener;

    public IntellectStudyTripleIconAdapter(Context context, List<IntellectStudyBean> items, ItemTapListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float scaledDensity = metrics.scaledDensity;
        int widthPixels = metrics.widthPixels;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        IntellectStudyTripleIconViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.view_item_intellect_study_triple_icon, null, false);
            holder = new IntellectStudyTripleIconViewHolder();
            holder.container = view.findViewById(R.id.ll_container);
            holder.nameText = view.findViewById(R.id.tv_name);
            holder.iconImage = view.findViewById(R.id.iv_icon);
            holder.leftIcon = view.findViewById(R.id.iv_left);
            holder.rightIcon = view.findViewById(R.id.iv_right);
            view.setTag(holder);
        } else {
            holder = (IntellectStudyTripleIconViewHolder) view.getTag();
        }
        // Views are reused through the holder in the tag, so every field is set again on each
        // bind.
        holder.nameText.setText(items.get(position).getName());
        holder.iconImage.setImageResource(items.get(position).getDrawable());
        // The side icons do not depend on the item; every tile gets these two drawables.
        holder.leftIcon.setImageResource(R.drawable.intellect_study_icon_top);
        holder.rightIcon.setImageResource(R.drawable.intellect_study_icon_bottom_left);
        holder.container.setBackgroundResource(items.get(position).getItemBg());
        // Taps routed to onFastClick do nothing. onSafeClick reads the item at tap time and sends
        // its id, and nothing is sent when no listener was given.
        holder.container.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onFastClick() {
            }

            @Override
            protected void onSafeClick() {
                if (listener != null) {
                    listener.onItemClick(items.get(position).getId());
                }
            }
        });
        return view;
    }

    /**
     * Gets the bean id, not the list position.
     */
    public interface ItemTapListener {
        void onItemClick(int id);
    }

    class IntellectStudyTripleIconViewHolder {
        private RelativeLayout container;
        private TextView nameText;
        private ImageView iconImage;
        private ImageView leftIcon, rightIcon;
    }
}
