/*
 * Lists the submission records of a composition course, one row each, showing a 1-based number,
 * the correction mode as text and the submit time. Rows are recycled through a holder kept in the
 * view tag, and all three texts are set on every bind.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.CompositionCourseUseDetailBean;

import java.util.List;

public class SubmitLogAdapter extends BaseAdapter{

    private List<CompositionCourseUseDetailBean.UseRecordBean.SubmitLogBean> items;

    private LayoutInflater inflater;

    public SubmitLogAdapter(Context context, List<CompositionCourseUseDetailBean.UseRecordBean.SubmitLogBean> items){
        super();
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SubmitLogViewHolder viewHolder;
        if (view == null){
            viewHolder = new SubmitLogViewHolder();
            view = inflater.inflate(R.layout.composition_course_use_record_item,null);
            viewHolder.indexView = view.findViewById(R.id.composition_course_use_record_item_index);
            viewHolder.modeView = view.findViewById(R.id.composition_course_use_record_item_correct_mode);
            viewHolder.timeView = view.findViewById(R.id.composition_course_use_record_item_correct_time);
            view.setTag(viewHolder);
        }else {
            viewHolder = (SubmitLogViewHolder)view.getTag();
        }
        CompositionCourseUseDetailBean.UseRecordBean.SubmitLogBean item = items.get(i);
        // Numbered from the row position, so position 0 shows "1" whatever the record holds.
        viewHolder.indexView.setText((i+1)+"");
        // correct_mode "2" maps to "AI分析" and "3" to "专家分析"; any other value, including null,
        // leaves the field blank.
        String mode = "";
        if ("2".equals(item.getCorrect_mode())){
            mode = "AI分析";
        }else if("3".equals(item.getCorrect_mode())){
            mode  = "专家分析";
        }
        viewHolder.modeView.setText(mode);
        // The time string is shown exactly as received, after the "使用时间：" label.
        viewHolder.timeView.setText("使用时间："+item.getCreate_time());
        return view;
    }

    class SubmitLogViewHolder{
        TextView indexView;
        TextView modeView;
        TextView timeView;
    }
}
