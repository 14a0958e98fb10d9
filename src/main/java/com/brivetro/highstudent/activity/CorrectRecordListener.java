/*
 * Handles taps on rows of the correction-record list in CompositionHistoryActivity. A plain tap
 * opens CompositionReviewActivity for the record, with a flag telling whether it may be reviewed.
 * A review tap starts a chain: selfCheckAndSubmit, then ReviewResultCallback shows a dialog,
 * ConfirmCallback submits, and CorrectionResultCallback updates the row. The activity and records
 * fields are package-visible so those callbacks can read them.
 */
package com.brivetro.highstudent.activity;

import android.text.TextUtils;

import com.brivetro.highstudent.adapter.CorrectRecordAdapter;
import com.brivetro.highstudent.entity.CorrectRecordByTypeBean;
import com.brivetro.highstudent.utils.HomeworkConfig;

import java.util.List;

/**
 * 批改记录列表项事件处理器
 */
class CorrectRecordListener implements CorrectRecordAdapter.ItemClickListener {
    /**
     * Starts true and is reset to true on each click. It is only reassigned when the clicked
     * record has a test id.
     */
    private boolean canReview;
    final CompositionHistoryActivity activity;
    /**
     * A raw list whose elements are cast to CorrectRecordBean on each use, so every position the
     * adapter passes must be a valid index into it.
     */
    final List records;

    CorrectRecordListener(CompositionHistoryActivity activity, List records) {
        this.activity = activity;
        this.records = records;
        this.canReview = true;
    }


    /**
     * 列表项点击 - 打开批改详情
     */
    @Override
    public void onItemClick(int position, int type) {

        // 配置
        HomeworkConfig correctionConfig = new HomeworkConfig(this.activity);
        canReview = true;
        // TextUtils.isEmpty treats null as empty too, so only records with a non-blank test id are
        // checked with HomeworkConfig.isSelfCorrectById.
        if (!TextUtils.isEmpty(((CorrectRecordByTypeBean.CorrectRecordBean) records.get(position)).getTestId())) {
            canReview = correctionConfig.isSelfCorrectById(((CorrectRecordByTypeBean.CorrectRecordBean) records.get(position)).getTestId());
        }
        // 跳转到详情页面
        CompositionReviewActivity.startWithRecords(this.activity, type, ((CorrectRecordByTypeBean.CorrectRecordBean) records.get(position)).getTestRecordId(), ((CorrectRecordByTypeBean.CorrectRecordBean) records.get(position)).getPracticeRecordId(), canReview);
    }

    /**
     * 提交记录，成功后弹出确认对话框
     */
    @Override
    public void onItemReview(int position) {
        // Sends the stored practice record id, this row's record id and "1"; the position travels
        // inside the callback so later steps act on the same row.
        activity.compositionHelper.selfCheckAndSubmit(this.activity.practiceRecordId, ((CorrectRecordByTypeBean.CorrectRecordBean) records.get(position)).getId(), "1",
                new ReviewResultCallback(this, position));
    }
}
