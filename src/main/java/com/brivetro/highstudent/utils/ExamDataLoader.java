/*
 * Wraps several study-content requests behind small callback interfaces. Each public get method
 * first checks connectivity, then builds a request map by putting user and content fields into a
 * JSON object and passing its text to the inherited getPublicParametersMap, calls the matching
 * RetrofitHandler endpoint, and subscribes a BaseObserver that forwards success, failure and
 * completion to the caller's callback. Most endpoints arrive as mapped beans, but the hot-course
 * and wrong-test endpoints return raw strings that are parsed here by their status field, and the
 * hot-course payload is decrypted first. Five of the requests register their Disposable with
 * RxDisposableManagerImpl under one of two shared keys.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivetro.highstudent.R;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.request.params.UnitRequestParams;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.ObservableManager;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.GetRecommendBean;
import com.brivetro.highstudent.entity.HotCourseBean;
import com.brivetro.highstudent.entity.KnowLedgeDetailGaoKaoBean;
import com.brivetro.highstudent.entity.KnowLedgeGaoKaoBean;
import com.brivetro.highstudent.entity.MonthCountReportBean;
import com.brivetro.highstudent.entity.WhtPaperBean;

import io.reactivex.disposables.Disposable;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ExamDataLoader extends ObservableManager {

    /**
     * Used for the connectivity check, the Rx transformer and the error-message string resources,
     * and held for the loader's lifetime.
     */
    private Context context;

    public ExamDataLoader(Context context) {
        this.context = context;
    }

    /**
     * Called only by getMonthCountReport; both user keys carry the same value.
     */
    private Map<String, Object> buildMonthReportParams() {
        JSONObject json = new JSONObject();
        try {
            // Appending an empty string turns the id into a string, so the JSON carries "5" rather
            // than 5 for user 5; the hot-course, knowledge and recommend builders put the raw
            // value instead.
            json.put("userId", MyApplication.getInstance().getDefaultUser() + "");
            json.put("user_id", MyApplication.getInstance().getDefaultUser() + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // getPublicParametersMap is inherited from ObservableManager and receives the JSON text,
        // so every builder ends with the same wrapping step.
        return getPublicParametersMap(json.toString());
    }

    /**
     * A JSONException is only printed, so the map is still built from whatever fields were put
     * before it; the same holds for every builder here.
     */
    public Map<String, Object> buildHotCourseParams() {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", MyApplication.getInstance().getDefaultUser());
            json.put("user_id", MyApplication.getInstance().getDefaultUser());
            json.put("group", "S");
            json.put("origin", "Android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(json.toString());
    }

    /**
     * JSONObject.put with a null value removes the key, so a null top_id sends no top_id field at
     * all.
     */
    public Map<String, Object> buildKnowledgeDetailParams(String top_id) {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", MyApplication.getInstance().getDefaultUser());
            json.put("top_id", top_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(json.toString());
    }

    /**
     * Version, grade and unit ids are read from MyApplication each time the map is built, not
     * cached.
     */
    public Map<String, Object> buildKnowledgeParams(String top_ids) {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", MyApplication.getInstance().getDefaultUser());
            json.put("version_id", MyApplication.getInstance().getVersionId());
            json.put("grade_id", MyApplication.getInstance().getGradeId());
            json.put("unit_ids", MyApplication.getInstance().getUnitId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(json.toString());
    }

    public Map<String, Object> buildRecommendParams() {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", MyApplication.getInstance().getDefaultUser());
            json.put("user_id", MyApplication.getInstance().getDefaultUser());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(json.toString());
    }

    /**
     * Uses the same string-valued user keys as the month report, plus a fixed aaa field.
     */
    public Map<String, Object> buildWrongTestParams() {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", MyApplication.getInstance().getDefaultUser() + "");
            json.put("user_id", MyApplication.getInstance().getDefaultUser() + "");
            json.put("aaa", "aaa");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(json.toString());
    }

    /**
     * type is the fixed integer 10 on every call.
     */
    public Map<String, Object> buildWhtPaperParams() {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", MyApplication.getInstance().getDefaultUser());
            json.put("type", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(json.toString());
    }

    /**
     * onError receives the offline message, a server-supplied message, a fixed failure text, a
     * support message with an error code, or a transport error string.
     */
    public interface HotCourseCallback {
        void onSuccess(List<HotCourseBean> data);
        void onError(String message);
    }

    /**
     * This endpoint returns a raw string, not a mapped bean. Its "info" field is AES-decrypted
     * with MyApplication.appName before the "list" array is read into HotCourseBean objects.
     */
    public void getHotCourseList(HotCourseCallback hotCourseCallback) {
        // Because of the &&, a null callback skips this early return and the request is sent even
        // when offline; every get method below follows the same pattern.
        if (!new UnitRequestParams().isNetworkConnected(context, false) && hotCourseCallback != null) {
            hotCourseCallback.onError(ERROR_0x0101);
            return;
        }
        // onMySubscribe is empty for this request, so no Disposable is registered under any key.
        RetrofitHandler.init().gerHotCourseList(buildHotCourseParams())
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onMySubscribe(Disposable requestDisposable) {
                    }

                    @Override
                    protected void onSuccess(String str) {
                        // An empty or null body ends here with no callback invoked.
                        if (!TextUtils.isEmpty(str)) {
                            String body = str.trim();
                            try {
                                // 处理加密数据
                                JSONObject json = new JSONObject(body);
                                String status = json.optString("status");
                                // A missing outer status also returns without a callback.
                                if (TextUtils.isEmpty(status)) {
                                    return;
                                }
                                if ("1".equals(status)) {
                                    String info = json.optString("info");
                                    try {
                                        // Any exception from decrypting or from the parse that
                                        // follows reports the 0x0407 text, while 0x0401 comes only
                                        // from the JSON parses outside this block, so the two
                                        // codes tell apart where the failure arose.
                                        info = AesCipherUtils.decrypt(MyApplication.appName, info);

                                        String trimmedInfo = info.trim();
                                        Log.i("tag", "onSuccess: "+trimmedInfo);
                                        JSONObject wrongQuestionJson = new JSONObject(trimmedInfo);
                                        // optString gives an empty string when list is absent, and
                                        // that empty string is what Gson receives.
                                        String list = wrongQuestionJson.optString("list");
                                        Type type = new TypeToken<List<HotCourseBean>>() {
                                        }.getType();
                                        Gson gson = new Gson();
                                        List<HotCourseBean> questionEntities = gson.fromJson(list, type);

                                        // If the decrypted object has no status of its own, the
                                        // list parsed above is delivered and the method returns;
                                        // for example {"list":[...]} reaches onSuccess here, while
                                        // {"status":"0","msg":"x"} falls through and ends as
                                        // onError("x").
                                        if (TextUtils.isEmpty(wrongQuestionJson.optString("status"))) {
                                            if (hotCourseCallback != null) {
                                                hotCourseCallback.onSuccess(questionEntities);
                                            }
                                            return;
                                        }

                                    }catch (Exception e){
                                        if (hotCourseCallback != null) {
                                            hotCourseCallback.onError("服务器异常，0x0407。请联系客服了解详情。\n" + context.getResources().getString(R.string.app_phone));
                                        }
                                        e.printStackTrace();
                                        return;
                                    }


                                    // The decrypted text is parsed again, and its own status picks
                                    // the outcome: "1" reads "list", "0" passes "msg", and
                                    // anything else gives "获取失败". A missing status is handled above.
                                    try {
                                        json = new JSONObject(info);
                                        status = json.optString("status");
                                        if (TextUtils.isEmpty(status)) {
                                            if (hotCourseCallback != null) {
                                                hotCourseCallback.onError("获取失败");
                                            }
                                            return;
                                        }
                                        if ("1".equals(status)) {
                                            String trimmedInfo = info.trim();
                                            Log.i("tag", "onSuccess: "+trimmedInfo);
                                            JSONObject wrongQuestionJson = new JSONObject(trimmedInfo);
                                            String list = wrongQuestionJson.optString("list");
                                            Type type = new TypeToken<List<HotCourseBean>>() {
                                            }.getType();
                                            Gson gson = new Gson();
                                            List<HotCourseBean> questionEntities = gson.fromJson(list, type);

                                            if (hotCourseCallback != null) {
                                                hotCourseCallback.onSuccess(questionEntities);
                                            }
                                        } else if ("0".equals(status)) {
                                            String msg = json.optString("msg");
                                            if (hotCourseCallback != null) {
                                                hotCourseCallback.onError(msg);
                                            }
                                        } else {
                                            if (hotCourseCallback != null) {
                                                hotCourseCallback.onError("获取失败");
                                            }
                                        }
                                    } catch (JSONException e) {
                                        if (hotCourseCallback != null) {
                                            hotCourseCallback.onError("服务器异常，0x0401。请联系客服了解详情。\n" + context.getResources().getString(R.string.app_phone));
                                        }
                                        e.printStackTrace();
                                    }


                                } else if ("0".equals(status)) {
                                    // With outer status 0, the info field is passed on as the
                                    // error text without decrypting it.
                                    String info = json.optString("info");
                                    if (hotCourseCallback != null) {
                                        hotCourseCallback.onError(info);
                                    }
                                    return;
                                }
                                // Outer status values other than 1 and 0 end here with no
                                // callback.
                                return;
                            } catch (JSONException e) {
                                if (hotCourseCallback != null) {
                                    hotCourseCallback.onError("服务器异常，0x0401。请联系客服了解详情。\n" + context.getResources().getString(R.string.app_phone));
                                }
                                e.printStackTrace();
                            }
                        }
                    }

                    // Transport failures are forwarded to hotCourseCallback.onError.
                    @Override
                    protected void onFailure(String s) {
                        if (hotCourseCallback != null) {
                            hotCourseCallback.onError(s);
                        }
                    }

                });
    }

    /**
     * onFinished is called from the observer's onComplete, separately from onSuccess and onError.
     */
    public interface KnowledgeDetailCallback {
        void onSuccess(KnowLedgeDetailGaoKaoBean data);
        void onError(String message);
        void onFinished();
    }

    /**
     * The mapped bean goes to onSuccess unchanged. The Disposable is stored under
     * getSeniorExamination, the same key that getKnowledgeList and getWhtPaperList use.
     */
    public void getKnowledgeDetail(String top_id, KnowledgeDetailCallback knowledgeDetailCallback) {
        if (!new UnitRequestParams().isNetworkConnected(context, false) && knowledgeDetailCallback != null) {
            knowledgeDetailCallback.onError(ERROR_0x0101);
            return;
        }
        RetrofitHandler.init().getKnowLedgeDetailGaoKaoData(buildKnowledgeDetailParams(top_id))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<KnowLedgeDetailGaoKaoBean>() {
                    @Override
                    protected void onMySubscribe(Disposable requestDisposable) {
                        RxDisposableManagerImpl.getInstance().add("getSeniorExamination", requestDisposable);
                    }

                    @Override
                    public void onComplete() {
                        if (knowledgeDetailCallback != null) {
                            knowledgeDetailCallback.onFinished();
                        }
                    }

                    @Override
                    protected void onSuccess(KnowLedgeDetailGaoKaoBean str) {
                        if (knowledgeDetailCallback != null) {
                            knowledgeDetailCallback.onSuccess(str);
                        }
                    }

                    @Override
                    protected void onFailure(String s) {
                        if (knowledgeDetailCallback != null) {
                            knowledgeDetailCallback.onError(s);
                        }
                    }

                });
    }

    public interface KnowledgeCallback {
        void onSuccess(KnowLedgeGaoKaoBean data);
        void onError(String message);
        void onFinished();
    }

    /**
     * Follows the same flow as getKnowledgeDetail, with the request filled from the version, grade
     * and unit ids read in buildKnowledgeParams, and the result delivered as one
     * KnowLedgeGaoKaoBean.
     */
    public void getKnowledgeList(String top_ids, KnowledgeCallback knowledgeCallback) {
        if (!new UnitRequestParams().isNetworkConnected(context, false) && knowledgeCallback != null) {
            knowledgeCallback.onError(ERROR_0x0101);
            return;
        }
        RetrofitHandler.init().getKnowLedgeGaoKaoData(buildKnowledgeParams(top_ids))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<KnowLedgeGaoKaoBean>() {
                    @Override
                    protected void onMySubscribe(Disposable requestDisposable) {
                        RxDisposableManagerImpl.getInstance().add("getSeniorExamination", requestDisposable);
                    }

                    @Override
                    public void onComplete() {
                        if (knowledgeCallback != null) {
                            knowledgeCallback.onFinished();
                        }
                    }

                    @Override
                    protected void onSuccess(KnowLedgeGaoKaoBean str) {
                        if (knowledgeCallback != null) {
                            knowledgeCallback.onSuccess(str);
                        }
                    }

                    @Override
                    protected void onFailure(String s) {
                        if (knowledgeCallback != null) {
                            knowledgeCallback.onError(s);
                        }
                    }

                });
    }

    public interface RecommendCallback {
        void onSuccess(GetRecommendBean data);
        void onError(String message);
        void onFinished();
    }

    /**
     * Registered under getRecommendData, a key that getMonthCountReport also uses; the bean is
     * logged only after it has been passed to the callback.
     */
    public void getRecommendData(RecommendCallback recommendCallback) {
        if (!new UnitRequestParams().isNetworkConnected(context, false) && recommendCallback != null) {
            recommendCallback.onError(ERROR_0x0101);
            return;
        }
        RetrofitHandler.init().getRecommendData(buildRecommendParams())
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<GetRecommendBean>() {
                    @Override
                    protected void onMySubscribe(Disposable requestDisposable) {
                        RxDisposableManagerImpl.getInstance().add("getRecommendData", requestDisposable);
                    }

                    @Override
                    public void onComplete() {
                        if (recommendCallback != null) {
                            recommendCallback.onFinished();
                        }
                    }

                    @Override
                    protected void onSuccess(GetRecommendBean str) {
                        if (recommendCallback != null) {
                            recommendCallback.onSuccess(str);
                            Log.d("PaperByPackage数据：",str+"");
                        }
                    }

                    @Override
                    protected void onFailure(String s) {
                        if (recommendCallback != null) {
                            recommendCallback.onError(s);
                        }
                    }

                });
    }

    /**
     * onError covers the offline, server-status and parse outcomes, while onFailure is kept for
     * errors reported by BaseObserver.onFailure, so callers can tell transport failures apart.
     */
    public interface WrongTestCallback {
        void onSuccess();
        void onError(String message);
        void onFailure(String message);
    }

    /**
     * The body is read as JSON with status and msg: status 1 calls onSuccess with no data, and an
     * empty, 0 or any other status passes msg to onError, which is an empty string when msg is
     * absent. No Disposable is registered.
     */
    public void getWrongTest(WrongTestCallback wrongTestCallback) {
        if (!new UnitRequestParams().isNetworkConnected(context, false) && wrongTestCallback != null) {
            wrongTestCallback.onError(ERROR_0x0101);
            return;
        }
        RetrofitHandler.init().getStuSelfWrongTest(buildWrongTestParams())
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onMySubscribe(Disposable requestDisposable) {
                    }

                    @Override
                    protected void onSuccess(String str) {
                        // An empty or null body ends with no callback invoked.
                        if (!TextUtils.isEmpty(str)) {
                            String body = str.trim();
                            try {
                                JSONObject json = new JSONObject(body);

                                String status = json.optString("status");
                                String info = json.optString("msg");
                                if (TextUtils.isEmpty(status)) {
                                    if (wrongTestCallback != null) {
                                        wrongTestCallback.onError(info);
                                    }
                                    return;
                                }
                                if ("1".equals(status)) {
                                    if (wrongTestCallback != null) {
                                        wrongTestCallback.onSuccess();
                                    }
                                } else if ("0".equals(status)) {
                                    if (wrongTestCallback != null) {
                                        wrongTestCallback.onError(info);
                                    }

                                } else {
                                    if (wrongTestCallback != null) {
                                        wrongTestCallback.onError(info);
                                    }
                                }
                                return;
                            } catch (JSONException e) {
                                if (wrongTestCallback != null) {
                                    wrongTestCallback.onError("服务器异常，0x0401。请联系客服了解详情。\n" + context.getResources().getString(R.string.app_phone));
                                }
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    protected void onFailure(String s) {
                        if (wrongTestCallback != null) {
                            wrongTestCallback.onFailure(s);
                        }
                    }

                });
    }

    public interface WhtPaperCallback {
        void onSuccess(WhtPaperBean data);
        void onError(String message);
        void onFinished();
    }

    /**
     * Requests the paper list with the fixed type from buildWhtPaperParams; the bean is logged
     * after delivery, and the Disposable shares the getSeniorExamination key.
     */
    public void getWhtPaperList(WhtPaperCallback whtPaperCallback) {
        if (!new UnitRequestParams().isNetworkConnected(context, false) && whtPaperCallback != null) {
            whtPaperCallback.onError(ERROR_0x0101);
            return;
        }
        RetrofitHandler.init().getWhtPaperListData(buildWhtPaperParams())
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<WhtPaperBean>() {
                    @Override
                    protected void onMySubscribe(Disposable requestDisposable) {
                        RxDisposableManagerImpl.getInstance().add("getSeniorExamination", requestDisposable);
                    }

                    @Override
                    public void onComplete() {
                        if (whtPaperCallback != null) {
                            whtPaperCallback.onFinished();
                        }
                    }

                    @Override
                    protected void onSuccess(WhtPaperBean str) {
                        if (whtPaperCallback != null) {
                            whtPaperCallback.onSuccess(str);
                            Log.d("kaoBean数据1：",""+str);
                        }
                    }

                    @Override
                    protected void onFailure(String s) {
                        if (whtPaperCallback != null) {
                            whtPaperCallback.onError(s);
                        }
                    }
                });
    }

    /**
     * Has no onFinished, and getMonthCountReport leaves onComplete empty, so callers learn of an
     * outcome only through onSuccess or onError.
     */
    public interface MonthReportCallback {

        void onSuccess(MonthCountReportBean data);
        void onError(String message);
    }

    /**
     * Uses the private buildMonthReportParams, whose user ids are sent as strings, and registers
     * its Disposable under getRecommendData.
     */
    public void getMonthCountReport(MonthReportCallback monthReportCallback) {
        if (!new UnitRequestParams().isNetworkConnected(context, false) && monthReportCallback != null) {
            monthReportCallback.onError(ERROR_0x0101);
            return;
        }
        RetrofitHandler.init().userHasMonthCountReport(buildMonthReportParams())
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<MonthCountReportBean>() {
                    @Override
                    protected void onMySubscribe(Disposable requestDisposable) {
                        RxDisposableManagerImpl.getInstance().add("getRecommendData", requestDisposable);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    protected void onSuccess(MonthCountReportBean str) {
                        if (monthReportCallback != null) {
                            monthReportCallback.onSuccess(str);
                        }
                    }

                    @Override
                    protected void onFailure(String s) {
                        if (monthReportCallback != null) {
                            monthReportCallback.onError(s);
                        }
                    }

                });
    }
}
