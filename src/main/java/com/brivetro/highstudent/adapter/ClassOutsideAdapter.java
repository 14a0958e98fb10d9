/*
 * Renders a mixed list of class entries in three row kinds chosen from ClassInfo.getType(): type 1
 * is an in-school class, type 2 an outside class, and any other type a date row showing the
 * apply-time difference. getItemViewType maps the type to a view type, onCreateViewHolder inflates
 * the matching layout and holder, and onBindViewHolder casts the holder back and dispatches to the
 * matching bind method. Class rows show school, class name, class code and application status.
 * Their action icon reports taps through OnClassItemActionListener, and the arguments differ
 * between the two row kinds.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.ClassApplyBean;
import com.brivetro.highstudent.entity.ClassInfo;
import com.brivetro.highstudent.utils.OutsideClassRepository;
import com.brivetro.highstudent.utils.SafeClickListener;
import com.brivetro.highstudent.widget.VerticalImageSpan;

import java.util.List;

/**
 * 外部的班级适配器
 */
public class ClassOutsideAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = ClassOutsideAdapter.class.getName();

    private List<ClassInfo> classes;
    private Context context;
    private OnClassItemActionListener listener;
    /**
     * Built from the context in the constructor; queried with the teacher id each time an
     * in-school row is bound.
     */
    private OutsideClassRepository repository;
    private LayoutInflater inflater;
    public ClassOutsideAdapter(Context context,
                               List<ClassInfo> classes, OnClassItemActionListener listener){
        this.context = context;
        this.classes = classes;
        this.listener = listener;
        this.repository = new OutsideClassRepository(context);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The view type equals the row kind, so each cast below matches the holder that
        // onCreateViewHolder made for that type.
        int type = getItemViewType(position);
        switch (type) {
            case 1:
                Log.i(TAG, "onBindViewHolder: 校内");
                bindInSchoolItem((InSchoolViewHolder) holder, position);
                break;
            case 2:
                Log.i(TAG, "onBindViewHolder: 校外");
                bindOutsideItem((OutsideViewHolder) holder, position);
                break;
            case 3:
                Log.i(TAG, "onBindViewHolder: 日期");
                bindDateItem((DateViewHolder) holder, position);
                break;
        }
    }

    /**
     * 绑定日期的数据
     */
    public void bindDateItem(DateViewHolder holder, int position) {
        // Date rows still carry a ClassApplyBean, but only its apply-time difference is shown.
        ClassApplyBean bean = classes.get(position).getBean();
        holder.dateText.setText(bean.getApply_time_diff());
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = null;
        RecyclerView.ViewHolder viewHolder = null;
        Log.i(TAG, "onCreateViewHolder: "+ viewType);
        // getItemViewType returns only 1, 2 or 3, so one of these cases always runs.
        switch (viewType) {
            case 1:
                view = inflater.inflate(R.layout.list_item_od_class_in_school, parent, false);
                viewHolder = new InSchoolViewHolder(view);
                break;
            case 2:
                view = inflater.inflate(R.layout.list_item_od_class_out_side, parent, false);
                viewHolder = new OutsideViewHolder(view);
                break;
            case 3:
                view = inflater.inflate(R.layout.list_item_od_class_date, parent, false);
                viewHolder = new DateViewHolder(view);
                break;
            }

        return viewHolder;
    }


    class InSchoolViewHolder extends RecyclerView.ViewHolder {
        TextView schoolNameText;
        TextView classCodeText;
        TextView classNameText;
        TextView statusText;
        ImageView actionIcon;


        public InSchoolViewHolder(@NonNull View itemView) {
            super(itemView);
            schoolNameText = itemView.findViewById(R.id.school_name_text);
            classCodeText = itemView.findViewById(R.id.class_code_text);
            statusText = itemView.findViewById(R.id.status_text);
            actionIcon = itemView.findViewById(R.id.action_icon);
            classNameText = itemView.findViewById(R.id.class_name_text);
        }
    }

    class OutsideViewHolder extends RecyclerView.ViewHolder {
        TextView schoolNameText;
        TextView teacherNameText;
        TextView classNameText;
        TextView classCodeText;
        TextView statusText;
        ImageView actionIcon;
        public OutsideViewHolder(@NonNull View itemView) {
            super(itemView);

            schoolNameText = itemView.findViewById(R.id.outside_school_name_text);
            teacherNameText= itemView.findViewById(R.id.outside_teacher_name_text);
            statusText = itemView.findViewById(R.id.outside_status_text);
            classNameText = itemView.findViewById(R.id.outside_class_name_text);
            classCodeText = itemView.findViewById(R.id.outside_class_code_text);
            actionIcon = itemView.findViewById(R.id.outside_action_icon);
        }
    }


    class DateViewHolder extends RecyclerView.ViewHolder {
        TextView dateText;
        public DateViewHolder(@NonNull View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.apply_date_text);
        }
    }


    public void bindInSchoolItem(InSchoolViewHolder holder, int position) {
        final ClassApplyBean bean = classes.get(position).getBean();

        holder.schoolNameText.setText(bean.getSchool_name());
        repository.getStudentNum(classes.get(position).getBean().getTeacher_id());
        holder.classNameText.setText(bean.getClass_name());
        // The teacher id is shown as the class code, and it is the same value the action callback
        // sends for in-school rows.
        String tr = "班级码:" + bean.getTeacher_id();
        holder.classCodeText.setText(tr);
        applyInSchoolStatus(holder, bean);

        int status = bean.getStatus();
        // Example: status 1 gives action 1, and statuses 2, 4 and 6 give action 2. Status 3 also
        // gives 2, but its icon is hidden, so it cannot be tapped.
        final int actionType =( status > 1)? 2 : 1;
        // Taps that SafeClickListener routes to onFastClick do nothing; only onSafeClick reaches
        // the listener.
        holder.actionIcon.setOnClickListener(new SafeClickListener(){
            @Override
            protected void onFastClick() {
            }

            @Override
            protected void onSafeClick() {
                if (listener != null) {
                    // Reports kind 1, the position, the derived action and the teacher id.
                    listener.onItemAction(1, position, actionType, bean.getTeacher_id());
                }
            }
        });
    }

    public void bindOutsideItem(OutsideViewHolder holder, int position) {
        ClassApplyBean bean = classes.get(position).getBean();

        // The two leading spaces give the span a character to replace: the image covers index 0,
        // and the second space separates it from the school name.
        SpannableString html = new SpannableString("  " + bean.getSchool_name());

        VerticalImageSpan imgSpan = new VerticalImageSpan(context, R.drawable.ic_out_side_tag, 2);
        html.setSpan(imgSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        holder.schoolNameText.setText(html);
        holder.teacherNameText.setText(bean.getTeacher_name());
        holder.classNameText.setText(bean.getClass_name());
        holder.classCodeText.setText("班级码：" + bean.getTeacher_id());
        applyOutsideStatus(holder, bean);
        holder.actionIcon.setOnClickListener(new SafeClickListener(){
            @Override
            protected void onFastClick() {
            }

            @Override
            protected void onSafeClick() {
                if (listener != null) {
                    // Outside rows pass the raw status and the application id, where in-school
                    // rows pass a derived action and the class code.
                    listener.onItemAction(2, position, bean.getStatus(), bean.getId());
                }
            }
        });
    }

    private void applyInSchoolStatus(InSchoolViewHolder holder, ClassApplyBean bean) {
        Drawable drawable;
        // Made visible first because a recycled holder may have had its icon hidden by an earlier
        // refused row.
        holder.actionIcon.setVisibility(View.VISIBLE);
        // Statuses 2, 4 and 6 all count as in class for in-school rows, whereas outside rows treat
        // only 2 that way.
        if(bean.getStatus() == 2
                || bean.getStatus() == 4
                || bean.getStatus() == 6) {
            holder.statusText.setText("在班");
            holder.statusText.setTextColor(Color.parseColor("#22A4FC"));
            drawable = context.getResources().getDrawable(R.drawable.ic_applay_status_2);
            holder.actionIcon.setBackgroundResource(R.drawable.ic_od_leave_class);
        }else if (bean.getStatus() == 1) {
            holder.statusText.setText("等待系统确认");
            holder.statusText.setTextColor(Color.parseColor("#22A4FC"));
            drawable = context.getResources().getDrawable(R.drawable.ic_applay_status_1);
            holder.actionIcon.setBackgroundResource(R.drawable.ic_od_cancel_applay);
        } else if (bean.getStatus() == 3) {
            // A refusal shows the reason inside quotes and hides the action icon, so no action can
            // be sent from this row.
            holder.statusText.setText("已拒绝:“"
                    + bean.getRefuse_reason() + "”");
            holder.statusText.setTextColor(Color.parseColor("#F55C5C"));
            drawable = context.getResources().getDrawable(R.drawable.little_cross);
            holder.actionIcon.setVisibility(View.GONE);
        }else {
            // Any other status clears the left drawable but leaves the text, colour and icon
            // background as the holder already had them.
            drawable = null;
        }
        // The status drawable goes to the left of the text at its intrinsic size, or is removed
        // when null.
        holder.statusText.setCompoundDrawablesWithIntrinsicBounds(drawable, null,null,null);
    }

    /**
     * Same mapping as applyInSchoolStatus, except that only status 2 counts as in class, so 4 and
     * 6 fall through to the branch with no drawable.
     */
    private void applyOutsideStatus(OutsideViewHolder holder, ClassApplyBean bean) {
        Drawable drawable;
        holder.actionIcon.setVisibility(View.VISIBLE);
        if(bean.getStatus() == 2) {
            holder.statusText.setText("在班");
            holder.statusText.setTextColor(Color.parseColor("#22A4FC"));
            drawable = context.getResources().getDrawable(R.drawable.ic_applay_status_2);
            holder.actionIcon.setBackgroundResource(R.drawable.ic_od_leave_class);
        }else if (bean.getStatus() == 1) {
            holder.statusText.setText("等待系统确认");
            holder.statusText.setTextColor(Color.parseColor("#22A4FC"));
            drawable = context.getResources().getDrawable(R.drawable.ic_applay_status_1);
            holder.actionIcon.setBackgroundResource(R.drawable.ic_od_cancel_applay);
        } else if (bean.getStatus() == 3) {
            holder.statusText.setText("已拒绝:“"
                    + bean.getRefuse_reason() + "”");
            holder.statusText.setTextColor(Color.parseColor("#F55C5C"));
            drawable = context.getResources().getDrawable(R.drawable.little_cross);
            holder.actionIcon.setVisibility(View.GONE);
        }else {
            drawable = null;
        }
        holder.statusText.setCompoundDrawablesWithIntrinsicBounds(drawable, null,null,null);
    }

    @Override
    public int getItemCount() {
        return classes == null ? 0 : classes.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any type other than 1 or 2 becomes a date row.
        if (classes.get(position).getType() == 1) {
            return 1;
        } else if (classes.get(position).getType() == 2) {
            return 2;
        }
        return 3;
    }


    /**
     * Given to the constructor by the host; when it is null, taps on action icons do nothing.
     */
    public interface OnClassItemActionListener {

        /**
         * 事件回调
         * @param type 班级类型（1：校内 2：校外）
         * @param pos 点击的位置
         * @param param1 校内：状态大于1时为2，否则为1；校外：申请状态
         * @param param2 校内：班级码；校外：申请id
         */
        void onItemAction(int type, int pos, int param1, int param2);
    }
}
