/*
 * Sends recorded spoken-answer audio to a remote recognition service and reports the result
 * through RecognizeCallback. start first posts the question type and content to get a task id. The
 * audio chunks are then merged into one byte array and uploaded as numbered chunks under that id,
 * and each upload returns a name that is collected into recognizedIds. After the last chunk, the
 * collected names are submitted and the recognition endpoint is polled until it answers with
 * status "1". Each network step keeps its own attempt counter, and instances made through create
 * sit in a static list so releaseAll and releaseAt can silence listeners and dispose pending
 * requests.
 */
package com.brivetro.highstudent.utils.speech;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.ObservableManager;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RootObserver;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.SpeakResultBean;
import com.brivetro.highstudent.utils.DataUtils;
import com.brivetro.highstudent.utils.LoginHelper;
import com.brivetro.highstudent.utils.NetworkUtils;
import com.brivetro.highstudent.utils.SpokenManageUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * Per-run state lives in instance fields, so a second start on the same object overwrites
 * callbackId, listener, taskId and the chunk bookkeeping of the first.
 */
public class SpeechRecognizer {
    /**
     * Echoed back in every onResult and onError call so the caller can tell which start call
     * produced the answer.
     */
    private int callbackId;
    private Callback.Cancelable cancelable;
    private Disposable uploadDisposable;

    public interface RecognizeCallback {
        void onResult(int callbackId,boolean success, SpeakResultBean result);
        void onError(int callbackId,String msg);
    }

    static final String TAG = "b";
    Context context;
    private RecognizeCallback listener;
    private String taskId;
    private int sendCount;
    /**
     * Stays -1 until a merge yields a non-null list; uploadNextChunk compares it against sendCount
     * to decide between uploading, re-entering and submitting.
     */
    private int chunkCount = -1;
    private List<byte[]> audioChunks;
    /**
     * Holds the "name" value returned for each uploaded chunk, in upload order; it becomes the
     * "audio" array of the recognition request.
     */
    private List<String> recognizedIds;
    private String content;

    /**
     * Private so that every instance comes from create and is registered in the static list that
     * releaseAll and releaseAt walk.
     */
    private SpeechRecognizer(Context context) {
        this.context = context;
    }

    /**
     * Merges the chunks before uploading. For example, inputs of 100, 200 and 50 bytes become one
     * 350-byte entry, chunkCount becomes 1, and that entry is uploaded with index "1". A null or
     * empty input leaves audioChunks null, and uploadNextChunk then reports an error.
     */
    private void startChunkUpload(List<byte[]> chunks) {
        audioChunks = mergeChunks(chunks);
        if (audioChunks != null) {
            chunkCount = audioChunks.size();
        }
        sendCount = 0;
        // The list is cleared rather than replaced, so names from an earlier run on this instance
        // are not submitted with the new task.
        if (recognizedIds == null) {
            recognizedIds = new ArrayList<>();
        } else {
            recognizedIds.clear();
        }

        uploadNextChunk(audioChunks);
    }

