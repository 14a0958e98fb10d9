/*
 * Receives the raw response of the test records request and parses it as JSON with Gson into
 * TestsRecordByPracticeidsBean. The save-and-open step is handed to a new thread, and a failure
 * message is shown as a toast. The adapter, review type and position it holds are what
 * ReviewCallback later uses to open the review screen.
 */
package com.brivetro.highstudent.adapter;

import android.widget.Toast;

import com.google.gson.Gson;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.entity.TestsRecordByPracticeidsBean;

import io.reactivex.disposables.Disposable;

class TestsRecordObserver extends BaseObserver<String> {
    final CompositionHomeworkAdapter adapter;
    final int type;
    final int position;
    TestsRecordObserver(CompositionHomeworkAdapter adapter, int type, int position){
        this.adapter = adapter;
        this.type = type;
        this.position = position;
    }
    @Override
    protected void onSuccess(String s) {
        Gson jsonHelper = new Gson();
        // Surrounding whitespace is trimmed before Gson parses the text.
        TestsRecordByPracticeidsBean bean = jsonHelper.fromJson(s.trim(), TestsRecordByPracticeidsBean.class);
        //在子线程中处理结果
        new Thread(new ParseAndShowRunnable(this, bean)).start();
    }

    @Override
    protected void onFailure(String message) {
        Toast.makeText(adapter.context, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onMySubscribe(Disposable requestDisposable) {
        // Every request registers its Disposable under the same fixed key.
        RxDisposableManagerImpl.getInstance().add("getTestsRecordByPracticeids", requestDisposable);
    }
}
