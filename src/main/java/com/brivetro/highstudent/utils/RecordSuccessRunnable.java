/*
 * UI-thread step after a successful save. It hands the same bean that was saved to onRecordLoaded,
 * unless the callback is null.
 */
package com.brivetro.highstudent.utils;

class RecordSuccessRunnable implements Runnable {
  final RecordProcessorCallbackAdapter adapter;

  RecordSuccessRunnable(RecordProcessorCallbackAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void run() {
    RecordParseTask parseTask = this.adapter.parseTask;
    if (parseTask.observer.callback != null) parseTask.observer.callback.onRecordLoaded(parseTask.bean);
  }
  }
