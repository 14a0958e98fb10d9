/*
 * Observer for the correction-record request started by CompositionHelper.getCorrectRecord. A
 * non-empty practice record list is saved on a new background thread through RecordParseTask. The
 * outcome comes back on the UI thread via RecordProcessorCallbackAdapter. A null or empty list
 * reports an error at once.
 */
package com.brivetro.highstudent.utils;

import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.entity.CorrectRecordDetailBean;

import io.reactivex.disposables.Disposable;

class CorrectRecordObserver extends BaseObserver<CorrectRecordDetailBean> {
  final CompositionHelper helper;
  final CompositionHelper.CorrectRecordCallback callback;

  CorrectRecordObserver(CompositionHelper helper, CompositionHelper.CorrectRecordCallback callback) {
    this.helper = helper;
    this.callback = callback;
  }

  @Override
  protected void onSuccess(CorrectRecordDetailBean data) {
    // No thread is started for an empty list, so the saving chain runs only when there are records
    // to store.
    if (data.getPractice_record() != null && data.getPractice_record().size() > 0) {
      // 在后台线程处理练习记录
      new Thread(new RecordParseTask(this, data)).start();
    } else {
      CompositionHelper.CorrectRecordCallback caller = this.callback;
      if (caller != null) caller.onError("暂无练习记录");
    }
  }

  @Override
  protected void onFailure(String msg) {
    this.callback.onError(msg);
  }

  @Override
  protected void onMySubscribe(Disposable d) {
    RxDisposableManagerImpl.getInstance().add("getTestComposition", d);
  }
  }
