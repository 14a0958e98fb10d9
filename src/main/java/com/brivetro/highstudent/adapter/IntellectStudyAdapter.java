/*
 * Adapts a list of IntellectStudyBean into tiles showing a name, icon and background, and passes
 * the tapped item's id, not its position, to an ItemSelectListener. The title "学情分析" gets a fixed
 * 10dp left margin on its arrow, and every other title gets back the margin from the inflated
 * layout.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.IntellectStudyBean;
import com.brivetro.highstudent.utils.SafeClickListener;

import java.util.ArrayList;
import java.util.List;

public class IntellectStudyAdapter extends BaseAdapter {
    /**
     * Replaced by the constructor argument, which may be null; getCount then reports zero rows.
     */
    private List<IntellectStudyBean> items = new ArrayList<>();
    private Context context;
    private ItemSelectListener listener;

    public IntellectStudyAdapter(Context context, List<IntellectStudyBean> items, ItemSelectListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float scaledDensity = metrics.scaledDensity;
        int widthPixels = metrics.widthPixels;
    }

    /**
     * Converts dp to pixels by truncation: 10dp at density 2.75 gives 27.5, stored as 27.
     */
    private int dpToPx(int size) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (size * density);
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
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        IntellectStudyViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_item_intellect_study, null, false);
            holder = new IntellectStudyViewHolder();
            holder.container = convertView.findViewById(R.id.ll_container);
            holder.nameText = convertView.findViewById(R.id.tv_name);
            holder.iconImage = convertView.findViewById(R.id.iv_icon);
            holder.arrowImage = convertView.findViewById(R.id.iv_label_arrow);
            // Saved once per inflated view before any override, so it holds the layout's own
            // margin and can restore it when the view is reused for another title.
            holder.arrowLeftMargin = ((LinearLayout.LayoutParams) holder.arrowImage.getLayoutParams()).leftMargin;
            convertView.setTag(holder);
        } else {
            holder = (IntellectStudyViewHolder) convertView.getTag();
        }
        holder.nameText.setText(items.get(position).getName());
        // getName must be non-null, since equals is called on it. Both branches set the margin
        // because a recycled view may still carry the other case's value.
        if (items.get(position).getName().equals("学情分析")) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.arrowImage.getLayoutParams();
            lp.leftMargin = dpToPx(10);
            holder.arrowImage.setLayoutParams(lp);
        } else {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.arrowImage.getLayoutParams();
            lp.leftMargin = holder.arrowLeftMargin;
            holder.arrowImage.setLayoutParams(lp);
        }
        holder.iconImage.setImageResource(items.get(position).getDrawable());
        holder.container.setBackgroundResource(items.get(position).getItemBg());
        // Taps routed to the empty onFastClick are dropped. A safe tap reads the item at click
        // time and sends its id, or nothing if no listener was given.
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
        return convertView;
    }

    /**
     * Receives the id stored in the tapped bean.
     */
    public interface ItemSelectListener {
        void onItemClick(int id);
    }

    class IntellectStudyViewHolder {
        private LinearLayout container;
        private TextView nameText;
        private ImageView iconImage;
        private ImageView arrowImage;
        private int arrowLeftMargin;
    }
}
