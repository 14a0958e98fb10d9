/*
 * Fetches user purchase, group and QR code, payment, detail and status information from the server
 * through RetrofitHandler and reports each result through its own callback interface. Each fetch
 * method builds a new UserParams and checks connectivity with isNetworkConnected(context, false).
 * When the device is offline and a callback exists, it reports ObservableManager.ERROR_0x0101 and
 * returns; otherwise it composes the call with RxTransformerHelper.observableIO2Main and registers
 * the Disposable with the RxDisposableManagerImpl singleton under a per-method key. Four of the
 * five use BaseObserver, but the purchase query reads a raw string through RootObserver, parses
 * its status field and decrypts the payload itself. The detail query alone has a side effect: it
 * stores the returned user info in SharedPreferences before notifying the caller.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.ObservableManager;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RootObserver;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.GroupQrcodeBean;
import com.brivetro.highstudent.entity.UserBuyInfo;
import com.brivetro.highstudent.entity.UserDetailInfoBean;
import com.brivetro.highstudent.entity.UserLineStatusBean;
import com.brivetro.highstudent.request.params.UserParams;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.disposables.Disposable;

/**
 * 用户个人信息相关数据仓库
 */
public class UserRepository {

    /**
     * Used for the connectivity checks, for the transformer on each request and, in
     * fetchUserDetailInfo, for the SharedPreferences write.
     */
    private Context context;

    public UserRepository(Context context) {
        this.context = context;
    }