    /**
     * Advances one chunk per call: an upload's success callback increments sendCount and calls
     * this method again. The next chunk is therefore sent only after the previous one succeeded,
     * and the final call submits the collected names.
     */
    private void uploadNextChunk(final List<byte[]> chunks) {
        if (chunks == null) {
            if (listener != null) {
                listener.onError(callbackId,"数据为空");
            }
            return;
        }

        Log.i(TAG, "恢复：发送数据到后台： recordSendBumber=" + sendCount + "  recordMp3List.size()=" + chunks.size());
        //未发完，继续发
        if (sendCount < chunks.size()) {
            // The server index is 1-based, while sendCount is the 0-based list position of the
            // chunk being sent.
            uploadChunk(context, taskId, String.valueOf(sendCount + 1), chunks.get(sendCount), new SpokenManageUtils.UploadMp3Callback() {
                @Override
                public void onUploadSuccess(String recordId, String quality) {
                    // Incremented before recursing so the next call either picks the following
                    // chunk or, once all chunks are sent, falls through to submission.
                    sendCount++;
                    recognizedIds.add(quality);
                    uploadNextChunk(chunks);
                }

                @Override
                public void onUploadError(String errorMsg) {
                    if (listener != null) {
                        listener.onError(callbackId,errorMsg);
                    }
                }
            });
            //发完片段并等待后台处理
        } else if (sendCount == chunks.size() && sendCount != chunkCount) {
            Log.i(TAG, "恢复：等待台： recordSendBumber=" + sendCount + "  recordMp3List.size()=" + chunks.size());
            uploadNextChunk(chunks);
            //不需要等待，直接发用于识别
        } else {
            // With one merged chunk, sendCount 1 equals both the list size and chunkCount, so the
            // names are submitted. A merge that produced an empty list gives chunkCount 0 and
            // sendCount 0, which also lands here with an empty audio array.
            Log.i(TAG, "恢复：结果到后台： recordSendBumber=" + sendCount + "  recordMp3List.size()=" + chunks.size());
            submitAudioList(context, taskId, recognizedIds, new SpokenManageUtils.RecognizeCallback() {
                @Override
                public void onRecognized(boolean status, SpeakResultBean result) {
                    if (listener != null) {
                        listener.onResult(callbackId,status, result);
                    }
                }
                @Override
                public void onRecognizeError(String errorMsg) {
                    if (listener != null) {
                        listener.onError(callbackId,errorMsg);
                    }
                }
            });
        }
    }

    /**
     * Builds {apiVersion, audio:[names], id, type:"mp3"} and starts the polling loop with an
     * attempt counter of 0.
     */
    private void submitAudioList(final Context context, String id, List<String> recordList, final SpokenManageUtils.RecognizeCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (callback != null) {
                callback.onRecognizeError("网络连接失败");
            }
            return;
        }

        JsonObject jsonBuild = new JsonObject();
        try {
            jsonBuild.addProperty("apiVersion", "1.0.1");
            JsonArray jsonArrayBuilder = new JsonArray();
            for (int i = 0; i < recordList.size(); i++) {
                jsonArrayBuilder.add(recordList.get(i));
            }
            jsonBuild.add("audio", jsonArrayBuilder);
            jsonBuild.addProperty("id", id);
            jsonBuild.addProperty("type", "mp3");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String api = jsonBuild.toString();
        Log.i(TAG, "识别任务上传：：" + api);

        //开始请求数据，网络等待
        requestRecognition(0,api, callback);//音频识别
    }


