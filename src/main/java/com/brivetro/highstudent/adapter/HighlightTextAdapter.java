/*
 * Lists text entries with a percentage beside each, drawing rows from one of three layouts chosen
 * by type. For type "3", a name containing the separator is shown as HTML, with the separator in
 * blue between grey parts; every other name is shown as plain text. texts and percents are read at
 * the same index, so percents needs at least as many entries as texts.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivetro.highstudent.R;

import java.util.List;

/**
 * ClassName:HighlightTextAdapter
 */
public class HighlightTextAdapter extends BaseAdapter{

    private Context context;
    private List<String> texts;
    private List<String> percents;
    private String separator;
    /**
     * Fixed for the adapter's lifetime, so every row uses the same layout and a recycled view
     * always matches it.
     */
    private final String type;

    public HighlightTextAdapter(Context context, List<String> texts, List<String> percents, String separater, String type) {

        this.context = context;

        this.texts = texts;
        this.percents = percents;
        this.separator = separater;
        this.type = type;
    }
    /**
     * Same as the other constructor but leaves separator null.
     */
    public HighlightTextAdapter(Context context, List<String> texts, List<String> percents, String type) {

        this.context = context;

        this.texts = texts;
        this.percents = percents;
        this.type = type;
    }

    @Override
    public String getItem(int position) {
        return texts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return texts.size();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        String  text = texts.get(position);
        String percent = percents.get(position);
        TextHolder viewHolder;
        if (convertView == null) {

            // Each of the three layouts must contain tv_point_name and tv_point_percent, because
            // the holder looks up both ids whatever the type.
            if(type.equals("1")){
                convertView = LayoutInflater.from(context).inflate(R.layout.item_exampoint_info, null);
            }else if (type.equals("2")){
                convertView = LayoutInflater.from(context).inflate(R.layout.item_classroom_result_info,null);
            }else if(type.equals("3")){
                convertView = LayoutInflater.from(context).inflate(R.layout.item_classroom_adaptation_branch,null);
            }
            viewHolder = new TextHolder();
            viewHolder.nameText = convertView.findViewById(R.id.tv_point_name);
            viewHolder.percentText = convertView.findViewById(R.id.tv_point_percent);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (TextHolder)convertView.getTag();
        }




        if(type.equals("3")){
            if(text.contains(separator)){
                // String.split treats the separator as a regular expression and drops trailing
                // empty parts. With separator "-", "ab-cd" gives ["ab","cd"] and shows grey ab,
                // blue -, grey cd, while "ab-" gives ["ab"] and shows grey ab, blue -.
                String[] strNames = text.split(separator);
                StringBuilder html = new StringBuilder();
                if(strNames.length >= 1 && !strNames[0].equals("")){
                    html.append ("<font color = '#666666'>" + strNames[0] + "</font>");
                }
                if(!separator.equals("")){
                    html.append( "<font color = '#22A4FC'>" + separator + "</font>");
                }
                // The second part is appended only when the split yields exactly two parts.
                if(strNames.length == 2 && !strNames[1].equals("")){
                    html.append ("<font color = '#666666'>" + strNames[1] + "</font>");
                }
                viewHolder.nameText.setText(Html.fromHtml(html.toString()));
            }else {
                viewHolder.nameText.setText(text);
            }
        }else{
            viewHolder.nameText.setText(text);
        }

        // The percent string is shown as given with a percent sign appended, so "40" becomes
        // "40%".
        viewHolder.percentText.setText(percent + "%");

        return convertView;
    }

    class TextHolder {
        TextView nameText;
        TextView percentText;
    }
}
