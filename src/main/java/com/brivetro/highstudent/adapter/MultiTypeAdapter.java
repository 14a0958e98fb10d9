/*
 * Generic list adapter whose row layout and bindings are chosen by the viewType fixed at
 * construction. Types 1 and 2 cast items to MeaningBean and show its name and meaning, and type 2
 * adds a 1-based number. Type 3 casts items to WordExampleBean and shows a numbered question with
 * four options, the answer and the analysis. Each bind inflates a new view.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.MeaningBean;
import com.brivetro.highstudent.entity.WordExampleBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 多类型适配器
 */

public class MultiTypeAdapter<T> extends BaseAdapter {

    private Context context;
    /**
     * viewType must match T: 1 and 2 need MeaningBean items and 3 needs WordExampleBean items, or
     * the cast in getView throws ClassCastException.
     */
    private int viewType;//类型（1：释义；2：带序号释义；3：例句题）
    /**
     * The constructor's list replaces this initial list; a null list gives a count of 0.
     */
    private List<T> items = new ArrayList<>();

    public MultiTypeAdapter(Context context, List<T> items, int viewType) {
        this.context = context;
        this.items = items;
        this.viewType = viewType;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every bind inflates and looks up its views anew and needs no
        // holder.
        View view = null;
        if (viewType == 1) {//释义
            view = View.inflate(context, R.layout.item_radio, null);
            TextView name = view.findViewById(R.id.name);
            TextView meaning = view.findViewById(R.id.meaning);
            MeaningBean meaningBean = (MeaningBean) items.get(position);
            name.setText(meaningBean.getName());
            meaning.setText(meaningBean.getMeaning());
        } else if (viewType == 2) {//带序号释义
            view = View.inflate(context, R.layout.item_multiple, null);
            TextView number = view.findViewById(R.id.number);
            TextView name = view.findViewById(R.id.name);
            TextView meaning = view.findViewById(R.id.meaning);
            // Numbering is 1-based, so position 0 shows "1.".
            number.setText((position + 1) + ".");
            MeaningBean meaningBean = (MeaningBean) items.get(position);
            name.setText(meaningBean.getName());
            meaning.setText(meaningBean.getMeaning());
        } else if (viewType == 3) {//例句题
            view = View.inflate(context, R.layout.item_example, null);
            TextView number = view.findViewById(R.id.number);
            TextView name = view.findViewById(R.id.name);
            TextView option1 = view.findViewById(R.id.option1);
            TextView option2 = view.findViewById(R.id.option2);
            TextView option3 = view.findViewById(R.id.option3);
            TextView option4 = view.findViewById(R.id.option4);
            TextView answer = view.findViewById(R.id.answer);
            TextView analysis = view.findViewById(R.id.analysis);
            number.setText((position + 1) + ".");
            WordExampleBean example = (WordExampleBean) items.get(position);
            name.setText(example.getName());
            // getSelect must hold at least four entries, with indexes 0 to 3 going to option1
            // through option4; a shorter list throws IndexOutOfBoundsException.
            option1.setText(example.getSelect().get(0));
            option2.setText(example.getSelect().get(1));
            option3.setText(example.getSelect().get(2));
            option4.setText(example.getSelect().get(3));
            // The answer is shown after a fixed label, while the analysis text is set without a
            // label.
            answer.setText("正确答案：" + example.getAnswer());
            analysis.setText(example.getAnalysis());
        }
        return view;
    }
}
