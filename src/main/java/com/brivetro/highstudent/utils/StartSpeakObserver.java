/*
 * Handles the reply to one start-task request made by SpokenManageUtils.submitStartSpeak, carrying
 * everything needed to resend it: the JSON body, the context, both callbacks and the attempt
 * number. A reply with status "1" passes the trimmed "id" to taskIdCallback. Status "0", an empty
 * body or a transport failure cause a resend while retryCount is below 5. A reply without a status
 * starts a re-login through LoginHelper, followed by a resend via StartSpeakRetryCallback, while
 * retryCount is below 2. The subscription is registered under "uploadMp3", so
 * SpokenManageUtils.cancelRecognition stops it too.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.RootObserver;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;

import io.reactivex.disposables.Disposable;

import org.json.JSONException;
import org.json.JSONObject;

final class StartSpeakObserver extends RootObserver<String> {
    final SpokenManageUtils.SpeakErrorCallback errorCallback;
    /**
     * Holds the attempt number of the request this observer answers, starting at 1; passing it
     * unchanged to submitStartSpeak makes the resend attempt retryCount + 1.
     */
    final long retryCount;
    final Context context;
    final String json;
    final SpokenManageUtils.SpeakTaskIdCallback taskIdCallback;

    StartSpeakObserver(SpokenManageUtils.SpeakErrorCallback errorCallback, long retryCount, Context context, String json, SpokenManageUtils.SpeakTaskIdCallback taskIdCallback) {
        this.errorCallback = errorCallback;
        this.retryCount = retryCount;
        this.context = context;
        this.json = json;
        this.taskIdCallback = taskIdCallback;
    }

    @Override
    protected void onSuccess(String result) {
        Log.i("SpokenManageUtils", "开始口语：："+result);
        if (!TextUtils.isEmpty(result)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
                if (errorCallback != null) {
                    errorCallback.onStartError("服务器异常，开始任务失败");
                }
                return;
            }
            String status = jsonObject.optString("status");
            if (TextUtils.isEmpty(status)) {
                // 无状态时重新登录后再发送
                if (retryCount < 2) {
                    // getDefaultUser() + "" turns the default user into a string; whatever the
                    // login outcome, StartSpeakRetryCallback resends using this observer's fields.
                    LoginHelper.loginWithContext(context, MyApplication.getInstance().getDefaultUser() + "", "id", true, new StartSpeakRetryCallback(this));
                } else {
                    if (errorCallback != null) {
                        errorCallback.onStartError("开始语音识别失败");
                        return;
                    }
                }

            }
            if ("1".equals(status)) {
                String id = jsonObject.optString("id");
                Log.i("SpokenManageUtils", "任务id：："+id);
                if (taskIdCallback != null) {
                    taskIdCallback.onTaskId(id.trim());
                }
            } else if ("0".equals(status)) {
                // For example, retryCount 4 resends, the observer of that request has retryCount
                // 5, and its next "0" reply reports the status and the raw reply through
                // errorCallback.
                if (retryCount < 5) {
                    SpokenManageUtils.submitStartSpeak(context, retryCount, json, taskIdCallback, errorCallback);
                } else {
                    if (errorCallback != null) {
                        errorCallback.onStartError("开始语音识别失败:status=" + status + "；result=" + result);
                    }
                }

            }
        } else {
            if (retryCount < 5) {
                SpokenManageUtils.submitStartSpeak(context, retryCount, json, taskIdCallback, errorCallback);
            } else {
                if (errorCallback != null) {
                    errorCallback.onStartError("开始语音识别失败:resutl is null");
                }
            }

        }
    }

    @Override
    public void onComplete() {
    }


    @Override
    protected void onFailure(String errorMsg) {
        // Network failures follow the same 5-attempt limit and end with "网络连接超时".
        if (retryCount < 5) {
            SpokenManageUtils.submitStartSpeak(context, retryCount, json, taskIdCallback, errorCallback);
        } else {
            if (errorCallback != null) {
                errorCallback.onStartError("网络连接超时");
            }
        }
    }

    @Override
    protected void onMySubscribe(Disposable d) {
        RxDisposableManagerImpl.getInstance().add("uploadMp3",d);
    }
}
