/*
 * Wraps the network calls of phone registration: requesting a phone code, checking it, fetching a
 * class-apply QR code and submitting the registration. Each public method builds its parameters
 * with a new RegisterParams and calls the matching RetrofitHandler service. It composes the call
 * with RxTransformerHelper.observableIO2Main using the stored context and registers the
 * subscription with RxDisposableManagerImpl under a string key. String replies from the code
 * request and check go through a private parser that reads the JSON status field. QR code and
 * registration replies arrive as beans and are passed straight on, and a null callback is
 * tolerated throughout.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.ObservableManager;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RootObserver;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.RegisterSuccessInfoBean;
import com.brivetro.highstudent.entity.UserClassApplyQrcodeBean;
import com.brivetro.highstudent.request.params.RegisterParams;

import io.reactivex.disposables.Disposable;

public class PhoneRegisterHelper {

    /**
     * Used only to build the transformer for each request.
     */
    private Context context;

    public PhoneRegisterHelper(Context context) {
        this.context = context;
    }

    /**
     * Result of requestPhoneCode; onError carries the server's info text, the observer's failure
     * message, the ERROR_0x0104 constant or a fixed parse-error text.
     */
    public interface PhoneCodeCallback {
        void onSuccess();

        void onError(String message);
    }

    /**
     * Result of verifyPhoneCode, with the same kinds of error text as PhoneCodeCallback.
     */
    public interface VerifyCodeCallback {
        void onSuccess();

        void onError(String message);
    }

    /**
     * Result of registerPhone; on success the server's bean is handed over unchanged.
     */
    public interface RegisterCallback {
        void onRegisterSuccess(RegisterSuccessInfoBean infoBean);

        void onError(String message);
    }

    /**
     * Result of requestQrcode; on success the bean from the observer is handed over unchanged.
     */
    public interface QrcodeCallback {
        void onQrcodeReceived(UserClassApplyQrcodeBean qrcodeBean);

        void onError(String message);
    }

    /**
     * Reads the raw reply as a JSON object with a status field: "1" means success and "0" means
     * failure, with the reason taken from the info field. For example {"status":"0","info":"x"}
     * leads to onError("x"). Only these two status values lead to a callback.
     */
    private void parsePhoneCodeResult(String result, PhoneCodeCallback phoneCodeCallback) {
        // A null or empty result with a callback present reports the ERROR_0x0104 constant from
        // ObservableManager and returns before any parsing.
        if (TextUtils.isEmpty(result) && phoneCodeCallback != null) {
            phoneCodeCallback.onError(ObservableManager.ERROR_0x0104);
            return;
        }
        // Malformed JSON, a body that is not an object, or a missing status or info field throws
        // inside this block and is reported with the fixed parse-error message.
        try {
            JsonElement jsonElement = new JsonParser().parse(result);
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            // Gson's getAsString accepts a JSON string or number, so both "1" and 1 count as
            // success.
            String status = jsonObject.get("status").getAsString();
            if ("1".equals(status)) {
                if (phoneCodeCallback != null) {
                    phoneCodeCallback.onSuccess();
                }
            } else if ("0".equals(status)) {
                String info = jsonObject.get("info").getAsString();
                if (phoneCodeCallback != null) {
                    phoneCodeCallback.onError(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (phoneCodeCallback != null) {
                phoneCodeCallback.onError("数据解析异常");
            }
        }
    }

    /**
     * Applies the same status rules as parsePhoneCodeResult to the reply of the code check.
     */
    private void parseVerifyResult(String result, VerifyCodeCallback verifyCodeCallback) {
        if (TextUtils.isEmpty(result) && verifyCodeCallback != null) {
            verifyCodeCallback.onError(ObservableManager.ERROR_0x0104);
            return;
        }
        try {
            JsonElement jsonElement = new JsonParser().parse(result);
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            String status = jsonObject.get("status").getAsString();
            if ("1".equals(status)) {
                if (verifyCodeCallback != null) {
                    verifyCodeCallback.onSuccess();
                }
            } else if ("0".equals(status)) {
                String info = jsonObject.get("info").getAsString();
                if (verifyCodeCallback != null) {
                    verifyCodeCallback.onError(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (verifyCodeCallback != null) {
                verifyCodeCallback.onError("数据解析异常");
            }
        }
    }

    /**
     * Sends the phone through mobileUserIdParams and hands the string body to
     * parsePhoneCodeResult. A transport failure skips parsing and passes the observer's message
     * straight to onError.
     */
    public void requestPhoneCode(String phone, PhoneCodeCallback callback) {
        RegisterParams registerParams = new RegisterParams();
        RetrofitHandler.init().getRegPhoneCode(registerParams.mobileUserIdParams(phone))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new RootObserver<String>() {
                    @Override
                    protected void onMySubscribe(Disposable d) {
                        // Registered under the key getRegPhoneCode, the name by which the manager
                        // can cancel it.
                        RxDisposableManagerImpl.getInstance().add("getRegPhoneCode", d);
                    }

                    @Override
                    protected void onSuccess(String result) {
                        parsePhoneCodeResult(result, callback);
                    }

                    @Override
                    protected void onFailure(String message) {
                        if (callback != null) {
                            callback.onError(message);
                        }
                    }
                });
    }

    /**
     * Sends phone and code through mobileCodeRawParams and runs the string body through
     * parseVerifyResult, so success means the server returned status "1".
     */
    public void verifyPhoneCode(String phone, String code, VerifyCodeCallback callback) {
        RegisterParams registerParams = new RegisterParams();
        RetrofitHandler.init().verifyPhoneRegisterCode(registerParams.mobileCodeRawParams(phone, code))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new RootObserver<String>() {
                    @Override
                    protected void onSuccess(String result) {
                        parseVerifyResult(result, callback);
                    }

                    @Override
                    protected void onFailure(String message) {
                        if (callback != null) {
                            callback.onError(message);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {
                        RxDisposableManagerImpl.getInstance().add("verifyPhoneRegisterCode", d);
                    }
                });
    }

    /**
     * Fetches the QR code with the parameters from tempParams. The observer already yields a
     * UserClassApplyQrcodeBean, so no JSON parsing happens here.
     */
    public void requestQrcode(QrcodeCallback callback) {
        RegisterParams registerParams = new RegisterParams();
        RetrofitHandler.init().getUserClassApplyQrcode(registerParams.tempParams())
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<UserClassApplyQrcodeBean>() {
                    @Override
                    protected void onSuccess(UserClassApplyQrcodeBean qrcodeBean) {
                        if (callback != null) {
                            callback.onQrcodeReceived(qrcodeBean);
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
                        RxDisposableManagerImpl.getInstance().add("newPhoneRegister", d);
                    }
                });
    }

    /**
     * Passes every field to registerParams in the same order and forwards the
     * RegisterSuccessInfoBean on success. No argument is checked here, so phone, code and ids must
     * be validated before this call.
     */
    public void registerPhone(String schoolId, String classId, int position, int userLevel, int phoneOrNet, String inputName, String phone, int sex, String email, String name, String code, int yue, int version, RegisterCallback callback) {
        RegisterParams registerParams = new RegisterParams();
        RetrofitHandler.init().newPhoneRegister(registerParams.registerParams(schoolId, classId, position, userLevel, phoneOrNet, inputName, phone, sex, email, name, code, yue, version))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<RegisterSuccessInfoBean>() {
                    @Override
                    protected void onMySubscribe(Disposable d) {
                        RxDisposableManagerImpl.getInstance().add("newPhoneRegister", d);
                    }

                    @Override
                    protected void onSuccess(RegisterSuccessInfoBean infoBean) {
                        if (callback != null) {
                            callback.onRegisterSuccess(infoBean);
                        }
                    }

                    @Override
                    protected void onFailure(String message) {
                        if (callback != null) {
                            callback.onError(message);
                        }
                    }
                });
    }
}
