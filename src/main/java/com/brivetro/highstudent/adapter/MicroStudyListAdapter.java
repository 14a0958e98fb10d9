/*
 * Binds micro lecture study entries to rows showing tags, a frequency label, core and difficulty
 * markers, and a title. The title's view and a download icon depend on whether the lecture is
 * free. The play image, detail image and whole row each get a SafeClickListener. Their onSafeClick
 * bodies send play to MicroLectureHelper.playMicro and both the detail and row taps to
 * showIntroPopup, while their onFastClick bodies are empty. The constructor sets up FileDownloader
 * with the context before it creates the helper.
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
import com.liulishuo.filedownloader.FileDownloader;

public class MicroStudyListAdapter extends BaseRecyclerViewAdapter<MicroLectureStudyData> {
    private Context context;
    private MicroLectureHelper lectureManager;

    public MicroStudyListAdapter(Context context, List<MicroLectureStudyData> lectureList, int itemLayout) {
        super(context, lectureList, itemLayout);
        // FileDownloader.setup runs each time an adapter is built, before the lecture helper is
        // created.
        FileDownloader.setup(context);
        this.context = context;
        this.lectureManager = new MicroLectureHelper(context);
    }

    @Override
    public void bindItem(BaseViewHolder holder, final MicroLectureStudyData lecture, int position) {
        holder.setText(R.id.text_micro_lecture_tag, lecture.getTags());
        // Frequency 1 sets the high label text and 2 the medium one; 0 hides the label, and any
        // other nonzero value keeps it visible without setting its text.
        if (lecture.getWordFrequency() != 0) {
            if (lecture.getWordFrequency() == 1) {
                holder.setText(R.id.text_micro_lecture_label, "高频");
            } else if (lecture.getWordFrequency() == 2) {
                holder.setText(R.id.text_micro_lecture_label, "中频");
            }
            holder.setBackgroundResource(R.id.text_micro_lecture_label, R.drawable.lesson_tab_text_colour);
            holder.setVisibility(R.id.text_micro_lecture_label, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.text_micro_lecture_label, View.GONE);
        }
        // A zero core flag swaps in the transparent background instead of hiding the view, so the
        // marker keeps its space in the row.
        if (lecture.getCore() != 0) {
            holder.setText(R.id.text_check_micro_core, "核心");
            holder.setBackgroundResource(R.id.text_check_micro_core, R.drawable.lesson_tab_text_colour);
        } else {
            holder.setBackgroundResource(R.id.text_check_micro_core, R.drawable.lesson_tab_text_colour_transparent);
        }
        // Same rule as the core marker, applied to the difficulty flag.
        if (lecture.getDifficult() != 0) {
            holder.setText(R.id.text_check_micro_difficult, "难点");
            holder.setBackgroundResource(R.id.text_check_micro_difficult, R.drawable.lesson_tab_text_colour);
        } else {
            holder.setBackgroundResource(R.id.text_check_micro_difficult, R.drawable.lesson_tab_text_colour_transparent);
        }
        // Only freeWeike 1 counts as free: it shows the free title and hides the download icon,
        // and every other value shows the VIP title with the download icon. Both branches set all
        // three visibilities, so recycled rows are fully reset.
        if (lecture.getFreeWeike() == 1) {
            //免费微课
            holder.setText(R.id.text_micro_study_title_free, lecture.getTitle());
            holder.setVisibility(R.id.image_micro_download, View.GONE);
            holder.setVisibility(R.id.text_micro_study_title_free, View.VISIBLE);
            holder.setVisibility(R.id.text_micro_study_title, View.GONE);
        } else {
            //vip微课
            holder.setText(R.id.text_micro_study_title, lecture.getTitle());
            holder.setVisibility(R.id.image_micro_download, View.VISIBLE);
            holder.setVisibility(R.id.text_micro_study_title_free, View.GONE);
            holder.setVisibility(R.id.text_micro_study_title, View.VISIBLE);
        }


        // 设置播放事件
        holder.setOnClickListener(R.id.image_fast_learn_play, new SafeClickListener() {
            @Override
            protected void onSafeClick() {
                // lecture is final and captured here, so each row plays the entry bound to it at
                // bind time.
                lectureManager.playMicro(context, lecture);
            }

            // Nothing is done when the listener reports a fast click.
            @Override
            protected void onFastClick() {

            }
        });
        // 设置详情弹窗
        holder.setOnClickListener(R.id.image_micro_detail, new SafeClickListener() {
            @Override
            protected void onSafeClick() {
                lectureManager.showIntroPopup(lecture);
            }

            @Override
            protected void onFastClick() {

            }
        });


        // Tapping anywhere on the row layout opens the same intro popup as the detail image.
        holder.setOnClickListener(R.id.layout_learn_list, new SafeClickListener() {
            @Override
            protected void onSafeClick() {
                lectureManager.showIntroPopup(lecture);
            }

            @Override
            protected void onFastClick() {

            }
        });
    }

}
