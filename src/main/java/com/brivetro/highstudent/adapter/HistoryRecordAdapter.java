/*
 * Supplies history record rows to a list view by binding each entry of the given list into a row
 * inflated from historyrecorditem, showing its number, total score, percentage score and
 * date-time. A holder kept in each row's tag caches the four text views, so the lookups by id run
 * only when a row is first inflated.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.HistoryRecordList;

import java.util.List;

/**
 * 自定义历史记录适配器
 *
 */
public class HistoryRecordAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied, so the count, items and rows all read the caller's current
     * list.
     */
    private List<HistoryRecordList> records;
    private LayoutInflater inflater = null;

    /**
     * @param data 历史记录数据
     * @param context 上下文
     */
    public HistoryRecordAdapter(List<HistoryRecordList> data,Context context) {
        super();
        this.records = data;
        this.inflater = LayoutInflater.from(context);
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
        // The id is the position itself, so an id follows the slot rather than the record when
        // records are inserted or removed.
        return i;
    }
    @Override
    public View getView(int i, View view, ViewGroup parent) {
        RecordViewHolder holder;
        // A null view means there is no recycled row; otherwise the holder stored in the tag at
        // inflation is reused, which relies on every row coming from this method.
        if (view == null) {
            view = inflater.inflate(R.layout.historyrecorditem, null);
            holder = new RecordViewHolder();
            holder.num = view.findViewById(R.id.testnum);
            holder.totalScore = view.findViewById(R.id.totalscore);
            holder.percentScore = view.findViewById(R.id.percentscore);
            holder.dataTime = view.findViewById(R.id.dataTime);
            view.setTag(holder);
        }else{
            holder = (RecordViewHolder)view.getTag();
        }
        // All four texts are set on every call, new or reused, so a recycled row never keeps the
        // previous record's values.
        holder.num.setText(records.get(i).getNum());
        holder.totalScore.setText(records.get(i).getTotalScore());
        holder.percentScore.setText(records.get(i).getPercentScore());
        holder.dataTime.setText(records.get(i).getDataTime());
        return view;
    }

    public class RecordViewHolder {
        TextView num;
        TextView totalScore;
        TextView percentScore;
        TextView dataTime;
    }
}
