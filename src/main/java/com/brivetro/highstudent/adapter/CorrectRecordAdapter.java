package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivetro.highstudent.entity.CorrectRecordByTypeBean;

import java.util.List;

/**
 * 作文批改记录列表: one row per correction record with its three review entries (system, AI,
 * precise) and the "apply for correction" entry. The row is built in code.
 */
public class CorrectRecordAdapter extends BaseAdapter {

    /**
     * Review types passed to onItemClick, the same numbers CompositionReviewActivity takes.
     */
    private static final String[] REVIEW_NAMES = {"系统批改", "AI批改", "精细批改"};

    private Context context;
    private List<CorrectRecordByTypeBean.CorrectRecordBean> records;
    private ItemClickListener listener;

    public CorrectRecordAdapter(Context context, List<CorrectRecordByTypeBean.CorrectRecordBean> records) {
        this.context = context;
        this.records = records;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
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
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(24, 16, 24, 16);
            holder.titleText = newText(Color.parseColor("#333333"));
            row.addView(holder.titleText);
            LinearLayout actions = new LinearLayout(context);
            actions.setOrientation(LinearLayout.HORIZONTAL);
            holder.reviewTexts = new TextView[REVIEW_NAMES.length];
            for (int i = 0; i < REVIEW_NAMES.length; i++) {
                holder.reviewTexts[i] = newText(Color.parseColor("#207AF7"));
                holder.reviewTexts[i].setText(REVIEW_NAMES[i]);
                actions.addView(holder.reviewTexts[i]);
            }
            holder.applyText = newText(Color.parseColor("#EB5252"));
            actions.addView(holder.applyText);
            row.addView(actions);
            convertView = row;
            convertView.setTag(holder);
        } else {
            holder = (RecordViewHolder) convertView.getTag();
        }
        holder.titleText.setText("批改记录 " + (position + 1));
        // The system analysis state: "0" not applied, "1" done, "2" applied (set by the screen).
        String state = records.get(position).getComposition1();
        holder.applyText.setText("1".equals(state) ? "已完成系统分析" : "2".equals(state) ? "系统分析中..." : "申请批改");
        // Listeners are set on every bind with the current position, so a recycled row never acts
        // on the record it showed before.
        for (int i = 0; i < holder.reviewTexts.length; i++) {
            final int type = i + 1;
            holder.reviewTexts[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position, type);
                    }
                }
            });
        }
        holder.applyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemReview(position);
                }
            }
        });
        return convertView;
    }

    private TextView newText(int color) {
        TextView text = new TextView(context);
        text.setTextColor(color);
        text.setTextSize(14);
        text.setPadding(0, 8, 32, 8);
        return text;
    }

    private class RecordViewHolder {
        TextView titleText;
        TextView[] reviewTexts;
        TextView applyText;
    }

    /**
     * Row events: open a review of the given type (1 system, 2 AI, 3 precise), or apply for a
     * correction of the record.
     */
    public interface ItemClickListener {
        void onItemClick(int position, int type);

        void onItemReview(int position);
    }
}
