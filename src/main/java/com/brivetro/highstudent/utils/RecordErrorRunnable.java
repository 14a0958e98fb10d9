package com.brivetro.highstudent.utils;

class RecordErrorRunnable implements Runnable {
  final RecordProcessorCallbackAdapter adapter;

  RecordErrorRunnable(RecordProcessorCallbackAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void run() {
    RecordProcessorCallbackAdapter caller1 = this.adapter;
    if (caller1.parseTask.observer.callback != null) caller1.parseTask.observer.callback.onError("");
  }
  }
