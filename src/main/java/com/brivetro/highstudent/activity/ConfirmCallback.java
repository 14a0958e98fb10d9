/*
 * Runs when the user confirms the analysis-apply dialog. It submits a self-apply request for the
 * chosen record, and reaches back through ReviewResultCallback to the listener and the activity
 * for the API, the stored practice record id and the record list.
 */
package com.brivetro.highstudent.activity;

import com.brivetro.highstudent.entity.CorrectRecordByTypeBean;
import com.brivetro.highstudent.utils.CorrectionDialogHelper;

/**
 * 确认对话框的回调
 */
class ConfirmCallback implements CorrectionDialogHelper.AnalysisCallback {
    final ReviewResultCallback reviewCallback;

    ConfirmCallback(ReviewResultCallback reviewCallback) {
        this.reviewCallback = reviewCallback;
    }

    @Override
    public void onConfirm() {
        // 提交申请
        this.reviewCallback.listener.activity.correctionApi.submitSelfApply(this.reviewCallback.listener.activity.practiceRecordId,
                ((CorrectRecordByTypeBean.CorrectRecordBean) this.reviewCallback.listener.records.get(this.reviewCallback.position)).getId(),
                "1",
                new CorrectionResultCallback(this));
    }
}