    /**
     * Checks the network before building the request. The type and content go into the task-start
     * body, and the resulting string is reused unchanged by every retry.
     */
    private void startSpeak(final Context context, String type, final String content, final SpokenManageUtils.SpeakTaskIdCallback taskIdCallback, final SpokenManageUtils.SpeakErrorCallback errorCallback) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (errorCallback != null) {
                Log.i(TAG, "DoStartSpeak: 开始判分网络判断" + content);
                errorCallback.onStartError("网络连接失败");
            }
            return;
        }

        JSONObject jsonBuild = new JSONObject();
        try {
            jsonBuild.put("apiVersion", "1.0.1");
            jsonBuild.put("type", type);
            jsonBuild.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String api = jsonBuild.toString().trim();
        startSpeakWithRetry(0,api, taskIdCallback, errorCallback);
    }

    /**
     * index is the number of attempts already made and finalIndex is the number of this one, so
     * the first call passes 0 and sends attempt 1. The observer captures finalIndex, and each
     * retry passes it on as the next index.
     */
    final void startSpeakWithRetry(long index,final String api, final SpokenManageUtils.SpeakTaskIdCallback taskIdCallback, final SpokenManageUtils.SpeakErrorCallback errorCallback) {
        long finalIndex = ++index;
        Log.i(TAG, "开始口语发送次数：：" + finalIndex);
        RootObserver<String> rootObserver = new RootObserver<String>() {
            @Override
            protected void onMySubscribe(Disposable d) {
                // Registered in the shared disposable manager under the same "uploadMp3" key that
                // chunk uploads use.
                RxDisposableManagerImpl.getInstance().add("uploadMp3", d);
            }

            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            protected void onSuccess(String result) {
                Log.i(TAG, "开始口语：：" + result);
                JSONObject jsonResult = null;
                if (!TextUtils.isEmpty(result)) {
                    try {
                        jsonResult = new JSONObject(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (errorCallback != null) {
                            errorCallback.onStartError("服务器异常，开始任务失败");
                            return;
                        }
                    }
                    String status = jsonResult.optString("status");
                    if (TextUtils.isEmpty(status)) {
                        // An empty status on attempt 1 triggers a login with the default user and
                        // then a retry, whatever the login outcome. From attempt 2 on it becomes
                        // an error.
                        if (finalIndex < 2) {
                            //返回空，重新去登录
                            LoginHelper.loginWithContext(context, MyApplication.getInstance().getDefaultUser() + "", "id",true, new LoginHelper.LoginCallback() {
                                @Override
                                public void onSuccess(String user) {
                                    //登录正确，重新开始
                                    startSpeakWithRetry(finalIndex,api,taskIdCallback,errorCallback);

                                }

                                @Override
                                public void onFail(String msg) {
                                    //登录失败，也重新开始
                                    startSpeakWithRetry(finalIndex,api,taskIdCallback,errorCallback);

                                }

                                @Override
                                public void onSchoolType(int type) {
                                    //判断学校类型，也重新开始
                                    startSpeakWithRetry(finalIndex,api,taskIdCallback,errorCallback);

                                }
                            });
                        } else {
                            if (errorCallback != null) {
                                errorCallback.onStartError("开始语音识别失败");
                                return;
                            }
                        }
                    }

                    //开始测试ID
                    if ("1".equals(status)) {
                        //开始录音作为任务ID
                        String taskId = jsonResult.optString("id");
                        Log.i(TAG, "任务id：：" + taskId);
                        if (taskIdCallback != null) {
                            // The trimmed id reaches the SpeakTaskIdCallback built in start, which
                            // stores it as taskId and begins the chunk upload.
                            taskIdCallback.onTaskId(taskId.trim());
                        }
                    } else if ("0".equals(status)) {
                        // Status "0" retries: attempts 1 to 4 each send again, and attempt 5
                        // reports an error carrying the raw result.
                        if (finalIndex < 5) {
                            startSpeakWithRetry(finalIndex,api,taskIdCallback,errorCallback);
                        } else {
                            if (errorCallback != null) {
                                errorCallback.onStartError("开始语音识别失败:" + "status=" + status + "；result=" + result);
                            }
                        }
                    } else if (!TextUtils.isEmpty(status)) {
                        if (errorCallback != null) {
                            errorCallback.onStartError("开始语音识别失败:" + "status=" + status + "；result=" + result);
                        }
                    }

                } else {
                    //返回空
                    if (finalIndex < 5) {
                        // An empty body uses the same five-attempt budget as status "0".
                        startSpeakWithRetry(finalIndex,api,taskIdCallback,errorCallback);
                    } else {
                        if (errorCallback != null) {
                            errorCallback.onStartError("开始语音识别失败:" + "resutl is null");
                        }
                    }
                }
            }

            @Override
            protected void onFailure(String errorMsg) {
                // Transport failures also retry until attempt 5, then report a timeout message.
                if (finalIndex < 5) {
                    startSpeakWithRetry(finalIndex,api,taskIdCallback,errorCallback);
                } else {
                    if (errorCallback != null) {
                        errorCallback.onStartError("网络连接超时");
                    }
                }
            }

            @Override
            public void onComplete() {

            }
        };
        // Posts the task-start body through findStartMarkSpeak and feeds each response to the
        // observer above.
        RetrofitHandler.getInstance("http://asr.speech.example/Mp3/")
                .getAPIService().findStartMarkSpeak(api)
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(rootObserver);
    }

    /**
     * Holds the latest polling subscription; it is disposed before each re-poll and by
     * cancelUpload.
     */
    private Disposable recognizeDisposable;

    /**
     * Polls the recognition endpoint with the same body each time, counting attempts like
     * startSpeakWithRetry, until status "1" or attempt 20.
     */
    public void requestRecognition(long index,final String api, final SpokenManageUtils.RecognizeCallback callback) {
        long finalIndex = ++index;
        //无网络且有回调时，直接报错
        if (!new ObservableManager().isNetworkConnected(context, true) && callback != null) {
            callback.onRecognizeError(ObservableManager.ERROR_0x0101);
            return;
        }
        RootObserver<String> rootObserver = new RootObserver<String>() {
            @Override
            protected void onMySubscribe(Disposable d) {
                // Stored so that the re-poll branches and cancelUpload can dispose this
                // subscription.
                recognizeDisposable = d;
                RxDisposableManagerImpl.getInstance().add("recognize", d);
            }

            @Override
            protected void onSuccess(String result) {
                Log.i(TAG, "识别结果：" + result);
                JSONObject jsonResult = null;
                if (!TextUtils.isEmpty(result)) {
                    try {
                        jsonResult = new JSONObject(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A body that is not JSON counts as still processing and is polled again
                        // with the same 20-attempt budget.
                        if (finalIndex < 20) {
                            //循环中，先清除之前的后台
                            recognizeDisposable.dispose();
                            requestRecognition(finalIndex,api,callback);
                            return;
                        } else {
                            if (callback != null) {
                                // After 20 attempts the caller gets success true with a null bean,
                                // so listeners must accept a null result.
                                callback.onRecognized(true, null);
                                return;
                            }
                        }
                    }
                    String resultStatus = jsonResult.optString("status");
                    if ("1".equals(resultStatus)) {//识别成功
                        if (callback != null) {
                            // The whole response body is deserialized with Gson into
                            // SpeakResultBean, not just one field of it.
                            SpeakResultBean speakResult = new Gson().fromJson(result, SpeakResultBean.class);
                            callback.onRecognized(true, speakResult);
                        }

                    } else {//识别中
                        // Any status other than "1" is treated as in progress. For example, status
                        // "0" on attempt 7 disposes that subscription and sends attempt 8.
                        if (finalIndex < 20) {
                            //循环中，先清除之前的后台
                            recognizeDisposable.dispose();
                            requestRecognition(finalIndex,api,callback);
                        } else {
                            if (callback != null) {
                                callback.onRecognized(true, null);
                            }
                        }
                    }
                } else {
                    //网络正常，返回内容为空
                    if (finalIndex < 20) {
                        //循环中，先清除之前的后台
                        recognizeDisposable.dispose();
                        requestRecognition(finalIndex,api,callback);
                    } else {
                        if (callback != null) {
                            callback.onRecognized(true, null);
                        }
                    }
                }
            }

            @Override
            protected void onFailure(String errorMsg) {
                // Transport failures use the same 20-attempt budget as unfinished results.
                if (finalIndex < 20) {//最多循环20次
                    //循环中，先清除之前的后台
                    recognizeDisposable.dispose();
                    requestRecognition(finalIndex,api,callback);
                } else {
                    callback.onRecognized(true, null);
                }
            }

            @Override
            public void onComplete() {
                // Disposes the subscription once the request stream completes.
                recognizeDisposable.dispose();
            }
        };
        RetrofitHandler.getInstance("http://asr.speech.example/Mp3/")
                .getAPIService().findDoEndSpeak(api)
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(rootObserver);
    }


    /**
     * Cancels each stored handle that is not null, that is the chunk upload and recognition
     * subscriptions most recently stored in fields.
     */
    public void cancelUpload() {
        if (cancelable != null) {
            cancelable.cancel();
        }
        if (uploadDisposable != null) {
            uploadDisposable.dispose();
        }
        if (recognizeDisposable != null) {
            recognizeDisposable.dispose();
        }
    }


    /**
     * Checks the network, then builds the chunk metadata {apiVersion, id, index} and sends it
     * together with the bytes, starting the attempt counter at 0.
     */
    private void uploadChunk(final Context context, final String markId, String nowPos, byte[] audioChunk, final SpokenManageUtils.UploadMp3Callback callback) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (callback != null) {
                callback.onUploadError("网络连接失败");
            }
            return;
        }

        JsonObject jsonBuild = new JsonObject();
        try {
            jsonBuild.addProperty("apiVersion", "1.0.1");
            jsonBuild.addProperty("id", markId);
            jsonBuild.addProperty("index", nowPos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String api = jsonBuild.toString().trim();
        Log.i(TAG, "上传mp3发送::" + api);

        uploadChunkWithRetry(0,api, markId, audioChunk, callback);
    }

    /**
     * Checks the connection again on every attempt, since retries can come long after the first
     * network check.
     */
    private void uploadChunkWithRetry(long index,final String api, final String markId, final byte[] audioChunk,
                                    final SpokenManageUtils.UploadMp3Callback callback) {
        long finalIndex = ++index;
        if (!new ObservableManager().isNetworkConnected(context, true) && callback != null) {
            callback.onUploadError(ObservableManager.ERROR_0x0101);
            return;
        }

        //准备Audio 的请求体
        MediaType mediaType = MediaType.parse("application/otcet-stream");
        // The whole chunk goes as one binary form part, with markId as its filename.
        RequestBody requestBody = RequestBody.create(mediaType, audioChunk);
        MultipartBody.Part part = MultipartBody.Part.createFormData("", markId, requestBody);
        //开始上传数据
        RootObserver<String> rootObserver = new RootObserver<String>() {
            @Override
            protected void onMySubscribe(Disposable d) {
                // Kept in a field so cancelUpload can dispose the most recent upload.
                uploadDisposable = d;
                RxDisposableManagerImpl.getInstance().add("uploadMp3", d);
            }

            @Override
            protected void onSuccess(String result) {
                Log.i(TAG, "上传mp3 ::" + result);
                JSONObject jsonResult = null;
                if (!TextUtils.isEmpty(result)) {
                    try {
                        jsonResult = new JSONObject(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // An unparseable body is sent again until attempt 5, which reports a
                        // server-parameter error instead.
                        if(finalIndex>=5){
                            if (callback != null) {
                                callback.onUploadError("上传失败，服务器参数异常");
                            }
                            return;
                        }

                        uploadChunkWithRetry(finalIndex,api,markId,audioChunk,callback);
                        return;
                    }
                    String statusString = jsonResult.optString("status");

                    if ("1".equals(statusString)) {//成功
                        // The "name" value is passed on as quality, and it is what uploadNextChunk
                        // collects for the recognition request.
                        String recordId = jsonResult.optString("id");
                        String quality = jsonResult.optString("name");
                        if (callback != null) {
                            callback.onUploadSuccess(recordId, quality);
                        }

                    } else if ("0".equals(statusString)) {//分片识别过程
                        // Status "0" with end "0" sends the same chunk again. This branch passes
                        // the attempt counter on but does not check it, and any other end value
                        // reports the server's content field as the error.
                        String end = jsonResult.optString("end");
                        if ("0".equals(end)) {//不结束则重新上传
                            uploadChunkWithRetry(finalIndex,api, markId, audioChunk, callback);
                        } else {//结束
                            String error = jsonResult.optString("content");
                            if (callback != null) {
                                callback.onUploadError(error);
                            }
                        }

                    } else {//有其他类型，重试
                        // Statuses other than "1" and "0" retry until attempt 5.
                        if(finalIndex<5){
                            uploadChunkWithRetry(finalIndex,api,markId,audioChunk,callback);
                        }else{
                            if (callback != null) {
                                callback.onUploadError("判分失败，服务器参数异常");
                            }
                        }
                    }

                } else {
                    if(finalIndex<5){
                        uploadChunkWithRetry(finalIndex,api,markId,audioChunk,callback);
                    }else{
                        if (callback != null) {
                            callback.onUploadError("判分失败，服务器参数异常");
                        }
                    }
                }

            }

            @Override
            protected void onFailure(String errorMsg) {
                // Transport failure allows 2 attempts in total: attempt 1 retries, and attempt 2
                // reports a network error.
                if (finalIndex < 2) { //失败时最多重试一次
                    uploadChunkWithRetry(finalIndex,api, markId, audioChunk, callback);
                } else {
                    if (callback != null) {
                        callback.onUploadError( "网络异常");
                    }
                }
            }

            @Override
            public void onComplete() {

            }
        };
        // Posts the metadata string and the audio part together through findDoUploadBinary.
        RetrofitHandler.getInstance("http://asr.speech.example/Mp3/")
                .getAPIService().findDoUploadBinary(api, part)
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(rootObserver);
    }

    /**
     * Grows with each create and shrinks only through releaseAll or releaseAt.
     */
    private static List<SpeechRecognizer> instances = new ArrayList<>();

    public static SpeechRecognizer create(Context context) {
        SpeechRecognizer recognizer = new SpeechRecognizer(context);
        instances.add(recognizer);
        return recognizer;
    }

    /**
     * Matches entries by hashCode and returns the list position that releaseAt expects, or -1 when
     * nothing matches.
     */
    public static int indexOf(SpeechRecognizer recognizer) {
        if (instances != null && instances.size() > 0) {
            for (int i = 0; i < instances.size(); i++) {
                if (instances.get(i).hashCode() == recognizer.hashCode()) {
                    return i;
                }
            }
        }
        return -1;
    }
    //合并多个片段为一片
    private List<byte[]> mergeChunks(List<byte[]> mp3List) {
        // Joins the chunks in list order into one array. A null or empty input returns null, and
        // inputs whose total length is zero give an empty list.
        if (mp3List != null && mp3List.size() > 0) {
            byte[] tempBytes = null;
            for (int i = 0; i < mp3List.size(); i++) {
                if (i == 0) {
                    tempBytes = mp3List.get(i);
                } else {
                    tempBytes = DataUtils.concatBytes(tempBytes, mp3List.get(i));
                }
            }
            List<byte[]> result = new ArrayList<>();
            if (tempBytes.length > 0) {
                result.add(tempBytes);
            }
            return result;
        }
        return null;
    }

    /**
     * Clears the listener before cancelling, so results still arriving from running callbacks find
     * a null listener and are dropped. It returns true whether or not anything was released.
     */
    public static boolean releaseAll() {
        if (instances != null && instances.size() > 0) {
            for (int i = 0; i < instances.size(); i++) {
                SpeechRecognizer recognizer = instances.get(i);
                recognizer.clearListener();
                recognizer.cancelUpload();
            }
            instances.clear();
        }
        return true;
    }

    /**
     * An index outside the list is ignored. Removing an entry shifts later entries down by one, so
     * positions read earlier from indexOf can change.
     */
    public static boolean releaseAt(int index) {
        if (instances != null && instances.size() > index && index >= 0) {
            SpeechRecognizer recognizer = instances.get(index);
            recognizer.clearListener();
            recognizer.cancelUpload();
            instances.remove(index);
        }
        return true;
    }

    /**
     * Stores the run's id, content and listener, then asks for a task id. The chunks are only
     * touched once that id arrives.
     */
    public void start(int callbackId,String type, final String content, final List<byte[]> chunks, final RecognizeCallback listener) {
        this.callbackId = callbackId;
        this.content = content;
        this.listener = listener;
        startSpeak(context, type, content, new SpokenManageUtils.SpeakTaskIdCallback() {
            @Override
            public void onTaskId(String taskId) {
                SpeechRecognizer.this.taskId = taskId;
                startChunkUpload(chunks);
            }
        }, new SpokenManageUtils.SpeakErrorCallback() {
            @Override
            public void onStartError(String errorMsg) {
                // This error path refers to the listener argument rather than the field, so
                // clearListener does not affect it.
                if (listener != null) {
                    Log.i(TAG, "OnStartSpeakHttpError:请求失败了 ");
                    listener.onError(callbackId,errorMsg);
                }
            }
        });
    }

    /**
     * Later results are dropped because the callbacks check the field for null before calling it.
     */
    public void clearListener() {
        this.listener = null;
    }
}
