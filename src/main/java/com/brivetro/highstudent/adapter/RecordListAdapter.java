/*
 * Lists the attempts of a homework, with rows built in code. getView reuses rows through the
 * holder in the view tag and fills the number, score, time and state from each HomeworkRecord. It
 * highlights the record whose isCurrent is true. The constructor keeps the records, the context
 * and the submitted flag for binding. A tap passes the row position to the listener, which is set
 * separately.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivetro.highstudent.entity.CompositionHomeworkPracticeListBean;
import com.brivetro.highstudent.entity.HomeworkRecord;

import java.util.List;

/**
 * 作业练习记录列表: one row per attempt of a homework with its number, score, completion time and
 * duration. The current (selected) attempt is highlighted and, once the homework is submitted,
 * marked as such. A tap reports the row to the OnRecordSelectedListener. Rows are built in code.
 */
public class RecordListAdapter extends BaseAdapter {

    private List<HomeworkRecord> records;
    private Context context;
    /**
     * Decides whether the current row reads 已提交 or 当前.
     */
    private boolean submitted;
    private OnRecordSelectedListener listener;

    /**
     * The flags are the homework's state when the list is built (the screen builds a new adapter
     * whenever they change); the rows show whether the selected attempt is submitted.
     */
    public RecordListAdapter(List<HomeworkRecord> records, Context context, String homeworkType, String workId,
                             boolean allowRevise, String gradeId, boolean submitted, boolean hasAnswerSheet,
                             CompositionHomeworkPracticeListBean compositionList, int submitStatus, boolean isVip,
                             boolean isCloud, int limitMinutes, int maxCount, boolean allowRetake) {
        this.records = records;
        this.context = context;
        this.submitted = submitted;
    }

    public void setOnRecordSelectedListener(OnRecordSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return records == null ? 0 : records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RecordViewHolder holder;
        if (convertView == null) {
            holder = new RecordViewHolder();
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setPadding(24, 20, 24, 20);
            // Zero widths with weights 1:1:2:1 split the row so the time column gets twice the
            // space of each other column.
            holder.indexText = newText(row, 1f);
            holder.scoreText = newText(row, 1f);
            holder.timeText = newText(row, 2f);
            holder.stateText = newText(row, 1f);
            convertView = row;
            convertView.setTag(holder);
        } else {
            holder = (RecordViewHolder) convertView.getTag();
        }
        HomeworkRecord record = records.get(position);
        // Attempt numbers come from the list position, starting at 1: position 0 shows 第1次.
        holder.indexText.setText("第" + (position + 1) + "次");
        // Score and full score: 85.5 of 100.0 shows "85.5/100分".
        holder.scoreText.setText(formatScore(record.getScore()) + "/" + formatScore(record.getAscore()) + "分");
        // A missing completion time shows as empty. The duration is appended only when present, so
        // a record with both reads the time followed by " 用时" and the duration.
        String time = TextUtils.isEmpty(record.getComplete_time()) ? "" : record.getComplete_time();
        if (!TextUtils.isEmpty(record.getDuration_time())) {
            time += " 用时" + record.getDuration_time();
        }
        holder.timeText.setText(time);
        // The submitted mark belongs to the attempt currently selected.
        if (record.isCurrent()) {
            // Both branches set the background and the state text, so a reused row does not keep
            // another record's highlight.
            convertView.setBackgroundColor(Color.parseColor("#E8F1FE"));
            holder.stateText.setText(submitted ? "已提交" : "当前");
        } else {
            convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.stateText.setText("");
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            // The listener receives the position, not the record, and it decides what selecting
            // that attempt does.
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRecordSelected(position);
                }
            }
        });
        return convertView;
    }

    /**
     * Whole scores without decimals: 85.0 shows "85", 85.5 shows "85.5".
     */
    private static String formatScore(float score) {
        // Casting to int drops the fraction, so the equality holds only for whole numbers.
        if (score == (int) score) {
            return String.valueOf((int) score);
        }
        return String.valueOf(score);
    }

    private TextView newText(LinearLayout row, float weight) {
        TextView text = new TextView(context);
        text.setTextSize(13);
        text.setTextColor(Color.parseColor("#333333"));
        row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight));
        return text;
    }

    private class RecordViewHolder {
        TextView indexText;
        TextView scoreText;
        TextView timeText;
        TextView stateText;
    }

    public interface OnRecordSelectedListener {
        void onRecordSelected(int position);
    }
}
