/*
 * Ends a row tap. Once the composition status arrives, it calls ResultActivity's start method with
 * the adapter's pending ids, the row's practice id, its local id, the status and the practice
 * tests. An error is shown as a short toast.
 */
package com.brivetro.highstudent.adapter;

import android.widget.Toast;

import com.brivetro.highstudent.activity.ResultActivity;
import com.brivetro.highstudent.entity.CompositionStatusBean;
import com.brivetro.highstudent.utils.CompositionHelper;

class ResultNavigator implements CompositionHelper.CompositionStatusCallback {
    final ReviewStatusHandler handler;

    ResultNavigator(ReviewStatusHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onStatusLoaded(CompositionStatusBean value) {
        // The local id is queried again at this point, so it reflects rows saved by an earlier
        // sync.
        ResultActivity.startActivityForSixCompositionForRecord(handler.adapter.context, handler.adapter.pendingIds,
                handler.adapter.practiceRecords.get(handler.position).getPractice_record_id(),
                handler.adapter.queryLocalId(handler.position), value, handler.adapter.practiceTests);
    }

    @Override
    public void onError(String errMsg) {
        Toast.makeText(handler.adapter.context, errMsg, Toast.LENGTH_SHORT).show();
    }
}
