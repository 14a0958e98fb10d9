/*
 * This is the last step of the review chain. It shows the server's message as a toast, and on
 * success it sets composition1 to "2" on the chosen record and asks the activity's adapter to
 * redraw.
 */
package com.brivetro.highstudent.activity;

import android.widget.Toast;

import com.brivetro.highstudent.entity.CorrectRecordByTypeBean;
import com.brivetro.highstudent.utils.CompositionRepository3;

/**
 * 提交结果回调
 */
class CorrectionResultCallback implements CompositionRepository3.SubmitCallback {
    final ConfirmCallback confirmCallback;

    CorrectionResultCallback(ConfirmCallback confirmCallback) {
        this.confirmCallback = confirmCallback;
    }

    @Override
    public void onError(String error) {
        Toast.makeText(this.confirmCallback.reviewCallback.listener.activity, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(String result) {
        Toast.makeText(this.confirmCallback.reviewCallback.listener.activity, result, Toast.LENGTH_SHORT).show();
        // 更新列表项状态
        ((CorrectRecordByTypeBean.CorrectRecordBean) this.confirmCallback.reviewCallback.listener.records.get(this.confirmCallback.reviewCallback.position)).setComposition1("2");
        if (this.confirmCallback.reviewCallback.listener.activity.adapter != null) {
            this.confirmCallback.reviewCallback.listener.activity.adapter.notifyDataSetChanged();
        }
    }
}
