/*
 * Lists a recorded course's online tests in one of two layouts, chosen per item. A test with
 * status 1 uses the detailed item_course_test card, and any other status uses the simple
 * item_course_text_test row. getItemViewType maps the status to view type 0 or 1, and
 * onCreateViewHolder builds the matching holder for that type. onBindViewHolder calls
 * getItemViewType again to cast the holder and pass it to bindTextHolder or bindCourseHolder. On
 * both layouts, a tap on any button only shows a "暂未开放" toast through a SafeClickListener.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.CourseTestBean;
import com.brivetro.highstudent.utils.SafeClickListener;

import java.util.List;

/**
 * 录播课程在线测评适配器
 */
public class RecordingCourseTestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * May be null, in which case getItemCount reports no rows.
     */
    private List<CourseTestBean> tests;
    private Context context;
    private LayoutInflater inflater;

    public RecordingCourseTestAdapter(Context context, List<CourseTestBean> tests) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.tests = tests;
    }

    @Override
    public int getItemCount() {
        return tests == null ? 0 : tests.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Status 1 gives type 1 (detailed card); status 0 and any other value give type 0 (simple
        // row), so unknown statuses fall back to the simple layout.
        if (tests.get(position).getStatus() == 0) {
            return 0;
        } else if (tests.get(position).getStatus() == 1) {

            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

        // The type is worked out again from the same item, so it matches the type
        // onCreateViewHolder used as long as the item's status has not changed in between; the
        // casts below rely on that.
        int type = getItemViewType(position);
        switch (type) {
            case 0:
                bindTextHolder((TextTestViewHolder) viewHolder, position);
                break;
            case 1:
                bindCourseHolder((CourseTestViewHolder) viewHolder, position);
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        // The parameter named position is the view type from getItemViewType; only 0 and 1 are
        // handled, and any other value returns null.
        RecyclerView.ViewHolder holder = null;
        View inflateView;
        switch (position) {
            case 0:
                inflateView = inflater.inflate(R.layout.item_course_text_test, viewGroup, false);
                holder = new TextTestViewHolder(inflateView);
                break;
            case 1:
                inflateView = inflater.inflate(R.layout.item_course_test, viewGroup, false);
                holder = new CourseTestViewHolder(inflateView);
                break;
        }
        return holder;
    }

    /**
     * Holder for the detailed card of a status-1 test: icons, deadline, expected completion,
     * submit and deadline state, a review tag and three action buttons.
     */
    class CourseTestViewHolder extends RecyclerView.ViewHolder {
        ImageView vipIcon;
        ImageView examIcon;
        TextView name;
        TextView type;
        TextView timeEnd;
        TextView expect;
        TextView submitStatus;
        TextView completeStatus;
        TextView reviewTag;
        TextView detailView;
        TextView submitView;
        TextView resultView;

        public CourseTestViewHolder(@NonNull View itemView) {
            super(itemView);
            vipIcon = itemView.findViewById(R.id.iv_vip);
            examIcon = itemView.findViewById(R.id.iv_badge);
            name = itemView.findViewById(R.id.tv_course_name);
            type = itemView.findViewById(R.id.tv_course_type);
            timeEnd = itemView.findViewById(R.id.tv_time_expect_end);
            expect = itemView.findViewById(R.id.tv_question_complete_expect);
            submitStatus = itemView.findViewById(R.id.tv_submit_status);
            completeStatus = itemView.findViewById(R.id.tv_complete_status);
            reviewTag = itemView.findViewById(R.id.tv_review_status);
            detailView = itemView.findViewById(R.id.tv_exam_paper);
            submitView = itemView.findViewById(R.id.tv_submit_exam_paper);
            resultView = itemView.findViewById(R.id.tv_exam_paper_result);
        }
    }

    /**
     * Holder for the simple row, which shows only the test name and an enter button.
     */
    class TextTestViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView enterButton;

        public TextTestViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_test_name);
            enterButton = itemView.findViewById(R.id.tv_enter_test);
        }

    }

    /**
     * Each flag below sets both of its states (visible or gone, or one of two texts), so a
     * recycled card carries nothing over from the test it showed before.
     */
    public void bindCourseHolder(@NonNull CourseTestViewHolder holder, int position) {
        CourseTestBean bean = tests.get(position);

        holder.name.setText(bean.getName());

        // isVip and isExam equal to 1 show their icons; any other value hides them.
        if (bean.getIsVip() == 1) holder.vipIcon.setVisibility(View.VISIBLE);
        else holder.vipIcon.setVisibility(View.GONE);

        if (bean.getIsExam() == 1) holder.examIcon.setVisibility(View.VISIBLE);
        else holder.examIcon.setVisibility(View.GONE);

        holder.type.setText(bean.getType());
        holder.timeEnd.setText(bean.getTimeEnd());
        holder.expect.setText(bean.getExpect());

        // isSubmit 0 reads "未提交" and any other value "已提交"; isComplete likewise gives "未截止" or
        // "已截止".
        if (bean.getIsSubmit() == 0) holder.submitStatus.setText("未提交");
        else holder.submitStatus.setText("已提交");

        if (bean.getIsComplete() == 0) holder.completeStatus.setText("未截止");
        else holder.completeStatus.setText("已截止");

        // The review tag is shown when isReview is 0 and hidden otherwise.
        if (bean.getIsReview() == 0) holder.reviewTag.setVisibility(View.VISIBLE);
        else holder.reviewTag.setVisibility(View.GONE);

        // A new listener replaces the old one on every bind; onFastClick is left empty, so calls
        // routed there do nothing.
        holder.detailView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick() {
                Toast.makeText(context, "暂未开放", Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onFastClick() {

            }
        });

        holder.submitView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick() {
                Toast.makeText(context, "暂未开放", Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onFastClick() {

            }
        });

        holder.resultView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick() {
                Toast.makeText(context, "暂未开放", Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onFastClick() {

            }
        });
    }

    /**
     * Fills the simple row with the test name and attaches the same toast-only enter action.
     */
    public void bindTextHolder(@NonNull TextTestViewHolder holder, int position) {
        CourseTestBean bean = tests.get(position);
        holder.name.setText(bean.getName());
        holder.enterButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick() {
                Toast.makeText(context, "暂未开放", Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onFastClick() {

            }
        });
    }
}
