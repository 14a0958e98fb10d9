/*
 * Binds each micro-lecture study record to a list row, showing its title, its tags, a frequency
 * badge, a core badge and a difficult badge, and makes the row's study button open the lecture.
 * BaseRecyclerViewAdapter hands every row to bindItem with its holder, item and position. One
 * MicroLectureHelper is built in the constructor and is shared by the click handlers of all rows.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.view.View;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.data.KnowledgePresenter;
import com.brivetro.highstudent.data.MicroLectureHelper;
import com.brivetro.highstudent.entity.MicroLectureStudyData;
import com.brivetro.highstudent.utils.BaseViewHolder;
import com.brivetro.highstudent.utils.SafeClickListener;

import java.util.List;

public class KnowledgeMicroAdapter extends BaseRecyclerViewAdapter<MicroLectureStudyData> {

    private Context context;
    /**
     * Built once per adapter. Every row's click handler calls it, passing the adapter's context
     * and the item for that row.
     */
    private MicroLectureHelper lectureOpener;

    public KnowledgeMicroAdapter(Context context, List<MicroLectureStudyData> datas, int layoutId) {
        super(context, datas, layoutId);
        this.context = context;
        new KnowledgePresenter(context);
        lectureOpener = new MicroLectureHelper(context);
    }

    @Override
    public void bindItem(BaseViewHolder holder, MicroLectureStudyData item, int position) {
        holder.setText(R.id.tv_mll_kl_title, item.getTitle());
        holder.setText(R.id.tv_mll_phase, item.getTags());
        // A frequency of 0 hides the badge. Values 1 and 2 each get their own label text. Any
        // other nonzero value makes the badge visible and gray but sets no new text on it.
        if (item.getWordFrequency() != 0) {
            holder.setVisibility(R.id.tv_mll_frequency, View.VISIBLE);
            if (item.getWordFrequency() == 1) {
                holder.setText(R.id.tv_mll_frequency, "高频");
            } else if (item.getWordFrequency() == 2) {
                holder.setText(R.id.tv_mll_frequency, "中频");
            }
            holder.setBackgroundResource(R.id.tv_mll_frequency, R.drawable.shape_rect_gray_corners);
        } else {
            holder.setVisibility(R.id.tv_mll_frequency, View.GONE);
        }

        // The core badge is never hidden. A zero flag only switches the background to the white
        // shape and leaves the earlier text in the view.
        if (item.getCore() != 0) {
            holder.setText(R.id.tv_mll_is_core, "核心");
            holder.setBackgroundResource(R.id.tv_mll_is_core, R.drawable.shape_rect_gray_corners);
        } else {
            holder.setBackgroundResource(R.id.tv_mll_is_core, R.drawable.shape_rect_white_corners);
        }

        // Follows the same rule as the core badge, applied to the difficult flag.
        if (item.getDifficult() != 0) {
            holder.setText(R.id.tv_mll_is_difficult, "难点");
            holder.setBackgroundResource(R.id.tv_mll_is_difficult, R.drawable.shape_rect_gray_corners);
        } else {
            holder.setBackgroundResource(R.id.tv_mll_is_difficult, R.drawable.shape_rect_white_corners);
        }
        // Only onSafeClick opens the lecture. onFastClick is empty, so the clicks it receives do
        // nothing.
        holder.setOnClickListener(R.id.iv_study_click, new SafeClickListener() {
            @Override
            protected void onSafeClick() {
                lectureOpener.playMicro(context,item);
            }

            @Override
            protected void onFastClick() {
            }
        });
    }
}
