/*
 * Binds a learning report's micro-lecture rows through BaseRecyclerViewAdapter with the
 * item_knowledge_micro_body layout. bindItem first converts each WeikesBean into a
 * MicroLectureStudyData. It then shows the tags, the free or VIP title, the frequency label and
 * the core and difficult marks. When the study button is tapped, it hands the converted object to
 * the single MicroLectureHelper created in the constructor.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.view.View;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.data.MicroLectureHelper;
import com.brivetro.highstudent.entity.KnowledgeByKDTJBean;
import com.brivetro.highstudent.entity.MicroLectureStudyData;
import com.brivetro.highstudent.utils.BaseViewHolder;
import com.brivetro.highstudent.utils.SafeClickListener;

import java.util.List;

/**
 * Micro lectures of one knowledge point of a learning report, with the same row as
 * KnowledgeMicroRvAdapter. A tap opens the lecture through MicroLectureHelper.playMicro.
 */
public class KcdForLearnReportWkAdapter extends BaseRecyclerViewAdapter<KnowledgeByKDTJBean.KnowledgesBean.WeikesBean> {

    private Context context;
    /**
     * One helper for the adapter's lifetime, built from the same context that playMicro later
     * receives.
     */
    private MicroLectureHelper lectureOpener;

    public KcdForLearnReportWkAdapter(Context context, List<KnowledgeByKDTJBean.KnowledgesBean.WeikesBean> weikes) {
        super(context, weikes, R.layout.item_knowledge_micro_body);
        this.context = context;
        lectureOpener = new MicroLectureHelper(context);
    }

    @Override
    public void bindItem(BaseViewHolder holder, KnowledgeByKDTJBean.KnowledgesBean.WeikesBean item, int position) {
        // Converted again on every bind; the click listener captures this converted copy.
        final MicroLectureStudyData micro = toStudyData(item);
        holder.setText(R.id.tv_mll_phase, micro.getTags());
        // Only freeWeike 1 is free; every other value shows the VIP title and the lock.
        if (micro.getFreeWeike() == 1) {
            holder.setText(R.id.tv_fll_title, micro.getTitle());
            holder.setVisibility(R.id.iv_study_lock, View.GONE);
            holder.setVisibility(R.id.tv_fll_title, View.VISIBLE);
            holder.setVisibility(R.id.tv_mll_kl_title_vip, View.GONE);
        } else {
            holder.setText(R.id.tv_mll_kl_title_vip, micro.getTitle());
            holder.setVisibility(R.id.iv_study_lock, View.VISIBLE);
            holder.setVisibility(R.id.tv_fll_title, View.GONE);
            holder.setVisibility(R.id.tv_mll_kl_title_vip, View.VISIBLE);
        }
        // Frequency 1 shows 高频 and 2 shows 中频; any other value, including an unparsable one read
        // as 0, hides the label.
        if (micro.getWordFrequency() == 1) {
            holder.setText(R.id.tv_mll_frequency, "高频");
            holder.setVisibility(R.id.tv_mll_frequency, View.VISIBLE);
        } else if (micro.getWordFrequency() == 2) {
            holder.setText(R.id.tv_mll_frequency, "中频");
            holder.setVisibility(R.id.tv_mll_frequency, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.tv_mll_frequency, View.GONE);
        }
        // Any non-zero value shows the mark. A zero sets empty text but leaves the view's
        // visibility as it is.
        holder.setText(R.id.tv_mll_is_core, micro.getCore() != 0 ? "核心" : "");
        holder.setText(R.id.tv_mll_is_difficult, micro.getDifficult() != 0 ? "难点" : "");
        // Taps that SafeClickListener reports as fast reach the empty onFastClick and do nothing.
        holder.setOnClickListener(R.id.iv_study_click, new SafeClickListener() {
            @Override
            protected void onSafeClick() {
                lectureOpener.playMicro(context, micro);
            }

            @Override
            protected void onFastClick() {
            }
        });
    }

    /**
     * The lecture as the player takes it. The introduction stands as its title, since the report
     * gives no separate one; numeric fields that do not parse count as 0.
     */
    private MicroLectureStudyData toStudyData(KnowledgeByKDTJBean.KnowledgesBean.WeikesBean weike) {
        MicroLectureStudyData micro = new MicroLectureStudyData();
        // The id and the four flags below go through toInt, so unparsable text becomes 0 and, for
        // freeWeike, shows the item as locked.
        micro.setId(toInt(weike.getId()));
        micro.setMd5(weike.getMd5());
        micro.setTags(weike.getTags());
        micro.setTitle(weike.getIntroduction());
        micro.setIntroduction(weike.getIntroduction());
        micro.setCore(toInt(weike.getCore()));
        micro.setDifficult(toInt(weike.getDifficult()));
        micro.setFreeWeike(toInt(weike.getFreeWeike()));
        micro.setWordFrequency(toInt(weike.getWordFrequency()));
        // No image is given: image 0 and an empty URL.
        micro.setImage(0);
        micro.setImageUrl("");
        return micro;
    }

    /**
     * Text such as "2" gives 2; null or non-numeric text such as "abc" makes parseInt throw and
     * gives 0.
     */
    private static int toInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
