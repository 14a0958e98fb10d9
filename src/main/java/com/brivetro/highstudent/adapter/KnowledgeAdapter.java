/*
 * Shows a knowledge point analysis as rows of name, count and percentage, read from
 * KgxxListBean.Gy entries. Each row also has a colour swatch whose shape background is recoloured
 * by the row's position. The first twelve rows use two positions per colour, and every row from
 * the thirteenth on uses one fallback colour. Rows are reused through a holder kept in the view's
 * tag.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.KgxxListBean;

import java.util.List;

/**
 * @描述: 试题知识点分析适配器
 */
public class KnowledgeAdapter extends BaseAdapter {
    /**
     * The list is read directly in getCount and getView, so it must not be null.
     */
    private List<KgxxListBean.Gy> stats;
    private Context context;

    public KnowledgeAdapter(List<KgxxListBean.Gy> stats, Context context) {
        this.stats = stats;
        this.context = context;
    }

    @Override
    public int getCount() {
        return stats.size();
    }

    @Override
    public Object getItem(int position) {
        return stats.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        KgxxListBean.Gy stat = stats.get(position);
        // A reused row gets the swatch colour of its new position along with the texts.
        if (convertView == null) {
            // The row is inflated with no parent. Its layout must hold a colorView whose
            // background is a GradientDrawable, since getView casts that background on each bind.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_knowledge_stat, null);
            KnowledgeViewHolder holder = new KnowledgeViewHolder();
            holder.colorView = convertView.findViewById(R.id.colorView);
            holder.nameText = convertView.findViewById(R.id.tv_name);
            holder.numText = convertView.findViewById(R.id.tv_num);
            holder.levelText = convertView.findViewById(R.id.tv_level);

            convertView.setTag(holder);
        }
        KnowledgeViewHolder holder = (KnowledgeViewHolder) convertView.getTag();
        // Positions pair up on each colour: 0 and 1, 2 and 3, and so on up to 10 and 11, giving
        // six colours in all. Any position from 12 up falls to the default, so position 15 gets
        // the same swatch as position 30.
        switch (position) {
            case 0:
                ((GradientDrawable) holder.colorView.getBackground()).setColor(Color.parseColor("#6fb689"));
                break;
            case 1:
                ((GradientDrawable) holder.colorView.getBackground()).setColor(Color.parseColor("#6fb689"));
                break;
            case 2:
                ((GradientDrawable) holder.colorView.getBackground()).setColor(Color.parseColor("#b5b26c"));
                break;
            case 3:
                ((GradientDrawable) holder.colorView.getBackground()).setColor(Color.parseColor("#b5b26c"));
                break;
            case 4:
                ((GradientDrawable) holder.colorView.getBackground()).setColor(Color.parseColor("#d29068"));
                break;
            case 5:
                ((GradientDrawable) holder.colorView.getBackground()).setColor(Color.parseColor("#d29068"));
                break;
            case 6:
                ((GradientDrawable) holder.colorView.getBackground()).setColor(Color.parseColor("#69b9b1"));
                break;
            case 7:
                ((GradientDrawable) holder.colorView.getBackground()).setColor(Color.parseColor("#69b9b1"));
                break;
            case 8:
                ((GradientDrawable) holder.colorView.getBackground()).setColor(Color.parseColor("#dc6c96"));
                break;
            case 9:
                ((GradientDrawable) holder.colorView.getBackground()).setColor(Color.parseColor("#dc6c96"));
                break;
            case 10:
                ((GradientDrawable) holder.colorView.getBackground()).setColor(Color.parseColor("#96ae54"));
                break;
            case 11:
                ((GradientDrawable) holder.colorView.getBackground()).setColor(Color.parseColor("#96ae54"));
                break;

            default:
                ((GradientDrawable) holder.colorView.getBackground()).setColor(Color.parseColor("#6595c1"));
                break;
        }
        holder.nameText.setText(stat.getMainName());
        // Appending to a string turns whatever the getters return into display text; a percentage
        // of 40 shows as "40%".
        holder.numText.setText(stat.getCount() + "");
        holder.levelText.setText(stat.getPercentage() + "%");

        return convertView;
    }

    class KnowledgeViewHolder {
        View colorView;
        TextView nameText,numText,levelText;
    }

}
