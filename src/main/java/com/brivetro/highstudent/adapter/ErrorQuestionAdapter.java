/*
 * Lists ErrorQuestionBean entries grouped by question number. The first row of each run of equal
 * qsNum shows the number and the main type title, and later rows of the same run leave both blank.
 * Runs alternate between two background colors. The shared lastQsNum and rowIndex fields are
 * rebuilt on every bind by scanning the list up to the current position.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.entity.ErrorQuestionBean;

import java.util.ArrayList;
import java.util.List;

public class ErrorQuestionAdapter extends BaseAdapter {

    private MyApplication app = MyApplication.getInstance();
    private SQLiteDatabase readDb = app.getRecordDatabase();
    private SQLiteDatabase writeDb = app.getGzkklDatabase();

    private LayoutInflater inflater;
    private List<ErrorQuestionBean> errors = new ArrayList<>();
    /**
     * lastQsNum and rowIndex are recomputed from position 0 in each getView call, so grouping
     * does not depend on the order in which rows are bound.
     */
    private int lastQsNum = 0;
    private int rowIndex = 0;//题号分组计数

    /**
     * The passed list replaces the empty initial list; a null list would throw
     * NullPointerException in getCount.
     */
    public ErrorQuestionAdapter(Context context, List<ErrorQuestionBean> errors) {
        this.errors = errors;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return errors.size();
    }

    @Override
    public Object getItem(int i) {
        return errors.get(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ErrorQuestionBean error = errors.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_error_question, null);
            holder.rowBackground = convertView.findViewById(R.id.rowBackground);
            holder.numberText = convertView.findViewById(R.id.numberText);
            holder.typeText = convertView.findViewById(R.id.typeText);
            holder.knowledgeText = convertView.findViewById(R.id.knowledgeText);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //从首行重新计算计数
        // Every row restarts the grouping from the top. lastQsNum 0 makes the first item start
        // a new group unless its qsNum is 0.
        lastQsNum = 0;
        rowIndex = 0;
        // The scan costs time proportional to position per bind. With qsNum values [3, 3, 5],
        // position 2 ends the loop with lastQsNum 3 and rowIndex 1.
        for (int i = 0; i < position; i++) {
            if (lastQsNum != errors.get(i).getQsNum()) {
                lastQsNum = errors.get(i).getQsNum();
                rowIndex++;
            }
        }

        // A group starts whenever qsNum differs from the row just before it, so a number that
        // reappears after another number forms a new group.
        if (lastQsNum != error.getQsNum()) {
            // The int is turned into a String because setText(int) would treat the number as a
            // resource id.
            holder.numberText.setText("" + error.getQsNum());
            holder.typeText.setText(error.getMainTypeTitle());
            lastQsNum = error.getQsNum();
            rowIndex++;
        } else {
            holder.numberText.setText("");
            holder.typeText.setText("");
        }

        // The first group has rowIndex 1 and gets #ffffff, the second #f7f7f7, and so on; in the
        // [3, 3, 5] example, rows 0 and 1 are white and row 2 is grey.
        if (rowIndex % 2 == 1) {
            holder.rowBackground.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            holder.rowBackground.setBackgroundColor(Color.parseColor("#f7f7f7"));
        }

        holder.knowledgeText.setText(error.getKnowledgeText());

        return convertView;
    }

    public class ViewHolder {
        LinearLayout rowBackground;
        TextView numberText;
        TextView typeText;
        TextView knowledgeText;
    }


}
