/*
 * Bundles the composition network requests, and the dialogs around them, bound to one Context.
 * Most loaders build parameters with ExerciseRequestParams and run a RetrofitHandler call through
 * RxTransformerHelper.observableIO2Main. They register the Disposable with RxDisposableManagerImpl
 * under a fixed key, then forward the data or a failure message to a one-off callback interface.
 * checkAndSubmit and selfCheckAndSubmit start two-stage flows. A repository check result goes to
 * SubmitCheckHandler or SelfCheckHandler, which use this object's package-private fields to show
 * dialogs. Once the user confirms, they call submitComposition, shareComposition or selfCheckApi
 * back on this object.
 */
package com.brivetro.highstudent.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.activity.ChargeNoticeActivity;
import com.brivetro.highstudent.activity.PlanupActivity;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.request.params.ExerciseRequestParams;
import com.brivetro.highstudent.data.CommonUtils;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RootObserver;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.data.remote.base.UrlTool;
import com.brivetro.highstudent.entity.CompositionCourseUseDetailBean;
import com.brivetro.highstudent.entity.CompositionDetailBean;
import com.brivetro.highstudent.entity.CompositionImageInfoBean;
import com.brivetro.highstudent.entity.CompositionStatusBean;
import com.brivetro.highstudent.entity.CorrectRecordByTypeBean;
import com.brivetro.highstudent.entity.CorrectRecordDetailBean;
import com.brivetro.highstudent.entity.EnglishOCRBean;
import com.brivetro.highstudent.entity.ExpandedVocabularyBean;
import com.brivetro.highstudent.entity.UserCompositionCourseBean;
import com.brivetro.highstudent.utils.share.WeChatShareHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.disposables.Disposable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 作文提交、批改记录等相关请求及弹窗处理
 */
public class CompositionHelper {
    /**
     * Package-private so the handler and action classes can launch activities with it. showPopup
     * and RecordProcessorCallbackAdapter cast it to Activity.
     */
    Context context;
    /**
     * One dialog helper, shared by every check handler and action created from this object.
     */
    CorrectionDialogHelper submitDialogs;
    /**
     * Null until the first shareComposition call, then reused.
     */
    private WeChatShareHelper shareHelper;
    private CompositionRepository2 compositionApi;
    /**
     * Replaced by each showPopup call.
     */
    private View rootView;
    /**
     * Self-check repository. SelfCheckHandler and the SelfCheck submit actions call
     * submitSelfApply on it directly.
     */
    CompositionRepository3 selfCheckApi;

    /**
     * Pass an Activity: showPopup and the record-saving callbacks cast the context to Activity,
     * and a plain Context there throws ClassCastException.
     */
    public CompositionHelper(Context mContext) {
        MyApplication.getInstance();
        context = mContext;
        new SpHelper(mContext);
        compositionApi = new CompositionRepository2(context);
        submitDialogs = new CorrectionDialogHelper(context);
        selfCheckApi = new CompositionRepository3(context);
    }

    public interface EnglishOcrCallback {
        void onOcrResult(EnglishOCRBean bean);
        void onError(String error);
    }

    /**
     * Sends the file name to the English OCR endpoint. A null body on success is dropped, so in
     * that case the callback hears nothing.
     */
    public void requestEnglishOcr(String filename, EnglishOcrCallback callback) {
        ExerciseRequestParams params = new ExerciseRequestParams();
        RetrofitHandler.init().englishOCR(params.buildFilenameParams(filename))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<EnglishOCRBean>() {
                    @Override
                    protected void onSuccess(EnglishOCRBean data) {
                        if (data != null) {
                            callback.onOcrResult(data);
                        }
                    }

                    @Override
                    protected void onFailure(String msg) {
                        callback.onError(msg);
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {
                        // Each loader registers its Disposable under its own fixed key, so
                        // repeated requests of one kind share a key.
                        RxDisposableManagerImpl.getInstance().add("EnglishOCR", d);
                    }
                });
    }

    public interface CompositionDetailCallback {
        void onDetailLoaded(CompositionDetailBean data);
        void onUnavailable();
        void onPending();
    }

