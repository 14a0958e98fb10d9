/*
 * Wraps the app's account HTTP calls: requesting and checking verification codes, binding and
 * unbinding a phone, dynamic-code login, password reset and change, and two lookups. Each request
 * method builds a fresh AccountParams2, reports ERROR_NO_NETWORK through its callback when the
 * network check fails, and otherwise sends the request from RetrofitHandler.init() through
 * RxTransformerHelper.observableIO2Main. Each subscription's Disposable is registered under a
 * fixed string key in the RxDisposableManagerImpl singleton. Most endpoints reply with a JSON
 * object holding string status and info members: "1" means success and "0" means onError(info). A
 * few success branches first AES-decrypt info with MyApplication.appName as the key. Results reach
 * the caller only through per-operation callback interfaces, and every callback call is guarded
 * against a null callback.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.ObservableManager;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RootObserver;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.AccountInfoBean;
import com.brivetro.highstudent.entity.AppAuthBean;
import com.brivetro.highstudent.entity.MobileInfoBean;
import com.brivetro.highstudent.request.params.AccountParams2;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.disposables.Disposable;

/**
 * 账户相关的网络请求
 */
public class AccountApi {
    /**
     * Context used by the network check and by the Rx transformer of every request; it is kept for
     * the whole lifetime of this object.
     */
    private Context appContext;

    /**
     * 构造函数
     * @param appContext 上下文
     */
    public AccountApi(Context appContext) {
        // Stores the context as given, without checking or copying it, so it must stay usable for
        // as long as request methods are called.
        this.appContext = appContext;
    }

