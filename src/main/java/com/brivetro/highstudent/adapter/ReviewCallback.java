/*
 * Handles the end of the local save of test records. Success and failure both dismiss the
 * adapter's loading dialog and open CompositionReviewActivity with the same arguments, so the
 * review screen opens whether or not the save worked. Type and position come from the observer
 * that started the save; every other argument is read from the adapter's fields at call time.
 */
package com.brivetro.highstudent.adapter;

import com.brivetro.highstudent.activity.CompositionReviewActivity;
import com.brivetro.highstudent.data.CommonUtils;
import com.brivetro.highstudent.utils.LocalDbSyncHelper;

class ReviewCallback implements LocalDbSyncHelper.SaveCallback {
    final ParseAndShowRunnable runnable;
    ReviewCallback(ParseAndShowRunnable runnable){
        this.runnable = runnable;
    }
    @Override
    public void onSuccess() {
        // The dialog is dismissed before the review screen is started.
        CommonUtils.dismissDialog(runnable.observer.adapter.loadingDialog);
        // position was captured when the row was tapped and is looked up in the adapter's list as
        // it is now.
        CompositionReviewActivity.startWithOptions(
                runnable.observer.adapter.context,
                runnable.observer.type,
                runnable.observer.adapter.beans.get(runnable.observer.position).getCompositionArr().getId(),
                runnable.observer.adapter.practiceId,
                runnable.observer.adapter.requireSubmit,
                runnable.observer.adapter.paperName,
                runnable.observer.adapter.grade,
                runnable.observer.adapter.reviewFlag,
                runnable.observer.adapter.showScore,
                runnable.observer.adapter.mode,
                runnable.observer.adapter.status,
                runnable.observer.adapter.allowEdit,
                runnable.observer.adapter.studentId,
                runnable.observer.adapter.extraInfo
        );
    }

    @Override
    public void onFailure() {
        // A failed save is not reported here; the review screen opens exactly as on success.
        CommonUtils.dismissDialog(runnable.observer.adapter.loadingDialog);
        CompositionReviewActivity.startWithOptions(
                runnable.observer.adapter.context,
                runnable.observer.type,
                runnable.observer.adapter.beans.get(runnable.observer.position).getCompositionArr().getId(),
                runnable.observer.adapter.practiceId,
                runnable.observer.adapter.requireSubmit,
                runnable.observer.adapter.paperName,
                runnable.observer.adapter.grade,
                runnable.observer.adapter.reviewFlag,
                runnable.observer.adapter.showScore,
                runnable.observer.adapter.mode,
                runnable.observer.adapter.status,
                runnable.observer.adapter.allowEdit,
                runnable.observer.adapter.studentId,
                runnable.observer.adapter.extraInfo
        );
    }
}
