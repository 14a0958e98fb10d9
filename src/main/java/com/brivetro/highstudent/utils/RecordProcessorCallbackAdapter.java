/*
 * Bridges LocalDbSyncHelper's save result back to the UI thread. Each outcome is posted with
 * runOnUiThread on the helper's context, so that context must be an Activity.
 */
package com.brivetro.highstudent.utils;

import android.app.Activity;

class RecordProcessorCallbackAdapter implements LocalDbSyncHelper.SaveCallback {
  final RecordParseTask parseTask;

  RecordProcessorCallbackAdapter(RecordParseTask parseTask) {
    this.parseTask = parseTask;
  }

  @Override
  public void onSuccess() {
    ((Activity) this.parseTask.observer.helper.context).runOnUiThread(new RecordSuccessRunnable(this));
  }

  @Override
  public void onFailure() {
    ((Activity) this.parseTask.observer.helper.context).runOnUiThread(new RecordErrorRunnable(this));
  }
}
