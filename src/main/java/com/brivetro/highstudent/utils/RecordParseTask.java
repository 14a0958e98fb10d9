/*
 * Background-thread body started by CorrectRecordObserver. It saves the fetched records with
 * LocalDbSyncHelper and passes an adapter that moves the outcome back to the UI thread.
 */
package com.brivetro.highstudent.utils;

import com.brivetro.highstudent.entity.CorrectRecordDetailBean;

class RecordParseTask implements Runnable {
  final CorrectRecordObserver observer;
  final CorrectRecordDetailBean bean;

  RecordParseTask(CorrectRecordObserver observer, CorrectRecordDetailBean bean) {
    this.observer = observer;
    this.bean = bean;
  }

  @Override
  public void run() {
    new LocalDbSyncHelper(this.observer.helper.context).savePracticeRecords(this.bean, new RecordProcessorCallbackAdapter(this));
  }
  }
