/*
 * Handles the composition-status reply that RecordCheckCallback requests, as the last step of
 * opening a practice record. On success it closes the adapter's loading dialog and opens the
 * result page with the callback's ids and answer plus the returned bean. On failure it shows the
 * error message as a toast.
 */
package com.brivetro.highstudent.adapter;

import android.widget.Toast;

import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.entity.CompositionStatusBean;
import io.reactivex.disposables.Disposable;

class CompositionStatusObserver extends BaseObserver<CompositionStatusBean> {
    final RecordCheckCallback callback;
    CompositionStatusObserver(RecordCheckCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    protected void onSuccess(CompositionStatusBean bean) {
        if (callback.adapter.progressDialog != null
                && callback.adapter.progressDialog.isShowing()) {
            callback.adapter.progressDialog.dismiss();
            // Nulling the field makes showLoadingDialog build a new dialog next time instead of
            // reusing this dismissed one.
            callback.adapter.progressDialog = null;
        }
        callback.adapter.openResultPage(callback.adapter.resultType,
                callback.studentIds,
                callback.practiceRecordId,
                callback.answer,
                bean,
                callback.adapter.practiceTests);
    }

    @Override
    protected void onFailure(String errorMsg) {
        Toast.makeText(callback.adapter.context, errorMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onMySubscribe(Disposable d) {

    }
}
