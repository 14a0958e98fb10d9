/*
 * Binds ExamRecord objects to list rows. Each row uses one of two layouts, chosen by whether the
 * record is the current one, and recycled rows are reused through a view holder kept as the view
 * tag. Every row shows a numbered completion time and a score line, and its hint text is always
 * hidden.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.entity.ExamRecord;

import java.util.List;

public class ExamRecordAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ExamRecord> records;

    public ExamRecordAdapter(Context context, List<ExamRecord> list) {
        inflater = LayoutInflater.from(context);
        this.records=list;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int i) {
        return records.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // Current records map to type 0 and all others to type 1. getView inflates its layout from
        // this number, and getViewTypeCount reports both types, so a recycled convertView always
        // has the same layout as the row it is reused for.
        if (!records.get(position).isCurrent()) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are numbered from 1 in the time text. Because position+1 is computed before string
        // concatenation, position 0 yields "1." followed by the completion time.
        ExamRecord record = records.get(position);
        View view;
        ExamRecordViewHolder holder;
        if(convertView == null){
            holder = new ExamRecordViewHolder();
            if (getItemViewType(position) == 0) {
                view = inflater.inflate(R.layout.examxml_listview_item, parent, false);
            }else {
                view = inflater.inflate(R.layout.listview_exam_history_item, parent, false);
            }
            holder.scoreText = view.findViewById(R.id.exam_score_item);
            holder.timeText = view.findViewById(R.id.complete_time_item);
            holder.hintText = view.findViewById(R.id.exam_hint_tv);
            view.setTag(holder);
        }else{
            view = convertView;
            holder = (ExamRecordViewHolder) view.getTag();
        }

        // The score size is reset on every bind, 13 when isArchimedesDevice is true and 15
        // otherwise, so a recycled row never keeps a size set for another row.
        if(MyApplication.getInstance().isArchimedesDevice()){
            holder.scoreText.setTextSize(13);
        }else{
            holder.scoreText.setTextSize(15);
        }

        //设置数据
        holder.timeText.setText(position+1 + "." +record.getComplete_time());
        // Only an ascore of exactly "100" shows the score alone; any other value, including null,
        // appends the ascore string directly after the score with no separator.
        if("100".equals(record.getAscore())){
            holder.scoreText.setText(record.getScore());
        }else {
            holder.scoreText.setText(record.getScore()+record.getAscore());
        }
        holder.hintText.setVisibility(View.GONE);
        return view;
    }

    /** view holder  **/
    class ExamRecordViewHolder{
        TextView scoreText;
        TextView timeText;
        TextView hintText;
    }
}