    /**
     * 判断字符串是否是有效的JSON格式
     */
    public static boolean isValidJson(String json) {
        // Returns true only when the text parses to a JSON object. getAsJsonObject throws for
        // arrays and primitives, and any exception from parsing or from that cast becomes false.
        // For example {"uid":"5"} gives true, while [1], or plain message text such as a server
        // error sentence, gives false.
        try {
            new JsonParser().parse(json).getAsJsonObject();
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    // 统一使用ObservableManager中的错误信息常量
    private static final String ERROR_NO_NETWORK = ObservableManager.ERROR_0x0101;
    /**
     * Passed to onError by the response handlers when the body is empty or null. It differs from
     * the literal 数据解析异常 text that the catch blocks report.
     */
    private static final String ERROR_PARSE_EXCEPTION = ObservableManager.ERROR_0x0104;

    // ==================== 获取绑定手机验证码 ====================

    /**
     * 获取绑定手机验证码
     * @param phone 手机号
     * @param password 密码
     * @param callback 回调接口
     */
    public void requestBoundMobileCode(String phone, String password, String appToken, 
                                      BoundCodeCallback callback) {
        // Every request method follows the flow set out here. A new AccountParams2 per call
        // supplies both the network check and the request body, so no parameter object is shared
        // between calls.
        AccountParams2 mParams = new AccountParams2();
        
        // 检查网络
        if (!mParams.isNetworkConnected(appContext,true) && callback != null) {
            // When the check fails, the caller gets ERROR_NO_NETWORK and the method returns before
            // any request is built, so no Disposable is registered.
            callback.onError(ERROR_NO_NETWORK);
            return;
        }

        // phone, password and appToken are packed by verifyCodeParams. The raw reply string is not
        // parsed here; it is handed to handleBoundCodeResponse.
        RetrofitHandler.init().getBoundMobileCode(mParams.verifyCodeParams(phone, password, appToken))
                .compose(RxTransformerHelper.observableIO2Main(appContext))
                .subscribe(new RootObserver<String>() {
                    @Override
                    protected void onSuccess(String jsonResult) {
                        // A successful transport result can still be a server-side failure; only
                        // the status check in the handler decides which callback method runs.
                        handleBoundCodeResponse(jsonResult, callback);
                    }

                    @Override
                    protected void onFailure(String message) {
                        if (callback != null) {
                            // Failures reported by RootObserver are forwarded with their message
                            // unchanged. onError can therefore carry a RootObserver message, a
                            // server info text, ERROR_NO_NETWORK, ERROR_PARSE_EXCEPTION or 数据解析异常.
                            callback.onError(message);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable requestDisposable) {
                        // The subscription is stored under "getBoundCode". Each operation in this
                        // class uses its own distinct key.
                        RxDisposableManagerImpl.getInstance().add("getBoundCode", requestDisposable);
                    }
                });
    }

    /**
     * Decodes the status envelope. For example, {"status":"1"} calls onSuccess,
     * {"status":"0","info":"x"} calls onError("x"), and {"status":"2"} calls neither callback
     * method. The other handle*Response methods repeat this logic for their own callback types.
     */
    private void handleBoundCodeResponse(String response, BoundCodeCallback callback) {
        // An empty or null body is reported as ERROR_PARSE_EXCEPTION before any parsing is
        // attempted.
        if (TextUtils.isEmpty(response) && callback != null) {
            callback.onError(ERROR_PARSE_EXCEPTION);
            return;
        }

        try {
            // A body that is not a JSON object, or that has no status member, throws here and ends
            // in the catch block.
            JsonObject mJsonObject = new JsonParser().parse(response).getAsJsonObject();
            String status = mJsonObject.get("status").getAsString();

            // status is compared as text, so a JSON number 1 also matches, because getAsString
            // turns it into "1".
            if ("1".equals(status)) {
                if (callback != null) {
                    callback.onSuccess();
                }
            } else if ("0".equals(status)) {
                // info is read only in the failure branch, so a success reply does not need to
                // carry it. A status "0" reply without info, however, throws.
                String info = mJsonObject.get("info").getAsString();
                if (callback != null) {
                    callback.onError(info);
                }
            }
        } catch (Exception e) {
            // Any parse problem, including a missing info on status "0", reaches the caller as the
            // fixed text 数据解析异常 rather than ERROR_PARSE_EXCEPTION.
            e.printStackTrace();
            if (callback != null) {
                callback.onError("数据解析异常");
            }
        }
    }

    /**
     * 获取绑定手机验证码回调接口
     */
    public interface BoundCodeCallback {
        /**
         * Called only from the status "1" branch of handleBoundCodeResponse. This callback carries
         * no payload.
         */
        void onSuccess();

        /**
         * Receives offline, transport, server info and parse-error messages alike, so callers
         * cannot tell them apart by the callback method alone.
         */
        void onError(String errorMessage);
    }

    // ==================== 绑定手机 ====================

    /**
     * 绑定手机
     */
    public void bindMobile(String phone, String password, String code,
                           BindCallback callback) {
        // Uses the same flow as requestBoundMobileCode. Here phone, password and code are packed
        // by mobileCodeParams.
        AccountParams2 mParams = new AccountParams2();
        
        // 检查网络
        if (!mParams.isNetworkConnected(appContext,true) && callback != null) {
            callback.onError(ERROR_NO_NETWORK);
            return;
        }
        RetrofitHandler.init().getBoundMobile(mParams.mobileCodeParams(phone, password, code))
                .compose(RxTransformerHelper.observableIO2Main(appContext))
                .subscribe(new RootObserver<String>() {
                    @Override
                    protected void onSuccess(String jsonResult) {
                        // The reply goes through handleBoundResponse, which has the same status
                        // rules as handleBoundCodeResponse.
                        handleBoundResponse(jsonResult, callback);
                    }

                    @Override
                    protected void onFailure(String message) {
                        if (callback != null) {
                            callback.onError(message);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable requestDisposable) {
                        // The subscription is tracked under "bound".
                        RxDisposableManagerImpl.getInstance().add("bound", requestDisposable);
                    }
                });
    }

    /**
     * Status handling is identical to handleBoundCodeResponse; only the callback type differs.
     * Status values other than "1" and "0" notify nobody.
     */
    private void handleBoundResponse(String response, BindCallback callback) {
        if (TextUtils.isEmpty(response) && callback != null) {
            callback.onError(ERROR_PARSE_EXCEPTION);
            return;
        }

        try {
            JsonObject mJsonObject = new JsonParser().parse(response).getAsJsonObject();
            String status = mJsonObject.get("status").getAsString();

            if ("1".equals(status)) {
                if (callback != null) {
                    callback.onSuccess();
                }
            } else if ("0".equals(status)) {
                String info = mJsonObject.get("info").getAsString();
                if (callback != null) {
                    callback.onError(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError("数据解析异常");
            }
        }
    }

    /**
     * 绑定手机回调接口
     */
    public interface BindCallback {
        void onSuccess();

        void onError(String errorMessage);
    }

    // ==================== 获取解绑手机验证码 ====================

    /**
     * 获取解绑手机验证码
     */
    public void requestUnbindMobileCode(String phone,
                                        UnbindCodeCallback callback) {
        // Only the phone number is sent for this request, packed by unbindMobileParams.
        AccountParams2 mParams = new AccountParams2();
        
        // 检查网络
        if (!mParams.isNetworkConnected(appContext,true) && callback != null) {
            callback.onError(ERROR_NO_NETWORK);
            return;
        }

        RetrofitHandler.init().getRemoveMobileCode(mParams.unbindMobileParams(phone))
                .compose(RxTransformerHelper.observableIO2Main(appContext))
                .subscribe(new RootObserver<String>() {
                    @Override
                    protected void onSuccess(String jsonResult) {
                        handleUnbindCodeResponse(jsonResult, callback);
                    }

                    @Override
                    protected void onFailure(String message) {
                        if (callback != null) {
                            callback.onError(message);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable requestDisposable) {
                        // The subscription is tracked under "getUnBoundCode", which is separate
                        // from the "getBoundCode" key used by requestBoundMobileCode.
                        RxDisposableManagerImpl.getInstance().add("getUnBoundCode", requestDisposable);
                    }
                });
    }

    /**
     * Uses the same envelope rules as handleBoundCodeResponse and reports to UnbindCodeCallback.
     */
    private void handleUnbindCodeResponse(String response, UnbindCodeCallback callback) {
        if (TextUtils.isEmpty(response) && callback != null) {
            callback.onError(ERROR_PARSE_EXCEPTION);
            return;
        }

        try {
            JsonObject mJsonObject = new JsonParser().parse(response).getAsJsonObject();
            String status = mJsonObject.get("status").getAsString();

            if ("1".equals(status)) {
                if (callback != null) {
                    callback.onSuccess();
                }
            } else if ("0".equals(status)) {
                String info = mJsonObject.get("info").getAsString();
                if (callback != null) {
                    callback.onError(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError("数据解析异常");
            }
        }
    }

    /**
     * 获取解绑手机验证码回调接口
     */
    public interface UnbindCodeCallback {
        void onSuccess();

        void onError(String errorMessage);
    }

    // ==================== 解绑手机 ====================

    /**
     * 解绑手机
     */
    public void unbindMobile(String phone, String code,
                             UnbindCallback callback) {
        AccountParams2 mParams = new AccountParams2();
        
        // 检查网络
        if (!mParams.isNetworkConnected(appContext,true) && callback != null) {
            callback.onError(ERROR_NO_NETWORK);
            return;
        }

        // phone and code are packed by bindCodeParams. The reply is checked by
        // handleUnbindResponse, and the subscription is kept under "unBound".
        RetrofitHandler.init().getRemoveBoundMobile(mParams.bindCodeParams(phone, code))
                .compose(RxTransformerHelper.observableIO2Main(appContext))
                .subscribe(new RootObserver<String>() {
                    @Override
                    protected void onSuccess(String jsonResult) {
                        handleUnbindResponse(jsonResult, callback);
                    }

                    @Override
                    protected void onFailure(String message) {
                        if (callback != null) {
                            callback.onError(message);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable requestDisposable) {
                        RxDisposableManagerImpl.getInstance().add("unBound", requestDisposable);
                    }
                });
    }

    /**
     * Uses the same envelope rules as handleBoundCodeResponse. A status "0" reply must carry info,
     * or the caller gets 数据解析异常.
     */
    private void handleUnbindResponse(String response, UnbindCallback callback) {
        if (TextUtils.isEmpty(response) && callback != null) {
            callback.onError(ERROR_PARSE_EXCEPTION);
            return;
        }

        try {
            JsonObject mJsonObject = new JsonParser().parse(response).getAsJsonObject();
            String status = mJsonObject.get("status").getAsString();

            if ("1".equals(status)) {
                if (callback != null) {
                    callback.onSuccess();
                }
            } else if ("0".equals(status)) {
                String info = mJsonObject.get("info").getAsString();
                if (callback != null) {
                    callback.onError(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError("数据解析异常");
            }
        }
    }

    /**
     * 解绑手机回调接口
     */
    public interface UnbindCallback {
        void onSuccess();

        void onError(String errorMessage);
    }

    // ==================== 获取动态密码验证码 ====================

    /**
     * 获取动态密码验证码
     */
    public void requestDynamicPasswordCode(String phone,
                                           DynamicPasswordCodeCallback callback) {
        AccountParams2 mParams = new AccountParams2();
        
        // 检查网络
        if (!mParams.isNetworkConnected(appContext,true) && callback != null) {
            callback.onError(ERROR_NO_NETWORK);
            return;
        }

        // The phone number is packed by mobileCheckParams; the reply goes through the usual status
        // check in handleDynamicCodeResponse.
        RetrofitHandler.init().getDynamicPasswordCode(mParams.mobileCheckParams(phone))
                .compose(RxTransformerHelper.observableIO2Main(appContext))
                .subscribe(new RootObserver<String>() {
                    @Override
                    protected void onSuccess(String jsonResult) {
                        handleDynamicCodeResponse(jsonResult, callback);
                    }

                    @Override
                    protected void onFailure(String message) {
                        if (callback != null) {
                            callback.onError(message);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable requestDisposable) {
                        RxDisposableManagerImpl.getInstance().add("getDynamicPasswordCode", requestDisposable);
                    }
                });
    }

    /**
     * Uses the same envelope rules as handleBoundCodeResponse and reports to
     * DynamicPasswordCodeCallback.
     */
    private void handleDynamicCodeResponse(String response, DynamicPasswordCodeCallback callback) {
        if (TextUtils.isEmpty(response) && callback != null) {
            callback.onError(ERROR_PARSE_EXCEPTION);
            return;
        }

        try {
            JsonObject mJsonObject = new JsonParser().parse(response).getAsJsonObject();
            String status = mJsonObject.get("status").getAsString();

            if ("1".equals(status)) {
                if (callback != null) {
                    callback.onSuccess();
                }
            } else if ("0".equals(status)) {
                String info = mJsonObject.get("info").getAsString();
                if (callback != null) {
                    callback.onError(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError("数据解析异常");
            }
        }
    }

    /**
     * 获取动态密码验证码回调接口
     */
    public interface DynamicPasswordCodeCallback {
        void onSuccess();

        void onError(String errorMessage);
    }

    // ==================== 动态密码登录 ====================

    /**
     * 动态密码登录
     */
    public void dynamicLogin(String phone, String code,
                             LoginCallback callback) {
        AccountParams2 mParams = new AccountParams2();
        
        // 检查网络
        if (!mParams.isNetworkConnected(appContext,true) && callback != null) {
            callback.onError(ERROR_NO_NETWORK);
            return;
        }

        // Unlike the code requests, this reply is decoded inline. A successful login carries an
        // encrypted payload, and a failure may carry a JSON object inside info.
        RetrofitHandler.init().getDynamicLogin(mParams.padParams(phone, code))
                .compose(RxTransformerHelper.observableIO2Main(appContext))
                .subscribe(new RootObserver<String>() {
                    @Override
                    protected void onSuccess(String jsonResult) {
                        try {
                            // status and info are both read before branching, so a reply without
                            // info fails with 数据解析异常 whatever its status is.
                            JsonObject mJsonObject = new JsonParser().parse(jsonResult).getAsJsonObject();
                            String status = mJsonObject.get("status").getAsString();
                            String info = mJsonObject.get("info").getAsString();

                            if ("1".equals(status)) {
                                // 登录成功，解密info字段
                                String mMsg = AesCipherUtils.decrypt(MyApplication.appName,info).trim();
                                // The decrypted text, once trimmed, must itself be a JSON object
                                // with a token member. Otherwise the catch block reports 数据解析异常
                                // and onLoginSuccess is not called.
                                JsonObject mJsonObject2 = new JsonParser().parse(mMsg).getAsJsonObject();
                                String token = mJsonObject2.get("token").getAsString();
                                if (callback != null) {
                                    // The caller receives the whole decrypted JSON text plus the
                                    // token taken from it. For example, decrypted text
                                    // {"token":"t1","uid":"9"} gives userData equal to that text
                                    // and token "t1".
                                    callback.onLoginSuccess(mMsg, token);
                                }
                            } else if ("0".equals(status)) {
                                // On status "0", info is either plain message text, which goes
                                // straight to onError, or a JSON object that is inspected further.
                                if (isValidJson(info)) {
                                    JsonObject m = new JsonParser().parse(info).getAsJsonObject();
                                    JsonElement mAuth = m.get("app_auth");
                                    // The app_auth member is mapped with Gson. If it is absent,
                                    // Gson returns null and the stored auth bean is left
                                    // unchanged.
                                    AppAuthBean mResBean2 = new Gson().fromJson(mAuth, AppAuthBean.class);
                                    if (mResBean2 != null) {
                                        // The auth bean is saved on the application singleton
                                        // before the uid check, so it is updated even when no
                                        // callback follows.
                                        MyApplication.getInstance().setAuthBean(mResBean2);
                                    }
                                    // uid must be present here. A JSON info without uid throws and
                                    // is reported as 数据解析异常.
                                    String uid = m.get("uid").getAsString();
                                    // Only the exact uid "-101" reaches onError, passed on as that
                                    // string. Any other uid in a JSON info ends the call without
                                    // notifying the callback.
                                    if (!TextUtils.isEmpty(uid) && "-101".equals(uid)) {
                                        if (callback != null) {
                                            callback.onError("" + uid);
                                        }
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onError(info);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Decryption runs inside this try, so anything it throws is reported
                            // the same way as malformed JSON.
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onError("数据解析异常");
                            }
                        }
                    }

                    @Override
                    protected void onFailure(String message) {
                        // Transport failures bypass all the decoding above and go straight to
                        // onError.
                        if (callback != null) {
                            callback.onError(message);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable requestDisposable) {
                        RxDisposableManagerImpl.getInstance().add("dynamicLogin", requestDisposable);
                    }
                });
    }

    /**
     * 登录回调接口
     */
    public interface LoginCallback {
        /**
         * userData is the decrypted, trimmed JSON text of the login reply, and token is that
         * object's token member.
         */
        void onLoginSuccess(String userData, String token);

        void onError(String errorMessage);
    }

    // ==================== 获取忘记密码验证码 ====================

    /**
     * 获取忘记密码验证码
     */
    public void requestResetPasswordCode(String phone,
                                         ResetPasswordCodeCallback callback) {
        AccountParams2 mParams = new AccountParams2();
        
        // 检查网络
        if (!mParams.isNetworkConnected(appContext,true) && callback != null) {
            callback.onError(ERROR_NO_NETWORK);
            return;
        }

        // The phone number is packed by mobileUserParams; the status check is done in
        // handleResetCodeResponse.
        RetrofitHandler.init().getResetPasswordCode(mParams.mobileUserParams(phone))
                .compose(RxTransformerHelper.observableIO2Main(appContext))
                .subscribe(new RootObserver<String>() {
                    @Override
                    protected void onSuccess(String jsonResult) {
                        handleResetCodeResponse(jsonResult, callback);
                    }

                    @Override
                    protected void onFailure(String message) {
                        if (callback != null) {
                            callback.onError(message);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable requestDisposable) {
                        RxDisposableManagerImpl.getInstance().add("getResetPasswordCode", requestDisposable);
                    }
                });
    }

    /**
     * Uses the same envelope rules as handleBoundCodeResponse and reports to
     * ResetPasswordCodeCallback.
     */
    private void handleResetCodeResponse(String response, ResetPasswordCodeCallback callback) {
        if (TextUtils.isEmpty(response) && callback != null) {
            callback.onError(ERROR_PARSE_EXCEPTION);
            return;
        }

        try {
            JsonObject mJsonObject = new JsonParser().parse(response).getAsJsonObject();
            String status = mJsonObject.get("status").getAsString();

            if ("1".equals(status)) {
                if (callback != null) {
                    callback.onSuccess();
                }
            } else if ("0".equals(status)) {
                String info = mJsonObject.get("info").getAsString();
                if (callback != null) {
                    callback.onError(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError("数据解析异常");
            }
        }
    }

    /**
     * 获取忘记密码验证码回调接口
     */
    public interface ResetPasswordCodeCallback {
        void onSuccess();

        void onError(String errorMessage);
    }

    // ==================== 校验忘记密码验证码 ====================

    /**
     * 校验忘记密码验证码
     */
    public void verifyResetPasswordCode(String phone, String code, 
                                        VerifyResetCodeCallback callback) {
        AccountParams2 mParams = new AccountParams2();
        
        // 检查网络
        if (!mParams.isNetworkConnected(appContext,true) && callback != null) {
            callback.onError(ERROR_NO_NETWORK);
            return;
        }

        // phone and code are packed by mobileCodeOnlyParams. Success is reported without any
        // payload, so the caller keeps its own copy of the code for later requests.
        RetrofitHandler.init().verifyResetPasswordCode(mParams.mobileCodeOnlyParams(phone, code))
                .compose(RxTransformerHelper.observableIO2Main(appContext))
                .subscribe(new RootObserver<String>() {
                    @Override
                    protected void onSuccess(String jsonResult) {
                        handleVerifyResetCodeResponse(jsonResult, callback);
                    }

                    @Override
                    protected void onFailure(String message) {
                        if (callback != null) {
                            callback.onError(message);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable requestDisposable) {
                        RxDisposableManagerImpl.getInstance().add("verifyResetPasswordCode", requestDisposable);
                    }
                });
    }

    /**
     * Uses the same envelope rules as handleBoundCodeResponse and reports to
     * VerifyResetCodeCallback.
     */
    private void handleVerifyResetCodeResponse(String response, VerifyResetCodeCallback callback) {
        if (TextUtils.isEmpty(response) && callback != null) {
            callback.onError(ERROR_PARSE_EXCEPTION);
            return;
        }

        try {
            JsonObject mJsonObject = new JsonParser().parse(response).getAsJsonObject();
            String status = mJsonObject.get("status").getAsString();

            if ("1".equals(status)) {
                if (callback != null) {
                    callback.onSuccess();
                }
            } else if ("0".equals(status)) {
                String info = mJsonObject.get("info").getAsString();
                if (callback != null) {
                    callback.onError(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError("数据解析异常");
            }
        }
    }

    /**
     * 校验忘记密码验证码回调接口
     */
    public interface VerifyResetCodeCallback {
        void onSuccess();

        void onError(String errorMessage);
    }

    // ==================== 重置密码 ====================

    /**
     * 重置密码（忘记密码）
     */
    public void resetPassword(String phone, String code, ResetPasswordCallback callback) {
        AccountParams2 mParams = new AccountParams2();
        
        // 检查网络
        if (!mParams.isNetworkConnected(appContext,true) && callback != null) {
            callback.onError(ERROR_NO_NETWORK);
            return;
        }

        // Only phone and code are passed to resetPasswordParams. This method takes no other input
        // from the caller.
        RetrofitHandler.init().resetPasswordSubmit(mParams.resetPasswordParams(phone, code))
                .compose(RxTransformerHelper.observableIO2Main(appContext))
                .subscribe(new RootObserver<String>() {
                    @Override
                    protected void onSuccess(String jsonResult) {
                        handleResetPasswordResponse(jsonResult, callback);
                    }

                    @Override
                    protected void onFailure(String message) {
                        if (callback != null) {
                            callback.onError(message);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable requestDisposable) {
                        RxDisposableManagerImpl.getInstance().add("resetPassword", requestDisposable);
                    }
                });
    }

    /**
     * Unlike the plain handlers, a success here carries an encrypted info member that holds the
     * user record.
     */
    private void handleResetPasswordResponse(String response, ResetPasswordCallback callback) {
        if (TextUtils.isEmpty(response) && callback != null) {
            callback.onError(ERROR_PARSE_EXCEPTION);
            return;
        }

        try {
            JsonObject mJsonObject = new JsonParser().parse(response).getAsJsonObject();
            String status = mJsonObject.get("status").getAsString();
            // info is read before the status test, so it is required for both outcomes. A reply
            // without it is reported as 数据解析异常.
            String info = mJsonObject.get("info").getAsString();

            if ("1".equals(status)) {
                // 重置密码成功，解密并解析用户数据
                String decryptedInfo = AesCipherUtils.decrypt(MyApplication.appName,info);
                // The decrypted text is trimmed before parsing and must be a JSON object;
                // decryption errors and parse errors both land in the catch block.
                JsonObject mJsonObject1 = new JsonParser().parse(decryptedInfo.trim()).getAsJsonObject();
                JsonElement mJson = mJsonObject1.get("user");
                
                // Gson maps the user member onto AccountInfoBean. If user is missing, Gson returns
                // null and onSuccess receives null.
                AccountInfoBean login = new Gson().fromJson(mJson, AccountInfoBean.class);
                if (callback != null) {
                    callback.onSuccess(login);
                }
            } else if ("0".equals(status)) {
                // On status "0", info is passed on as is, without decryption.
                if (callback != null) {
                    callback.onError(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError("数据解析异常");
            }
        }
    }

    /**
     * 重置密码回调接口
     */
    public interface ResetPasswordCallback {
        /**
         * accountInfo is null when the decrypted reply has no user member.
         */
        void onSuccess(AccountInfoBean accountInfo);

        void onError(String errorMessage);
    }

    // ==================== 发送修改用户信息验证码 ====================

    /**
     * 发送修改用户信息验证码
     */
    public void sendModifyUserInfoCode(String phone, 
                                       SendModifyCodeCallback callback) {
        AccountParams2 mParams = new AccountParams2();
        
        // 检查网络
        if (!mParams.isNetworkConnected(appContext,true) && callback != null) {
            callback.onError(ERROR_NO_NETWORK);
            return;
        }

        // The phone number is packed by bindMobileParams, and the reply is checked by
        // handleSendModifyCodeResponse.
        RetrofitHandler.init().sendModifyUserInfoCode(mParams.bindMobileParams(phone))
                .compose(RxTransformerHelper.observableIO2Main(appContext))
                .subscribe(new RootObserver<String>() {
                    @Override
                    protected void onSuccess(String jsonResult) {
                        handleSendModifyCodeResponse(jsonResult, callback);
                    }

                    @Override
                    protected void onFailure(String message) {
                        if (callback != null) {
                            callback.onError(message);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable requestDisposable) {
                        RxDisposableManagerImpl.getInstance().add("sendModifyUserInfoCode", requestDisposable);
                    }
                });
    }

    /**
     * Uses the same envelope rules as handleBoundCodeResponse and reports to
     * SendModifyCodeCallback.
     */
    private void handleSendModifyCodeResponse(String response, SendModifyCodeCallback callback) {
        if (TextUtils.isEmpty(response) && callback != null) {
            callback.onError(ERROR_PARSE_EXCEPTION);
            return;
        }

        try {
            JsonObject mJsonObject = new JsonParser().parse(response).getAsJsonObject();
            String status = mJsonObject.get("status").getAsString();

            if ("1".equals(status)) {
                if (callback != null) {
                    callback.onSuccess();
                }
            } else if ("0".equals(status)) {
                String info = mJsonObject.get("info").getAsString();
                if (callback != null) {
                    callback.onError(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError("数据解析异常");
            }
        }
    }

    /**
     * 发送修改用户信息验证码回调接口
     */
    public interface SendModifyCodeCallback {
        void onSuccess();

        void onError(String errorMessage);
    }

    // ==================== 校验修改用户信息验证码 ====================

    /**
     * 校验修改用户信息验证码
     */
    public void verifyModifyUserInfoCode(String phone, String code, 
                                         VerifyModifyCodeCallback callback) {
        // Checks the code sent by sendModifyUserInfoCode. Tag "verifyModifyUserInfoCode".
        AccountParams2 mParams = new AccountParams2();
        
        // 检查网络
        if (!mParams.isNetworkConnected(appContext,true) && callback != null) {
            callback.onError(ERROR_NO_NETWORK);
            return;
        }

        // phone and code are packed by verifyParams before sending.
        RetrofitHandler.init().verifyModifyUserInfoCode(mParams.verifyParams(phone, code))
                .compose(RxTransformerHelper.observableIO2Main(appContext))
                .subscribe(new RootObserver<String>() {
                    @Override
                    protected void onSuccess(String jsonResult) {
                        handleVerifyModifyCodeResponse(jsonResult, callback);
                    }

                    @Override
                    protected void onFailure(String message) {
                        if (callback != null) {
                            callback.onError(message);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable requestDisposable) {
                        RxDisposableManagerImpl.getInstance().add("verifyModifyUserInfoCode", requestDisposable);
                    }
                });
    }

    /**
     * Uses the same envelope rules as handleBoundCodeResponse and reports to
     * VerifyModifyCodeCallback.
     */
    private void handleVerifyModifyCodeResponse(String response, VerifyModifyCodeCallback callback) {
        if (TextUtils.isEmpty(response) && callback != null) {
            callback.onError(ERROR_PARSE_EXCEPTION);
            return;
        }

        try {
            JsonObject mJsonObject = new JsonParser().parse(response).getAsJsonObject();
            String status = mJsonObject.get("status").getAsString();

            if ("1".equals(status)) {
                if (callback != null) {
                    callback.onSuccess();
                }
            } else if ("0".equals(status)) {
                String info = mJsonObject.get("info").getAsString();
                if (callback != null) {
                    callback.onError(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError("数据解析异常");
            }
        }
    }

    /**
     * 校验修改用户信息验证码回调接口
     */
    public interface VerifyModifyCodeCallback {
        void onSuccess();

        void onError(String errorMessage);
    }

    // ==================== 修改密码 ====================

    /**
     * 修改密码
     */
    public void changePassword(String oldPassword, String newPassword, 
                               ChangePasswordCallback callback) {
        AccountParams2 mParams = new AccountParams2();
        
        // 检查网络
        if (!mParams.isNetworkConnected(appContext,true) && callback != null) {
            callback.onError(ERROR_NO_NETWORK);
            return;
        }

        // The old and new passwords are packed by changePasswordParams; no phone number or code
        // goes into this request.
        RetrofitHandler.init().changePasswordSubmit(mParams.changePasswordParams(oldPassword, newPassword))
                .compose(RxTransformerHelper.observableIO2Main(appContext))
                .subscribe(new RootObserver<String>() {
                    @Override
                    protected void onSuccess(String jsonResult) {
                        handleChangePasswordResponse(jsonResult, callback);
                    }

                    @Override
                    protected void onFailure(String message) {
                        if (callback != null) {
                            callback.onError(message);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable requestDisposable) {
                        RxDisposableManagerImpl.getInstance().add("changePassword", requestDisposable);
                    }
                });
    }

    /**
     * Uses the same envelope rules as handleBoundCodeResponse. Success carries no data, so the
     * caller is told only that status was "1".
     */
    private void handleChangePasswordResponse(String response, ChangePasswordCallback callback) {
        if (TextUtils.isEmpty(response) && callback != null) {
            callback.onError(ERROR_PARSE_EXCEPTION);
            return;
        }

        try {
            JsonObject mJsonObject = new JsonParser().parse(response).getAsJsonObject();
            String status = mJsonObject.get("status").getAsString();

            if ("1".equals(status)) {
                if (callback != null) {
                    callback.onSuccess();
                }
            } else if ("0".equals(status)) {
                String info = mJsonObject.get("info").getAsString();
                if (callback != null) {
                    callback.onError(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError("数据解析异常");
            }
        }
    }

    /**
     * 修改密码回调接口
     */
    public interface ChangePasswordCallback {
        void onSuccess();

        void onError(String errorMessage);
    }

    // ==================== 判断是否需要修改密码 ====================

    /**
     * 判断是否需要修改密码
     * @param callback 回调接口，status为1时返回解密后的info
     */
    public void needModifyPassword(final ModifyPasswordCallback callback) {
        AccountParams2 mParams = new AccountParams2();
        
        // 检查网络
        if (!mParams.isNetworkConnected(appContext,true) && callback != null) {
            callback.onError(ERROR_NO_NETWORK);
            return;
        }

        // The body comes from placeholderParams with no caller input, and the reply is decoded
        // inline instead of by a handle*Response method.
        RetrofitHandler.init().needModifyPassword(mParams.placeholderParams())
                .compose(RxTransformerHelper.observableIO2Main(appContext))
                .subscribe(new RootObserver<String>() {
                    @Override
                    protected void onSuccess(String jsonResult) {
                        // Logs the raw reply under the tag "tag" before any check, so an empty
                        // reply is logged too.
                        Log.i("tag", "onSuccess: "+jsonResult);
                        // An empty or null reply returns silently: neither onSuccess nor onError
                        // is called, so the caller gets no answer in that case.
                        if (TextUtils.isEmpty(jsonResult)) {
                            return;
                        }

                        // The reply is trimmed before parsing. status and info are both read up
                        // front, so both members must be present.
                        String trim = jsonResult.trim();
                        JsonObject mJsonObject = new JsonParser().parse(trim).getAsJsonObject();
                        String status = mJsonObject.get("status").getAsString();
                        String info = mJsonObject.get("info").getAsString();

                        if ("1".equals(status)) {
                            // 解密失败时仍返回原始info
                            if (!TextUtils.isEmpty(info)) {
                                // Decryption is tried only for non-empty info. If it throws, the
                                // exception is only printed and info keeps its received text.
                                try {
                                    String decrypt = AesCipherUtils.decrypt(MyApplication.appName,info);
                                    info=decrypt;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Whichever text info now holds is trimmed before it is delivered.
                                // For example, a decrypted value of " {"a":1} " reaches onSuccess
                                // as {"a":1}.
                                String mBack = info.trim();
                                if (callback != null) {
                                    callback.onSuccess(mBack);
                                }
                            } else {
                                if (callback != null) {
                                    // An empty info on status "1" still counts as success and is
                                    // delivered as an empty string.
                                    callback.onSuccess("");
                                }
                            }
                        } else if ("0".equals(status)) {
                            if (callback != null) {
                                // Status "0" passes the undecrypted info to onError. Any other
                                // status notifies nobody.
                                callback.onError(info);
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
                    protected void onMySubscribe(Disposable requestDisposable) {
                        // The subscription is tracked under "needModifyPassword".
                        RxDisposableManagerImpl.getInstance().add("needModifyPassword", requestDisposable);
                    }
                });
    }

    /**
     * 判断是否需要修改密码回调接口
     */
    public interface ModifyPasswordCallback {
        /**
         * userInfo is the trimmed decrypted info, the trimmed received info when decryption
         * failed, or an empty string.
         */
        void onSuccess(String userInfo);

        void onError(String errorMessage);
    }

    /**
     * Looks up the account's mobile record. This request subscribes with BaseObserver typed to
     * MobileInfoBean, so the reply arrives already as a bean and is passed on unchanged.
     */
    public void getUserMobile(final MobileInfoCallback callback) {
        AccountParams2 params = new AccountParams2();
        if (!params.isNetworkConnected(appContext,true) && callback != null) {
            callback.onError(ERROR_NO_NETWORK);
            return;
        }
        // The parameters come from userIdsAccountParams; the caller supplies no argument.
        RetrofitHandler.init().getUserMobile(params.userIdsAccountParams())
                .compose(RxTransformerHelper.observableIO2Main(appContext))
                .subscribe(new BaseObserver<MobileInfoBean>() {
                    @Override
                    protected void onSuccess(MobileInfoBean bean) {
                        if (callback != null) {
                            // The bean is forwarded without any status check in this class;
                            // whatever BaseObserver delivers as success reaches the caller.
                            callback.onSuccess(bean);
                        }
                    }


                    @Override
                    protected void onFailure(String message) {
                        if (callback != null) {
                            callback.onError(message);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable disposable) {
                        // The subscription is tracked under "getUserMobile".
                        RxDisposableManagerImpl.getInstance().add("getUserMobile", disposable);
                    }
                });
    }

    /**
     * 查询绑定手机回调接口
     */
    public interface MobileInfoCallback {
        void onSuccess(MobileInfoBean userInfo);

        void onError(String errorMessage);
    }

    /**
     * 检测是否已存在
     */
    public void checkCodeExists(String phone, final CodeExistCallback callback) {
        AccountParams2 params = new AccountParams2();
        if (!params.isNetworkConnected(appContext,true) && callback != null) {
            callback.onError(ERROR_NO_NETWORK);
            return;
        }
        // The phone number is packed by mobileDuplicateParams. Unlike most requests here, the
        // reply is read for a res member, not for status and info.
        RetrofitHandler.init().getIsCodeExit(params.mobileDuplicateParams(phone))
                .compose(RxTransformerHelper.observableIO2Main(appContext))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccess(String response) {
                        // The body must be a JSON object with a res member that can be read as a
                        // string.
                        JsonElement parse = new JsonParser().parse(response);
                        JsonObject mJsonObject = parse.getAsJsonObject();
                        String res = mJsonObject.get("res").getAsString();
                        // Only the exact text "true" gives onResult(true). A JSON boolean true
                        // also qualifies, because getAsString renders it as "true". "false",
                        // "TRUE" or any other value gives onResult(false).
                        if ("true".equals(res)) {
                            if (callback != null) {
                                callback.onResult(true);
                            }
                        } else {
                            if (callback != null) {
                                callback.onResult(false);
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
                    protected void onMySubscribe(Disposable disposable) {
                        // The subscription is tracked under "isCodeExit".
                        RxDisposableManagerImpl.getInstance().add("isCodeExit", disposable);
                    }
                });
    }

    /**
     * 检测是否已存在回调接口
     */
    public interface CodeExistCallback {
        /**
         * exists is true only when the server's res member reads exactly "true"; every other
         * readable value maps to false.
         */
        void onResult(boolean exists);

        void onError(String errorMessage);
    }
}
