/*
 * Loads knowledge-point and main-type mastery statistics, weak-practice test lists and a ranking
 * overview, each through its own callback interface. The six HTTP methods each build their
 * parameters with TextbookParams, call RetrofitHandler, apply
 * RxTransformerHelper.observableIO2Main with the stored context, and relay the BaseObserver
 * outcome. Those that receive a raw String read one named member of the JSON object with Gson
 * before calling back. getSixMessage instead reads the class IDs and the current user, version,
 * grade and unit from ClassIdStore and MyApplication, delegates to RankDataLoader, and reports
 * success only when the loader finishes. Every path checks the callback for null and drops the
 * result when it is absent.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.KlGraspCountBean;
import com.brivetro.highstudent.entity.KnowledgeByKDTJBean;
import com.brivetro.highstudent.entity.MainTypeMessage;
import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.entity.SixMessageBean;
import com.brivetro.highstudent.entity.TopicGraspBean;
import com.brivetro.highstudent.data.ClassIdStore;
import com.brivetro.highstudent.request.params.TextbookParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;

/**
 * 知识点/主题掌握统计数据仓库。
 * <p>
 * HTTP 请求结果通过 Callback 回调通知调用方。
 */
public class KnowledgeDataRepository {

    /**
     * Passed to each request's transformer and, in getSixMessage, to ClassIdStore and
     * RankDataLoader.
     */
    private Context context;
    /**
     * Holds the ranking last passed on by getSixMessage. It is reset to null at the start of
     * each call.
     */
    private SixMessageBean sixMessage;

    /** 知识点掌握统计回调 */
    public interface KlGraspCountCallback {
        void onGraspCountLoaded(KlGraspCountBean bean);

        void onError(String msg);
    }

    /** 知识点列表统计回调 */
    public interface KnowledgeListCallback {
        void onKnowledgeListLoaded(KnowledgeByKDTJBean bean);

        void onError(String msg);
    }

    /** 知识点薄弱练习回调 */
    public interface KnowledgeWeakCallback {
        void onWeakTestsLoaded(List<String> list);

        void onError(String msg);
    }

    /** 主体掌握统计回调 */
    public interface TopicGraspCallback {
        /**
         * Receives null, not an empty list, when the response's main_types member is not a JSON
         * array.
         */
        void onTopicGraspLoaded(List<TopicGraspBean> list);

        void onError(String msg);
    }

    /** 主体薄弱练习回调 */
    public interface PracticeTestsCallback {
        void onPracticeTestsLoaded(PracticeTestsBean bean);

        void onError(String msg);
    }

    /** 通用回调 */
    public interface GenericCallback<G> {
        /**
         * Used with MainTypeMessage by getPracticeMainTypeByBookAndType and with SixMessageBean by
         * getSixMessage.
         */
        void onSuccess(G result);

        void onError(String msg);
    }

    public KnowledgeDataRepository(Context context) {
        this.context = context;
    }

    // ==================== 知识点统计 ====================

    /**
     * 获取知识点总体掌握统计。
     */
    public void getKnowledgeAndLevelCount(String versionId, String gradeId, final KlGraspCountCallback callback) {
        TextbookParams param = new TextbookParams();
        Map map = param.versionGradeParams(versionId, gradeId);
        RetrofitHandler.init().knowledgeAndLevelCount(map)
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<String>() {

                    @Override
                    protected void onSuccess(String data) {
                        // The body arrives as a raw JSON string, and only its top-level k_data
                        // member is bound to KlGraspCountBean. getAsJsonObject throws if the body
                        // is not a JSON object. A missing or null k_data makes Gson return null,
                        // and the callback then receives null.
                        JsonElement k_data = new JsonParser().parse(data).getAsJsonObject().get("k_data");
                        KlGraspCountBean bean = new Gson().fromJson(k_data, KlGraspCountBean.class);
                        if (callback != null) {
                            callback.onGraspCountLoaded(bean);
                        }
                    }

                    @Override
                    protected void onFailure(String msg) {
                        if (callback != null) {
                            callback.onError(msg);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable disposable) {
                        // Registered under "knowledgeAndLevelCount", so repeated calls share this
                        // key.
                        RxDisposableManagerImpl.getInstance().add("knowledgeAndLevelCount", disposable);
                    }
                });
    }

