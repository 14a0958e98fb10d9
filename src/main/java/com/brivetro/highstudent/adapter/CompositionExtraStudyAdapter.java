package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.highstudent.entity.ExpandedVocabularyBean;

import java.util.List;

/**
 * 拓展学习: one numbered row per study item related to the composition's words. The row is built
 * in code.
 */
public class CompositionExtraStudyAdapter extends RecyclerView.Adapter<CompositionExtraStudyAdapter.ViewHolder> {

    private Context context;
    private List<ExpandedVocabularyBean.RelatedDTO> relatedList;
    private ExtraStudyClickListener clickListener;

    public CompositionExtraStudyAdapter(Context context, List<ExpandedVocabularyBean.RelatedDTO> relatedList) {
        this.context = context;
        this.relatedList = relatedList;
    }

    public void setExtraStudyClickListener(ExtraStudyClickListener listener) {
        this.clickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView text = new TextView(context);
        text.setTextColor(Color.parseColor("#333333"));
        text.setTextSize(14);
        text.setPadding(24, 16, 24, 16);
        return new ViewHolder(text);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.titleText.setText("拓展学习 " + (position + 1));
    }

    @Override
    public int getItemCount() {
        return relatedList == null ? 0 : relatedList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        ViewHolder(TextView itemView) {
            super(itemView);
            titleText = itemView;
        }
    }

    /**
     * Set by the review screen for the extra-study rows; it declares no events.
     */
    public interface ExtraStudyClickListener {
    }
}
