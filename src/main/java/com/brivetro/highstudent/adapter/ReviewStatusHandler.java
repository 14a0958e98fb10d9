/*
 * Carries a row position from a resource load to the status lookup. On success it asks the
 * adapter's CompositionHelper for that row's composition status, passing a ResultNavigator; on
 * failure it shows the message as a toast.
 */
package com.brivetro.highstudent.adapter;

import android.widget.Toast;

import com.brivetro.highstudent.utils.CallbackHolder;

/**
 * 审批状态处理
 */

class ReviewStatusHandler implements CallbackHolder.DownloadCallback {
    final CompositionRecordAdapter adapter;
    final int position;

    ReviewStatusHandler(CompositionRecordAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onSuccess() {
        adapter.resultLoader.getCompositionStatus(adapter.practiceRecords.get(position).getPractice_record_id(), new ResultNavigator(this));
    }

    @Override
    public void onFail(String errMsg) {
        Toast.makeText(adapter.context, errMsg, Toast.LENGTH_SHORT).show();
    }
}
