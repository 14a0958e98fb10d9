/*
 * Listens to the score popup shown when is_submit is "2" and holds the activity plus the record id
 * and submit flag from the save response. Confirming sends submitHomework with the popup's
 * isSubmit choice and hands the result to SaveCallback; cancelling leaves without that request.
 */
package com.brivetro.highstudent.allobject;

import com.brivetro.highstudent.view.ResultDialog;

class SubmitConfirmCallback implements ResultDialog.ConfirmDialogListener {
    final AllObjectTestActivity activity;
    final String recordId;
    final String submitFlag;

    SubmitConfirmCallback(AllObjectTestActivity activity, String recordId, String submitFlag) {
        this.activity = activity;
        this.recordId = recordId;
        this.submitFlag = submitFlag;
    }

    /**
     * The new progress dialog is stored on the activity so that SaveCallback can dismiss it.
     */
    @Override
    public void onConfirm(boolean isSubmit) {
        activity.progressDialog = activity.showProgressDialog("请稍等", "数据加载中");
        AllObjectRequester requester = activity.practiceRepository;
        String imageName = activity.imageName;
        String recordId = this.recordId;
        int practiceMode = activity.practiceMode;
        requester.submitHomework(imageName, recordId, practiceMode, isSubmit, new SaveCallback(this));
    }

    /**
     * The exit progress dialog is left to onDestroy, which dismisses the activity's current
     * dialog.
     */
    @Override
    public void cancel() {
        activity.resultPopup.dismiss();
        activity.progressDialog = activity.showProgressDialog("请稍等", "正在退出练习");
        activity.finish();
    }
}
