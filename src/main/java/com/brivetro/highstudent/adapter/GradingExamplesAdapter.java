/*
 * Shows a list of grading example strings, one TextView per row.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.highstudent.R;

import java.util.List;

public class GradingExamplesAdapter extends RecyclerView.Adapter<GradingExamplesAdapter.ViewHolder> {

    private Context context;
    private List<String> items;

    /**
     * Layout selector fixed at construction: 2 picks the heavy layout, and any other value picks
     * the light one.
     */
    private int viewType;

    public GradingExamplesAdapter(Context context, List<String> items, int viewType) {
        this.context = context;
        this.items = items;
        this.viewType = viewType;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        holder.textView.setText(items.get(position));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Reads the field, not the viewType parameter, so every row in one adapter uses the same
        // layout.
        if (this.viewType == 2) {
            return new ViewHolder(View.inflate(context, R.layout.item_heavy_grading_examples, null));

        }
        return new ViewHolder(View.inflate(context, R.layout.item_light_grading_examples, null));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Both layouts need a TextView with id content, or binding fails.
            textView = itemView.findViewById(R.id.content);
        }
    }
}
