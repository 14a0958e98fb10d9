/*
 * Keeps the app in touch with the server through three loops on one Handler, each of which posts
 * itself again when its work ends. The status loop sends an AES-encrypted uid and token with their
 * MD5, then reads back a status code and an interval in seconds. The message loop asks for
 * messages newer than the saved receive time, stores them through MessageDao, raises alerts
 * through AlertCallback and sets the new-message flag. The third loop calls PersonalDataUpdater
 * every five minutes. Both callbacks must be set before replies arrive, and the destroyed flag
 * stops every loop from posting again after onDestroy.
 */
package com.brivetro.highstudent.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.MessageDao;
import com.brivetro.highstudent.request.params.UploadParams;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RootObserver;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.MessageDetailBean;
import com.brivetro.highstudent.entity.TsConfig;
import com.brivetro.highstudent.utils.AesCipherUtils;
import com.brivetro.highstudent.utils.PersonalDataUpdater;
import com.brivetro.highstudent.utils.NetworkUtils;
import com.brivetro.highstudent.utils.SpHelper;
import com.brivetro.highstudent.utils.UserStatusManager;
import com.brivetro.highstudent.utils.PracticeRecordSync;
import com.brivetro.highstudent.utils.Md5Util;
import com.brivetro.highstudent.utils.LocalQueryHelper;

import io.reactivex.disposables.Disposable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bound service that runs three self-rescheduling loops on the main-thread Handler: a device status
 * check, a message poll and the personal data update. Nothing runs until LocalBinder.scheduleCheck
 * posts the first runs, and onDestroy removes the pending runs.
 */
public class ForceOfflineService extends Service {
    private Handler handler = new Handler();
    /**
     * Set only in onDestroy; network replies that arrive later read it so they skip UI work or
     * skip posting the next run.
     */
    private boolean destroyed = false;
    private LocalBinder binder = new LocalBinder();
    /**
     * Loaded once, when the service object is built, and passed to every message request.
     */
    private TsConfig config = new LocalQueryHelper(this).loadConfig();
    private String appVersion;
    private PersonalDataUpdater statusRepository = new PersonalDataUpdater(this);
    private StatusCallback statusCallback;
    private PracticeRecordSync sessionManager = new PracticeRecordSync(this);
    private SpHelper prefStore;
    private AlertCallback alertCallback;
    /**
     * Seconds between message polls, kept as a string because the server sends it that way and the
     * reply overwrites it; 1800 gives 1800 * 1000 = 1800000 ms, or 30 minutes.
     */
    private String messageInterval = "1800";
    private String receiveTime = null;//接收最新消息数据的时间

    /**
     * Also seconds, and also replaced by the server's update_interval; both the success and
     * failure paths parse it when they post the next check.
     */
    private String checkInterval = "1800";//设备状态更新时间间隔

