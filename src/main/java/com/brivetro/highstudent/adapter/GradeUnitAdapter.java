/*
 * Shows either GradeInfo or UnitInfo items as selectable title rows, using one layout and a
 * recycled holder. getView checks each item's exact runtime class. Grade rows show a name and a
 * VIP icon and may be resized when the isGradeHeight preference is set, while unit rows show only
 * a name. Selected rows of either kind get blue text and the selected background, and other rows
 * get grey text and the plain one.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.GradeInfo;
import com.brivetro.highstudent.entity.UnitInfo;
import com.brivetro.highstudent.utils.keyboard.DensityUtils;
import com.brivetro.highstudent.utils.SpHelper;

import java.util.List;

public class GradeUnitAdapter<T> extends BaseAdapter {
    private List<T> items;
    private LayoutInflater inflater;
    /**
     * Refreshed from preferences each time a grade row is bound and read only right after that.
     */
    private boolean gradeHeightEnabled = false;
    private Context context;
    private SpHelper preferences;

    class GradeUnitHolder {
        TextView titleText;
        ImageView vipIcon;

    }

    public GradeUnitAdapter(Context context, List<T> items) {
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        preferences = new SpHelper(context);
    }

    @Override
    public int getCount() {
        // A null list shows no rows, and getItem returns null in that case.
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
        GradeUnitHolder holder;
        if (view == null) {
            holder = new GradeUnitHolder();
            view = inflater.inflate(R.layout.item_for_nephograms, viewGroup, false);
            holder.titleText = view.findViewById(R.id.tv_title);
            holder.vipIcon = view.findViewById(R.id.iv_vip);
            view.setTag(holder);
        } else {
            holder = (GradeUnitHolder) view.getTag();
        }
        if (items != null) {
            // Compares class names, so only items whose runtime class is exactly GradeInfo or
            // UnitInfo are drawn; any other item leaves the recycled row's views as they were.
            if (GradeInfo.class.getName().equals(items.get(position).getClass().getName())) {
                GradeInfo gradeInfo = (GradeInfo) items.get(position);
                // Read on every grade row, so a changed preference shows on the next redraw.
                gradeHeightEnabled = preferences.getBoolean("isGradeHeight", false);
                if (gradeHeightEnabled)
                    applyItemLayout(holder.titleText);
                holder.titleText.setText(gradeInfo.getGradeName());
                // INVISIBLE rather than GONE keeps the icon's space, so titles line up whether or
                // not the grade is VIP.
                if (gradeInfo.isVip()) {
                    holder.vipIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.vipIcon.setVisibility(View.INVISIBLE);
                }
                // Text colour and background are both set in each branch, so a recycled row never
                // keeps an earlier selection look.
                if (gradeInfo.isSelected()) {
                    holder.titleText.setTextColor(Color.parseColor("#207AF7"));
                    holder.titleText.setBackgroundResource(R.drawable.syllabus_item_navigation_grade_bg_selected);
                } else {
                    holder.titleText.setTextColor(Color.parseColor("#666666"));
                    holder.titleText.setBackgroundResource(R.drawable.syllabus_item_navigation_grade_bg);
                }

            } else if (UnitInfo.class.getName().equals(items.get(position).getClass().getName())) {
                UnitInfo unitInfo = (UnitInfo) items.get(position);
                holder.titleText.setText(unitInfo.getUnitName());

                if (unitInfo.isSelected()) {
                    holder.titleText.setTextColor(Color.parseColor("#207AF7"));
                    holder.titleText.setBackgroundResource(R.drawable.syllabus_item_navigation_grade_bg_selected);
                } else {
                    holder.titleText.setTextColor(Color.parseColor("#666666"));
                    holder.titleText.setBackgroundResource(R.drawable.syllabus_item_navigation_grade_bg);
                }
            }
        }

        return view;
    }

    /**
     * Gives the title a 44 dp height and a 7 dp top margin, converted to pixels for the device. It
     * replaces the title's layout params with a new object rather than editing the existing ones.
     */
    private void applyItemLayout(TextView titleText) {
        RelativeLayout.LayoutParams itemLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        itemLayoutParams.height = DensityUtils.dpToPx(context, 44.0F);
        itemLayoutParams.topMargin = DensityUtils.dpToPx(context, 7.0F);
        titleText.setLayoutParams(itemLayoutParams);
    }
}
