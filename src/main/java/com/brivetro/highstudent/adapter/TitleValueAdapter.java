/*
 * Fills a table of rows with one title and three numbers taken from three parallel lists of
 * TitleValueEntity. The row count and the title come from the first list; each value column shows
 * the value from its own list at the same position, multiplied by ten.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.TitleValueEntity;

import java.util.List;

public class TitleValueAdapter extends BaseAdapter {

    private Context context;
    private List<TitleValueEntity> firstColumn;
    private List<TitleValueEntity> secondColumn;
    private List<TitleValueEntity> thirdColumn;

    /**
     * Expects at least three lists in data, in column order; with fewer, the get calls throw at
     * construction.
     */
    public TitleValueAdapter(Context context, List<List<TitleValueEntity>> data) {
        this.context = context;
        this.firstColumn = data.get(0);
        this.secondColumn = data.get(1);
        this.thirdColumn = data.get(2);
    }

    class ViewHolder {
        public TextView titleText;
        public TextView firstValueText;
        public TextView secondValueText;
        public TextView thirdValueText;
    }

    /**
     * Only the first list sets the row count, so the second and third lists must each be at least
     * this long or getView throws for the later rows.
     */
    @Override
    public int getCount() {
        return firstColumn.size();
    }

    @Override
    public TitleValueEntity getItem(int position) {
        return firstColumn.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.title_value_item, null);
            holder = new ViewHolder();
            holder.titleText = convertView.findViewById(R.id.calculation_text);
            holder.firstValueText = convertView.findViewById(R.id.person_first_score);
            holder.secondValueText = convertView.findViewById(R.id.class_average_score);
            holder.thirdValueText = convertView.findViewById(R.id.school_average_score);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.titleText.setText(firstColumn.get(position).getTitle());
        // Each value is scaled by ten and turned into text by concatenation, so 8.5 shows as
        // "85.0"; no rounding or formatting is applied.
        holder.firstValueText.setText(10.0F * firstColumn.get(position).getValue()+"");
        holder.secondValueText.setText(10.0F*secondColumn.get(position).getValue()+"");
        holder.thirdValueText.setText(10.0F*thirdColumn.get(position).getValue()+"");
        return convertView;
    }
}
