/*
 * Draws one bar row per IncomeDetailsBean, showing the income amount, the date and a BarGraphItem.
 * The bar's length is that row's share of the summed ratios. The sum is taken once in the
 * constructor, so bars are scaled against the list as it was when the adapter was built. Each bind
 * also picks a colour by position and replays an enter animation on the bar.
 */
package com.brivetro.highstudent.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.IncomeDetailsBean;
import com.brivetro.highstudent.view.BarGraphItem;

import java.util.List;

/**
 * 条形图适配器
 */
public class BarGraphAdapter extends RecyclerView.Adapter<BarGraphAdapter.ViewHolder>{
    private List<IncomeDetailsBean> incomeDetails;
    private Context context;
    /**
     * Sum of every item's ratio; each bar's length is divided by it.
     */
    private float totalRatio = 0;

    public BarGraphAdapter(Context context, List<IncomeDetailsBean> incomeDetails){
        this.context = context;
        this.incomeDetails = incomeDetails;
        // The list is iterated here before any null check, so the constructor needs a non-null
        // list.
        for (int i = 0; i < incomeDetails.size(); i++){
            totalRatio += incomeDetails.get(i).getRatio();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Example: ratios 1 and 3 give a total of 4, so the two bars get 0.25 and 0.75.
        final IncomeDetailsBean currentBean = incomeDetails.get(position);
        // 收益数
        holder.amountText.setText(currentBean.getIncome()+"");
        // 条形图
        holder.ratioGraph.setRatio(currentBean.getRatio()/totalRatio);
        // The colour depends on position, not on the item, so each row keeps the same colour
        // wherever its data comes from.
        holder.ratioGraph.setColor(colorForIndex(position));
        // 收益时间
        holder.dateText.setText(currentBean.getData());

        // 条形图的动画效果
        Animation mAnimation = AnimationUtils.loadAnimation(context, R.anim.graph_anim_enter);
        // The animation is loaded and started on every bind, so a bar animates again each time it
        // is scrolled back into view.
        holder.ratioGraph.startAnimation(mAnimation);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.graph_item,parent,false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return incomeDetails == null ? 0 :incomeDetails.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private BarGraphItem ratioGraph;
        private TextView amountText;
        private TextView dateText;

        public ViewHolder(View view){
            super(view);
            amountText = view.findViewById(R.id.quantity_text);
            dateText = view.findViewById(R.id.date_text);
            ratioGraph = view.findViewById(R.id.ratio_graph);
        }
    }

    /**
     * Maps positions 0 to 4 to fixed hex colour strings; any other index keeps the initial value.
     */
    private String colorForIndex(int index)
    {
        String color= "";

        if (index == 0) {
            color = "#92CCF5";
        }else if (index == 1) {
            color = "#92F5CF";
        }else if (index == 2) {
            color = "#F2E660";
        }else if (index == 3) {
            color = "#EDB98A";
        }else if (index == 4) {
            color = "#F59E92";
        }
        return color;
    }
}
