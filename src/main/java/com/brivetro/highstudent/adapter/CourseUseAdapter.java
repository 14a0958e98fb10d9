/*
 * Lists a user's correction courses with index, name, validity date, remaining count and status
 * badges. Each bind attaches fresh click listeners that carry the row's position and holder. The
 * listeners share a static one-second throttle. One listener opens the course detail screen by
 * course id; the other shows a popup under the type area. Remaining count is computed from two
 * numeric strings on the course record and drives whether the finished badge or the deadline badge
 * shows.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.activity.CompositionCourseUseDetailActivity;
import com.brivetro.highstudent.entity.UserCompositionCourseBean;
import com.brivetro.highstudent.utils.CompositionHelper;

import java.util.List;

/**
 * <p> Function: 批改课程使用情况adapter </p >
 */
public class CourseUseAdapter extends BaseAdapter {

    private static final String TAG = CourseUseAdapter.class.getName();
    private Context context;
    private LayoutInflater inflater;
    private List<UserCompositionCourseBean.CompositionCourseBeanX.CompositionCourseBean> courses;
    /**
     * Static, so the one-second window is shared by every instance of this adapter and by both
     * kinds of click.
     */
    private static long lastClickTime = 0;
    /**
     * Turns each course's end time into the validity text.
     */
    private CompositionHelper timeFormatter;

    public CourseUseAdapter(Context context, List<UserCompositionCourseBean.CompositionCourseBeanX.CompositionCourseBean> courses) {
        this.context = context;
        this.courses = courses;
        inflater = LayoutInflater.from(context);
        timeFormatter = new CompositionHelper(context);
    }

    // 距上次点击不少于1秒时返回true
    private static boolean isFastClick() {
        // Returns true only when at least 1000 ms have passed since the previous call; the first
        // click passes because lastClickTime starts at 0.
        long cur = System.currentTimeMillis();
        boolean isFast = (cur - lastClickTime >= 1000);
        // Updated even when a click is rejected: clicks at 2000, 2500 and 3200 ms give true,
        // false, false, because each gap is measured from the click just before it.
        lastClickTime = cur;
        return isFast;
    }