    /**
     * Translates status2 into exactly one callback. "1" means loaded, "2" or a null status2 means
     * unavailable, and "0" means pending. A null bean or any other status2, for example "3", calls
     * nothing. CompositionDetailCallback has no error method.
     */
    public void getCompositionDetail(String zwId, int status, CompositionDetailCallback callback) {
        compositionApi.getScoreDetail(zwId, status, new CompositionRepository2.ScoreDetailCallback() {
            @Override
            public void onScoreDetailLoaded(CompositionDetailBean data) {
                if (data != null) {
                    if (data.getStatus2() != null) {
                        String value = data.getStatus2();
                        if ("1".equals(value)) {
                            callback.onDetailLoaded(data);
                        } else if ("2".equals(value)) {
                            callback.onUnavailable();
                        } else if ("0".equals(value)) {
                            callback.onPending();
                        }
                    } else {
                        callback.onUnavailable();
                    }
                }
            }
        });
    }

    public interface ImageInfoCallback {
        void onImageInfoLoaded(CompositionImageInfoBean data);
        void onError(String error);
    }

    /**
     * Fetches the image info for one composition id. Null data is dropped and failures go to
     * onError.
     */
    public void getCompositionImageInfo(String zwId, ImageInfoCallback callback) {
        ExerciseRequestParams params = new ExerciseRequestParams();
        RetrofitHandler.init().getCompositionImageInfo(params.buildSuffixParams(zwId))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<CompositionImageInfoBean>() {
                    @Override
                    protected void onSuccess(CompositionImageInfoBean data) {
                        if (data != null) {
                            callback.onImageInfoLoaded(data);
                        }
                    }

                    @Override
                    protected void onFailure(String msg) {
                        callback.onError(msg);
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {
                        RxDisposableManagerImpl.getInstance().add("getCompositionImageInfo", d);
                    }
                });
    }

    public interface CompositionStatusCallback {
        void onStatusLoaded(CompositionStatusBean data);
        void onError(String error);
    }

    /**
     * Unlike the other loaders, this calls onStatusLoaded even when the data is null.
     */
    public void getCompositionStatus(String id, CompositionStatusCallback callback) {
        ExerciseRequestParams params = new ExerciseRequestParams();
        RetrofitHandler.init().getCompositionStatus(params.buildPracticeRecordParams(id))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<CompositionStatusBean>() {
                    @Override
                    protected void onSuccess(CompositionStatusBean data) {
                        callback.onStatusLoaded(data);
                    }

                    @Override
                    protected void onFailure(String msg) {
                        callback.onError(msg);
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {
                        RxDisposableManagerImpl.getInstance().add("getCompositionStatus", d);
                    }
                });
    }

    public interface CorrectRecordCallback {
        void onRecordLoaded(CorrectRecordDetailBean data);
        void onError(String error);
    }