    /**
     * 获取用户购买类型及基本信息
     */
    public void fetchUserTypeAndInfo(final UserBuyInfoCallback callback) {
        UserParams userParams = new UserParams();
        // When the device is offline and a callback is present, the error code is delivered
        // synchronously and no request is made. With a null callback, the request is sent
        // regardless of connectivity.
        if (!userParams.isNetworkConnected(context, false) && callback != null) {
            callback.onError(ObservableManager.ERROR_0x0101);
            return;
        }
        // The response comes back as a raw String through RootObserver instead of a bean, so
        // status and info can be read before info is decrypted.
        RetrofitHandler.init().getUserIsBuyInfo(userParams.groupUserParams())
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new RootObserver<String>() {
                    @Override
                    protected void onSuccess(String body) {
                        // An empty or null body ends here without any callback.
                        if (!TextUtils.isEmpty(body)){
                            try {
                                JsonObject jsonObject = new JsonParser().parse(body).getAsJsonObject();
                                // Gson's get returns null for a missing key, so a body without
                                // status or info throws here and lands in the catch as a parse
                                // error.
                                String status = jsonObject.get("status").getAsString();
                                String info = jsonObject.get("info").getAsString();
                                // Example: a body with status "1" and info X decrypts X, passing
                                // MyApplication.appName as the first argument, and maps the
                                // trimmed text to UserBuyInfo. Status "0" with info Y passes Y
                                // unchanged to onUnpurchased, and any other status value produces
                                // no callback.
                                if ("1".equals(status)){
                                    String decryptInfo = AesCipherUtils.decrypt(MyApplication.appName,info);
                                    // trim() strips surrounding whitespace from the decrypted text
                                    // before Gson reads it, and a null result from decrypt would
                                    // throw here and be reported as a parse error.
                                    UserBuyInfo userBuyInfo = new Gson().fromJson(decryptInfo.trim(), UserBuyInfo.class);
                                    if (callback != null) {
                                        callback.onSuccess(userBuyInfo);
                                    }
                                }else if ("0".equals(status)){
                                    if (callback != null){
                                        callback.onUnpurchased(info);
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                                if (callback != null) {
                                    callback.onError("数据解析异常");
                                }
                            }
                        }
                    }

                    @Override
                    protected void onFailure(String message) {
                        if (callback != null) {
                            callback.onError(message);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {
                        RxDisposableManagerImpl.getInstance().add("getUserTypeAndInfo", d);
                    }
                });
    }

    public interface UserBuyInfoCallback {
        void onSuccess(UserBuyInfo userBuyInfo);

        /**
         * Receives the info string from a status "0" response as is, without decryption.
         */
        void onUnpurchased(String info);

        void onError(String reason);
    }

    /**
     * 获取客户分组、二维码、客服信息
     */
    public void fetchGroupQrcode(final GroupQrcodeCallback callback) {
        UserParams userParams = new UserParams();
        if (!userParams.isNetworkConnected(context, false) && callback != null) {
            callback.onError(ObservableManager.ERROR_0x0101);
            return;
        }
        RetrofitHandler.init().getUserClassAndKefuQrcode(userParams.userIdParams())
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<GroupQrcodeBean>() {
                    @Override
                    protected void onSuccess(GroupQrcodeBean data) {
                        // A response whose group is null is dropped without calling the callback,
                        // so onSuccess only ever receives a bean with a non-null group.
                        if (data != null && data.getGroup() != null) {
                            if (callback != null) {
                                callback.onSuccess(data);
                            }
                        }
                    }

                    @Override
                    protected void onFailure(String message) {
                        if (callback != null) {
                            callback.onError(message);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {
                        RxDisposableManagerImpl.getInstance().add("getUserClassAndKefuQrcode", d);
                    }
                });
    }

    public interface GroupQrcodeCallback {
        void onSuccess(GroupQrcodeBean bean);

        void onError(String reason);
    }

    /**
     * 获取用户支付状态
     */
    public void fetchPayStatus(final PayStatusCallback callback) {
        UserParams userParams = new UserParams();
        if (!userParams.isNetworkConnected(context, false) && callback != null) {
            callback.onError(ObservableManager.ERROR_0x0101);
            return;
        }
        // Uses userUserIdParams, a different builder from the userIdParams and userIdAliasParams
        // used by the group and detail queries.
        RetrofitHandler.init().getPayStatus(userParams.userUserIdParams())
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccess(String body) {
                        // The body must be a JSON object with a PayStatus field; nothing here
                        // catches exceptions, so a missing field or a non-object body throws
                        // inside onSuccess and never reaches the callback.
                        String payStatus = new JsonParser().parse(body).getAsJsonObject().get("PayStatus").getAsString();
                        if (callback != null) {
                            callback.onSuccess(payStatus);
                        }
                    }

                    @Override
                    protected void onFailure(String message) {
                        if (callback != null) {
                            callback.onError(message);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {
                        RxDisposableManagerImpl.getInstance().add("getPayStatus", d);
                    }
                });
    }

    public interface PayStatusCallback {
        void onSuccess(String payStatus);

        void onError(String reason);
    }

    /**
     * Serialises the user info with Gson and stores it under the key userInfo in the private
     * MyUserInfo preferences, replacing any earlier value. apply() updates the in-memory
     * preferences at once and writes to disk in the background.
     */
    private void saveUserInfo(Context context, UserDetailInfoBean.UserInfo userInfo) {
        SharedPreferences preferences = context.getSharedPreferences("MyUserInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        String userInfoStr = new Gson().toJson(userInfo);
        editor.putString("userInfo", userInfoStr);
        editor.apply();
    }

    /**
     * 获取用户信息
     */
    public void fetchUserDetailInfo(final UserDetailCallback callback) {
        UserParams userParams = new UserParams();
        if (!userParams.isNetworkConnected(context, false) && callback != null) {
            callback.onError(ObservableManager.ERROR_0x0101);
            return;
        }
        RetrofitHandler.init().getUserDetailInfo(userParams.userIdAliasParams())
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<UserDetailInfoBean>() {
                    @Override
                    protected void onSuccess(UserDetailInfoBean data) {
                        // Both the bean and its user info must be non-null; otherwise nothing is
                        // saved and no callback fires.
                        if (data != null && data.getUserInfo() != null) {
                            // Saved before onSuccess, so code run from the callback already reads
                            // the new userInfo from preferences.
                            saveUserInfo(context, data.getUserInfo());
                            if (callback != null) {
                                callback.onSuccess(data);
                            }
                        }
                    }

                    @Override
                    protected void onFailure(String message) {
                        if (callback != null) {
                            callback.onError(message);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {
                        RxDisposableManagerImpl.getInstance().add("getUserDetailInfo", d);
                    }
                });
    }

    public interface UserDetailCallback {
        void onSuccess(UserDetailInfoBean bean);

        void onError(String reason);
    }

    /**
     * 获取用户状态
     */
    public void fetchUserStatus(String types,final UserLineStatusCallback callback) {
        UserParams userParams = new UserParams();
        if (!userParams.isNetworkConnected(context, false) && callback != null) {
            callback.onError(ObservableManager.ERROR_0x0101);
            return;
        }
        // The types argument is passed as one string to typesParams.
        RetrofitHandler.init().getUserStatus(userParams.typesParams(types))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<UserLineStatusBean>() {
                    @Override
                    protected void onSuccess(UserLineStatusBean data) {
                        // Unlike the other queries, there is no null check on data here, so
                        // onSuccess may receive null.
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    }

                    @Override
                    protected void onFailure(String message) {
                        if (callback != null) {
                            callback.onError(message);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {
                        RxDisposableManagerImpl.getInstance().add("getUserStatus", d);
                    }
                });
    }

    public interface UserLineStatusCallback {
        void onSuccess(UserLineStatusBean data);

        void onError(String reason);
    }
}
