package com.brivetro.highstudent.utils;

class RecordSuccessRunnable implements Runnable {
  final RecordProcessorCallbackAdapter adapter;

  RecordSuccessRunnable(RecordProcessorCallbackAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void run() {
    RecordParseTask caller1 = this.adapter.parseTask;
    if (caller1.observer.callback != null) caller1.observer.callback.onRecordLoaded(caller1.bean);
  }
  }
