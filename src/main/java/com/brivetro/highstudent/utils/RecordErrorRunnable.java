/*
 * Runs on the UI thread after local saving fails. It reports an error through the original
 * CorrectRecordCallback, and is skipped when that callback is null.
 */
package com.brivetro.highstudent.utils;

class RecordErrorRunnable implements Runnable {
  final RecordProcessorCallbackAdapter adapter;

  RecordErrorRunnable(RecordProcessorCallbackAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void run() {
    if (this.adapter.parseTask.observer.callback != null) this.adapter.parseTask.observer.callback.onError("");
  }
  }
