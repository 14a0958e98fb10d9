/*
 * Feeds a recycler list of teaching items, each a map read by key: "Content" text, optional
 * "TextContent" text, and an integer "tlevel" that picks a flower icon. Each bind attaches click
 * handlers that report to one TeachItemListener as (type, position), with type 0 for the main item
 * and 1 for the detail view. Rows are inflated from adapter_teach_list_item and filled through the
 * BaseViewHolder helpers.
 */
package com.brivetro.highstudent.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.utils.BaseViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeachListAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Captures the action type and position at bind time; a new instance is made on every bind, so
     * a rebound row reports its new position.
     */
    class TeachClickListener implements View.OnClickListener {

        private int type;
        private int position;
        public TeachClickListener(int t, int position) {
            this.type = t;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            listener.onItemAction(type, position);
        }
    }

    public interface TeachItemListener {
        void onItemAction(int type, int position);
    }

    private List<Map<String, Object>> list;
    private TeachItemListener listener;

    public TeachListAdapter(Activity context, List<Map<String, Object>> data, TeachItemListener l,
                            int type) {
        list = data;
        listener = l;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private void bindItem(BaseViewHolder holder, int position) {
        Map<String,Object> item = new HashMap<String, Object>();

        holder.setOnClickListener(R.id.main_item, new TeachClickListener(0, position));
        // "Content" must be present in every map, because toString() is called on it directly.
        holder.setText(R.id.content, list.get(position).get("Content").toString());

        // A missing "TextContent" hides the second text with GONE, so it takes no space; any
        // present value is converted with String.valueOf and shown.
        if (list.get(position).get("TextContent") != null) {
            String temp = String.valueOf(list.get(position).get("TextContent"));

            holder.setVisibility(R.id.text_content, View.VISIBLE);
            holder.setText(R.id.text_content, temp);
        }
        else
            holder.setVisibility(R.id.text_content, View.GONE);

        //显示学习程度
        int tlevel = (Integer)list.get(position).get("tlevel");
        // "tlevel" must hold an Integer, or the cast or unboxing throws. Bands: 80 to 100 flower1,
        // 60 to 79 flower2, 40 to 59 flower4, 20 to 39 flower5, 1 to 19 reputation, exactly 0
        // flower_none; values above 100 or below 0 keep the reputation default. For example 65
        // falls in the second band and shows flower2.
        int tresid = R.drawable.reputation;
        if (tlevel >= 80 && tlevel <= 100)
            tresid = R.drawable.flower1;
        else if (tlevel >= 60 && tlevel < 80)
            tresid = R.drawable.flower2;
        else if (tlevel >= 40 && tlevel < 60)
            tresid = R.drawable.flower4;
        else if (tlevel >= 20 && tlevel < 40)
            tresid = R.drawable.flower5;
        else if (tlevel > 0 && tlevel < 20)
            tresid = R.drawable.reputation;
        else if (tlevel == 0)
            tresid = R.drawable.flower_none;
        holder.setImageResource(R.id.tlevel, tresid);

        // The detail view's background and click handler are set on every bind, so a recycled row
        // always reports type 1 with its current position.
        holder.setBackgroundResource(R.id.detail,R.drawable.sub_item);
        holder.setOnClickListener(R.id.detail, new TeachClickListener(1,position));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with false gives the row the RecyclerView's layout params without
        // attaching it, since RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_teach_list_item, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
