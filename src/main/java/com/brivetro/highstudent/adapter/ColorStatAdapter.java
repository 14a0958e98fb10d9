/*
 * Lists statistic rows from maps holding "name", "num" and "level", each row with a colour swatch
 * chosen by its position. getView binds the texts and recolours the swatch's shape background
 * through colorFor, which gives each pair of neighbouring positions the same colour from a fixed
 * table of ten.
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

import java.util.List;
import java.util.Map;

/**
 * @描述: 颜色统计的适配器
 */
public class ColorStatAdapter extends BaseAdapter {

    private List<Map<String,Object>> items;

    private LayoutInflater inflater;

    public ColorStatAdapter(List<Map<String,Object>> items, Context context) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Halves the position by integer division, so positions 2k and 2k+1 share colors[k]; for
     * example, position 5 gives 2 and so colors[2]. From position 20 on, the index reaches 10,
     * past the table, and the preset result is returned, which equals the table's last entry.
     */
    private String colorFor(int i){
        String result = "#8d61c2";
        String[] colors ={"#6fb689","#b5b25c","#d29068","#69b9b1","#dc6c96","#96af54","#5686b2","#b45757","#5cb55c","#8d61c2"};
        i = i/2;
        if(10>i){
            result = colors[i];
        }

        return result;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Map map = items.get(position);
        // A reused row gets the swatch colour of its new position along with the texts.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_stat,null);
            ColorStatViewHolder holder = new ColorStatViewHolder();
            holder.colorView = convertView.findViewById(R.id.colorView);
            holder.nameText = convertView.findViewById(R.id.tv_name);
            holder.numText = convertView.findViewById(R.id.tv_num);
            holder.levelText = convertView.findViewById(R.id.tv_level);

            convertView.setTag(holder);
        }
        ColorStatViewHolder holder = (ColorStatViewHolder) convertView.getTag();
        ((GradientDrawable)holder.colorView.getBackground()).setColor(Color.parseColor(colorFor(position)));
        holder.nameText.setText((String)map.get("name"));
        // The count is turned into a string first, since TextView.setText(int) would treat an int
        // as a string resource id.
        holder.numText.setText(""+(Integer) map.get("num"));
        holder.levelText.setText((Integer)map.get("level")+"%");
        return convertView;
    }

    class ColorStatViewHolder{
        View colorView;
        TextView nameText,numText,levelText;
    }
}
