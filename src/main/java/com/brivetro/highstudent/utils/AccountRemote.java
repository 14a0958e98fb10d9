/*
 * Wraps account-related server calls behind plain callback interfaces. Each public method makes a
 * fresh AccountParams, checks connectivity through it, builds the request body with one of its
 * helpers, calls the matching RetrofitHandler endpoint, applies
 * RxTransformerHelper.observableIO2Main and subscribes an anonymous observer. That observer turns
 * the response into a call on the method's own callback interface. It also registers its
 * Disposable with the RxDisposableManagerImpl singleton under a fixed key. The only shared state
 * is the Context given to the constructor, so the methods are independent and need no call order.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;

import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.ObservableManager;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RootObserver;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.AccountInfoBean;
import com.brivetro.highstudent.entity.AccountResultBean;
import com.brivetro.highstudent.entity.FindOutsideBean;
import com.brivetro.highstudent.entity.GetTeacherBean;
import com.brivetro.highstudent.request.params.AccountParams;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import io.reactivex.disposables.Disposable;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 账号相关远程数据访问
 */
public class AccountRemote {

    /**
     * Used for the connectivity check and handed to the Rx transformer on every request. It is
     * assigned only in the constructor.
     */
    private Context context;

    /**
     * Only stores the context; no request is made until one of the methods below is called.
     */
    public AccountRemote(Context context) {
        this.context = context;
    }

