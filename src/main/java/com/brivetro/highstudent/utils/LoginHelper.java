/*
 * Sends login requests through RetrofitHandler and reads the JSON response's uid as a status code.
 * A positive uid is the user id: it is written to the "defaultUser" preferences and to
 * MyApplication's school type, default user and channel. Zero and negative codes become failure
 * messages. Results go to a LoginCallback. The instance login path and loginWithAuthToken end in
 * processLoginResult, and the static loginWithContext path ends in parseLoginResponse, which
 * handles some codes and the token differently. Login requests register their disposable under
 * "login", which is the key cancelLogin disposes.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.ObservableManager;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RootObserver;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.AppAuthBean;
import com.brivetro.highstudent.request.params.LoginParams;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.disposables.Disposable;

public class LoginHelper {

    /**
     * Used for the network check, Rx scheduling, preferences and resources. The instance methods
     * rely on it, while the static methods take their own context.
     */
    private Context context;

    public LoginHelper(Context context) {
        this.context = context;
    }

    /**
     * Results of a login. onSuccess receives the raw JSON response, and onFail receives either a
     * message or, in some cases, a bare status code. onSchoolType is called instead of onSuccess
     * when the response reports school type 1.
     */
    public interface LoginCallback {
        void onSuccess(String data);
        void onFail(String msg);
        void onSchoolType(int schoolType);
    }

    /**
     * Sends the login request and passes the response to processLoginResult on the main thread.
     * With bsz set, empty credentials are passed on, so the username and password are not saved to
     * preferences.
     */
    public void login(final String userName, final String password, final boolean bsz, final LoginCallback callback) {
        final LoginParams loginParams = new LoginParams();
        // The offline short-cut only applies when a callback exists; with a null callback the
        // request is still sent.
        if (!loginParams.isNetworkConnected(context, false) && callback != null) {
            callback.onFail(ObservableManager.ERROR_0x0101);
            return;
        }
        RetrofitHandler
                .init()
                .login(loginParams.buildLoginParams(userName, password, bsz))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccess(String data) {
                        if (bsz) {
                            processLoginResult("", "", data, callback);
                        } else {
                            processLoginResult(userName, password, data, callback);
                        }
                    }

                    @Override
                    protected void onFailure(String msg) {
                        if (callback != null) {
                            callback.onFail(msg);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {
                        // Registering under the key "login" is what lets cancelLogin dispose this
                        // request.
                        RxDisposableManagerImpl.getInstance().add("login", d);
                    }
                });
    }

    /**
     * Logs out the current user id without reporting back; the outcome is only logged. Its
     * disposable is kept under "logout", not the key cancelLogin uses.
     */
    public static void logout(Context context) {
        LoginParams loginParams = new LoginParams();
        RetrofitHandler
            .init()
            .logout(loginParams.buildUserIdParams())
            .compose(RxTransformerHelper.observableIO2Main(context))
            .subscribe(new RootObserver<String>() {
                @Override
                protected void onSuccess(String data) {
                    Log.i("tag", "onSuccess: 登出成功");
                }

                @Override
                protected void onFailure(String msg) {
                    Log.i("tag", "onFailure:" + msg);
                }

                @Override
                protected void onMySubscribe(Disposable d) {
                    RxDisposableManagerImpl.getInstance().add("logout", d);
                }
            });
    }

    /**
     * Static variant of login that needs no LoginHelper instance and uses parseLoginResponse. It
     * therefore skips the auth bean, the notification binding and the bsz credential blanking; bsz
     * only goes into the request parameters.
     */
    public static void loginWithContext(final Context context, final String userName,
                                        final String password, final boolean bsz, final LoginCallback callback) {
        final LoginParams loginParams = new LoginParams();
        if (!loginParams.isNetworkConnected(context, false) && callback != null) {
            callback.onFail(ObservableManager.ERROR_0x0101);
            return;
        }
        RetrofitHandler
                .init()
                .login(loginParams.buildLoginParams(userName, password, bsz))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccess(String data) {
                        parseLoginResponse(context, userName, password, data, callback);
                    }

                    @Override
                    protected void onFailure(String msg) {
                        if (callback != null) {
                            callback.onFail(msg);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {
                        RxDisposableManagerImpl.getInstance().add("login", d);
                    }
                });
    }

    /**
     * Treats the response's uid as a status. A positive value is the user id, while zero and the
     * listed negatives map to user-facing messages, some ending with the support number from
     * R.string.tel. Any other value gets a generic server-error message. Any parse error,
     * including a missing uid or schoolType, reports ERROR_0x0104.
     */
    private static void parseLoginResponse(Context context, String userName, String password, String data, LoginCallback callback) {
        if (TextUtils.isEmpty(data) && callback != null) {
            callback.onFail(ObservableManager.ERROR_0x0104);
            return;
        }
        try {
            SpHelper sp = new SpHelper(context, "defaultUser");
            JsonObject result = new JsonParser().parse(data).getAsJsonObject();
            int code = result.get("uid").getAsInt();
            if (code > 0) {
                int schoolType = result.get("schoolType").getAsInt();
                MyApplication.getInstance().setSchoolType(schoolType);
                if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userName)) {
                    sp.putString("defaultUserName", userName);
                    sp.putString("defaultPassword", password);
                }
                sp.putString("defaultUser", "" + code);
                // School type 1 stores 1 as the default user rather than the uid, clears the
                // account name and calls onSchoolType instead of onSuccess. For example, uid 5321
                // with schoolType 1 leaves default user 1.
                if (schoolType == 1) {
                    MyApplication.getInstance().setDefaultUser(1);
                    MyApplication.setAccountName("");
                    if (callback != null) {
                        callback.onSchoolType(schoolType);
                    }
                } else {
                    MyApplication.getInstance().setDefaultUser(code);
                    // Here the token is required. If it is absent, get returns null, getAsString
                    // throws, and the outer catch reports ERROR_0x0104 after the preferences were
                    // already written.
                    String token = result.get("token").getAsString();
                    MyApplication.getInstance().setChannel(token);
                    if (callback != null) {
                        callback.onSuccess(data);
                    }
                }
            } else if (code == 0) {
                if (callback != null) {
                    callback.onFail("用户名或者密码错误，如遗忘联系客服。\n" +
                            context.getResources().getString(R.string.tel));
                }
            } else if (code == -1) {
                if (callback != null) {
                    callback.onFail("用户不存在！请先注册");
                }
            } else if (code == -2) {
                if (callback != null) {
                    callback.onFail("用户被禁用！请联系客服。\n" +
                            context.getResources().getString(R.string.tel));
                }
            } else if (code == -3) {
                if (callback != null) {
                    callback.onFail("用户名或者密码错误，如遗忘联系客服。\n" +
                            context.getResources().getString(R.string.tel));
                }
            } else if (code == -4) {
                if (callback != null) {
                    callback.onFail("登录失败，请使用正确的学生账号登录");
                }
            } else if (code == -5){
                if (callback != null) {
                    callback.onFail("登录失败！账号已在电脑同步训练登录");
                }
            } else if (code == -9){
                if (callback != null) {
                    callback.onFail("账号不存在，账号已被注销");
                }
            }  else {
                if (callback != null) {
                    callback.onFail("服务器异常，无法同步练习数据，0x0107。请联系客服了解详情。\n"
                            + context.getResources().getString(R.string.tel));
                }
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onFail(ObservableManager.ERROR_0x0104);
            }
        }
    }

    /**
     * Same status handling as parseLoginResponse, with these differences: app_auth is stored
     * first, the token is optional, and notifications are bound on success. Codes -1, -3, -9 and
     * -101 come back to onFail as the bare number, for example "-3", so the caller can branch on
     * it.
     */
    private void processLoginResult(String userName, String password, String data, LoginCallback callback) {
        if (TextUtils.isEmpty(data) && callback != null) {
            callback.onFail(ObservableManager.ERROR_0x0104);
            return;
        }
        try {
            SpHelper sp = new SpHelper(context, "defaultUser");
            JsonObject result = new JsonParser().parse(data).getAsJsonObject();

            // Read before the uid check, so an auth bean in the response is stored even when the
            // login itself fails. An absent app_auth makes Gson's fromJson return null, and the
            // stored bean is then left as it was.
            JsonElement app_auth = result.get("app_auth");
            AppAuthBean appAuthBean = new Gson().fromJson(app_auth, AppAuthBean.class);
            if (appAuthBean != null) {
                MyApplication.getInstance().setAuthBean(appAuthBean);
            }

            int code = result.get("uid").getAsInt();
            if (code > 0) {
                int schoolType = result.get("schoolType").getAsInt();
                MyApplication.getInstance().setSchoolType(schoolType);
                if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userName)) {
                    sp.putString("defaultUserName", userName);
                    sp.putString("defaultPassword", password);
                }
                // Within this branch the uid is saved as a string under defaultUser even when no
                // credentials were given, as with bsz or token login.
                sp.putString("defaultUser", "" + code);
                if (schoolType == 1) {
                    MyApplication.getInstance().setDefaultUser(1);
                    MyApplication.setAccountName("");
                    if (callback != null) {
                        callback.onSchoolType(schoolType);
                    }
                } else {
                    MyApplication.getInstance().setDefaultUser(code);
                    String token = "";
                    // A missing or non-string token is only logged and leaves the channel set to
                    // an empty string.
                    try {
                        token = result.get("token").getAsString();
                    } catch (Exception e) {
                        Log.d("TAG", "setDataForLogin: " + e.getMessage());
                    }
                    MyApplication.getInstance().setChannel(token);
                    // Reached only on a successful login whose school type is not 1, after the
                    // user id and channel are stored.
                    LocalNotificationUtils notificationUtils = new LocalNotificationUtils(context);
                    notificationUtils.bindUserAccount();
                    notificationUtils.bindClassAlias();
                    if (callback != null) {
                        callback.onSuccess(data);
                    }
                }
            } else if (code == 0) {
                if (callback != null) {
                    callback.onFail("用户名或者密码错误，如遗忘联系客服。\n" +
                            context.getResources().getString(R.string.tel));
                }
            } else if (code == -1) {
                if (callback != null) {
                    callback.onFail(code + "");
                }
            } else if (code == -2) {
                if (callback != null) {
                    callback.onFail("用户被禁用！请联系客服。\n" +
                            context.getResources().getString(R.string.tel));
                }
            } else if (code == -3) {
                if (callback != null) {
                    callback.onFail(code + "");
                }
            } else if (code == -4) {
                if (callback != null) {
                    callback.onFail("登录失败，请使用正确的学生账号登录");
                }
            } else if (code == -5){
                if (callback != null) {
                    callback.onFail("登录失败！账号已在电脑同步训练登录");
                }
            } else if (code == -9){
                if (callback != null) {
                    callback.onFail(code + "");
                }
            } else if (code == -101){
                if (callback != null) {
                    callback.onFail(code + "");
                }
            } else {
                // Any other code, for example -6, gets the generic server-error text with the
                // support number.
                if (callback != null) {
                    callback.onFail("服务器异常，无法同步练习数据，0x0107。请联系客服了解详情。\n"
                            + context.getResources().getString(R.string.tel));
                }
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onFail(ObservableManager.ERROR_0x0104);
            }
        }
    }

    /**
     * Disposes whatever was registered under "login" by login or loginWithContext; logout is
     * registered under a different key.
     */
    public void cancelLogin() {
        RxDisposableManagerImpl.getInstance().cancel("login");
    }

    /**
     * Logs in through AccountApi with a URL and token instead of credentials. The returned channel
     * id is set first, and processLoginResult overwrites it with the response token or an empty
     * string when the response is a successful login with a school type other than 1.
     */
    public void loginWithAuthToken(String url, String authToken, final LoginCallback callback) {
        AccountApi api = new AccountApi(context);
        api.dynamicLogin(url, authToken, new AccountApi.LoginCallback() {
            @Override
            public void onLoginSuccess(String data, String channelID) {
                MyApplication.getInstance().setChannel(channelID);
                processLoginResult("", "", data, callback);
            }
            @Override
            public void onError(String msg) {
                if (callback != null) {
                    callback.onFail(msg);
                }
            }
        });
    }
}