    private Runnable statusRunnable = new Runnable() {
        @Override
        public void run() {
            // When there is no channel, checkStatus is not called, so nothing posts statusRunnable
            // again and the status loop stops after this run.
            if(MyApplication.getInstance().getChannel()!=null)
            checkStatus(MyApplication.getInstance().getChannel());
            // Runs on every tick whether or not the channel exists, so pending practice records
            // are uploaded even when the status check is skipped.
            sessionManager.uploadPending(null);
        }
    };
    private Runnable messageRunnable = new Runnable() {
        @Override
        public void run() {
            pollMessages(false);
        }
    };
    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            // Both outcomes post the next run after 5 * 60 * 1000 = 300000 ms; removeCallbacks
            // first drops any run already queued, so this loop keeps at most one pending entry.
            statusRepository.updatePersonalData("2", new PersonalDataUpdater.PersonalDataUpdateCallback() {
                @Override
                public void onSuccess() {
                    if (destroyed) return;
                    handler.removeCallbacks(updateRunnable);
                    handler.postDelayed(updateRunnable, 5 * 60 * 1000);
                }

                @Override
                public void onFail(String msg) {
                    if (destroyed) return;
                    handler.removeCallbacks(updateRunnable);
                    handler.postDelayed(updateRunnable, 5 * 60 * 1000);
                }
            });
            Log.i("TAG", "后台更新");
        }
    };

    /**
     * 构建机器信息参数
     */
    private Map<String, Object> buildParams(String u_v_token) {
        try {
            // If the version lookup throws, appVersion keeps its earlier value, which is null on
            // the first call.
            appVersion = String.valueOf(MyApplication.getInstance().getAppVersion());
        } catch (Exception e) {
            e.printStackTrace();
        }
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("uid", MyApplication.getInstance().getDefaultUser());
            jsonObject.addProperty("token", u_v_token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //json字符串
        String sql = jsonObject.toString();
        String md5 = Md5Util.md5(sql);
        //json秘钥加密
        String message = null;
        try {
            // The app name is the AES key, and the same key decrypts the info field in
            // checkStatus.
            message = AesCipherUtils.encrypt(MyApplication.appName, sql);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, Object> map = new HashMap<>();
        map.put("json", message);
        // Length of the encrypted string, not of the plain JSON.
        map.put("jsonLength", message.length());
        map.put("md5", md5);
        // fileNum and createTime are always sent as 0 by this request.
        map.put("fileNum", 0);
        map.put("createTime", 0);
        map.put("productVersion", appVersion);
        map.put("origin", "Android");
        return map;
    }

    /**
     * Holds the info from the last reply with status 1, decrypted when that works; if decryption
     * throws it keeps the raw text, the JSON parse then fails, and checkInterval stays unchanged.
     */
    private String offlineInfo = "";

    /**
     * The reply is a JSON object whose status string picks the branch; only status 1 and status 0
     * post the next check, so an empty or any other status ends the status loop.
     */
    private void checkStatus(String s) {
        RetrofitHandler.init().connectionTest(buildParams(s))
                .compose(RxTransformerHelper.observableIO2Main(this))

                .subscribe(new RootObserver<String>() {

                    @Override
                    protected void onSuccess(String data) {
                        // Once the service is destroyed the reply is dropped and no further check
                        // is posted.
                        if (destroyed) return;
                        JsonObject gson = new JsonParser().parse(data).getAsJsonObject();
                        String status = gson.get("status").getAsString();
                        if (!TextUtils.isEmpty(status)) {
                            if ("1".equals(status)) {
                                Log.d("info", "status:" + status);
                                offlineInfo = gson.get("info").getAsString();
                                //解密info
                                try {
                                    offlineInfo = AesCipherUtils.decrypt(MyApplication.appName, offlineInfo);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                //追踪设备状态时间间隔（单位：s）
                                JSONObject object = null;
                                if (!TextUtils.isEmpty(offlineInfo)) {
                                    try {
                                        object = new JSONObject(offlineInfo);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Example: an info of {"update_interval":"600"} sets
                                    // checkInterval to "600", and the next check runs after 600 *
                                    // 1000 = 600000 ms.
                                    if (object != null && !TextUtils.isEmpty(object.optString("update_interval"))) {
                                        checkInterval = object.optString("update_interval");
                                    }
                                }
                                Log.d("update_intervals", "update_intervals:" + checkInterval);
                                handler.postDelayed(statusRunnable, Integer.parseInt(checkInterval) * 1000);
                            } else if ("0".equals(status)) {
                                Log.e("info", "status:" + status);
                                boolean isTablet = MyApplication.getInstance().isTablet();
                                boolean isLogin = MyApplication.getInstance().isLoggedIn();
                                // Only a device that is neither flagged as tablet nor logged in is
                                // flagged and reported, so a later status 0 does not call the
                                // callback again.
                                if (!isTablet && !isLogin) {
                                    MyApplication.getInstance().setTablet(true);
                                    statusCallback.onStatus(status);
                                }
                                handler.postDelayed(statusRunnable, Integer.parseInt(checkInterval) * 1000);
                            }
                        }
                    }

                    @Override
                    protected void onFailure(String e) {
                        if (destroyed) return;
                        // A failed request retries after the current interval and does not back
                        // off.
                        handler.postDelayed(statusRunnable, Integer.parseInt(checkInterval) * 1000);
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {
                        // Registered under this key so RxDisposableManagerImpl can dispose of the
                        // subscription later.
                        RxDisposableManagerImpl.getInstance().add("testIsBindWeixin", d);
                    }
                });
    }

    /**
     * oneShot is true only for the one-shot poll from triggerCheck. That poll handles the reply but
     * never schedules another, so it does not start a second loop beside the periodic one. While
     * offline, the periodic poll retries after 2 * 60 * 1000 = 120000 ms, and the one-shot poll
     * does nothing.
     */
    private void pollMessages(final boolean oneShot) {
        UploadParams uploadParams = new UploadParams();
        // Nothing is sent while offline; the request is made only when the device has a
        // connection.
        if (!NetworkUtils.isNetworkConnected(this)) {
            if (!oneShot){
                handler.postDelayed(messageRunnable, 2 * 60 * 1000);}
        } else {

                // 格式化发送给服务器receive_time
                SimpleDateFormat slashFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                SimpleDateFormat dashFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Stored in the field because onSuccess writes the new receive time through the
                // same instance.
                prefStore = new SpHelper(this);
                //取记录的接收时间
                String requestTime = null;
                try {
                    requestTime = prefStore.getString("receive_time");
                } catch (Exception e) {
                    // 读取失败时按没有记录处理
                }
                if (!TextUtils.isEmpty(requestTime)) {
                    try {
                        // The server sends receive_time with slashes, but the request needs
                        // dashes; if parsing fails, requestTime stays in its stored slash form.
                        Date receD = slashFormat.parse(requestTime);//receive_time中是/
                        requestTime = dashFormat.format(receD);//本地将/ 转换成 -
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    Date date = new Date();
                    //如果发送本地没有记录消息获取时间，那么就默认去前一年的消息
                    Calendar c = Calendar.getInstance();
                    c.setTime(date);
                    // With no saved time, the request reaches back one year from now so that older
                    // messages are fetched too.
                    c.add(Calendar.YEAR, -1);
                    requestTime = dashFormat.format(c.getTime());
                }
                //轮询消息接口
                RetrofitHandler.init().getMessageList(uploadParams.lastUpdateParams(requestTime, config))
                        .compose(RxTransformerHelper.observableIO2Main(ForceOfflineService.this))

                        .subscribe(new BaseObserver<String>() {

                            @Override
                            protected void onSuccess(String response) {

                                // The reply is processed even after onDestroy, since destroyed is
                                // checked only before the next poll is posted.
                                JsonObject gson = new JsonParser().parse(response).getAsJsonObject();
                                //轮询消息的间隔
                                messageInterval = gson.get("update_interval").getAsString();
                                //记录本次接收到消息的时间
                                receiveTime = gson.get("receive_time").getAsString();
                                //本地保存接收消息的时间
                                prefStore.putString("receive_time", receiveTime);
                                if (gson.get("messages").getAsJsonArray() instanceof JsonArray) {
                                    MessageDao mMessageDao = new MessageDao();
                                    //处理消息信息
                                    Gson gsonHelper = new Gson();

                                    JsonArray ja = gson.get("messages").getAsJsonArray();
                                    if (ja.size() > 0) {
                                        for (JsonElement messageJa : ja) {
                                            MessageDetailBean messageBean = gsonHelper.fromJson(messageJa, MessageDetailBean.class);

                                            int messageType = messageBean.getMessageType();
                                            // Messages of type 10 are skipped before the alert
                                            // check and are never saved.
                                            if (10 == messageType) {
                                                int eventType = messageBean.getEventType();
                                                continue;
                                            }
                                            //需要弹窗部分
                                            if (1 == messageBean.getAlertType() && messageBean.getHaveRead() == 0
                                                    && messageBean.getAlertCategory() != 0) {
                                                if ("1".equals(messageBean.getAlertCategory().toString())) {
                                                    String jsonString = messageBean.getEventData();
                                                    JsonObject jsonObject = new JsonParser().parse(jsonString).getAsJsonObject();
                                                    String url = jsonObject.get("url").getAsString();
                                                    int messageId = messageBean.getMessageId();
                                                    alertCallback.onAlert(1, messageId, "",url);
                                                    //标记弹窗已处理
                                                    messageBean.setAlertType(2);
                                                } else if ("2".equals(messageBean.getAlertCategory().toString())) {
                                                    //提示弹窗
                                                    String jsonString = messageBean.getEventData();
                                                    JsonObject jsonObject = new JsonParser().parse(jsonString).getAsJsonObject();
                                                    int messageId = messageBean.getMessageId();
                                                    String alertUrl = jsonObject.get("alert_url").getAsString();
                                                    String url = jsonObject.get("url").getAsString();

                                                    // Category 2 passes alert_url too, while category 1
                                                    // passes an empty string in that place.
                                                    alertCallback.onAlert(2, messageId, alertUrl, url);
                                                    //标记弹窗已处理
                                                    messageBean.setAlertType(2);
                                                }
                                            }
                                            mMessageDao.saveMessage(messageBean);
                                        }
                                    }
                                    //有未读消息时标记新消息
                                    if (mMessageDao.countUnreadMessages() > 0) {
                                        UserStatusManager.setHasNewMessage(true);
                                    } else {
                                        UserStatusManager.setHasNewMessage(false);
                                    }
                                }
                                //按服务端返回的间隔继续轮询
                                if (!oneShot && !destroyed) {
                                    // Example: an update_interval of "300" posts the next poll
                                    // after 300 * 1000 = 300000 ms.
                                    handler.postDelayed(messageRunnable, Integer.parseInt(messageInterval) * 1000);
                                }

                            }

                            @Override
                            protected void onFailure(String e) {
                                if (!oneShot && !destroyed) {
                                    handler.postDelayed(messageRunnable, Integer.valueOf(messageInterval) * 1000);
                                }
                            }

                            @Override
                            protected void onMySubscribe(Disposable d) {
                                // Tracked under its own key, separate from the status check
                                // subscription.
                                RxDisposableManagerImpl.getInstance().add("getMessageTypeList", d);
                            }
                        });
            }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind returns the same LocalBinder instance.
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("TAG", "stop");
        // Set before the pending runs are removed so that replies still in flight also stop
        // posting.
        destroyed = true;
        handler.removeCallbacks(statusRunnable);
        handler.removeCallbacks(messageRunnable);
        handler.removeCallbacks(updateRunnable);
    }

    public interface StatusCallback {
        void onStatus(String s);
    }

    public interface AlertCallback {
        void onAlert(int type, int messageId, String alertUrl,String url);
    }

    public void setStatusCallback(StatusCallback statusCallback) {
        this.statusCallback = statusCallback;
    }

    public void setAlertCallback(AlertCallback callback) {
        this.alertCallback = callback;
    }

    public class LocalBinder extends Binder {
        /**
         * Gives the bound client the service itself, so it can set StatusCallback and
         * AlertCallback before the first replies arrive.
         */
        public ForceOfflineService getService() {
            return ForceOfflineService.this;
        }

        /**
         * 一分钟后开始轮询状态和消息
         */
        public void scheduleCheck() {
            // Each call posts another set of runs (status, message and personal data update).
            // Calling it twice leaves two of each loop running side by side.
            handler.postDelayed(statusRunnable, 60 * 1000);
            handler.postDelayed(messageRunnable, 60 * 1000);
            handler.postDelayed(updateRunnable, 60 * 1000);
        }

        public void triggerCheck() {
            // Polls once at once and leaves the periodic message loop's timing as it is.
            pollMessages(true);
        }
    }
}
