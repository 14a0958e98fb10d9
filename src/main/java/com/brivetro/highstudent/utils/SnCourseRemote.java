/*
 * Wraps the server calls for binding and verifying serial numbers and for reading which courses a
 * user has opened, reporting each outcome through its own callback interface. bindSn,
 * getUserCourseInfo and getProfileCourseList build parameters with ResourceRequestParams and send
 * them through RetrofitHandler on an IO thread, with results delivered on the main thread. Each of
 * these three registers its subscription in RxDisposableManagerImpl under a fixed key. verifySn
 * instead goes through HttpHelper with a Crc64Callback and registers nothing, and
 * cancelUserCourseInfo cancels by the key that getUserCourseInfo uses. Every method checks its
 * callback for null and drops the outcome when none is given.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RootObserver;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.data.remote.base.UrlString;
import com.brivetro.highstudent.entity.ProfileCourseListBean;
import com.brivetro.highstudent.entity.SnBean;
import com.brivetro.highstudent.entity.UserCourseBean;
import com.brivetro.highstudent.html.Crc64Callback;
import com.brivetro.highstudent.request.params.ResourceRequestParams;
import com.google.gson.Gson;

import io.reactivex.disposables.Disposable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 序列号（SN）绑定、验证及用户开通课程信息等远程接口封装工具类。
 *
 * - bindSn：绑定SN，返回绑定结果或错误信息。
 * - verifySn：验证SN，解析返回的JSON结果。
 * - getUserCourseInfo：获取用户在APP端已开通的课程信息。
 * - getProfileCourseList：获取用户在个人中心已开通的课程列表。
 * - cancelUserCourseInfo：取消获取用户课程信息的请求。
 */
public class SnCourseRemote {

    /**
     * 绑定SN，通过 callback 返回结果/错误信息
     */
    public static void bindSn(final Context context, String userId, String sn, String familyId,
                              final int code, final int process, int publisherId, final BoundSnCallback callback) {
        // code, process and publisherId only shape the request; the response arrives as raw text
        // and is interpreted below.
        ResourceRequestParams instance = new ResourceRequestParams();
        RetrofitHandler.init().boundSnForApp(instance.buildResourceParams(userId, sn, familyId, code, process, publisherId))
                .compose(RxTransformerHelper.observableIO2Main(context)).subscribe(new RootObserver<String>() {
            @Override
            protected void onSuccess(String result) {
                if (callback != null) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A body that is not JSON reports the parser's message instead of a server
                        // message.
                        callback.onError(e.getMessage());
                        return;
                    }
                    // optString gives an empty string for a missing key, so only a status of
                    // exactly "0" is an error and any other value, a missing status included,
                    // counts as bound; for {"status":"0","info":"x"} the callback gets
                    // onError("x").
                    String status = jsonObject.optString("status");
                    String info = jsonObject.optString("info");
                    if (status.equals("0")) {
                        callback.onError(info);
                    } else callback.onSuccess();
                }
            }

            @Override
            protected void onFailure(String e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }

            @Override
            protected void onMySubscribe(Disposable disposable) {
                // Registered under "boundSnForApp"; no method here cancels that key.
                RxDisposableManagerImpl.getInstance().add("boundSnForApp", disposable);
            }
        });
    }

    /***
     * 验证SN序列号
     * ***/
    public static void verifySn(final Context context, String sn, String sn_family_id, final SnCallback callback) {
        ResourceRequestParams instance = new ResourceRequestParams();
        // Goes through HttpHelper rather than Retrofit, so no subscription is registered and
        // cancelUserCourseInfo does not affect this call.
        HttpHelper.request(UrlString.GET_SN(),
                instance.buildSnTypeParams(sn, sn_family_id),
                new Crc64Callback<String>() {
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // The base callback handles the error first, and the caller gets only an
                        // empty message, not the cause.
                        super.onError(ex, isOnCallback);
                        if (callback != null) {
                            callback.onError(""); // 调用失败回调
                        }
                    }

                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        Log.i("BoundSnHttpUtils", "验证序列号：" + result);
                        // An empty result is reported through onError.
                        if (!TextUtils.isEmpty(result)) {
                            // Surrounding whitespace is removed before Gson parses the body into
                            // SnBean.
                            String trimmed = result.trim();
                            try {
                                SnBean bean = new Gson().fromJson(trimmed, SnBean.class);
                                if (callback != null) {
                                    // 将解析后的结果回传调用方（若解析失败则走异常分支）
                                    callback.onSuccess(bean);
                                }
                            } catch (Exception e) {
                                // A parse failure is printed and reported through onError.
                                e.printStackTrace();
                                if (callback != null) {
                                    callback.onError("");
                                }
                            }
                        } else if (callback != null) {
                            callback.onError("");
                        }
                    }
                });
    }

    /***
     * 获取用户APP端开通课程信息
     * ***/
    public static void getUserCourseInfo(Context context, final UserCourseCallback callback) {
        ResourceRequestParams instance = new ResourceRequestParams();
        // The user parameters come from buildUserIdParams, so the context is used only to move the
        // result onto the main thread.
        RetrofitHandler.init().getUserCourseInfoByUserId(instance.buildUserIdParams())
                .compose(RxTransformerHelper.observableIO2Main(context)).subscribe(new BaseObserver<UserCourseBean>() {
            @Override
            protected void onSuccess(UserCourseBean bean) {
                if (callback != null) {
                    callback.onSuccess(bean);
                }
            }

            @Override
            protected void onFailure(String e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }

            @Override
            protected void onMySubscribe(Disposable disposable) {
                // cancelUserCourseInfo cancels this key.
                RxDisposableManagerImpl.getInstance().add("getUserCourseInfoByUserId", disposable);
            }
        });
    }

    /***
     * 获取用户个人中心开通课程信息
     * ***/
    public void getProfileCourseList(Context context, final ProfileCourseListCallback callback) {
        // This is an instance method, unlike the other request methods, and it uses
        // buildUserParams; its key getProfileCourseList has no matching cancel here.
        ResourceRequestParams instance = new ResourceRequestParams();
        RetrofitHandler.init().getProfileCourseList(instance.buildUserParams())
                .compose(RxTransformerHelper.observableIO2Main(context)).subscribe(new BaseObserver<ProfileCourseListBean>() {
            @Override
            protected void onSuccess(ProfileCourseListBean bean) {
                if (callback != null) {
                    callback.onSuccess(bean);
                }
            }

            @Override
            protected void onFailure(String e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }

            @Override
            protected void onMySubscribe(Disposable disposable) {
                RxDisposableManagerImpl.getInstance().add("getProfileCourseList", disposable);
            }
        });
    }

    /**
     * 取消获取用户APP端开通课程信息的请求。
     */
    public void cancelUserCourseInfo() {
        // Affects only requests registered under getUserCourseInfo's key; bindSn, verifySn and
        // getProfileCourseList are untouched.
        RxDisposableManagerImpl.getInstance().cancel("getUserCourseInfoByUserId");
    }

    public interface ProfileCourseListCallback {
        void onSuccess(ProfileCourseListBean dataBean);

        void onError(String msg);
    }

    public interface UserCourseCallback {
        void onSuccess(UserCourseBean bean);

        void onError(String msg);
    }

    /**
     * onSuccess carries no data because bindSn reads only status and info from the response.
     */
    public interface BoundSnCallback {
        void onSuccess();

        void onError(String msg);
    }

    public interface SnCallback {
        void onSuccess(SnBean bean);

        void onError(String msg);
    }
}
