/*
 * Binds one list of BasicInfo records to rows in one of five analysis layouts, chosen once by the
 * mode passed to the constructor. For a new row, getView inflates that mode's layout and caches an
 * ItemViewHolder in the row's tag. Recycled rows reuse the holder, so every bind resets the text
 * and background it shows. Modes 2 and 3 also read a per-knowledge-id number from the optional
 * knowledgeCounts map. Mode 4 adds two GIF icons that swap their image when clicked.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.BasicInfo;

import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

/**
 * <p> Function: 分析页面的基础信息列表adapter，按类型显示不同的条目 </p >
 */
public class BasicInfoAdapter<T> extends BaseAdapter {

    /**
     * Must be non-null and hold BasicInfo objects whatever T is, because getCount reads it
     * directly and getView casts each element to BasicInfo.
     */
    private List<T> items;
    private Context context;
    /**
     * Fixed for the adapter's life, so every row uses the same layout and the holder is never
     * reused across different layouts; only values 0 to 4 have a layout.
     */
    private int mode; // 类型，取值为：0到4，每种类型使用不同的条目布局


    public BasicInfoAdapter(int mode, List<T> items, Context context){
        this.mode = mode;
        this.items = items;
        this.context = context;
    }

    /**
     * Maps a knowledge id to a number shown in mode 2 as a count and in mode 3 as a percent; it
     * stays null unless the four-argument constructor is used, and a null map or missing key
     * displays 0.
     */
    private Map<String, Integer> knowledgeCounts;
    public BasicInfoAdapter(int mode, List<T> items, Context context, Map<String, Integer> knowledgeCounts){
        // Chains to the three-argument constructor so mode, items and context are set the same way
        // before the map is added.
        this(mode, items, context);
        this.knowledgeCounts = knowledgeCounts;
    }

