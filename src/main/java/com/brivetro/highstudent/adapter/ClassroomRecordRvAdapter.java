/*
 * Shows one row per classroom study record with its title, a start-to-end time range and a status
 * string. Taps on a row's container go to a listener together with the row position. Both times
 * pass through formatDate before they are shown. setRecords swaps the list reference, and rows
 * change only when the adapter is next notified.
 */
package com.brivetro.highstudent.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.ClassroomRecordBean;
import com.brivetro.highstudent.utils.SafeClickListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 教室学习记录列表的适配器
 */
public class ClassroomRecordRvAdapter extends RecyclerView.Adapter<ClassroomRecordRvAdapter.RecordViewHolder> {
    private LayoutInflater inflater;
    private List<ClassroomRecordBean.RecordsBean> records;
    private OnRecordClickListener listener;

    public ClassroomRecordRvAdapter(Context context,
                                    List<ClassroomRecordBean.RecordsBean> records,
                                    OnRecordClickListener listener){
        this.records = records;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;

    }

    @Override
    public void onBindViewHolder(RecordViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        ClassroomRecordBean.RecordsBean bean = records.get(position);
        holder.titleText.setText(bean.getTitle());

        String startTime = this.formatDate(bean.getCreateTime());
        String endTime = this.formatDate(bean.getEndTime());

        holder.timeRangeText.setText(startTime + "-" + endTime);
        String timeStr = bean.getTimeStr();
        // getTimeStr is shown as it is in the status slot.
        holder.statusText.setText(timeStr);
        // Taps that SafeClickListener routes to onFastClick do nothing; only onSafeClick reports
        // the row.
        holder.container.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onFastClick() {

            }

            @Override
            protected void onSafeClick() {
                if (listener != null) {
                    // Only the position bound for this row is passed, not the record itself.
                    listener.onRecordClick(position);
                }
            }
        });
    }


    /**
     * Parses and reformats with the same pattern, so a value already in that form comes back
     * unchanged. Parsing stops after the minutes, so a value with seconds comes back without them.
     * A value that fails to parse is logged and returned as given.
     */
    private String formatDate(String dateStr){
        final String SIMPLE_TIME = "yyyy-MM-dd HH:mm";
        // A new formatter on each call keeps calls independent, since SimpleDateFormat instances
        // are not thread-safe.
        SimpleDateFormat oldFormat = new SimpleDateFormat(SIMPLE_TIME);
        String result = dateStr;
        try {
            result = oldFormat.format(oldFormat.parse(result));
        } catch (ParseException e) {
            Log.e("info", "日期转换异常");
            e.printStackTrace();
        }
        return result;
    }
    @Override
    public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_class_room_item, parent, false);
        RecordViewHolder listener = new RecordViewHolder(view);
        return listener;
    }

    public void setRecords(List<ClassroomRecordBean.RecordsBean> records) {
        // Only the reference is replaced; visible rows change only after the adapter is notified.
        this.records = records;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return records == null ? 0 : records.size();
    }

    public interface OnRecordClickListener {
        void onRecordClick(int position);
    }

    class RecordViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        TextView titleText;
        TextView timeRangeText;
        TextView statusText;

        public RecordViewHolder(View view){
            super(view);
            container = view.findViewById(R.id.container);
            TextView numText = view.findViewById(R.id.chapter_num_text);
            titleText = view.findViewById(R.id.chapter_name_text);
            timeRangeText = view.findViewById(R.id.time_range_text);
            statusText = view.findViewById(R.id.record_status);
        }
    }
}
