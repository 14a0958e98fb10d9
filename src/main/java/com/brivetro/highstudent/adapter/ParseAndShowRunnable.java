/*
 * Runs on a thread started by TestsRecordObserver and passes the parsed records to the adapter's
 * LocalDbSyncHelper, with a ReviewCallback that opens the review screen once saving ends.
 */
package com.brivetro.highstudent.adapter;

import com.brivetro.highstudent.entity.TestsRecordByPracticeidsBean;

class ParseAndShowRunnable implements Runnable {
    final TestsRecordObserver observer;
    final TestsRecordByPracticeidsBean bean;
    ParseAndShowRunnable(TestsRecordObserver observer, TestsRecordByPracticeidsBean bean){
        this.observer = observer;
        this.bean = bean;
    }
    @Override
    public void run() {
        observer.adapter.reviewHelper.saveTestsRecords(bean, new ReviewCallback(this));
    }
}
