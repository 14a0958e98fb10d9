/*
 * Binds micro-lecture study records to list rows and splits them into free and locked entries. A
 * free lecture puts its title in one text view and hides the lock icon. Any other lecture puts its
 * title in a second text view and shows the lock icon. The frequency, core and difficult badges
 * follow the same rules as in KnowledgeMicroAdapter. The study button opens the lecture through
 * one shared MicroLectureHelper. KnowledgeRvWytAdapter creates one of these adapters for the
 * lecture list of each expanded knowledge item.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.view.View;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.data.MicroLectureHelper;
import com.brivetro.highstudent.entity.MicroLectureStudyData;
import com.brivetro.highstudent.utils.BaseViewHolder;
import com.brivetro.highstudent.utils.SafeClickListener;

import java.util.List;

public class KnowledgeMicroRvAdapter extends BaseRecyclerViewAdapter<MicroLectureStudyData> {

    private Context context;
    private MicroLectureHelper lectureOpener;

    public KnowledgeMicroRvAdapter(Context context, List<MicroLectureStudyData> datas, int layoutId) {
        super(context, datas, layoutId);
        this.context = context;
        lectureOpener = new MicroLectureHelper(context);
    }

    @Override
    public void bindItem(BaseViewHolder holder, MicroLectureStudyData item, int position) {
        holder.setText(R.id.tv_mll_phase, item.getTags());
        // Only freeWeike == 1 counts as free, so 0 or any other value takes the locked branch.
        // Each branch sets the visibility of both title views, so a recycled row never shows both
        // titles at once.
        if (item.getFreeWeike() == 1){
            holder.setText(R.id.tv_fll_title, item.getTitle());
            holder.setVisibility(R.id.iv_study_lock, View.GONE);
            holder.setVisibility(R.id.tv_fll_title, View.VISIBLE);
            holder.setVisibility(R.id.tv_mll_kl_title_vip,View.GONE);
        }else {
            holder.setText(R.id.tv_mll_kl_title_vip, item.getTitle());
            holder.setVisibility(R.id.iv_study_lock, View.VISIBLE);
            holder.setVisibility(R.id.tv_fll_title, View.GONE);
            holder.setVisibility(R.id.tv_mll_kl_title_vip,View.VISIBLE);
        }
        // Here visibility is set after the text and background. Values other than 1 or 2 still
        // show the badge without setting new text on it.
        if (item.getWordFrequency() != 0) {
            if (item.getWordFrequency() == 1) {
                holder.setText(R.id.tv_mll_frequency, "高频");
            } else if (item.getWordFrequency() == 2) {
                holder.setText(R.id.tv_mll_frequency, "中频");
            }
            holder.setBackgroundResource(R.id.tv_mll_frequency, R.drawable.shape_rect_gray_corners);
            holder.setVisibility(R.id.tv_mll_frequency, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.tv_mll_frequency, View.GONE);
        }

        // A zero flag keeps the label visible with whatever text it already had and only changes
        // its background to white.
        if (item.getCore() != 0) {
            holder.setText(R.id.tv_mll_is_core, "核心");
            holder.setBackgroundResource(R.id.tv_mll_is_core, R.drawable.shape_rect_gray_corners);
        } else {
            holder.setBackgroundResource(R.id.tv_mll_is_core, R.drawable.shape_rect_white_corners);
        }

        if (item.getDifficult() != 0) {
            holder.setText(R.id.tv_mll_is_difficult, "难点");
            holder.setBackgroundResource(R.id.tv_mll_is_difficult, R.drawable.shape_rect_gray_corners);
        } else {
            holder.setBackgroundResource(R.id.tv_mll_is_difficult, R.drawable.shape_rect_white_corners);
        }
        // The listener is replaced on every bind, so each click uses the item bound most recently
        // to this holder. Clicks that SafeClickListener sends to onFastClick do nothing.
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
