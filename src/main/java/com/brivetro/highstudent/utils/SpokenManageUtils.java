/*
 * Drives a spoken-answer scoring flow against a remote speech service through three static entry
 * points. startSpeakTask obtains a task id, uploadMp3 sends recorded audio bytes and gets back an
 * id and a name, and submitRecognition posts audio URLs with an id and polls for the score. Each
 * request body is a JSON string built here and sent through RetrofitHandler, and replies are read
 * from a "status" field, where "1" means done. Retries happen by recursion with an attempt counter
 * that starts at 1. Subscriptions are registered with RxDisposableManagerImpl under "uploadMp3"
 * (which StartSpeakObserver uses too) or "recognize", so cancelRecognition stops all three kinds.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brivetro.highstudent.data.remote.base.ObservableManager;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RootObserver;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.SpeakResultBean;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.disposables.Disposable;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class SpokenManageUtils {

    /**
     * onUploadSuccess receives the reply's "id" and "name" fields as id and url; onUploadError
     * gets either a fixed message or the server's "content" text.
     */
    public interface UploadMp3Callback {
        void onUploadError(String result);

        void onUploadSuccess(String id,String url);
    }

    /**
     * Every call made here passes true as isFalser; a null result means the polling ran out
     * without ever seeing status "1".
     */
    public interface RecognizeCallback {
        void onRecognizeError(String result);

        void onRecognized(boolean isFalser, SpeakResultBean result);
    }

    /**
     * Used by startSpeakTask together with SpeakTaskIdCallback: the task id arrives trimmed when a
     * start reply has status "1", and onStartError gets a message when StartSpeakObserver gives
     * up.
     */
    public interface SpeakErrorCallback {
        void onStartError(String result);
    }

    public interface SpeakTaskIdCallback {
        void onTaskId(String id);
    }

    private static Callback.Cancelable cancelable;
    /**
     * Holds the subscription of the latest recognition poll, so the retry paths can dispose the
     * finished poll before recursing into the next one.
     */
    private static Disposable disposable;

    /**
     * id and index travel in the JSON argument, while the raw bytes go in a multipart part whose
     * file name is id; this first check uses NetworkUtils, and every attempt re-checks with
     * ObservableManager.isNetworkConnected.
     */
    public static void uploadMp3(final Context context, String id, String index, final byte[] bs, final UploadMp3Callback callback) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (callback != null) {
                callback.onUploadError("网络连接失败");
            }
            return;
        }
        final JsonObject jsonObject=new JsonObject();
        try {
            jsonObject.addProperty("apiVersion", "1.0.1");
            jsonObject.addProperty("id", id);
            jsonObject.addProperty("index",index);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i("SpokenManageUtils", "上传mp3发送::"+jsonObject.toString());
        // retryCount 0 makes the first request attempt 1 inside uploadMp3WithRetry.
        uploadMp3WithRetry(context, id, 0, jsonObject.toString().trim(), bs, callback);
    }

    /**
     * Stops the running evaluation: the mp3 upload and the recognition polling are disposed as
     * well, so no callback of theirs arrives afterwards.
     */
    public static void cancelRecognition() {
        if (cancelable != null) {
            cancelable.cancel();
        }
        RxDisposableManagerImpl.getInstance().cancel("uploadMp3");
        RxDisposableManagerImpl.getInstance().cancel("recognize");
    }

    /**
     * For example, urls [a, b] and body "42" produce
     * {"apiVersion":"1.0.1","audio":["a","b"],"id":"42","type":"mp3"}, with the URLs kept in list
     * order.
     */
    public static void submitRecognition(final Context context, final String body, final List<String> urls, final RecognizeCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (callback != null) {
                callback.onRecognizeError("网络连接失败");
            }
            return;
        }
        final JsonObject jsonObject=new JsonObject();
        try {
            jsonObject.addProperty("apiVersion", "1.0.1");
            final JsonArray jsonArray = new JsonArray();
            for (int i1 = 0; i1 < urls.size(); i1++) {
                jsonArray.add(urls.get(i1));
            }
            jsonObject.add("audio", jsonArray);
            jsonObject.addProperty("id",body);
            jsonObject.addProperty("type", "mp3");
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String json = jsonObject.toString();
        Log.i("SpokenManageUtils", "识别任务上传：："+json);
        recognizeWithRetry(context, 0, json, callback);
    }

    /**
     * 获取识别结果，未得到结果时重试，最多 20 次
     */
    private static void recognizeWithRetry(
            Context context,
            long retryCount,
            final String jsonParam,
            RecognizeCallback callback) {
        // attempt counts requests from 1, and the checks below retry only while attempt < 20; for
        // example, retryCount 19 gives attempt 20, and an unfinished reply then ends with
        // onRecognized(true, null).
        final long attempt = retryCount + 1;
        // Connectivity is checked again before every poll, so losing the network mid-polling ends
        // the polling with ERROR_0x0101 via onRecognizeError when a callback is given.
        if (!new ObservableManager().isNetworkConnected(context,true) && callback != null) {
            callback.onRecognizeError(ObservableManager.ERROR_0x0101);
            return;
        }
        RetrofitHandler.getInstance("https://asr.speech.example/Mp3/")
                .getAPIService()
                .findDoEndSpeak(jsonParam)
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new RootObserver<String>() {

                    @Override
                    protected void onMySubscribe(Disposable d) {
                        // Stored in the shared static field so the handlers below can dispose this
                        // poll before starting the next one.
                        disposable=d;
                        RxDisposableManagerImpl.getInstance().add("recognize",d);
                    }

                    @Override
                    public void onComplete() {
                        disposable.dispose();
                    }

                    @Override
                    protected void onSuccess(String result) {
                        Log.i("SpokenManageUtils", "识别结果："+result);
                        // Three kinds of reply lead to another poll while attempts remain: an
                        // empty body, a body that is not JSON, and JSON whose "status" is anything
                        // but "1", including a missing status, which optString turns into "".
                        if (!TextUtils.isEmpty(result)) {
                            JSONObject jsonObject=null;
                            try{
                                jsonObject = new JSONObject(result);
                            }catch (JSONException e){
                                e.printStackTrace();
                                if (attempt < 20) {
                                    disposable.dispose();
                                    recognizeWithRetry(context, attempt, jsonParam, callback);
                                } else {
                                    if (callback != null) {
                                        callback.onRecognized(true, null);
                                    }
                                }
                                return;
                            }
                            String status = jsonObject.optString("status");
                            // Only status "1" counts as finished; the whole reply is then mapped
                            // onto SpeakResultBean with Gson, and without a callback it is not
                            // mapped at all.
                            if ("1".equals(status)) {
                                if (callback != null) {
                                    SpeakResultBean resultBean= new Gson().fromJson(result,SpeakResultBean.class);
                                    callback.onRecognized(true, resultBean);
                                }
                            } else {
                                if (attempt < 20) {
                                    disposable.dispose();
                                    recognizeWithRetry(context, attempt, jsonParam, callback);
                                } else {
                                    if (callback != null) {
                                        callback.onRecognized(true, null);
                                    }
                                }
                            }
                        } else {
                            if (attempt < 20) {
                                disposable.dispose();
                                recognizeWithRetry(context, attempt, jsonParam, callback);
                            } else {
                                if (callback != null) {
                                    callback.onRecognized(true, null);
                                }
                            }
                        }
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        // Transport failures share the same 20-attempt budget as unfinished
                        // replies, and after the last attempt the caller sees onRecognized(true,
                        // null) rather than onRecognizeError.
                        if (attempt < 20) {
                            disposable.dispose();
                            recognizeWithRetry(context, attempt, jsonParam, callback);
                        } else if (callback != null) {
                            callback.onRecognized(true, null);
                        }
                    }
                });
    }

    /**
     * type and turn become the "type" and "content" fields; only this first call checks
     * connectivity, because the retries through submitStartSpeak go out without another check.
     */
    public static void startSpeakTask(final Context context, final String type, final String turn, final SpeakTaskIdCallback taskIdCallback, final SpeakErrorCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (callback != null) {
                Log.i("SpokenManageUtils", "DoStartSpeak: 开始判分网络判断" + turn);
                callback.onStartError("网络连接失败");
            }
            return;
        }
        final JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("apiVersion","1.0.1");
            jsonObject.put("type",type);
            jsonObject.put("content", turn);
        }catch (JSONException e){
            e.printStackTrace();
        }
        // retryCount 0 here makes the first start request attempt 1.
        submitStartSpeak(context, 0, jsonObject.toString().trim(), taskIdCallback, callback);
    }

    /**
     * Takes the previous attempt number and hands attempt (retryCount + 1) to the new observer,
     * which bounds the retries; for example, a call with retryCount 4 creates an observer with
     * retryCount 5, and that observer's "< 5" checks then stop resending.
     */
    static void submitStartSpeak(final Context context, final long retryCount, final String json, final SpeakTaskIdCallback taskIdCallback, final SpeakErrorCallback callback) {
        long attempt = retryCount + 1;
        Log.i("SpokenManageUtils", "开始口语发送次数：："+attempt);
        RetrofitHandler.getInstance("https://asr.speech.example/Mp3/")
                .getAPIService()
                .findStartMarkSpeak(json)
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new StartSpeakObserver(callback,attempt,context,json,taskIdCallback));
    }

    /**
     * 上传 mp3 数据，失败时按返回结果重试
     */
    private static void uploadMp3WithRetry(
            final Context context,
            final String id,
            final long retryCount,
            final String json,
            final byte[] bs,
            final UploadMp3Callback callback) {
        long attempt=retryCount+1;
        if (!new ObservableManager().isNetworkConnected(context,true) && callback != null) {
            callback.onUploadError(ObservableManager.ERROR_0x0101);
            return;
        }
        final RequestBody requestBody = RequestBody.create(MediaType.parse("application/otcet-stream"), bs);
        // The form part has an empty field name and id as its file name; the same bs array is
        // wrapped again on every attempt, so each retry resends the full audio.
        final MultipartBody.Part part = MultipartBody.Part.createFormData("", id, requestBody);

        RetrofitHandler.getInstance("https://asr.speech.example/Mp3/")
                .getAPIService()
                .findDoUploadBinary(json, part)
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new RootObserver<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Forwards straight to onMySubscribe so the upload is registered under
                        // "uploadMp3" as soon as it is subscribed.
                        onMySubscribe(d);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {
                        RxDisposableManagerImpl.getInstance().add("uploadMp3", d);
                    }

                    @Override
                    protected void onSuccess(String result) {
                        Log.i("SpokenManageUtils", "上传mp3 ::" + result);
                        if (!TextUtils.isEmpty(result)) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(result);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (attempt < 5) {
                                    uploadMp3WithRetry(context, id, attempt, json, bs, callback);
                                } else {
                                    if (callback != null) {
                                        callback.onUploadError("上传失败，服务器参数异常");
                                    }
                                }
                                return;
                            }
                            String status = jsonObject.optString("status");
                            // For example, {"status":"1","id":"7","name":"a.mp3"} gives
                            // onUploadSuccess("7", "a.mp3").
                            if ("1".equals(status)) {
                                String mp3Id = jsonObject.optString("id");
                                String mp3Url = jsonObject.optString("name");
                                if (callback != null) {
                                    callback.onUploadSuccess(mp3Id,mp3Url);
                                }
                            } else if ("0".equals(status)) {
                                String end = jsonObject.optString("end");
                                // A status "0" reply with "end" equal to "0" is resent regardless
                                // of the attempt count; any other "end" value ends the upload with
                                // the server's "content" text.
                                if ("0".equals(end)) {
                                    uploadMp3WithRetry(context, id, attempt, json, bs, callback);
                                } else {
                                    String content = jsonObject.optString("content");
                                    if (callback != null) {
                                        callback.onUploadError(content);
                                    }
                                }
                            } else {
                                // Any other status, like an empty body below or non-JSON text
                                // above, is retried while attempt is below 5, so attempts 1 to 5
                                // are made before the fixed error message.
                                if (attempt < 5) {
                                    uploadMp3WithRetry(context, id, attempt, json, bs, callback);
                                } else {
                                    if (callback != null) {
                                        callback.onUploadError("判分失败，服务器参数异常");
                                    }
                                }
                            }
                        } else {
                            if (attempt < 5) {
                                uploadMp3WithRetry(context, id, attempt, json, bs, callback);
                            } else {
                                if (callback != null) {
                                    callback.onUploadError("判分失败，服务器参数异常");
                                }
                            }
                        }
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        // Transport failures have a smaller budget: attempt must be below 2, so a
                        // failed first call is retried once, and a second failure reports "网络异常".
                        if (attempt < 2l) {
                            uploadMp3WithRetry(context, id, attempt, json, bs, callback);
                        } else {
                            if (callback != null) {
                                callback.onUploadError("网络异常");
                            }
                        }
                    }
                });
    }
}