    /**
     * Sends the ten profile fields to schoolAccountParams in the order given and reports only
     * success or failure. This method does not check the arguments for null or empty values
     * itself.
     */
    public void fillBaseInfo(String schoolId, String userId, String realName, String sex, String idcard, String mobile, String qq, String address, String province, String city, final FillBaseCallback listener) {
        AccountParams params = new AccountParams();
        // When isNetworkConnected returns false and a listener is present, the listener gets
        // ObservableManager.ERROR_0x0101 and the method returns before any request is built. Every
        // method below opens with the same check.
        if (!params.isNetworkConnected(context, true) && listener != null) {
            listener.onError(ObservableManager.ERROR_0x0101);
            return;
        }
        // The same chain (endpoint call, then compose, then subscribe) repeats in every method
        // below. Only the endpoint, the params helper, the observer type, the parsing and the
        // disposable key change.
        RetrofitHandler.init().fillBase(
                params.schoolAccountParams(schoolId, userId, realName, sex, idcard, mobile, qq, address, province, city))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new RootObserver<String>() {
                    // RootObserver hands over a payload as data. It is not read here because
                    // FillBaseCallback.onSuccess carries no value.
                    @Override
                    protected void onSuccess(String data) {
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }

                    // The failure text is forwarded unchanged. With a null listener both outcomes
                    // are dropped.
                    @Override
                    protected void onFailure(String errorMsg) {
                        if (listener != null) {
                            listener.onError(errorMsg);
                        }
                    }

                    // The key lets other code look this subscription up in the shared manager and
                    // dispose it. A second fillBaseInfo call adds under the same key again, so
                    // what happens to the earlier entry is decided by RxDisposableManagerImpl.
                    @Override
                    protected void onMySubscribe(Disposable d) {
                        RxDisposableManagerImpl.getInstance().add("fillBase", d);
                    }
                });
    }

    /**
     * Sends lineName, openId and unionId through loginParams and reports the server's info.status
     * and info.message as strings, without interpreting the status.
     */
    public void confirmLogin(String lineName, String openId, String unionId, final ConfirmLoginCallback listener) {
        AccountParams params = new AccountParams();
        if (!params.isNetworkConnected(context, true) && listener != null) {
            listener.onError(ObservableManager.ERROR_0x0101);
            return;
        }
        RetrofitHandler.init().findConfirmLogin(
                params.loginParams(lineName, openId, unionId))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<String>() {
                    // BaseObserver<String> delivers the body as raw JSON text, which is parsed by
                    // hand here.
                    @Override
                    protected void onSuccess(String result) {
                        // Expects a body such as {"info":{"status":"1","message":"ok"}}, which
                        // yields onResult("1", "ok"). A missing info key makes get return null, so
                        // the chained getAsJsonObject throws NullPointerException and no listener
                        // method is called from here. Parsing runs even when the listener is null.
                        JsonObject info = new JsonParser().parse(result).getAsJsonObject().get("info").getAsJsonObject();
                        String status = info.get("status").getAsString();
                        String message = info.get("message").getAsString();
                        if (listener != null) {
                            listener.onResult(status, message);
                        }
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        if (listener != null) {
                            listener.onError(errorMsg);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {
                        // Each method registers under its own key, so subscriptions of different
                        // calls do not share an entry.
                        RxDisposableManagerImpl.getInstance().add("findAccountConfirmLogin", d);
                    }
                });
    }

    /**
     * Same flow as confirmLogin but through payParams. The parameter order here is openId,
     * unionId, lineName, which differs from confirmLogin's lineName, openId, unionId, so callers
     * must not swap them.
     */
    public void confirmOrder(String openId, String unionId, String lineName, final ConfirmOrderCallback listener) {
        AccountParams params = new AccountParams();
        if (!params.isNetworkConnected(context, true) && listener != null) {
            listener.onError(ObservableManager.ERROR_0x0101);
            return;
        }
        RetrofitHandler.init().findConfirmOrder(
                params.payParams(openId, unionId, lineName))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccess(String result) {
                        // Parsed exactly as in confirmLogin. Both status and message must be
                        // present inside info, and getAsString throws if either holds an object or
                        // array instead of a primitive.
                        JsonObject info = new JsonParser().parse(result).getAsJsonObject().get("info").getAsJsonObject();
                        String status = info.get("status").getAsString();
                        String message = info.get("message").getAsString();
                        if (listener != null) {
                            listener.onResult(status, message);
                        }
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        if (listener != null) {
                            listener.onError(errorMsg);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {
                        RxDisposableManagerImpl.getInstance().add("findAccountConfirmOrder", d);
                    }
                });
    }

    /**
     * Passes id and the classIds array to classIdsParams. The array is neither copied nor checked
     * in this method, so a null or empty array reaches AccountParams as given.
     */
    public void confirmOutside(String id, String classIds[], final ConfirmOutsideCallback listener) {
        AccountParams params = new AccountParams();
        if (!params.isNetworkConnected(context, true) && listener != null) {
            listener.onError(ObservableManager.ERROR_0x0101);
            return;
        }
        RetrofitHandler.init().findConfirmOutside(
                params.classIdsParams(id, classIds))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccess(String result) {
                        // Same info.status / info.message parsing as confirmLogin, with the same
                        // exceptions for a missing info key.
                        JsonObject info = new JsonParser().parse(result).getAsJsonObject().get("info").getAsJsonObject();
                        String status = info.get("status").getAsString();
                        String message = info.get("message").getAsString();
                        if (listener != null) {
                            listener.onResult(status, message);
                        }
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        if (listener != null) {
                            listener.onError(errorMsg);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {
                        RxDisposableManagerImpl.getInstance().add("findAccountConfirmOutside", d);
                    }
                });
    }

    /**
     * Fetches the record for id and maps info.user onto an AccountInfoBean with a new Gson
     * instance.
     */
    public void getAccountInfo(String id, final AccountInfoCallback listener) {
        AccountParams params = new AccountParams();
        if (!params.isNetworkConnected(context, true) && listener != null) {
            listener.onError(ObservableManager.ERROR_0x0101);
            return;
        }
        RetrofitHandler.init().findGetInfo(
                params.userIdParams(id))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccess(String result) {
                        JsonObject info = new JsonParser().parse(result).getAsJsonObject().get("info").getAsJsonObject();
                        // If the response has no user key, ele is null and Gson.fromJson returns
                        // null. onResult then receives a null bean rather than an error.
                        JsonElement ele = info.get("user");
                        // Gson fills fields by name: JSON keys without a matching field are
                        // skipped, and absent keys leave the bean's default values.
                        AccountInfoBean bean = new Gson().fromJson(ele, AccountInfoBean.class);
                        if (listener != null) {
                            listener.onResult(bean);
                        }
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        if (listener != null) {
                            listener.onError(errorMsg);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {
                        RxDisposableManagerImpl.getInstance().add("findAccountGetInfo", d);
                    }
                });
    }

    /**
     * Uses RootObserver like fillBaseInfo. Only success or failure is signalled, and anything in
     * the response body is ignored.
     */
    public void getMobileCode(String mobile, final MobileCodeCallback listener) {
        AccountParams params = new AccountParams();
        if (!params.isNetworkConnected(context, true) && listener != null) {
            listener.onError(ObservableManager.ERROR_0x0101);
            return;
        }
        RetrofitHandler.init().findGetMobileCode(
                params.mobileParams(mobile))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new RootObserver<String>() {
                    @Override
                    protected void onSuccess(String data) {
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        if (listener != null) {
                            listener.onError(errorMsg);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {
                        RxDisposableManagerImpl.getInstance().add("findAccountGetMobileCode", d);
                    }
                });
    }

    /**
     * Reads a list from info.options. The argument is passed to userIdOnlyParams as given.
     */
    public void getOutsideOptions(String openId, final OutsideOptionsCallback listener) {
        AccountParams params = new AccountParams();
        if (!params.isNetworkConnected(context, true) && listener != null) {
            listener.onError(ObservableManager.ERROR_0x0101);
            return;
        }
        RetrofitHandler.init().findGetOutside(
                params.userIdOnlyParams(openId))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccess(String result) {
                        JsonObject info = new JsonParser().parse(result).getAsJsonObject().get("info").getAsJsonObject();
                        JsonElement ele = info.get("options");
                        // The anonymous TypeToken subclass keeps List<FindOutsideBean> available
                        // at runtime. Without it, Gson would build generic maps instead of
                        // FindOutsideBean elements.
                        Type ftype = new TypeToken<List<FindOutsideBean>>() {}.getType();
                        Gson jhelper = new Gson();
                        // A missing options key yields null and an empty JSON array yields an
                        // empty list. Both are delivered through onResult as a normal result.
                        List<FindOutsideBean> listBeans = jhelper.fromJson(ele, ftype);
                        if (listener != null) {
                            listener.onResult(listBeans);
                        }
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        if (listener != null) {
                            listener.onError(errorMsg);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {
                        RxDisposableManagerImpl.getInstance().add("findAccountGetOutside", d);
                    }
                });
    }

    /**
     * Sends openid, name and the classNames array through classNamesParams and reports info.status
     * and info.message unchanged.
     */
    public void matchName(String openid, String name, String classNames[], final MatchNameCallback listener) {
        AccountParams params = new AccountParams();
        if (!params.isNetworkConnected(context, true) && listener != null) {
            listener.onError(ObservableManager.ERROR_0x0101);
            return;
        }
        RetrofitHandler.init().findMatchName(
                params.classNamesParams(openid, name, classNames))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccess(String result) {
                        JsonObject info = new JsonParser().parse(result).getAsJsonObject().get("info").getAsJsonObject();
                        String status = info.get("status").getAsString();
                        String message = info.get("message").getAsString();
                        if (listener != null) {
                            listener.onResult(status, message);
                        }
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        if (listener != null) {
                            listener.onError(errorMsg);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {
                        RxDisposableManagerImpl.getInstance().add("findAccountMatchName", d);
                    }
                });
    }

    /**
     * Sends openId, mobile and mobileCode through codeParams. As in fillBaseInfo, only success or
     * failure is reported.
     */
    public void recordMobile(String openId, String mobile, String mobileCode, final RecordMobileCallback listener) {
        AccountParams params = new AccountParams();
        if (!params.isNetworkConnected(context, true) && listener != null) {
            listener.onError(ObservableManager.ERROR_0x0101);
            return;
        }
        RetrofitHandler.init().findRecordMobile(
                params.codeParams(openId, mobile, mobileCode))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new RootObserver<String>() {
                    @Override
                    protected void onSuccess(String data) {
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        if (listener != null) {
                            listener.onError(errorMsg);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {
                        RxDisposableManagerImpl.getInstance().add("findAccountRecordMobile", d);
                    }
                });
    }

    /**
     * The password is handed to passwordParams exactly as received. This method neither validates
     * nor transforms it.
     */
    public void resetPassword(String openId, String password, final ResetPasswordCallback listener) {
        AccountParams params = new AccountParams();
        if (!params.isNetworkConnected(context, true) && listener != null) {
            listener.onError(ObservableManager.ERROR_0x0101);
            return;
        }
        RetrofitHandler.init().findResetPwd(
                params.passwordParams(openId, password))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccess(String result) {
                        // Same parsing as confirmLogin. A response without info, status or message
                        // throws here instead of reaching the listener.
                        JsonObject info = new JsonParser().parse(result).getAsJsonObject().get("info").getAsJsonObject();
                        String status = info.get("status").getAsString();
                        String message = info.get("message").getAsString();
                        if (listener != null) {
                            listener.onResult(status, message);
                        }
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        if (listener != null) {
                            listener.onError(errorMsg);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {
                        RxDisposableManagerImpl.getInstance().add("findAccountResetPassword", d);
                    }
                });
    }

    /**
     * Looks an account up by school, grade, class and name. It reports status, message and, on a
     * match, the parsed user.
     */
    public void searchExpand(String schoolId, String gradeId, String classId, String name, final SearchExpandCallback listener) {
        AccountParams params = new AccountParams();
        if (!params.isNetworkConnected(context, true) && listener != null) {
            listener.onError(ObservableManager.ERROR_0x0101);
            return;
        }
        RetrofitHandler.init().findSearchExpand(
                params.nameSchoolParams(schoolId, gradeId, classId, name))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccess(String result) {
                        JsonObject info = new JsonParser().parse(result).getAsJsonObject().get("info").getAsJsonObject();
                        String status = info.get("status").getAsString();
                        String message =  info.get("message").getAsString();
                        // Only status "1" triggers parsing of info.user. For example, status "0"
                        // with message "not found" gives onResult("0", "not found", null), so
                        // callers must handle a null bean whenever status is not "1".
                        if ("1".equals(status)) {
                            JsonElement ele = info.get("user");
                            // Even with status "1", a missing user key makes fromJson return null,
                            // so a null bean is possible on this branch too.
                            AccountResultBean bean = new Gson().fromJson(ele, AccountResultBean.class);
                            if (listener != null) {
                                listener.onResult(status, message, bean);
                            }
                        } else {
                            if (listener != null) {
                                listener.onResult(status, message, null);
                            }
                        }
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        if (listener != null) {
                            listener.onError(errorMsg);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {
                        RxDisposableManagerImpl.getInstance().add("findAccountSearchExpand", d);
                    }
                });
    }

    /**
     * Unlike the other methods, this endpoint is typed. The observer receives an already converted
     * GetTeacherBean and passes it on unchanged, so no JSON is read here.
     */
    public void loadTeachers(String schoolId, String gradeId, final TeachersCallback listener) {
        AccountParams params = new AccountParams();
        if (!params.isNetworkConnected(context, true) && listener != null) {
            listener.onError(ObservableManager.ERROR_0x0101);
            return;
        }
        RetrofitHandler.init().getTeachers(
                params.schoolGradeParams(schoolId, gradeId))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<GetTeacherBean>() {
                    @Override
                    protected void onSuccess(GetTeacherBean result) {
                        if (listener != null) {
                            listener.onResult(result);
                        }
                    }
                    @Override
                    protected void onFailure(String errorMsg) {
                        if (listener != null) {
                            listener.onError(errorMsg);
                        }
                    }
                    @Override
                    protected void onMySubscribe(Disposable d) {
                        // The key here is getTeachers, without the findAccount prefix used by most
                        // other methods.
                        RxDisposableManagerImpl.getInstance().add("getTeachers", d);
                    }
                });
    }

    /**
     * Outcome of fillBaseInfo. onError also receives ERROR_0x0101 when the connectivity check
     * fails.
     */
    public interface FillBaseCallback {
        void onSuccess();
        void onError(String errMsg);
    }

    /**
     * Outcome of confirmLogin. status and message are the raw strings from info.
     */
    public interface ConfirmLoginCallback {
        void onResult(String status, String message);
        void onError(String errMsg);
    }

    /**
     * Outcome of confirmOrder, with the same raw info.status and info.message.
     */
    public interface ConfirmOrderCallback {
        void onResult(String status, String message);
        void onError(String errMsg);
    }

    /**
     * Outcome of confirmOutside, with the same raw info.status and info.message.
     */
    public interface ConfirmOutsideCallback {
        void onResult(String status, String message);
        void onError(String errMsg);
    }

    /**
     * Outcome of getAccountInfo. bean is null when the response lacks info.user.
     */
    public interface AccountInfoCallback {
        void onResult(AccountInfoBean bean);
        void onError(String errMsg);
    }

    /**
     * Outcome of getMobileCode. Success carries no data.
     */
    public interface MobileCodeCallback {
        void onSuccess();
        void onError(String errMsg);
    }

    /**
     * Outcome of getOutsideOptions. optionBeans can be null or empty.
     */
    public interface OutsideOptionsCallback {
        void onResult(List<FindOutsideBean> optionBeans);
        void onError(String errMsg);
    }

    /**
     * Outcome of matchName, with raw info.status and info.message.
     */
    public interface MatchNameCallback {
        void onResult(String status, String message);
        void onError(String errMsg);
    }

    /**
     * Outcome of recordMobile. Success carries no data.
     */
    public interface RecordMobileCallback {
        void onSuccess();
        void onError(String errMsg);
    }

    /**
     * Outcome of resetPassword, with raw info.status and info.message.
     */
    public interface ResetPasswordCallback {
        void onResult(String status, String message);
        void onError(String errMsg);
    }

    /**
     * Outcome of searchExpand. bean is non-null only when status is "1" and info.user is present.
     */
    public interface SearchExpandCallback {
        void onResult(String status, String message, AccountResultBean bean);
        void onError(String errMsg);
    }

    /**
     * Outcome of loadTeachers, holding the converted GetTeacherBean as received.
     */
    public interface TeachersCallback {
        void onResult(GetTeacherBean result);
        void onError(String errMsg);
    }

}
