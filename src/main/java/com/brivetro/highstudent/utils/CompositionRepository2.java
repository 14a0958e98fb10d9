/*
 * Wraps the composition-practice network calls behind callback interfaces. Each public method
 * builds a parameter map from a fresh HomeworkParams or ExerciseRequestParams and sends it through
 * RetrofitHandler; image upload instead goes through a static OkHttpHelper upload. Each Rx call
 * registers its Disposable with RxDisposableManagerImpl under a string tag and reports the result
 * to the caller's callback. Calls using BaseObserver receive a parsed bean. Calls using
 * RootObserver<String> receive raw text and unpack a status/info envelope themselves, treating
 * status "1" as success and usually AES-decrypting info with MyApplication.appName. The stored
 * Context feeds the Rx transformer and the error toasts.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RootObserver;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.CompositionBuyRuleInfoBean;
import com.brivetro.highstudent.entity.CompositionCourseBean;
import com.brivetro.highstudent.entity.CompositionDetailBean;
import com.brivetro.highstudent.entity.CompositionHomeworkPracticeListBean;
import com.brivetro.highstudent.entity.CompositionUploadImgBean;
import com.brivetro.highstudent.entity.EnglishOcrByUrlBean;
import com.brivetro.highstudent.entity.ExpandedVocabularyBean;
import com.brivetro.highstudent.entity.PracticeTestsCompositionBean;
import com.brivetro.highstudent.entity.SubmitCompositionCheckBean;
import com.brivetro.highstudent.request.params.ExerciseRequestParams;
import com.brivetro.highstudent.request.params.HomeworkParams;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CompositionRepository2 {
    /**
     * Kept for the life of the repository. Every Rx call passes it to its transformer, and the
     * toasts in getBuyRuleInfo, getScoreDetail and getPracticeTests use it.
     */
    private Context context;
    private OkHttpHelper uploader;

    public CompositionRepository2(Context context) {
        this.context = context;
        this.uploader = new OkHttpHelper(this.context);
    }

    /**
     * Uploads the file under the fixed name image.jpg together with the user's default parameters,
     * then reads the reply as JSON. Unlike the other raw-text handlers, info here is parsed
     * straight into CompositionUploadImgBean with no decryption step.
     */
    public void uploadImage(File file, UploadImgCallback callback) {
        HomeworkParams requestParams = new HomeworkParams();
        String url = "https://uploads.example/Practice/compositionUploadImg";
        OkHttpHelper.uploadImage(
                // 图片上传接口地址
                url,
                // 需要上传的图片资源
                file,
                // 自定义上传到服务器图片的名字
                "image.jpg",
                // 图片绑定的参数
                requestParams.userDefaultParams(),
                // 请求回调监听
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body can be read only once with string(). Trimming removes
                        // surrounding whitespace before JSON parsing.
                        String result = response.body().string().trim();
                        JSONObject jsonObject = null;
                        // Invalid JSON is reported as a parse error and ends the handler, so the
                        // status checks below never see a null object.
                        try {
                            jsonObject = new JSONObject(result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onError("参数解析异常");
                            }
                            return;
                        }
                        // optString returns an empty string for a missing key. A reply without
                        // status therefore falls to the error branch, and one without info gives
                        // an empty message.
                        String status = jsonObject.optString("status");
                        String info = jsonObject.optString("info");
                        // A success reply with empty info reaches no callback at all. For example,
                        // {"status":"1","info":""} is dropped, while a non-empty info is
                        // deserialized and delivered.
                        if ("1".equals(status)) {
                            if (callback != null && !TextUtils.isEmpty(info)) {
                                info = info.trim();
                                CompositionUploadImgBean infoBean = new Gson().fromJson(info, CompositionUploadImgBean.class);
                                callback.onUploadLoaded(infoBean);
                            }
                        } else {
                            if (callback != null) {
                                callback.onError(info);
                            }
                        }
                    }
                });
    }

    /**
     * Sends the practice id, content and answer. On success the reply's info is decrypted, trimmed
     * and handed to onSuccess as a plain string.
     */
    public void editAnswer(String id, String content, String answer, EditAnswerCallback callback) {
        HomeworkParams requestParams = new HomeworkParams();
        Map<String, Object> practiceAnswerParams = requestParams.practiceAnswerParams(id, content, answer);
        RetrofitHandler retrofitHandler = RetrofitHandler.init();
        retrofitHandler.editAnwser(practiceAnswerParams)
                // compose可以针对原Observable转换成新Observable,这里是切换
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new RootObserver<String>() {
                    @Override
                    protected void onMySubscribe(Disposable d) {
                        // The tag lets the disposable manager find this subscription later.
                        // getCourse and getHomeworkCourse both use "getCompositionCourse".
                        // getMoreRelated uses the same tag as getScoreDetail.
                        RxDisposableManagerImpl.getInstance().add("editAnwser", d);
                    }

                    @Override
                    protected void onSuccess(String response) {
                        JsonObject root = null;
                        try {
                            // A malformed shape lands in the outer catch and becomes the generic
                            // parse error. This covers a non-object root and a missing status or
                            // info key, where get returns null so getAsString throws.
                            root = new JsonParser().parse(response).getAsJsonObject();
                            String status = root.get("status").getAsString();
                            String info = root.get("info").getAsString();
                            // Only status "1" counts as success. Any other value, for example "0",
                            // passes info to onError exactly as received, without decryption.
                            if ("1".equals(status)) {
                                // If decryption throws, the stack trace is printed and info keeps
                                // its received text. That text is then trimmed and delivered in
                                // the same way.
                                try {
                                    info = AesCipherUtils.decrypt(MyApplication.appName, info);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (callback != null) {
                                    info = info.trim();
                                    callback.onSuccess(info);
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
                        // Failures reported by RootObserver arrive here as a message and go
                        // straight to onError.
                        callback.onError(errorMsg);
                    }
                });
    }

    /**
     * Asks the server to run OCR on an image already at url, with type and src as extra
     * parameters. The decrypted JSON is deserialized into EnglishOcrByUrlBean and also passed
     * along as text beside the bean.
     */
    public void recognizeEnglishOcr(String url, String type, String src, OcrCallback callback) {
        HomeworkParams requestParams = new HomeworkParams();
        Map<String, Object> uploadImageParams = requestParams.uploadImageParams(url, type, src);
        RetrofitHandler retrofitHandler = RetrofitHandler.init();
        retrofitHandler.EnglishOcrByUrl(uploadImageParams)
                // compose可以针对原Observable转换成新Observable,这里是切换
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new RootObserver<String>() {
                    @Override
                    protected void onMySubscribe(Disposable d) {
                        RxDisposableManagerImpl.getInstance().add("EnglishOcrByUrl", d);
                    }

                    @Override
                    protected void onSuccess(String response) {
                        JsonObject root = null;
                        try {
                            root = new JsonParser().parse(response).getAsJsonObject();
                            String status = root.get("status").getAsString();
                            String info = root.get("info").getAsString();
                            if ("1".equals(status)) {
                                try {
                                    info = AesCipherUtils.decrypt(MyApplication.appName, info);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (callback != null) {
                                    info = info.trim();
                                    // A Gson syntax error here is caught by the outer catch and
                                    // reported as the generic parse error, so onOcrLoaded is not
                                    // called.
                                    EnglishOcrByUrlBean infoBean = new Gson().fromJson(info, EnglishOcrByUrlBean.class);
                                    callback.onOcrLoaded(infoBean, info);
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
                });
    }

    /**
     * Builds the request from the from value through ExerciseRequestParams.buildHidParams.
     * BaseObserver supplies the parsed bean, which is forwarded here without the null check the
     * other bean handlers use.
     */
    public void getHomeworkPracticeList(String from, HomeworkListCallback callback) {
        ExerciseRequestParams requestParams = new ExerciseRequestParams();
        RetrofitHandler retrofitHandler = RetrofitHandler.init();
        retrofitHandler.getComHomeworkPracticeList(requestParams.buildHidParams(from))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<CompositionHomeworkPracticeListBean>() {
                    @Override
                    protected void onMySubscribe(Disposable d) {
                        RxDisposableManagerImpl.getInstance().add("getComHomeworkPracticeList", d);
                    }

                    @Override
                    protected void onSuccess(CompositionHomeworkPracticeListBean practiceListBean) {
                        callback.onHomeworkListLoaded(practiceListBean);
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        callback.onError(errorMsg);
                    }
                });
    }

    /**
     * Takes only the user parameters. A null bean is dropped. Failures are shown as a short toast
     * rather than sent to the callback, whose interface has no error method.
     */
    public void getBuyRuleInfo(BuyRuleCallback callback) {
        HomeworkParams requestParams = new HomeworkParams();
        RetrofitHandler retrofitHandler = RetrofitHandler.init();
        retrofitHandler.getCompositionBuyRuleInfo(requestParams.userOnlyParams())
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<CompositionBuyRuleInfoBean>() {
                    @Override
                    protected void onMySubscribe(Disposable d) {
                        RxDisposableManagerImpl.getInstance().add("getCompositionBuyRuleInfo", d);
                    }

                    @Override
                    protected void onSuccess(CompositionBuyRuleInfoBean infoBean) {
                        if (infoBean != null) {
                            callback.onBuyRuleLoaded(infoBean);
                        }
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        // The toast is skipped when the repository was built with a null context.
                        if (context != null) {
                            Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                });
    }

    /**
     * Requests the course for a grade and course id. A non-null bean goes to onCourseLoaded and
     * failures go to onError.
     */
    public void getCourse(String grade, String courseId, CourseCallback callback) {
        HomeworkParams requestParams = new HomeworkParams();
        RetrofitHandler retrofitHandler = RetrofitHandler.init();
        retrofitHandler.getCompositionCourse(requestParams.imageParams(grade, courseId))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<CompositionCourseBean>() {
                    @Override
                    protected void onMySubscribe(Disposable d) {
                        RxDisposableManagerImpl.getInstance().add("getCompositionCourse", d);
                    }

                    @Override
                    protected void onSuccess(CompositionCourseBean infoBean) {
                        if (infoBean != null) {
                            callback.onCourseLoaded(infoBean);
                        }
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        callback.onError(errorMsg);
                    }
                });
    }

    /**
     * Returns the same CompositionCourseBean shape as getCourse, but through the
     * getComHomeworkPracticeList2 Retrofit call keyed only by course id. Results go to a
     * CompositionCourseCallback.
     */
    public void getHomeworkCourse(String courseId, CompositionCourseCallback callback) {
        HomeworkParams requestParams = new HomeworkParams();
        RetrofitHandler retrofitHandler = RetrofitHandler.init();
        retrofitHandler.getComHomeworkPracticeList2(requestParams.userAaaParams(courseId))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<CompositionCourseBean>() {
                    @Override
                    protected void onMySubscribe(Disposable d) {
                        RxDisposableManagerImpl.getInstance().add("getCompositionCourse", d);
                    }

                    @Override
                    protected void onSuccess(CompositionCourseBean infoBean) {
                        if (infoBean != null) {
                            callback.onCourseLoaded(infoBean);
                        }
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        callback.onError(errorMsg);
                    }
                });
    }

    /**
     * Loads the detail for a record id and an integer type. Failures appear only as a toast,
     * because ScoreDetailCallback declares no error method.
     */
    public void getScoreDetail(String id, int type, ScoreDetailCallback callback) {
        HomeworkParams requestParams = new HomeworkParams();
        RetrofitHandler retrofitHandler = RetrofitHandler.init();
        retrofitHandler.getCompositionScoreDetail(requestParams.correctModeParams(id, type))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<CompositionDetailBean>() {
                    @Override
                    protected void onMySubscribe(Disposable d) {
                        RxDisposableManagerImpl.getInstance().add("getCompositionScoreDetail", d);
                    }

                    @Override
                    protected void onSuccess(CompositionDetailBean infoBean) {
                        if (infoBean != null) {
                            callback.onScoreDetailLoaded(infoBean);
                        }
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Sends collection_word_agg with a type and forwards a non-null ExpandedVocabularyBean.
     * VocabularyCallback has no error method and onFailure does nothing, so a failed request
     * produces neither a callback nor a toast.
     */
    public void getMoreRelated(String collection_word_agg, int type, VocabularyCallback callback) {
        HomeworkParams requestParams = new HomeworkParams();
        RetrofitHandler retrofitHandler = RetrofitHandler.init();
        retrofitHandler.getMoreRelated(requestParams.testRecordCorrectParams(collection_word_agg, type))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<ExpandedVocabularyBean>() {
                    @Override
                    protected void onMySubscribe(Disposable d) {
                        RxDisposableManagerImpl.getInstance().add("getCompositionScoreDetail", d);
                    }

                    @Override
                    protected void onSuccess(ExpandedVocabularyBean infoBean) {
                        if (infoBean != null) {
                            callback.onVocabularyLoaded(infoBean);
                        }
                    }

                    @Override
                    protected void onFailure(String errorMsg) {

                    }
                });
    }

    /**
     * Handles the envelope like editAnswer, but with org.json. A missing status or info reads as
     * an empty string instead of throwing, and a success whose decrypted info is empty produces no
     * callback.
     */
    public void checkReadRule(ReadRuleCallback callback) {
        HomeworkParams requestParams = new HomeworkParams();
        RetrofitHandler retrofitHandler = RetrofitHandler.init();
        retrofitHandler.isReadRule(requestParams.userPlaceholderParams())
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new RootObserver<String>() {
                    @Override
                    protected void onMySubscribe(Disposable d) {
                        RxDisposableManagerImpl.getInstance().add("isReadRule", d);
                    }

                    @Override
                    protected void onSuccess(String response) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onError("参数解析异常");
                            }
                            return;
                        }
                        // Example: {"status":"0","info":"msg"} sends "msg" to onError;
                        // {"status":"1","info":"x"} decrypts "x", trims it and calls onSuccess.
                        String status = jsonObject.optString("status");
                        String info = jsonObject.optString("info");
                        if ("1".equals(status)) {
                            try {
                                info = AesCipherUtils.decrypt(MyApplication.appName, info);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (callback != null && !TextUtils.isEmpty(info)) {
                                info = info.trim();
                                callback.onSuccess(info);
                            }
                        } else {
                            if (callback != null) {
                                callback.onError(info);
                            }
                        }
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        callback.onError(errorMsg);
                    }
                });
    }

    /**
     * Requests tests for a course, a chapter number and a type. A non-null bean goes to
     * onTestsLoaded and failures go to a toast.
     */
    public void getPracticeTests(String courseId, int chapter, int type, PracticeTestsCallback callback) {
        HomeworkParams requestParams = new HomeworkParams();
        RetrofitHandler retrofitHandler = RetrofitHandler.init();
        retrofitHandler.getPracticeTests(requestParams.idTypeModeParams(courseId, chapter, type))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<PracticeTestsCompositionBean>() {
                    @Override
                    protected void onMySubscribe(Disposable d) {
                        RxDisposableManagerImpl.getInstance().add("getPracticeTests", d);
                    }

                    @Override
                    protected void onSuccess(PracticeTestsCompositionBean infoBean) {
                        if (infoBean != null) {
                            callback.onTestsLoaded(infoBean);
                        }
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Submits the composition text with its course id and composition type for checking. A
     * non-null SubmitCompositionCheckBean goes to onSubmitCheckLoaded and errors go to onError.
     */
    public void submitCompositionCheck(String courseId, String compositionType, String compositionContent, SubmitCheckCallback callback) {
        HomeworkParams requestParams = new HomeworkParams();
        RetrofitHandler retrofitHandler = RetrofitHandler.init();
        retrofitHandler.submitCompositionCheck(requestParams.practiceTestCorrectParams(courseId, compositionType, compositionContent))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<SubmitCompositionCheckBean>() {
                    @Override
                    protected void onMySubscribe(Disposable d) {
                        RxDisposableManagerImpl.getInstance().add("submitCompositionCheck", d);
                    }

                    @Override
                    protected void onSuccess(SubmitCompositionCheckBean infoBean) {
                        if (infoBean != null) {
                            callback.onSubmitCheckLoaded(infoBean);
                        }
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        callback.onError(errorMsg);
                    }
                });
    }

    /**
     * onSuccess receives the info from checkReadRule after decryption and trimming.
     */
    public interface ReadRuleCallback {
        void onSuccess(String img_url);

        void onError(String msg);
    }

    /**
     * onSuccess gets the decrypted, trimmed info from editAnswer. onError gets either the server's
     * info, a failure message or the fixed parse-error text.
     */
    public interface EditAnswerCallback {
        void onSuccess(String url);

        void onError(String msg);
    }

    /**
     * onError may carry the exception message from a failed request, the fixed parse-error text or
     * the server's info.
     */
    public interface UploadImgCallback {
        void onUploadLoaded(CompositionUploadImgBean infoBean);

        void onError(String msg);
    }

    /**
     * info is the same decrypted JSON text the bean was parsed from.
     */
    public interface OcrCallback {
        void onOcrLoaded(EnglishOcrByUrlBean infoBean, String info);

        void onError(String msg);
    }

    public interface SubmitCheckCallback {
        void onSubmitCheckLoaded(SubmitCompositionCheckBean infoBean);

        void onError(String msg);
    }

    /**
     * Has only a success method, as do ScoreDetailCallback, PracticeTestsCallback and
     * BuyRuleCallback. Their callers handle failure with a toast or not at all.
     */
    public interface VocabularyCallback {
        void onVocabularyLoaded(ExpandedVocabularyBean infoBean);
    }

    public interface ScoreDetailCallback {
        void onScoreDetailLoaded(CompositionDetailBean infoBean);
    }

    public interface PracticeTestsCallback {
        void onTestsLoaded(PracticeTestsCompositionBean infoBean);
    }

    public interface BuyRuleCallback {
        void onBuyRuleLoaded(CompositionBuyRuleInfoBean infoBean);
    }

    /**
     * Declares the same two methods as CourseCallback. getHomeworkCourse uses this interface and
     * getCourse uses the other.
     */
    public interface CompositionCourseCallback {
        void onCourseLoaded(CompositionCourseBean infoBean);

        void onError(String msg);
    }

    public interface CourseCallback {
        void onCourseLoaded(CompositionCourseBean infoBean);

        void onError(String msg);
    }

    public interface HomeworkListCallback {
        void onHomeworkListLoaded(CompositionHomeworkPracticeListBean infoBean);

        void onError(String msg);
    }
}
