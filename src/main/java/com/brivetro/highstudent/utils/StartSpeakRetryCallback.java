/*
 * Resends a start-task request after the re-login that StartSpeakObserver begins for a reply with
 * no status, reusing that observer's context, JSON body, callbacks and attempt number. Success,
 * failure and the school-type report each trigger the same resend, which counts as attempt
 * retryCount + 1.
 */
package com.brivetro.highstudent.utils;

class StartSpeakRetryCallback implements LoginHelper.LoginCallback {
    final StartSpeakObserver observer;

    StartSpeakRetryCallback(StartSpeakObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onSchoolType(int schoolType) {
        SpokenManageUtils.submitStartSpeak(observer.context, observer.retryCount, observer.json, observer.taskIdCallback, observer.errorCallback);
    }

    @Override
    public void onFail(String errorMsg) {

        SpokenManageUtils.submitStartSpeak(observer.context, observer.retryCount, observer.json, observer.taskIdCallback, observer.errorCallback);
    }

    @Override
    public void onSuccess(String data) {

        SpokenManageUtils.submitStartSpeak(observer.context, observer.retryCount, observer.json, observer.taskIdCallback, observer.errorCallback);
    }
}
