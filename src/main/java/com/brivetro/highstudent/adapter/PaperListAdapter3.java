/*
 * Lists exam papers with their score, expected time, knowledge range and average, plus three
 * action buttons per row. getView binds each PapersBean into a recycled row and gives every button
 * an ActionClickListener that carries the row position. That listener works out which action was
 * tapped from the button's view id. If the static click throttle allows it, the listener then
 * calls the matching method on the optional listener set through setListener.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.WytPaperListBean;

import java.util.List;

/**
 * 试卷列表适配器
 */
public class PaperListAdapter3 extends BaseAdapter {

    private LayoutInflater inflater;
    private OnPaperActionListener listener;
    /**
     * Held by reference and read directly by getCount and getView.
     */
    private List<WytPaperListBean.PapersBean> papers;

    public interface OnPaperActionListener {
        void onStartClick(int index);
        void onReviewClick(int index);
        void onAnalysisClick(int index);
    }

    public PaperListAdapter3(Context context, List<WytPaperListBean.PapersBean> papers) {
        this.papers = papers;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Optional: each click handler checks for null before calling it.
     */
    public void setListener(OnPaperActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return papers.size();
    }

    @Override
    public Object getItem(int position) {
        return papers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PaperViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new PaperViewHolder();
            view = inflater.inflate(R.layout.listview_shuijuan_test, null);
            holder.nameText = view.findViewById(R.id.tv_shijuan_name);
            holder.scoreText = view.findViewById(R.id.count_shijuan);
            holder.practiceTimeText = view.findViewById(R.id.times_shijuan);
            holder.knowledgeText = view.findViewById(R.id.knowledge_shijuan);
            holder.averageText = view.findViewById(R.id.avearge_shijuan);
            holder.reviewButton = view.findViewById(R.id.shijuan_preview);
            holder.analysisButton = view.findViewById(R.id.shijuan_analysis);
            holder.startButton = view.findViewById(R.id.shijuan_test);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (PaperViewHolder) view.getTag();
        }

        WytPaperListBean.PapersBean paper = papers.get(position);
        // Only a kind of exactly "0" shows the analysis button; any other value, null included,
        // hides it. Both branches are needed because row views are recycled.
        if (!"0".equals(paper.getKind())) {
            holder.analysisButton.setVisibility(View.GONE);
        } else {
            holder.analysisButton.setVisibility(View.VISIBLE);
        }

        holder.nameText.setText(paper.getName());
        holder.scoreText.setText("试卷总分：" + paper.getScore() + "分");
        // The practice time is parsed as a whole number of seconds and integer-divided into
        // minutes, so "150" shows as 2; a non-numeric string makes parseInt throw
        // NumberFormatException.
        holder.practiceTimeText.setText("预计用时：" + Integer.parseInt(paper.getPracticeTime()) / 60 + "分钟");
        holder.knowledgeText.setText("考察范围：" + paper.getKnowledgeNum() + "个");
        holder.averageText.setText("平均得分：" + paper.getAverage_score() + "分");

        // One listener per button, all carrying the same position; onClick tells the buttons apart
        // by view id.
        holder.reviewButton.setOnClickListener(new ActionClickListener(position));
        holder.analysisButton.setOnClickListener(new ActionClickListener(position));
        holder.startButton.setOnClickListener(new ActionClickListener(position));
        return view;
    }

    public class ActionClickListener implements View.OnClickListener {
        private int index;

        public ActionClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            // The throttle runs before the id check, so a rejected tap is dropped whichever button
            // it hit.
            if (allowClick()) {
                switch (v.getId()) {
                    case R.id.shijuan_preview:
                        if (listener != null) {
                            listener.onReviewClick(index);
                        }
                        break;
                    case R.id.shijuan_analysis:
                        if (listener != null) {
                            listener.onAnalysisClick(index);
                        }
                        break;
                    case R.id.shijuan_test:
                        if (listener != null) {
                            listener.onStartClick(index);
                        }
                        break;
                }
            }
        }
    }

    // 上次点击时间，用于过滤 200ms 内的重复点击
    private static long lastClickTime;

    /**
     * Static, so the 200 ms window is shared by every row and every instance of this adapter.
     */
    private static boolean allowClick() {
        long currentTime = System.currentTimeMillis();
        boolean flag = currentTime - lastClickTime >= 200;
        // The timestamp is updated even when a click is rejected, so taps that keep arriving less
        // than 200 ms apart keep being filtered; the first tap passes because lastClickTime starts
        // at 0.
        lastClickTime = currentTime;
        return flag;
    }

    class PaperViewHolder {
        TextView nameText;
        TextView scoreText;
        TextView practiceTimeText;
        TextView knowledgeText;
        TextView averageText;
        TextView reviewButton;
        TextView analysisButton;
        TextView startButton;
    }
}
