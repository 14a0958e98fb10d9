/*
 * Lists syllabus tests by title with a proficiency percentage and a difficulty icon chosen from
 * that percentage. Each row's detail and start buttons share one click class. That class drops
 * taps that come within a second of the previous one, then calls OnTestActionListener based on the
 * tapped view's id.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.SyllabusTestByMainTypeListBean;
import com.brivetro.highstudent.entity.TestInfo;

import java.util.ArrayList;
import java.util.List;

public class SyllabusTestAdapter extends BaseAdapter {

    private String category;

    private List<SyllabusTestByMainTypeListBean.kgByMainTypeListBean> questions;
    private String section;
    private OnTestActionListener listener;
    private LayoutInflater inflater;

    public SyllabusTestAdapter(Context context, List<SyllabusTestByMainTypeListBean.kgByMainTypeListBean> questions) {
        this.questions = questions;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Starts with an empty question list and keeps only the category and label, so getCount is 0
     * for an adapter built this way.
     */
    public SyllabusTestAdapter(Context context, List<TestInfo> infos, String category, String label, List<String> names) {
        this.questions = new ArrayList<SyllabusTestByMainTypeListBean.kgByMainTypeListBean>();
        this.section = label;
        this.category = category;
        this.inflater = LayoutInflater.from(context);
    }

    public void setOnTestActionListener(OnTestActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public Object getItem(int i) {
        return questions.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public interface OnTestActionListener {
        void onDetailClick(int position);

        void onStartClick(int position);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TestItemHolder holder;
        if (view == null) {
            holder = new TestItemHolder();
            // Inflated with a null parent, so the row layout's own root layout parameters are not
            // applied.
            view = inflater.inflate(R.layout.item_category_test2, null);
            holder.titleText = view.findViewById(R.id.tv_test_title);
            holder.iconImage = view.findViewById(R.id.tv_icon);
            holder.detailButton = view.findViewById(R.id.tv_detail);
            holder.levelText = view.findViewById(R.id.tv_knowledge_level);
            holder.startButton = view.findViewById(R.id.tv_start_test);
            view.setTag(holder);
        } else {
            holder = (TestItemHolder) view.getTag();
        }

        holder.titleText.setText(questions.get(i).getTitle());
        // A null or empty level counts as 0; other values go through Integer.valueOf, so a
        // non-numeric level throws NumberFormatException.
        String level = questions.get(i).getLevel();
        int lLevel = 0;
        if (level != null && !level.equals("")) {
            lLevel = Integer.valueOf(level);
        }
        holder.levelText.setText("熟练度 " + lLevel + "%");
        // Difficulty bands are 80 to 100, 60 to 79, 40 to 59, 20 to 39, 1 to 19, and 0 for an
        // untried test; for example, level "75" shows the easy icon. Values above 100 or below 0
        // match no band, and the icon keeps whatever the recycled view showed.
        if (lLevel >= 80 && lLevel <= 100) {
            holder.iconImage.setImageResource(R.drawable.text_is_very_easy);
        } else if (lLevel >= 60 && lLevel < 80) {
            holder.iconImage.setImageResource(R.drawable.test_is_easy);
        } else if (lLevel >= 40 && lLevel < 60) {
            holder.iconImage.setImageResource(R.drawable.test_is_normal);
        } else if (lLevel >= 20 && lLevel < 40) {
            holder.iconImage.setImageResource(R.drawable.test_is_difficult);
        } else if (lLevel > 0 && lLevel < 20) {
            holder.iconImage.setImageResource(R.drawable.test_is_very_difficult);
        } else if (lLevel == 0) {
            holder.iconImage.setImageResource(R.drawable.test_is_not_done);
        }
        // A new listener per bind captures the current position, so a recycled view never reports
        // its old row.
        holder.detailButton.setOnClickListener(new TestClickListener(i));
        holder.startButton.setOnClickListener(new TestClickListener(i));
        return view;
    }

    /**
     * Static, so the one-second window is shared by every row and every SyllabusTestAdapter
     * instance.
     */
    private static long lastClickTime;

    /**
     * Records the new time even when it refuses. Taps at 0, 600 and 1700 ms allow the first, drop
     * the second and allow the third, since 1700 - 600 is 1100.
     */
    private static boolean isClickAllowed() {
        long now = System.currentTimeMillis();
        boolean allowed = (now - lastClickTime) >= 1000;
        lastClickTime = now;
        return allowed;
    }

    public class TestClickListener implements View.OnClickListener {
        private int position;

        public TestClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if (!isClickAllowed()) return;

            // Both buttons use this class, so the view id picks the callback; any other id does
            // nothing, and a null listener turns the tap into a no-op.
            switch (view.getId()) {
                case R.id.tv_detail:
                    if (listener != null) {
                        listener.onDetailClick(position);
                    }
                    break;
                case R.id.tv_start_test:
                    if (listener != null) {
                        listener.onStartClick(position);
                    }
                    break;
            }
        }
    }

    private class TestItemHolder {
        TextView titleText;
        ImageView iconImage;
        TextView detailButton;
        TextView startButton;
        TextView levelText;
    }
}
