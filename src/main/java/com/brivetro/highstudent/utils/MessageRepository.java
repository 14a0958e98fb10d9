/*
 * Wraps the message endpoints: listing message types, listing the messages of one type, deleting a
 * message and marking one as read. Each call first checks connectivity, then builds request
 * parameters from the config read in the constructor, runs the Retrofit call through
 * RxTransformerHelper and reports through a callback from the caller. Each subscription's
 * Disposable is registered with RxDisposableManagerImpl under a fixed key per operation, so
 * disposing those keys goes through that manager. The two list queries parse a JSON object body
 * into bean lists with Gson, while the two operations pass the raw body string on.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.ObservableManager;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.MessageDetailBean;
import com.brivetro.highstudent.entity.MessageTypeBean;
import com.brivetro.highstudent.entity.TsConfig;
import com.brivetro.highstudent.request.params.UploadParams;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息功能集中式管理类
 * 消息类型、消息列表和消息操作
 */
public class MessageRepository {
    /**
     * Used for the connectivity check and the Rx transformer on every request.
     */
    private Context context;
    /**
     * Read once in the constructor and passed to every parameter builder this instance uses.
     */
    private TsConfig config;

    public MessageRepository(Context context) {
        // LocalQueryHelper receives the constructor argument directly, before the field is
        // assigned.
        this.config = new LocalQueryHelper(context).loadConfig();
        this.context = context;
    }

    // region 消息数据查询

    /**
     * 获取消息类型列表
     * @param callback 结果回调
     */
    public void getMessageTypeList(MessageTypeCallback callback) {
        UploadParams uploadParams = new UploadParams();
        // The early return needs both no connection and a non-null callback. With a null callback
        // the request is still sent and its result is dropped by the null checks below. Offline,
        // onError receives ObservableManager.ERROR_0x0101 instead of a failure text.
        if (!uploadParams.isNetworkConnected(context, true) && callback != null) {
            callback.onError(ObservableManager.ERROR_0x0101);
            return;
        }
        RetrofitHandler.init().getMessageTypeList(uploadParams.userInfoParams(config))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccess(String s) {
                        List<MessageTypeBean> list = new ArrayList<>();
                        JsonParser jp = new JsonParser();
                        JsonElement je = jp.parse(s);
                        JsonObject jo = je.getAsJsonObject();
                        // The body must be a JSON object with a "types" array, and each element is
                        // mapped to a MessageTypeBean in order.
                        JsonArray types = jo.getAsJsonArray("types");
                        // Parsing up to the array runs even without a callback, but beans are
                        // built only when one is present.
                        if (callback != null) {
                            for (JsonElement jsonElement : types) {
                                MessageTypeBean type = new Gson().fromJson(jsonElement, MessageTypeBean.class);
                                list.add(type);
                            }
                            callback.onSuccess(list);
                        }
                    }

                    @Override
                    protected void onFailure(String err) {
                        if (callback != null) {
                            callback.onError(err);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {
                        // The manager tracks this subscription under the key "getMessageTypeList".
                        RxDisposableManagerImpl.getInstance().add("getMessageTypeList", d);
                    }
                });
    }

    /**
     * onSuccess receives the parsed types. onError receives either the offline code or the
     * failure text.
     */
    public interface MessageTypeCallback {
        void onSuccess(List<MessageTypeBean> messageTypeBeans);

        void onError(String msg);
    }

    /**
     * 获取消息列表
     * @param messageTypeId 请求参数
     * @param callback 结果回调
     */
    public void getMessageList(String messageTypeId, MessageDetailCallback callback) {
        UploadParams uploadParams = new UploadParams();
        if (!uploadParams.isNetworkConnected(context, true) && callback != null) {
            callback.onError(ObservableManager.ERROR_0x0101);
            return;
        }
        // The type id goes into the last-update parameters together with the config.
        RetrofitHandler.init().getMessageList(uploadParams.lastUpdateParams(messageTypeId, config))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccess(String s) {
                        List<MessageDetailBean> list = new ArrayList<>();
                        JsonParser jp = new JsonParser();
                        JsonElement je = jp.parse(s);
                        JsonObject jo = je.getAsJsonObject();
                        // The parsing is the same as for the type list, but reads the "messages"
                        // array into MessageDetailBean; the local name types refers to that array.
                        JsonArray types = jo.getAsJsonArray("messages");
                        if (callback != null) {
                            for (JsonElement jsonElement : types) {
                                MessageDetailBean type = new Gson().fromJson(jsonElement, MessageDetailBean.class);
                                list.add(type);
                            }
                            callback.onSuccess(list);
                        }
                    }

                    @Override
                    protected void onFailure(String err) {
                        if (callback != null) {
                            callback.onError(err);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {
                        // The key here is "getMessage", which differs from the method name.
                        RxDisposableManagerImpl.getInstance().add("getMessage", d);
                    }
                });
    }

    /**
     * Works like MessageTypeCallback but for the message list; onError receives either the offline
     * code or the failure text.
     */
    public interface MessageDetailCallback {
        void onSuccess(List<MessageDetailBean> messageDetailBeans);

        void onError(String msg);
    }
    // endregion

    // region 消息操作

    /**
     * 删除消息
     * @param mid 消息id
     * @param callback 结果回调
     */
    public void removeMessage(int mid, MessageOperationCallback callback) {
        UploadParams uploadParams = new UploadParams();
        if (!uploadParams.isNetworkConnected(context, true) && callback != null) {
            callback.onError(ObservableManager.ERROR_0x0101);
            return;
        }
        // The id and the config build the delete parameters, and on success the response body is
        // forwarded without parsing.
        RetrofitHandler.init().removeMessage(uploadParams.messageParams(mid, config))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccess(String s) {
                        if (callback != null) {
                            callback.onSuccess(s);
                        }
                    }

                    @Override
                    protected void onFailure(String err) {
                        if (callback != null) {
                            callback.onError(err);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {
                        // The subscription is registered under the key "removeMessage".
                        RxDisposableManagerImpl.getInstance().add("removeMessage", d);
                    }
                });
    }

    /**
     * 设置消息为已读
     * @param mid 消息ID
     * @param callback 结果回调
     */
    public void readMessage(int mid, ReadMessageCallback callback) {
        UploadParams uploadParams = new UploadParams();
        if (!uploadParams.isNetworkConnected(context, true) && callback != null) {
            callback.onError(ObservableManager.ERROR_0x0101);
            return;
        }
        // The flow matches removeMessage, but builds the read-flag parameters with
        // messageStatusParams and uses "readMessage" as the disposable key.
        RetrofitHandler.init().readMessage(uploadParams.messageStatusParams(mid, config))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccess(String s) {
                        if (callback != null) {
                            callback.onSuccess(s);
                        }
                    }

                    @Override
                    protected void onFailure(String err) {
                        if (callback != null) {
                            callback.onError(err);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {
                        RxDisposableManagerImpl.getInstance().add("readMessage", d);
                    }
                });
    }

    /**
     * msgId receives the raw response body of the delete call, whatever it contains.
     */
    public interface MessageOperationCallback {
        void onSuccess(String msgId);

        void onError(String msg);
    }

    /**
     * isRead likewise receives the raw response body of the read call.
     */
    public interface ReadMessageCallback {
        void onSuccess(String isRead);

        void onError(String msg);
    }
    // endregion
}
