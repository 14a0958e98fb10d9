/*
 * Wraps the composition test and self-assessment endpoints so screens receive results through
 * small callback interfaces. The Retrofit calls switch threads with the IO-to-main transformer
 * built from the stored context, and each registers its subscription with the shared disposable
 * manager under its own key. String-returning endpoints are parsed by hand: a "status" of "1"
 * means success, and "info" is then AES-decrypted with MyApplication.appName as the first argument
 * before being handed on. Any other status passes the raw info as the error text. Image upload
 * goes through the OkHttp helper instead, and its response is parsed the same way into a bean.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RootObserver;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.CompositionTestInfoBean;
import com.brivetro.highstudent.entity.CompositionUploadTestImgBean;
import com.brivetro.highstudent.entity.SelfApplyListBean;
import com.brivetro.highstudent.entity.SubmitCompositionSelfCheckBean;
import com.brivetro.highstudent.request.params.QuestionParams;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CompositionRepository3 {
    private Context context;
    private OkHttpHelper client;

    public CompositionRepository3(Context context) {
        this.context = context;
        client = new OkHttpHelper(context);
    }

    // 保存作文测试
    public void saveCompositionTest(String sentCount, String requirement, String language, String path, String textBook,
                                    SaveCallback callback) {
        QuestionParams questionParams = new QuestionParams();
        // The request map comes from QuestionParams. On status "1" the decrypted, trimmed info
        // reaches onSuccess, which SaveCallback names as the saved test's id.
        RetrofitHandler.init().addSaveCompositionTest(questionParams.questionParams(sentCount, requirement, language, path, textBook))
                .compose(RxTransformerHelper.observableIO2Main(context)).subscribe(new RootObserver<String>() {
            @Override
            protected void onSuccess(String response) {
                try {
                    JsonObject jsonObject = new JsonParser().parse(response).getAsJsonObject();
                    String status = jsonObject.get("status").getAsString();
                    String info = jsonObject.get("info").getAsString();
                    if ("1".equals(status)) {
                        try {
                            // If decryption throws, info keeps its still-encrypted text, and that
                            // text is trimmed and delivered as a success.
                            info = AesCipherUtils.decrypt(MyApplication.appName, info);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (callback != null) {
                            callback.onSuccess(info.trim());
                        }
                    } else {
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

            @Override
            protected void onFailure(String errorMsg) {
                // Transport and server errors from the observer are forwarded unchanged.
                callback.onError(errorMsg);
            }

            @Override
            protected void onMySubscribe(Disposable d) {
                RxDisposableManagerImpl.getInstance().add("addSaveCompositionTest", d);
            }
        });
    }

    // 上传测试图片
    public void uploadTestImage(File imageFile, UploadCallback uploadCallback) {
        // The endpoint URL is fixed, and the file is sent under the name "image.jpg" whatever its
        // real name is, with the tempParams map as extra fields.
        String objectUrl = "https://student.example/Composition/uploadTestImg";
        QuestionParams questionParams = new QuestionParams();
        OkHttpHelper.uploadImage(objectUrl, imageFile, "image.jpg", questionParams.tempParams(), new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // I/O failures such as timeouts or refused connections reach onError as the
                // exception's message.
                uploadCallback.onError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The whole body is read into one string and trimmed. The HTTP status code is not
                // consulted, so an error page is parsed like any other body and usually ends in
                // the JSONException branch.
                String data = response.body().string().trim();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (uploadCallback != null) {
                        uploadCallback.onError("参数解析异常");
                    }
                    // Returning here is required, because jsonObject is still null and the
                    // optString calls below would throw.
                    return;
                }
                // optString yields "" for absent fields. A body such as {"info":"x"} therefore
                // takes the else branch and reports "x" as the error.
                String status = jsonObject.optString("status");
                String info = jsonObject.optString("info");
                if ("1".equals(status)) {// 请求成功
                    try {
                        info = AesCipherUtils.decrypt(MyApplication.appName, info);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // An empty decrypted info skips onLoaded and is reported through onError.
                    if (uploadCallback != null && !TextUtils.isEmpty(info)) {
                        info = info.trim();
                        CompositionUploadTestImgBean bean;
                        try {
                            // The decrypted info is expected to be JSON for
                            // CompositionUploadTestImgBean. Malformed JSON is reported with the
                            // same message as an unparsable body, and the return keeps onLoaded
                            // from running.
                            bean = new Gson().fromJson(info, CompositionUploadTestImgBean.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            uploadCallback.onError("参数解析异常");
                            return;
                        }
                        uploadCallback.onLoaded(bean);
                    } else if (uploadCallback != null) {
                        uploadCallback.onError("参数解析异常");
                    }
                } else {
                    if (uploadCallback != null) {
                        uploadCallback.onError(info);
                    }
                }
            }
        });
    }

    // 获取作文测试信息
    public void getCompositionTestInfo(String compositionId, CompositionInfoCallback callback) {
        // The id travels through idParams. BaseObserver delivers an already-typed bean, and a null
        // bean is dropped, so neither onLoaded nor onError runs in that case.
        QuestionParams questionParams = new QuestionParams();
        RetrofitHandler.init().getCompositionTestInfo(questionParams.idParams(compositionId))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<CompositionTestInfoBean>() {
                    @Override
                    protected void onSuccess(CompositionTestInfoBean t) {
                        if (t != null) {
                            callback.onLoaded(t);
                        }
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        callback.onError(errorMsg);
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {
                        RxDisposableManagerImpl.getInstance().add("getCompositionTestInfo", d);
                    }
                });

    }

    // 删除自评列表项目
    public void deleteSelfApply(String testId, DeleteCallback callback) {
        // Uses the same status, decrypt and trim handling as saveCompositionTest. onSuccess
        // receives the decrypted message text for the deleted testId.
        QuestionParams questionParams = new QuestionParams();
        RetrofitHandler.init().selfApplyDel(questionParams.testIdParams(testId))
                .compose(RxTransformerHelper.observableIO2Main(context)).subscribe(new RootObserver<String>() {
            @Override
            protected void onSuccess(String response) {
                try {
                    JsonObject jsonObject = new JsonParser().parse(response).getAsJsonObject();
                    String status = jsonObject.get("status").getAsString();
                    String info = jsonObject.get("info").getAsString();
                    if ("1".equals(status)) {
                        try {
                            info = AesCipherUtils.decrypt(MyApplication.appName, info);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (callback != null) {
                            callback.onSuccess(info.trim());
                        }
                    } else {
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

            @Override
            protected void onFailure(String errorMsg) {
                callback.onError(errorMsg);
            }

            @Override
            protected void onMySubscribe(Disposable d) {
                RxDisposableManagerImpl.getInstance().add("selfApplyDel", d);
            }
        });
    }

    // 获取自评列表
    public void getSelfApplyList(int page, SelfApplyListCallback callback) {
        // The page number is sent through pageParams. As with the other typed calls, a null
        // SelfApplyListBean produces no callback at all.
        QuestionParams questionParams = new QuestionParams();
        RetrofitHandler.init().selfApplyList(questionParams.pageParams(page))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<SelfApplyListBean>() {
                    @Override
                    protected void onSuccess(SelfApplyListBean t) {
                        if (t != null) {
                            callback.onLoaded(t);
                        }
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        callback.onError(errorMsg);
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {
                        RxDisposableManagerImpl.getInstance().add("selfApplyList", d);
                    }
                });
    }

    // 提交自评申请
    public void submitSelfApply(String testId, String photo, String content, SubmitCallback callback) {
        // testId, photo and content are packed by practiceTestParams. The reply goes through the
        // same status "1" check and decryption, and the decrypted info becomes onSuccess's
        // message.
        QuestionParams questionParams = new QuestionParams();
        RetrofitHandler.init().selfSubmit(questionParams.practiceTestParams(testId, photo, content))
                .compose(RxTransformerHelper.observableIO2Main(context)).subscribe(new RootObserver<String>() {
            @Override
            protected void onSuccess(String response) {
                try {
                    JsonObject jsonObject = new JsonParser().parse(response).getAsJsonObject();
                    String status = jsonObject.get("status").getAsString();
                    String info = jsonObject.get("info").getAsString();
                    if ("1".equals(status)) {
                        try {
                            info = AesCipherUtils.decrypt(MyApplication.appName, info);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (callback != null) {
                            callback.onSuccess(info.trim());
                        }
                    } else {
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

            @Override
            protected void onFailure(String errorMsg) {
                callback.onError(errorMsg);
            }

            @Override
            protected void onMySubscribe(Disposable d) {
                RxDisposableManagerImpl.getInstance().add("selfSubmit", d);
            }
        });
    }

    // 检查自评申请
    public void checkSelfApply(String cTestId, String testId, SelfCheckCallback callback) {
        // cTestId and testId are sent together through testCorrectParams. A non-null
        // SubmitCompositionSelfCheckBean goes to onLoaded, and a failure reaches onError with the
        // observer's message.
        QuestionParams questionParams = new QuestionParams();
        RetrofitHandler.init().selfSubmitCheck(questionParams.testCorrectParams(cTestId, testId))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<SubmitCompositionSelfCheckBean>() {
                    @Override
                    protected void onSuccess(SubmitCompositionSelfCheckBean t) {
                        if (t != null) {
                            callback.onLoaded(t);
                        }

                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        callback.onError(errorMsg);
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {
                        RxDisposableManagerImpl.getInstance().add("selfSubmitCheck", d);
                    }
                });
    }

    /**
     * For the hand-parsed endpoints, onError can carry three kinds of text: the server's own info
     * for a non-"1" status, the observer's failure message, or the fixed parse-error string.
     */
    public interface SaveCallback {
        void onSuccess(String id);

        void onError(String errorMsg);
    }

    /**
     * onLoaded runs only after status "1", a non-empty decrypted info and a successful Gson parse.
     * Every other outcome ends in onError.
     */
    public interface UploadCallback {
        void onLoaded(CompositionUploadTestImgBean imgBean);

        void onError(String error);
    }

    /**
     * Either onLoaded with a non-null bean or onError with the observer's message, or no call when
     * the bean is null.
     */
    public interface CompositionInfoCallback {
        void onLoaded(CompositionTestInfoBean t);

        void onError(String error);
    }

    public interface DeleteCallback {
        void onSuccess(String msg);

        void onError(String errorMsg);
    }

    /**
     * Called once per requested page, with the same null-bean rule as CompositionInfoCallback.
     */
    public interface SelfApplyListCallback {
        void onLoaded(SelfApplyListBean t);

        void onError(String error);
    }

    public interface SubmitCallback {
        void onSuccess(String msg);

        void onError(String errorMsg);
    }

    /**
     * onLoaded receives only non-null check results.
     */
    public interface SelfCheckCallback {
        void onLoaded(SubmitCompositionSelfCheckBean bean);

        void onError(String error);
    }
}
