/*
 * Shows a list of question groups, each row with a numbered title and a nested list driven by its
 * own ClassroomCountAdapter. getView builds the child adapter from the row's data. It forwards
 * clicks from the child list and from the row container to the single OnAnswerClickListener,
 * passing the row's test id. The listener is read only when a click happens, so setListener may be
 * called before or after the list is shown.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.ClassroomCountBean;
import com.brivetro.highstudent.utils.SafeClickListener;
import com.brivetro.highstudent.view.MyListView;

import java.util.List;

public class ClassroomQuestionAdapter extends BaseAdapter {

    private Context context;
    private List<ClassroomCountBean.CountDataBean> items;
    private LayoutInflater inflater;
    private OnAnswerClickListener listener;

    public ClassroomQuestionAdapter(Context context, List<ClassroomCountBean.CountDataBean> items) {

        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    public void setListener(OnAnswerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for a row and never reads the
        // null list.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        QuestionViewHolder viewHolder;

        // Recycled rows keep their holder in the view tag, so only a fresh inflate looks up the
        // child views.
        if (convertView == null) {
            viewHolder = new QuestionViewHolder();
            convertView = inflater.inflate(R.layout.item_classroom_count_program, parent, false);
            viewHolder.titleText = convertView.findViewById(R.id.tv_title);
            viewHolder.container = convertView.findViewById(R.id.rl_container);
            viewHolder.answerList = convertView.findViewById(R.id.mylistview);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (QuestionViewHolder) convertView.getTag();
        }

        ClassroomCountBean.CountDataBean item = items.get(position);
        // Numbering is one-based: position 0 with name "Sets" shows "1.Sets".
        viewHolder.titleText.setText((position + 1) + "." + item.getName());

        // The child adapter lists this row's questions: their counts, the row's main type and its
        // own and collected answers.
        ClassroomCountAdapter adapter = new ClassroomCountAdapter(context, item.getCount(),
                item.getMainType(), item.getMyAnswer(), item.getCollectAnswer());
        // The child adapter is rebuilt on every bind, so a recycled row never keeps the previous
        // row's answers. The index from a child click is passed on unchanged as select.
        adapter.setOnItemClickListener(new ClassroomCountAdapter.ItemClickListener() {

            @Override
            public void onItemClick(int index) {
                if (listener != null) {
                    listener.onAnswerClick(item.getTest_id(), index);
                }
            }
        });
        viewHolder.answerList.setAdapter(adapter);
        // Only onSafeClick acts; fast clicks do nothing here.
        viewHolder.container.setOnClickListener(new SafeClickListener() {

            @Override
            protected void onFastClick() {
            }

            @Override
            protected void onSafeClick() {
                // A container click always reports select 1, whatever the child list shows.
                if (listener != null) {
                    listener.onAnswerClick(item.getTest_id(), 1);
                }
            }
        });

        return convertView;
    }

    class QuestionViewHolder {
        TextView titleText;
        RelativeLayout container;
        MyListView answerList;
    }

    /**
     * Receives the question's test id and the chosen index: the child row index, or 1 for a
     * container click.
     */
    public interface OnAnswerClickListener {
        void onAnswerClick(String questionId, int select);
    }
}
