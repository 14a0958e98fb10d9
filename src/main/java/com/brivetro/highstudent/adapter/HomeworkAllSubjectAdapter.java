package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.highstudent.activity.HomeworkAllSubjectRecordActivity;
import com.brivetro.highstudent.allobject.AllObjectTestActivity;
import com.brivetro.highstudent.entity.HomeworkAllSubjectBean;
import com.brivetro.highstudent.utils.HomeworkConfig;

import java.util.List;

/**
 * 全科/课外作业列表: one row per homework with its title, subject, deadline and state. A tap opens
 * the answering screen when the homework has no attempt yet, otherwise its attempts
 * (HomeworkAllSubjectRecordActivity). type is "AllSubject" or "Outside". Rows are built in code.
 */
public class HomeworkAllSubjectAdapter extends BaseAdapter {

    private Context context;
    private List<HomeworkAllSubjectBean.ListBean> homeworks;
    private OnHomeworkClickListener listener;
    private String type;

    /**
     * listener may be null; the rows then open the screens themselves.
     */
    public HomeworkAllSubjectAdapter(Context context, List<HomeworkAllSubjectBean.ListBean> homeworks,
                                     OnHomeworkClickListener listener, String type) {
        this.context = context;
        this.homeworks = homeworks;
        this.listener = listener;
        this.type = type;
    }

    @Override
    public int getCount() {
        return homeworks == null ? 0 : homeworks.size();
    }

    @Override
    public Object getItem(int position) {
        return homeworks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HomeworkViewHolder holder;
        if (convertView == null) {
            holder = new HomeworkViewHolder();
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(24, 20, 24, 20);
            holder.titleText = newText(row, 15, "#333333");
            holder.subjectText = newText(row, 13, "#666666");
            holder.timeText = newText(row, 12, "#999999");
            holder.stateText = newText(row, 13, "#207AF7");
            convertView = row;
            convertView.setTag(holder);
        } else {
            holder = (HomeworkViewHolder) convertView.getTag();
        }
        final HomeworkAllSubjectBean.ListBean homework = homeworks.get(position);
        holder.titleText.setText(homework.getTitle());
        holder.subjectText.setText(homework.getSubject_type_name() == null ? "" : homework.getSubject_type_name());
        holder.timeText.setText("截止时间：" + (homework.getEnd_time() == null ? "" : homework.getEnd_time()));
        holder.stateText.setText(stateText(homework));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onHomeworkClick(position);
                } else {
                    openHomework(homework);
                }
            }
        });
        return convertView;
    }

    /**
     * Status "3" is revoked and "4" past the deadline; is_submit "2" means submitted (with its
     * score when there is one), anything else not submitted.
     */
    private String stateText(HomeworkAllSubjectBean.ListBean homework) {
        if ("3".equals(homework.getStatus())) {
            return "已撤销";
        }
        if ("2".equals(homework.getIs_submit())) {
            return TextUtils.isEmpty(homework.getScore()) ? "已提交" : "已提交  " + homework.getScore() + "分";
        }
        if ("4".equals(homework.getStatus())) {
            return "已截止 - 未提交";
        }
        return "未提交";
    }

    private void openHomework(HomeworkAllSubjectBean.ListBean homework) {
        if ("3".equals(homework.getStatus())) {
            Toast.makeText(context, "作业已撤销", Toast.LENGTH_SHORT).show();
            return;
        }
        boolean hasPractice = homework.getPractice() != null && homework.getPractice().size() > 0;
        if (hasPractice) {
            boolean syncToTc = new HomeworkConfig(context).isSyncToTc(homework.getConfig());
            HomeworkAllSubjectRecordActivity.start(context, type, homework.getId(),
                    "2".equals(homework.getIs_submit()), homework.getStatus(), false, syncToTc);
        } else {
            // The answering screen takes 0 for all-subject and 1 for out-of-school homework.
            AllObjectTestActivity.startPractice(context, homework.getId(), "Outside".equals(type) ? 1 : 0, false);
        }
    }

    private TextView newText(LinearLayout row, int size, String color) {
        TextView text = new TextView(context);
        text.setTextSize(size);
        text.setTextColor(Color.parseColor(color));
        row.addView(text);
        return text;
    }

    private class HomeworkViewHolder {
        TextView titleText;
        TextView subjectText;
        TextView timeText;
        TextView stateText;
    }

    /**
     * Replaces the default action of a row tap.
     */
    public interface OnHomeworkClickListener {
        void onHomeworkClick(int position);
    }
}
