/*
 * Shows paper records held as string-keyed maps, one row per map, with name, score, time,
 * knowledge count, average and three buttons. getView reads fixed keys from each map and casts
 * most of the values to String. It picks the first button's label and the third button's
 * visibility from the ExWritten value. Each button reports a fixed action code of 1, 2 or 3,
 * together with the row position, to the listener passed to the constructor.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivetro.highstudent.R;

import java.util.List;
import java.util.Map;

/**
 * 试卷记录列表适配器
 */
public class PaperRecordAdapter extends BaseAdapter {
    private List<Map<String, Object>> records;
    private Context context;
    private OnRecordActionListener listener;
    /**
     * Overwritten on every getView call, so it refers only to the holder of the last bound row.
     */
    private RecordViewHolder holder;

    public interface OnRecordActionListener {
        void onRecordAction(int action, int index);
    }

    public PaperRecordAdapter(List<Map<String, Object>> records, Context context, OnRecordActionListener listener) {
        super();
        this.records = records;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return records.size();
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
        Map<String, Object> item = records.get(position);
        holder = null;
        if (convertView == null) {
            holder = new RecordViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.ceshi_listview_shuijuan_test, null);
            holder.nameText = convertView.findViewById(R.id.tv_ceshi_shijuan_name);
            holder.scoreText = convertView.findViewById(R.id.count_ceshi_shijuan);
            holder.timeText = convertView.findViewById(R.id.times_ceshi_shijuan);
            holder.knowledgeText = convertView.findViewById(R.id.knowledge_ceshi_shijuan);
            holder.averageText = convertView.findViewById(R.id.avearge_ceshi_shijuan);
            holder.actionButton = convertView.findViewById(R.id.test_kaoshi);
            holder.secondButton = convertView.findViewById(R.id.ceshi_analysis);
            holder.thirdButton = convertView.findViewById(R.id.ceshi_preview);
            convertView.setTag(holder);
        } else {
            holder = (RecordViewHolder) convertView.getTag();
        }

        holder.nameText.setText((String) item.get("newPaperName"));
        holder.scoreText.setText("试卷总分：" + item.get("score") + "分");
        // time, knownum and average must be String or null because they are cast before
        // concatenation; score is concatenated as any object.
        holder.timeText.setText("预计用时：" + ((String) item.get("time")) + "分钟");
        holder.knowledgeText.setText("考察范围：" + ((String) item.get("knownum")) + "个");
        holder.averageText.setText("平均得分：" + (String) item.get("average") + "分");

        // ExWritten must be a non-null String, since a null makes the equals call throw
        // NullPointerException. Values other than "0" and "1" match neither branch, so a recycled
        // row keeps the label and visibility it had before.
        if (((String) item.get("ExWritten")).equals("0")) {
            holder.actionButton.setText("考察范围");
            holder.thirdButton.setVisibility(View.VISIBLE);
        } else if (records.get(position).get("ExWritten").equals("1")) {
            holder.actionButton.setText("查看练习记录");
            holder.thirdButton.setVisibility(View.GONE);
        }

        // Action codes are 1 for the first button, 2 for the second and 3 for the third; PaperId
        // and PaperType must be String or null because of the casts.
        holder.actionButton.setOnClickListener(new RecordClickListener(1, (String) item.get("PaperId"), (String) item.get("PaperType"), position));
        holder.secondButton.setOnClickListener(new RecordClickListener(2, (String) item.get("PaperId"), (String) item.get("PaperType"), position));
        holder.thirdButton.setOnClickListener(new RecordClickListener(3, (String) item.get("PaperId"), (String) item.get("PaperType"), position));
        return convertView;
    }

    private class RecordClickListener implements View.OnClickListener {
        private int action;
        private int position;

        public RecordClickListener(int action, String paperID, String paperType, int position) {
            this.action = action;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // A null listener is allowed and simply ignores the tap.
            if (listener != null) {
                listener.onRecordAction(action, position);
            }
        }
    }

    class RecordViewHolder {
        TextView nameText;
        TextView scoreText;
        TextView timeText;
        TextView knowledgeText;
        TextView averageText;
        TextView actionButton;
        TextView secondButton;
        TextView thirdButton;
    }
}
