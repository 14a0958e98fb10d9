/*
 * Handles the reply to selfCheckAndSubmit for one row. On success the text is ignored and the
 * analysis-apply dialog is shown with a ConfirmCallback built from this object. An error is shown
 * as a toast, and the chain stops there.
 */
package com.brivetro.highstudent.activity;

import android.widget.Toast;

import com.brivetro.highstudent.utils.CompositionHelper;

/**
 * 复审操作的回调处理器
 */
class ReviewResultCallback implements CompositionHelper.TextResultCallback {
    final CorrectRecordListener listener;
    final int position;

    ReviewResultCallback(CorrectRecordListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onTextResult(String text) {
        // 成功回调 - 显示确认对话框
        this.listener.activity.reviewApi.showAnalysisApplyDialog(new ConfirmCallback(this));
    }

    @Override
    public void onError(String error) {
        Toast.makeText(this.listener.activity, error, Toast.LENGTH_SHORT).show();
    }
}
