/*
 * Builds one row per question count. The row shows the 1-based index, the learner's answer or
 * score, the correct answer, an optional score marker and a pie chart of that count.
 * PracticeScoreManager maps the parsed classType to a category. Categories 1, 3, 4 and 5 show both
 * answer lines, and category 2 shows only a score. The category also sets the item's speak flag
 * before AnswerAnalyzer turns the single count into chart data. Row taps go through
 * SafeClickListener to an optional ItemClickListener.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.ClassroomCountBean;
import com.brivetro.highstudent.utils.AnswerAnalyzer;
import com.brivetro.highstudent.utils.PracticeScoreManager;
import com.brivetro.highstudent.utils.SafeClickListener;
import com.brivetro.highstudent.view.ClassroomPieChartView;

import java.util.List;

public class ClassroomCountAdapter extends BaseAdapter {

    private List<ClassroomCountBean.CountDataBean.CountBean> items;
    private LayoutInflater inflater;
    private String classType;
    private List<String> myAnswers;
    private List<String> correctAnswers;
    private ItemClickListener listener;
    /**
     * Both helpers are created once from the constructor's context. typeResolver maps classType to
     * a category on each bind, and chartDataBuilder builds pie data for one count.
     */
    private PracticeScoreManager typeResolver;
    private AnswerAnalyzer chartDataBuilder;

    /**
     * One row a question of the test: items holds its counts, myAnswers and correctAnswers its
     * answers, in question order.
     */
    public ClassroomCountAdapter(Context context, List<ClassroomCountBean.CountDataBean.CountBean> items,
                                 String classType, List<String> myAnswers, List<String> correctAnswers) {
        this.items = items;
        this.classType = classType;
        this.inflater = LayoutInflater.from(context);
        this.myAnswers = myAnswers;
        this.correctAnswers = correctAnswers;
        typeResolver = new PracticeScoreManager(context);
        chartDataBuilder = new AnswerAnalyzer(context);
    }

    /**
     * The listener may stay null, in which case row taps do nothing.
     */
    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list reports no rows, so getView is not reached with a null list.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Passing the parent with attachToRoot false applies the list's layout params without
            // adding the row to the parent.
            convertView = inflater.inflate(R.layout.item_classroom_count, parent, false);
            holder.container = convertView.findViewById(R.id.container);
            holder.indexText = convertView.findViewById(R.id.indexText);
            holder.scoreText = convertView.findViewById(R.id.scoreText);
            holder.noDataText = convertView.findViewById(R.id.noDataText);
            holder.pieChart = convertView.findViewById(R.id.pieChart);
            holder.myAnswerText = convertView.findViewById(R.id.myAnswerText);
            holder.correctAnswerText = convertView.findViewById(R.id.correctAnswerText);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ClassroomCountBean.CountDataBean.CountBean item = items.get(position);
        // The index is 1-based, so position 0 shows "1.".
        holder.indexText.setText((position + 1) + ".");
        // classType must parse as an int or this throws NumberFormatException. Categories other
        // than 1 to 5 leave the speak flag and answer lines unchanged.
        int type = typeResolver.getTypeCategory(Integer.parseInt(classType));
        switch (type) {
            case 1:
            case 3:
            case 4:
            case 5:
                // The speak flag is set before requestPieData reads the count below.
                item.setSpeak(false);
                // A shorter answer list hides the line for the rows it lacks: with 3 answers,
                // position 3 hides myAnswerText.
                if (myAnswers != null && myAnswers.size() > position) {
                    holder.myAnswerText.setVisibility(View.VISIBLE);
                    holder.myAnswerText.setText("我的答案  " + myAnswers.get(position));
                } else holder.myAnswerText.setVisibility(View.GONE);
                if (correctAnswers != null && correctAnswers.size() > position) {
                    holder.correctAnswerText.setVisibility(View.VISIBLE);
                    holder.correctAnswerText.setText("正确答案  " + correctAnswers.get(position));
                } else holder.correctAnswerText.setVisibility(View.GONE);
                break;
            // Category 2 shows the value in myAnswers as a score with a 分 suffix and always hides
            // the correct-answer line.
            case 2:
                item.setSpeak(true);
                holder.correctAnswerText.setVisibility(View.GONE);
                if (myAnswers != null && myAnswers.size() > position) {
                    holder.myAnswerText.setVisibility(View.VISIBLE);
                    holder.myAnswerText.setText("我的得分  " + myAnswers.get(position) + "分");
                } else holder.myAnswerText.setVisibility(View.GONE);
                break;
        }

        // stu_num must be a numeric string. A value above 0 shows the chart of this question's
        // count. 0 or less shows the no-data label instead.
        if (item != null && Integer.parseInt(item.getStu_num()) > 0) {
            holder.pieChart.setVisibility(View.VISIBLE);
            holder.noDataText.setVisibility(View.GONE);
            // subList(position, position + 1) passes a one-element view of the current count,
            // together with its position.
            holder.pieChart.setData(chartDataBuilder.requestPieData(items.subList(position, position + 1), position));
        } else {
            holder.pieChart.setVisibility(View.GONE);
            holder.noDataText.setVisibility(View.VISIBLE);
        }
        // isScore must be a numeric string; only 1 shows the score marker, and any other number
        // hides it.
        if (Integer.parseInt(item.getIsScore()) == 1) {
            holder.scoreText.setVisibility(View.VISIBLE);
        } else {
            holder.scoreText.setVisibility(View.GONE);
        }

        // A new listener is set on every bind so that the captured position matches the row
        // currently shown. onFastClick does nothing.
        holder.container.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick() {
                // Reports the 1-based index, matching the number shown in indexText.
                if (listener != null) listener.onItemClick(position + 1);
            }

            @Override
            protected void onFastClick() {
            }
        });

        return convertView;
    }

    /**
     * Holds the views looked up once per inflated row and stored in its tag.
     */
    class ViewHolder {
        LinearLayout container;
        TextView indexText, scoreText, noDataText, myAnswerText, correctAnswerText;
        ClassroomPieChartView pieChart;
    }

    /**
     * Receives the 1-based question index of the tapped row.
     */
    public interface ItemClickListener {
        void onItemClick(int index);
    }
}