    /**
     * Success handling lives in CorrectRecordObserver. It saves non-empty practice records on a
     * background thread, then calls back on the UI thread.
     */
    public void getCorrectRecord(String zwId, CorrectRecordCallback callback) {
        ExerciseRequestParams params = new ExerciseRequestParams();
        RetrofitHandler.init().correctRecord(params.buildTestParams(zwId))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new CorrectRecordObserver(this, callback));
    }

    public interface CorrectRecordsCallback {
        void onRecordsLoaded(CorrectRecordByTypeBean data);
        void onError(String error);
    }

    /**
     * The paging values are passed to buildPageParams as strings, unchanged. Null data is dropped.
     */
    public void getCorrectRecordByType(String page, String pageSize, String type,
                                        CorrectRecordsCallback callback) {
        ExerciseRequestParams params = new ExerciseRequestParams();
        RetrofitHandler.init().getCorrectRecordByType(params.buildPageParams(page, pageSize, type))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<CorrectRecordByTypeBean>() {
                    @Override
                    protected void onSuccess(CorrectRecordByTypeBean data) {
                        if (data != null) {
                            callback.onRecordsLoaded(data);
                        }
                    }

                    @Override
                    protected void onFailure(String msg) {
                        callback.onError(msg);
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {
                        RxDisposableManagerImpl.getInstance().add("getCorrectRecordByType", d);
                    }
                });
    }

    public interface VocabularyCallback {
        void onVocabularyLoaded(ExpandedVocabularyBean data);
    }

    /**
     * Goes through compositionApi instead of RetrofitHandler. VocabularyCallback has no error
     * method, and a null bean produces no callback.
     */
    public void getExpandedVocabulary(String id, int type, VocabularyCallback callback) {
        compositionApi.getMoreRelated(id, type, new CompositionRepository2.VocabularyCallback() {
            @Override
            public void onVocabularyLoaded(ExpandedVocabularyBean data) {
                if (data != null) {
                    callback.onVocabularyLoaded(data);
                }
            }
        });
    }

    public interface CourseUseCallback {
        void onCourseUseLoaded(CompositionCourseUseDetailBean data);
        void onError(String error);
    }

    /**
     * The type string is wrapped by buildIdJsonParams. Null data is dropped.
     */
    public void getUserCompositionCourseUseRecord(String type, CourseUseCallback callback) {
        ExerciseRequestParams params = new ExerciseRequestParams();
        RetrofitHandler.init().getUserCompositionCourseUseRecord(params.buildIdJsonParams(type))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<CompositionCourseUseDetailBean>() {
                    @Override
                    protected void onSuccess(CompositionCourseUseDetailBean data) {
                        if (data != null) {
                            callback.onCourseUseLoaded(data);
                        }
                    }

                    @Override
                    protected void onFailure(String msg) {
                        callback.onError(msg);
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {
                        RxDisposableManagerImpl.getInstance().add("getUserCompositionCourseUseRecord", d);
                    }
                });
    }

    /**
     * Builds a share URL from UrlTool.SHANGCHENG_URL and sends it as a WeChat web page to a chat
     * session, with a fixed title, description and thumbnail. comCourseType is appended only when
     * lastNum is zero or less, and imgType=1 only when isPic is true. For example, lastNum 0 with
     * isPic true gives uid, comCourseType and imgType, while lastNum 3 with isPic false gives uid
     * alone.
     */
    public void shareComposition(String comCourseType, boolean isPic, int lastNum) {
        StringBuffer url;
        String testURL = UrlTool.SHANGCHENG_URL;
        url = new StringBuffer(testURL);
        try {
            // uid is the default user, encrypted with AesCipherUtils under MyApplication.appName.
            // If encryption throws, nothing is shared.
            url.append("uid=" + AesCipherUtils.encrypt(MyApplication.appName, "" + MyApplication.getInstance().getDefaultUser()));
            if (lastNum <= 0)
                url.append("&comCourseType=" + comCourseType);
            if (isPic)
                url.append("&imgType=1");
            // Created lazily and kept for later shares.
            if (shareHelper == null) {
                shareHelper = new WeChatShareHelper(context);
            }
            Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.color_green_shape_7);
            shareHelper.shareWebpageToSession(url.toString(), "帮我升级学习资料", "我要学习,帮我升级!", thumb);
        } catch (Exception e) {
            // A failure while encrypting, decoding the thumbnail or sharing is logged and answered
            // with a long toast; it is not thrown to the caller.
            e.printStackTrace();
            Toast.makeText(context, "", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Parses dt with yyyy-MM-dd and formats it back with the same pattern, so any characters after
     * the date part are dropped. Input that cannot be parsed returns an empty string.
     */
    public String formatDate(String dt) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = "";
        try {
            Date date = sdf.parse(dt);
            dateStr = sdf2.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateStr;
    }

    /**
     * Shows a focusable popup centred on the activity window and dims the window to 0.4 alpha. The
     * dismiss listener restores 1.0, so every way of closing the popup undoes the dimming.
     */
    public void showPopup() {
        rootView = LayoutInflater.from(context).inflate(R.layout.yiguanzhuzhanguan, null);
        final PopupWindow popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        CommonUtils.setBackgroundAlpha((Activity) context, 0.4f);
        TextView charge = rootView.findViewById(R.id.charge);
        Button guanzhu = rootView.findViewById(R.id.guanzhu);
        ImageView ycguanzhu_close = rootView.findViewById(R.id.ycguanzhu_close);
        ImageView isguanzhuzan = rootView.findViewById(R.id.isguanzhuzan);
        // The cast below needs the background to be an AnimationDrawable. It gets two-second enter
        // and exit fades and starts at once.
        isguanzhuzan.setBackgroundResource(R.drawable.anim_isguanzhuzan);
        AnimationDrawable isguanzhuzanbackground = (AnimationDrawable) isguanzhuzan.getBackground();
        isguanzhuzanbackground.setEnterFadeDuration(2000);
        isguanzhuzanbackground.setExitFadeDuration(2000);
        isguanzhuzanbackground.start();

        // Dismisses first, so the dismiss listener restores the window alpha before PlanupActivity
        // starts.
        guanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                context.startActivity(new Intent(context, PlanupActivity.class));
            }
        });

        ycguanzhu_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                CommonUtils.setBackgroundAlpha((Activity) context, 1.0f);
            }
        });

        // onFastClick is empty, so only onSafeClick acts. It opens ChargeNoticeActivity while the
        // popup stays open.
        charge.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick() {
                context.startActivity(new Intent(context, ChargeNoticeActivity.class));
            }

            @Override
            protected void onFastClick() {
            }
        });
    }

    public interface UserCourseCallback {
        void onCourseLoaded(UserCompositionCourseBean data);
        void onError(String error);
    }

    /**
     * Loads the user's composition course data. Null data is dropped and failures go to onError.
     */
    public void getUserCompositionCourse(UserCourseCallback callback) {
        ExerciseRequestParams params = new ExerciseRequestParams();
        RetrofitHandler.init().getUserCompositionCourse(params.buildTempParams())
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<UserCompositionCourseBean>() {
                    @Override
                    protected void onSuccess(UserCompositionCourseBean data) {
                        if (data != null) {
                            callback.onCourseLoaded(data);
                        }
                    }

                    @Override
                    protected void onFailure(String msg) {
                        callback.onError(msg);
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {
                        RxDisposableManagerImpl.getInstance().add("getUserCompositionCourse", d);
                    }
                });
    }

    /**
     * onSuccess gets the decrypted, trimmed info text as the composition id. onFailure gets a
     * status string and a message.
     */
    public interface SubmitResultCallback {
        void onSuccess(String zwId);
        void onFailure(String code, String msg);
    }

    /**
     * Posts the composition and reads the raw JSON reply itself rather than through a typed
     * observer. Only status "1" counts as success. If the reply is not a JSON object, or lacks
     * status or info, onFailure("0", ...) fires. A transport failure reaches onFailure with the
     * observer's message.
     */
    public void submitComposition(String title, String content, int classId, SubmitResultCallback callback) {
        ExerciseRequestParams params = new ExerciseRequestParams();
        RetrofitHandler.init().submitComposition(params.buildPracticeResultParams(title, content, classId))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new RootObserver<String>() {
                    @Override
                    protected void onSuccess(String data) {
                        String status;
                        String info;
                        try {
                            JsonObject json = new JsonParser().parse(data).getAsJsonObject();
                            status = json.get("status").getAsString();
                            info = json.get("info").getAsString();
                            if ("1".equals(status)) {
                                try {
                                    // If decryption throws, the encrypted info is still trimmed
                                    // and delivered as the id.
                                    info = AesCipherUtils.decrypt(MyApplication.appName, info);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (callback != null) {
                                    String text = info.trim();
                                    callback.onSuccess(text);
                                }
                            } else {
                                // Any other status, for example "2", is passed back with info
                                // unchanged.
                                if (callback != null) {
                                    callback.onFailure(status, info);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onFailure("0", "");
                            }
                        }
                    }

                    @Override
                    protected void onFailure(String msg) {
                        callback.onFailure("", msg);
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {
                        RxDisposableManagerImpl.getInstance().add("submitComposition", d);
                    }
                });
    }

    /**
     * Final outcome of checkAndSubmit. In this flow, onCancelled comes from
     * CodeTwoCheckHandler.onRecognizeNow, and onError also carries the code 9 messages.
     */
    public interface SubmitCallback {
        void onSubmitSucceeded(String data);
        void onCancelled();
        void onError(String error);
    }

    /**
     * Asks compositionApi whether the composition may be submitted, then SubmitCheckHandler
     * chooses a dialog by the check code. Nothing is submitted until the user confirms one of
     * those dialogs. courseTypeCode must parse as an int by then.
     */
    public void checkAndSubmit(String content, String title, String courseTypeCode, SubmitCallback callback) {
        SubmitCheckHandler handler = new SubmitCheckHandler(this, callback, courseTypeCode, content, title);
        compositionApi.submitCompositionCheck(content, title, courseTypeCode, handler);
    }

    public interface TextResultCallback {
        void onTextResult(String data);
        void onError(String error);
    }

    /**
     * Self-check version of the same two-stage flow. checkSelfApply gets content and courseId, and
     * SelfCheckHandler keeps the title and content for a later submitSelfApply.
     */
    public void selfCheckAndSubmit(String title, String content, String courseId, TextResultCallback callback) {
        SelfCheckHandler handler = new SelfCheckHandler(this, courseId, callback, title, content);
        selfCheckApi.checkSelfApply(content, courseId, handler);
    }

}
