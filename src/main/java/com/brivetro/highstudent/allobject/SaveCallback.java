/*
 * Handles the outcome of the final homework submit started by SubmitConfirmCallback. Both outcomes
 * dismiss the activity's current progress dialog. Success opens the result page with the record id
 * and submit flag that callback holds, while failure only toasts a non-empty message and leaves
 * the activity open.
 */
package com.brivetro.highstudent.allobject;

import android.text.TextUtils;

class SaveCallback implements AllObjectRequester.SubmitCallback {
    final SubmitConfirmCallback submitCallback;

    SaveCallback(SubmitConfirmCallback callback) {
        this.submitCallback = callback;
    }

    @Override
    public void onSubmitSuccess() {
        AllObjectTestActivity activity = submitCallback.activity;
        activity.dismissProgressDialog(activity.progressDialog);
        SubmitConfirmCallback callback = submitCallback;
        callback.activity.openResultPage(callback.recordId, callback.submitFlag);
    }

    @Override
    public void onFail(String msg) {
        AllObjectTestActivity activity = submitCallback.activity;
        activity.dismissProgressDialog(activity.progressDialog);
        if (!TextUtils.isEmpty(msg)) {
            submitCallback.activity.showToast(msg);
        }
    }
}