    /**
     * 获取知识点列表统计。
     */
    public void getKnowledgeListAndLevels(String versionId, String gradeId, int limit, int page, int sortType, final KnowledgeListCallback callback) {
        TextbookParams param = new TextbookParams();
        // versionPageParams carries limit, page and sortType along with the version and grade IDs,
        // so paging and ordering come entirely from the caller's arguments.
        RetrofitHandler.init().knowledgeListAndLevels(param.versionPageParams(versionId, gradeId, limit, page, sortType))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<KnowledgeByKDTJBean>() {

                    @Override
                    protected void onSuccess(KnowledgeByKDTJBean data) {
                        // The observer decodes this body as KnowledgeByKDTJBean, so no JSON
                        // handling is done here, unlike the String-based methods.
                        if (callback != null) {
                            callback.onKnowledgeListLoaded(data);
                        }
                    }

                    @Override
                    protected void onFailure(String msg) {
                        if (callback != null) {
                            callback.onError(msg);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable disposable) {
                        // Registered under "getKnowledgesForData", a key that matches neither the
                        // method name nor the endpoint name.
                        RxDisposableManagerImpl.getInstance().add("getKnowledgesForData", disposable);
                    }
                });
    }

    /**
     * 获取知识点薄弱练习题目。
     */
    public void getKnowledgeWeakTests(String unitId, String v, String g, final KnowledgeWeakCallback callback) {
        TextbookParams param = new TextbookParams();
        RetrofitHandler.init().knowledgeWeakTests(param.unitParams(unitId, v, g))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<String>() {

                    @Override
                    protected void onSuccess(String data) {
                        // Only the test_ids member is read, and it must be a JSON array of
                        // strings. For example, {"test_ids":["a1","b2"]} gives the callback the
                        // list [a1, b2] in response order.
                        JsonElement test_ids = new JsonParser().parse(data).getAsJsonObject().get("test_ids");
                        // The anonymous TypeToken subclass captures String[] so Gson knows the
                        // target array type.
                        Type type = new TypeToken<String[]>() {
                        }.getType();
                        String[] strings = new Gson().fromJson(test_ids, type);
                        // Arrays.asList wraps the array without copying and returns a fixed-size
                        // list, so receivers cannot add or remove entries.
                        List<String> list = Arrays.asList(strings);
                        if (callback != null) {
                            callback.onWeakTestsLoaded(list);
                        }
                    }

                    @Override
                    protected void onFailure(String msg) {
                        if (callback != null) {
                            callback.onError(msg);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable disposable) {
                        RxDisposableManagerImpl.getInstance().add("knowledgeWeakTests", disposable);
                    }
                });
    }

    // ==================== 主体统计 ====================

    /**
     * 获取主体层级掌握统计。
     */
    public void getMainTypeLevels(int layer, final TopicGraspCallback callback) {
        TextbookParams param = new TextbookParams();
        // levelOrderParams builds the request from the layer number alone.
        RetrofitHandler.init().mainTypeLevels(param.levelOrderParams(layer))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<String>() {

                    @Override
                    protected void onSuccess(String data) {
                        JsonElement main_types = new JsonParser().parse(data).getAsJsonObject().get("main_types");
                        List<TopicGraspBean> mains;
                        // The instanceof test also rejects a missing member (Java null) and
                        // JsonNull. For example, {"main_types":[]} yields an empty list, while
                        // {"main_types":null} or {"main_types":{}} yields null, so callers must
                        // handle both outcomes.
                        if (main_types instanceof JsonArray) {
                            Type type = new TypeToken<List<TopicGraspBean>>() {
                            }.getType();
                            mains = new Gson().fromJson(main_types, type);
                            if (callback != null) {
                                callback.onTopicGraspLoaded(mains);
                            }
                        } else {
                            if (callback != null) {
                                callback.onTopicGraspLoaded(null);
                            }
                        }
                    }

                    @Override
                    protected void onFailure(String msg) {
                        if (callback != null) {
                            callback.onError(msg);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable disposable) {
                        RxDisposableManagerImpl.getInstance().add("mainTypeLevels", disposable);
                    }
                });
    }

