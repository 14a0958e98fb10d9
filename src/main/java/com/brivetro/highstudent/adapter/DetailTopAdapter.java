/*
 * Shows a row of selectable type labels. The label whose isCurrent flag is set gets the chosen
 * background and blue text, and the rest get the unchosen background and grey text. A tap passes
 * the row's position to an OnTypeSelectedListener. The adapter never changes which type is
 * current, so the caller updates the flags and rebinds to move the highlight.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.DetailTopTypeBean;

import java.util.List;

public class DetailTopAdapter extends RecyclerView.Adapter<DetailTopAdapter.ViewHolder> {

    private List<DetailTopTypeBean> types;
    private Context context;
    private OnTypeSelectedListener typeSelectedListener = null;

    public DetailTopAdapter(Context context, List<DetailTopTypeBean> types){
        this.types = types;
        this.context = context;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView typeText;

        public ViewHolder(View itemView) {
            super(itemView);
            typeText = itemView.findViewById(R.id.type_text);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_ai_detail_type, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Expects types to be non-null here; getItemCount returns 0 for a null list, so this is
        // not reached in that case.
        holder.typeText.setText(types.get(position).getName());

        if (types.get(position).isCurrent()) {
            holder.typeText.setBackgroundResource(R.drawable.wp_6_26_pic_type_choice);
            holder.typeText.setTextColor(Color.parseColor("#1F9FF8"));
        } else {
            holder.typeText.setBackgroundResource(R.drawable.wp_6_26_pic_type_unchoice);
            holder.typeText.setTextColor(Color.parseColor("#999999"));
        }

        // Reports the position captured when this row was last bound, not the current layout
        // position.
        holder.typeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (typeSelectedListener != null) {
                    typeSelectedListener.onTypeSelected(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no items.
        return types == null ? 0 : types.size();
    }

    public interface OnTypeSelectedListener {
        void onTypeSelected(int position);
    }

    /**
     * While no listener is set, label taps do nothing.
     */
    public void setOnTypeSelectedListener(OnTypeSelectedListener listener) {
        this.typeSelectedListener = listener;
    }
}