    /**
     * 在anchor下方显示提示弹窗
     *
     * @param context
     * @param anchor
     * @return
     */
    public PopupWindow showPopup(final Context context, final View anchor) {
        // Inflated without a parent because the popup window, not a list row, holds this view.
        View view = LayoutInflater.from(context).inflate(R.layout.view_composition_popup_message, null, false);

        RelativeLayout popupMessageLayout = view.findViewById(R.id.popup_message_layout);

        final PopupWindow popupWindow = new PopupWindow();
        popupWindow.setContentView(view);

        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// 点击外部popuWindow消失的关键代码
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Shows the popup just below the anchor, offset 10 pixels down and horizontally by the
        // message layout's left position.
        popupWindow.showAsDropDown(anchor, popupMessageLayout.getLeft(), 10);

        // Tapping the message itself dismisses the popup, as a touch outside it does.
        popupMessageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();

            }
        });

        // The window is returned so a caller can keep it and dismiss it later.
        return popupWindow;
    }

    @Override
    public int getCount() {
        if (null == courses) {
            return 0;
        } else {
            return courses.size();
        }
    }

    @Override
    public Object getItem(int i) {
        if (null == courses) {
            return null;
        } else {
            return courses.get(i);
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final CourseViewHolder holder;
        if (null == convertView) {

            holder = new CourseViewHolder();
            // Inflates against the list as parent without attaching, so the row's layout params
            // from XML are kept.
            convertView = inflater.inflate(R.layout.htk_item_course_use, viewGroup, false);

            holder.indexView = convertView.findViewById(R.id.course_use_index_textview);
            holder.nameView = convertView.findViewById(R.id.course_use_name_textview);
            holder.validityView = convertView.findViewById(R.id.course_use_validity_textview);
            holder.deadlineView = convertView.findViewById(R.id.course_use_deadline_textview);
            holder.remainingView = convertView.findViewById(R.id.course_use_remaining_textview);

            ImageView arrowImageView = convertView.findViewById(R.id.course_use_arrow_imageview);
            holder.typeLayout = convertView.findViewById(R.id.course_use_type_layout);
            holder.typeView = convertView.findViewById(R.id.course_use_type_textview);
            // 已用完
            holder.finishedView = convertView.findViewById(R.id.course_use_finished_textview);

            holder.moreButton = convertView.findViewById(R.id.popup_message_layout);

            convertView.setTag(holder);

        } else {
            holder = (CourseViewHolder) convertView.getTag();
        }
        // The row reads courses directly here, so a non-empty count implies the list is non-null.
        final UserCompositionCourseBean.CompositionCourseBeanX.CompositionCourseBean course = courses.get(position);
        // 序号
        holder.indexView.setText((position + 1) + "");
        // 课程名称
        holder.nameView.setText(course.getCourse_name());
        // 有效期
        holder.validityView.setText("有效期：" + timeFormatter.formatDate(course.getEnd_time()));

        // 课程类型为10时显示批改类型
        if ("10".equals(course.getCourse_type())) {
            // Only course type 10 shows the type area; types 11 and 12 and every other value hide
            // it.
            holder.typeLayout.setVisibility(View.VISIBLE);

        } else if ("11".equals(course.getCourse_type()) || "12".equals(course.getCourse_type())) {
            holder.typeLayout.setVisibility(View.GONE);
        } else {
            holder.typeLayout.setVisibility(View.GONE);
        }

        // The type text is set on every bind, even when hidden, and cleared for unknown types so a
        // recycled row keeps no stale label.
        if ("2".equals(course.getType())) {
            holder.typeView.setText("使用类型：AI批改");
        } else if ("3".equals(course.getType())) {
            holder.typeView.setText("使用类型：精细批改");
        } else {
            holder.typeView.setText("");
        }

        // 是否显示截止提醒(0-否，1-是)
        if (course.getIs_deadline() == 0) {
            holder.deadlineView.setVisibility(View.GONE);

        } else if (course.getIs_deadline() == 1) {
            // Any value other than 0 or 1 leaves the deadline badge as the recycled row had it.
            holder.deadlineView.setVisibility(View.VISIBLE);
        }

        // 剩余 xx 篇
        int remainCount = Integer.parseInt(course.getTotal_num()) - Integer.parseInt(course.getUse_num());
        // remainCount is total minus used, parsed from strings, so non-numeric input throws
        // NumberFormatException; for total 10 and used 3 the text shows 7 in orange between two
        // gray words.
        String remaining = "<font color=\"#999999\">剩</font><font color=\"#FD7159\">" + (remainCount + "") + "</font><font color=\"#999999\">篇</font>";
        holder.remainingView.setText(Html.fromHtml(remaining));

        // 如果剩余0篇
        if (remainCount == 0) {
            // Runs after the deadline check so that a used-up course hides the deadline badge even
            // when is_deadline is 1.
            holder.deadlineView.setVisibility(View.GONE);
            holder.finishedView.setVisibility(View.VISIBLE);
        } else {// 如果剩余大于0篇
            holder.finishedView.setVisibility(View.GONE);
        }

        // 查看使用详情
        holder.moreButton.setOnClickListener(new CourseClickListener(position, holder));
        // 显示批改类型说明
        holder.typeLayout.setOnClickListener(new CourseClickListener(position, holder));

        return convertView;
    }

    /**
     * 点击事件
     */
    public class CourseClickListener implements View.OnClickListener {
        /**
         * A new listener is made on every bind with that bind's position and holder, so a recycled
         * row acts on the item it now shows.
         */
        CourseViewHolder holder;
        private int position;

        public CourseClickListener(int position, CourseViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {

            // 一秒内的重复点击不处理
            if (!isFastClick()) {
                return;
            }
            // One listener class serves both views and picks the action by the clicked view's id.
            switch (view.getId()) {
                // 查看使用详情
                case R.id.popup_message_layout: {
                    // Reads the course at click time by the stored position, then opens its detail
                    // screen with the course id.
                    UserCompositionCourseBean.CompositionCourseBeanX.CompositionCourseBean course = courses.get(position);
                    String courseId = course.getId();

                    CompositionCourseUseDetailActivity.launch(context, courseId);

                    break;
                }
                // Anchors the explanation popup under this row's type area.
                case R.id.course_use_type_layout:
                    // 点击显示popup
                    CourseUseAdapter.this.showPopup(context, holder.typeLayout);
                    break;
                default:
                    break;
            }
        }
    }

    class CourseViewHolder {
        TextView indexView;
        TextView nameView;
        TextView validityView;
        TextView deadlineView;
        TextView remainingView;

        RelativeLayout typeLayout;
        TextView typeView;
        TextView finishedView;
        RelativeLayout moreButton;
    }
}