    /**
     * 获取主体详细列表统计。
     */
    public void getPracticeMainTypeByBookAndType(int gradeTypeId, String unitId, String v, int layer, final GenericCallback<MainTypeMessage> callback) {
        TextbookParams param = new TextbookParams();
        // ptypeParams combines the grade type ID, unit ID, the v value and the layer. The
        // MainTypeMessage body is decoded by the observer and passed on unchanged.
        RetrofitHandler.init().getPracticeMainTypeByBookAndType(param.ptypeParams(gradeTypeId, unitId, v, layer))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<MainTypeMessage>() {

                    @Override
                    protected void onSuccess(MainTypeMessage data) {
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    }

                    @Override
                    protected void onFailure(String msg) {
                        if (callback != null) {
                            callback.onError(msg);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable disposable) {
                        RxDisposableManagerImpl.getInstance().add("getPracticeMainTypeByBookAndType", disposable);
                    }
                });
    }

    /**
     * 获取主体薄弱练习题目。
     */
    public void getStudyMainTypeWeakTests(int ptype, final PracticeTestsCallback callback) {
        TextbookParams param = new TextbookParams();
        // typeParams wraps the single ptype value.
        RetrofitHandler.init().mainTypeWeakTests(param.typeParams(ptype))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<PracticeTestsBean>() {

                    @Override
                    protected void onSuccess(PracticeTestsBean data) {
                        if (callback != null) {
                            callback.onPracticeTestsLoaded(data);
                        }
                    }

                    @Override
                    protected void onFailure(String msg) {
                        if (callback != null) {
                            callback.onError(msg);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable disposable) {
                        // Each method registers under its own fixed key, so a repeated call of the
                        // same method reuses its key.
                        RxDisposableManagerImpl.getInstance().add("getStudyMainTypeWeakTests", disposable);
                    }
                });
    }

    // ==================== 排名 ====================

    /**
     * 获取排名总览数据。
     * 通过 RankDataLoader 加载排名，未取得数据时返回空排名。
     */
    public void getSixMessage(final GenericCallback<SixMessageBean> callback) {
        // ClassIdStore supplies the class ID string that is forwarded to RankDataLoader.
        ClassIdStore session = new ClassIdStore(context);
        MyApplication myApplication = MyApplication.getInstance();
        String classIds = session.getClassIds();
        // Cleared until this load finishes. Each call keeps its own result in the loader callback.
        sixMessage = null;
        // String concatenation turns the default user value into text whatever its declared type;
        // for example, 42 becomes "42".
        String defUser = "" + myApplication.getDefaultUser();
        String versionId = myApplication.getVersionId();
        String gradeId = myApplication.getGradeId();
        String unitId = myApplication.getUnitId();
        RankDataLoader loader = new RankDataLoader(context);
        // The fixed "6,7,8,9,10,30" list is passed unchanged to the loader, alongside the user,
        // version, grade, unit and class IDs.
        loader.loadBookClassAndGradeRank(defUser, versionId, gradeId, unitId, "6,7,8,9,10,30", classIds, new RankDataLoader.MessageCallback() {

            // Set by onMessageLoaded and read in onFinished. Success is reported only from
            // onFinished, never when a message arrives.
            private SixMessageBean loaded;

            @Override
            public void onMessageLoaded(SixMessageBean msg) {
                loaded = msg;
            }

            @Override
            public void onError(String msg) {
                // Errors reach the caller at once and leave loaded untouched. If onFinished also
                // runs afterwards, the caller gets onSuccess as well.
                if (callback != null) {
                    callback.onError(msg);
                }
            }

            @Override
            public void onFinished() {
                // With no message loaded, the caller gets a bean whose three rank lists are empty
                // rather than null, so their sizes can be read without null checks.
                if (loaded == null) {
                    loaded = new SixMessageBean();
                    loaded.setPersonalRank(new ArrayList());
                    loaded.setBookClassRanks(new ArrayList());
                    loaded.setBookGradeRanks(new ArrayList());
                }
                // Assigned only here, after any substitution, so a finished load never leaves
                // sixMessage null.
                sixMessage = loaded;
                if (callback != null) {
                    callback.onSuccess(loaded);
                }
            }
        });
    }
}