    /**
     * 设置集合
     * @param items
     */
    public void setItems(List<T> items){
        this.items = items;
        // Without this notification the list keeps drawing rows from the old list and old count.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        BasicInfo info = (BasicInfo)items.get(position);
        final ItemViewHolder holder;

        // Inflation and view lookup happen only for a new row; the holder stored in the tag lets
        // later binds skip findViewById.
        if (null == convertView){
            if (mode == 0){
                convertView = LayoutInflater.from(context).inflate(R.layout.htk_analysis_item_basic_info, null);
            }
            if (mode == 1){
                convertView = LayoutInflater.from(context).inflate(R.layout.htk_analysis_item_growth, null);
            }
            if (mode == 2){
                convertView = LayoutInflater.from(context).inflate(R.layout.htk_analysis_item_error_count, null);
            }
            if (mode == 3){
                convertView = LayoutInflater.from(context).inflate(R.layout.htk_analysis_item_knowledge, null);
            }
            if (mode == 4){
                convertView = LayoutInflater.from(context).inflate(R.layout.htk_analysis_item_unit, null);
            }
            holder = new ItemViewHolder(convertView);
            convertView.setTag(holder);

        }else{
            holder = (ItemViewHolder)convertView.getTag();
        }

        if (mode == 0){
            holder.titleView.setText(info.getName());
            holder.scoreView.setText(info.getLevel() + "");

            // Stripes alternate by position: rows 0, 2, 4 get white and rows 1, 3, 5 get light
            // gray, and both branches set a colour because a recycled row keeps its previous one.
            if (isEvenPosition(position)){
                holder.rowLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            }else{
                holder.rowLayout.setBackgroundColor(Color.parseColor("#f5f5f5"));
            }
        }
        if (mode == 1){
            holder.subtitleView.setText(info.getName().trim());
            holder.percentView.setText(info.getLevel() + "%");
        }
        if (mode == 2){
            holder.secondTitleView.setText(info.getName());
            holder.secondLevelView.setText(info.getLevel() + "");

            if (isEvenPosition(position)){
                holder.secondRowLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            }else{
                holder.secondRowLayout.setBackgroundColor(Color.parseColor("#f5f5f5"));
            }

            int score = 0;
            if (null != knowledgeCounts){
                // 考点数量
                if (null != knowledgeCounts.get(info.getKnowledgeId())) {
                    // The value is fetched again and unboxed only after the null check, so a
                    // missing id leaves score at 0 instead of throwing on unboxing.
                    score = knowledgeCounts.get(info.getKnowledgeId());
                }
            }
            holder.secondScoreView.setText(score + "");
        }
        if (mode == 3){
            holder.thirdTitleView.setText(info.getName());

            int percent = 0;
            if (null != knowledgeCounts){
                if (null != knowledgeCounts.get(info.getKnowledgeId())) {
                    percent = knowledgeCounts.get(info.getKnowledgeId());
                }
            }
            // The percent comes from knowledgeCounts and the level from the record, so both cells
            // end with a percent sign but have different sources.
            holder.thirdPercentView.setText(percent + "%");
            holder.thirdLevelView.setText(info.getLevel() + "%");
        }
        if (mode == 4){

            holder.fourthTitleView.setText(info.getName());
            holder.fourthLevelView.setText(info.getLevel() + "");

            if (isEvenPosition(position)){
                holder.fourthRowLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }else{
                holder.fourthRowLayout.setBackgroundColor(Color.parseColor("#F5F5F5"));
            }

            // Clicks replace these images with GIFs, so each bind restores the defaults; otherwise
            // a recycled row would show an icon clicked on another item.
            holder.leftIcon.setImageDrawable(holder.leftDefault);
            holder.rightIcon.setImageDrawable(holder.rightDefault);

            // 点击左边的图标时更换图片
            holder.leftIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.leftIcon.setImageResource(R.drawable.img_gif_fast);
                }
            });
            // 点击右边的图标时更换图片
            holder.rightIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.rightIcon.setImageResource(R.drawable.img_question_gif);
                }
            });
        }
        return convertView;
    }

    class ItemViewHolder{
        private LinearLayout rowLayout;
        private TextView titleView;
        private TextView scoreView;

        private TextView subtitleView;
        private TextView percentView;

        private LinearLayout secondRowLayout;
        private TextView secondTitleView;
        private TextView secondLevelView;
        private TextView secondScoreView;

        private TextView thirdTitleView;
        private TextView thirdLevelView;
        private TextView thirdPercentView;

        private LinearLayout fourthRowLayout;
        private TextView fourthTitleView;
        private TextView fourthLevelView;

        private GifImageView leftIcon, rightIcon;
        private Drawable leftDefault, rightDefault;

        /**
         * The constructor looks up the ids of all five layouts, but only those of the inflated
         * layout exist; the rest stay null, so getView may touch only the current mode's fields.
         */
        public ItemViewHolder(View view){

            // 类型0
            rowLayout = view.findViewById(R.id.analysis_grade_row_layout);
            titleView = view.findViewById(R.id.analysis_grade_title_textview);
            scoreView = view.findViewById(R.id.analysis_grade_score_textview);

            // 类型1
            subtitleView = view.findViewById(R.id.analysis_grow_subtitle_textview);
            percentView = view.findViewById(R.id.analysis_grow_percent_textview);

            // 类型2
            secondRowLayout = view.findViewById(R.id.analysis_count_row_layout);
            secondTitleView = view.findViewById(R.id.analysis_count_title_textview);
            secondScoreView = view.findViewById(R.id.analysis_count_score_textview);
            secondLevelView = view.findViewById(R.id.analysis_count_level_textview);

            // 类型3
            thirdTitleView = view.findViewById(R.id.analysis_knowledge_title_textview);
            thirdPercentView = view.findViewById(R.id.analysis_knowledge_percent_textview);
            thirdLevelView = view.findViewById(R.id.analysis_knowledge_level_textview);

            // 类型4
            fourthRowLayout = view.findViewById(R.id.analysis_unit_row_layout);
            fourthTitleView = view.findViewById(R.id.analysis_unit_title_textview);
            fourthLevelView = view.findViewById(R.id.analysis_unit_level_textview);

            leftIcon = view.findViewById(R.id.left_icon);
            rightIcon = view.findViewById(R.id.right_icon);
            // The defaults are taken from the freshly inflated icons before any click changes
            // them, and stay null if the layout has no such icon.
            leftDefault = null != leftIcon ? leftIcon.getDrawable() : null;
            rightDefault = null != rightIcon ? rightIcon.getDrawable() : null;
        }
    }

    // 判断位置的参数为偶数
    private boolean isEvenPosition(int position){
        // Tests the lowest bit: for position 4 it is 0, so the method returns true; for position 7
        // it is 1, so it returns false.
        if ((position & 1) == 1) {
            return false;
        }else{
            return true;
        }
    }
}
