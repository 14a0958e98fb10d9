/*
 * Loads a student's knowledge points and related micro-lecture data from local SQLite databases
 * and the inherited DAO, and makes two remote calls. loadData shows a progress dialog, then
 * loadData2 runs loadKnowledgeIds and buildKnowledgeList in that order, passing the wordIds,
 * phraseIds, itemIds and resultList fields between them, and hands the finished list to the
 * callback with code 1. classId, which fetchClassLevel sends, is filled only by the
 * single-argument constructor. loadKnowledgeByPaper and toMicroLectures return their results
 * directly, while fetchClassLevel and updateViewCount run through Retrofit and register their
 * disposables by key.
 */
package com.brivetro.highstudent.data;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.ClassLevelBean;
import com.brivetro.highstudent.entity.MicroLectureStudyData;
import com.brivetro.highstudent.request.params.ResourceParams;
import com.brivetro.highstudent.request.params.UnitRequestParams;
import com.brivetro.highstudent.utils.AesCipherUtils;
import com.brivetro.highstudent.utils.CallbackHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class KnowledgePresenter extends BaseLoader {

    /**
     * Created by loadData and dismissed in loadData2's onNext or onError.
     */
    public ProgressDialog progressDialog;

    private Context context;
    /**
     * Receives the knowledge list through onDataLoaded and clicked items through onResult; the
     * single-argument constructor leaves it null.
     */
    public CallbackHolder.ResultCallback callback;

    private SQLiteDatabase recordDb;
    private SQLiteDatabase examDb;

    private List<String> wordIds, phraseIds, itemIds;
    private List<Map<String, Object>> resultList;
    private String classId;
    private MyApplication app;

    /**
     * Does not load classId, so it stays null for instances built this way.
     */
    @SuppressLint("HandlerLeak")
    public KnowledgePresenter(Context context, CallbackHolder.ResultCallback callback) {
        this.context = context;
        this.callback = callback;
        app = MyApplication.getInstance();
    }

    /**
     * Reads classId from the record database right away, so that database must be usable at
     * construction; no callback is set.
     */
    public KnowledgePresenter(Context context) {
        this.context = context;
        app = MyApplication.getInstance();
        loadClassId();
    }

    /**
     * 加载当前班级ID
     */
    private void loadClassId() {
        recordDb = app.getRecordDatabase();
        String classIdSql = "SELECT class_id from ts_user_expand where user_id= ?";
        // The current user id from MyApplication is bound as a string parameter.
        Cursor cursor = recordDb.rawQuery(classIdSql, new String[]{String.valueOf(MyApplication.getInstance().getDefaultUser())});
        try {
            if (cursor.moveToFirst()) {
                // If several rows match, the loop keeps the last row's class_id; with no row
                // classId keeps its earlier value.
                do {
                    classId = cursor.getString(cursor.getColumnIndex("class_id"));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Query errors are only logged; the finally block still closes the cursor.
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * 构建知识点列表
     */
    private void buildKnowledgeList() {
        // Rebuilt on each call, so earlier results are dropped. Entries keep a fixed order: all
        // words, then phrases, then sentence patterns, each map holding knowId, tlevel, Score,
        // Content, a type of 1, 2 or 3, and the display defaults isShow false, qsNumSize 0 and
        // qsKnow 0.
        resultList = new ArrayList<>();
        recordDb = app.getRecordDatabase();
        //单词
        if (wordIds != null && wordIds.size() > 0) {
            for (int i = 0; i < wordIds.size(); i++) {
                Map<String, Object> listmap = new HashMap<String, Object>();
                listmap.put("knowId", wordIds.get(i));
                // The level comes back as text and is parsed to an int; a non-numeric value
                // throws, and loadData2 routes that exception to onError.
                int tvScore = Integer.parseInt(baseDao.getWordPartLevelValue(wordIds.get(i)));
                listmap.put("tlevel", tvScore);
                // Levels of 70 and above count as mastered: 70 gives 已掌握, 69 gives 未掌握.
                if (tvScore > 69) {
                    listmap.put("Score", "已掌握");
                } else {
                    listmap.put("Score", "未掌握");
                }
                // The word lookup runs twice, once for the text and once for the meaning.
                listmap.put("Content", baseDao.getWordCateMean(wordIds.get(i)).get("WordText"));
                listmap.put("TextContent", baseDao.getWordCateMean(wordIds.get(i)).get("wordCateMean"));
                listmap.put("type", "1");
                listmap.put("isShow", "false");
                listmap.put("qsNumSize", 0);
                listmap.put("qsKnow", 0);
                resultList.add(listmap);
            }
        }
        //短语
        if (phraseIds != null && phraseIds.size() > 0) {
            for (int i = 0; i < phraseIds.size(); i++) {
                Map<String, Object> listmap = new HashMap<String, Object>();
                listmap.put("knowId", phraseIds.get(i));
                // Phrases read their level through the same word-part lookup as words.
                int tvScore = Integer.parseInt(baseDao.getWordPartLevelValue(phraseIds.get(i)));
                listmap.put("tlevel", tvScore);
                if (tvScore > 69) {
                    listmap.put("Score", "已掌握");
                } else {
                    listmap.put("Score", "未掌握");
                }
                listmap.put("Content", baseDao.getPhraseById(phraseIds.get(i)).get("PhraseText"));
                listmap.put("TextContent", baseDao.getPhraseById(phraseIds.get(i)).get("Meaning"));
                listmap.put("type", "2");
                listmap.put("isShow", "false");
                listmap.put("qsNumSize", 0);
                listmap.put("qsKnow", 0);
                resultList.add(listmap);
            }
        }

        //句型
        if (itemIds != null && itemIds.size() > 0) {
            for (int i = 0; i < itemIds.size(); i++) {
                Map<String, Object> listmap = new HashMap<String, Object>();
                listmap.put("knowId", itemIds.get(i));
                // Sentence patterns take their level from the personal knowledge record instead of
                // a parsed string.
                int tvScore = baseDao.getPersonalKnowledgeLevel(itemIds.get(i)).getLevel();
                listmap.put("tlevel", tvScore);
                if (tvScore > 69) {
                    listmap.put("Score", "已掌握");
                } else {
                    listmap.put("Score", "未掌握");
                }
                // Only the item name is stored; pattern entries have no TextContent key.
                listmap.put("Content", baseDao.getGrammarItem(itemIds.get(i)).get("ItemName"));
                listmap.put("type", "3");
                listmap.put("isShow", "false");
                listmap.put("qsNumSize", 0);
                listmap.put("qsKnow", 0);
                resultList.add(listmap);
            }
        }
    }

    /**
     * 加载知识ID分类
     */
    private void loadKnowledgeIds() {
        // Index 1 holds the combined word and phrase id string, split two ways, and index 0 holds
        // the sentence pattern ids; a null entry leaves the matching lists as they were.
        List<String> list = getUnitIds();
        if (list.get(1) != null) {
            wordIds = splitIdsWith1(list.get(1));// 获取单词id
            phraseIds = splitIdsWith2(list.get(1));// 获取短语id
        }

        if (list.get(0) != null) {//句型id
            itemIds = splitIds(list.get(0));
        }
    }

    /**
     * Sends classId with the knowledge id and passes the first entry of the returned knowledge
     * level list to the listener; on failure the listener is not called.
     */
    public void fetchClassLevel(String kid, final OnClassLevelListener listener) {
        final UnitRequestParams params = new UnitRequestParams();
        RetrofitHandler.init().getKnowledgeClassAndGradeLevel(params.buildCidKidParams(classId, kid))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<ClassLevelBean>() {
                    @Override
                    protected void onSuccess(ClassLevelBean classLevelBean) {
                        String classLevel = classLevelBean.getKnowledgeLevelInfos().get(0);
                        if (listener != null) {
                            listener.onSuccess(classLevel);
                        }
                    }

                    @Override
                    protected void onFailure(String errorMessage) {

                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {
                        // The subscription is stored under this key in the shared disposable
                        // manager.
                        RxDisposableManagerImpl.getInstance().add("getKnowledgeClassAndGradeLevel", d);
                    }
                });
    }

    /**
     * Receives the class level string from fetchClassLevel on success.
     */
    public interface OnClassLevelListener {
        void onSuccess(String classLevel);
    }

    /**
     * No scheduler is applied, so the loading steps run on the thread that calls this method. Any
     * exception thrown inside subscribe reaches onError, which dismisses the dialog and reports a
     * null list with code 1.
     */
    public void loadData2() {
        Observable.create(new ObservableOnSubscribe<List<Map<String, Object>>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Map<String, Object>>> e) {
                // Ids must be loaded first, since buildKnowledgeList reads the id fields this call
                // fills.
                loadKnowledgeIds();
                buildKnowledgeList();
                e.onNext(resultList);
            }
        }).subscribe(new Observer<List<Map<String, Object>>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<Map<String, Object>> value) {
                CommonUtils.dismissDialog(progressDialog);
                callback.onDataLoaded(value, 1);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                CommonUtils.dismissDialog(progressDialog);
                callback.onDataLoaded(null, 1);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 根据试卷来源加载知识点
     *
     * @param paperSource homework: 作业 exam: 试卷
     */
    public List<Map<String, Integer>> loadKnowledgeByPaper(String paperType, String versionId, String paperSource, String unitId) {
        // Both default to "0" and keep that value when no paper row matches.
        String gradeId = "0";
        String unit = "0";
        List<Map<String, Integer>> knowledgeList = new ArrayList<Map<String, Integer>>();

        // Any paperSource other than homework or exam returns the empty list.
        if ("homework".equals(paperSource)) {
            // Homework uses the micro-lecture frequencies for the stored version, without a paper
            // lookup.
            knowledgeList = baseDao.getMicroFileFrequencies(paperType, prefStore.getString("versionId"));
        } else if ("exam".equals(paperSource)) {
            examDb = app.getGzkklDatabase();
            String sql = "select GradeId,Unit from ts_paper_info" + " where PaperId = ?";
            // The versionId argument is bound to PaperId here. The version passed to the helpers
            // below comes from prefStore instead.
            Cursor cursor = examDb.rawQuery(sql, new String[]{String.valueOf(versionId)});

            try {
                if (cursor.moveToFirst()) {
                    do {
                        // With several matching rows the last row's grade and unit are used.
                        gradeId = cursor.getString(cursor.getColumnIndex("GradeId"));
                        unit = cursor.getString(cursor.getColumnIndex("Unit"));
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }

            // The grade and unit found above narrow the knowledge maps for the stored version.
            knowledgeList = baseDao.getFileKnowledgeMaps(paperType, prefStore.getString("versionId"), gradeId, unit);
        }
        return knowledgeList;
    }

    /**
     * Converts each row from attachMicroLecturesNoFreeFlag into a MicroLectureStudyData in the
     * same order. Numeric fields are read through toString and parsed, so a missing or non-numeric
     * microId, wordFrequency, core or difficult throws; introduction goes through String.valueOf
     * and becomes the text null when absent.
     */
    public List<MicroLectureStudyData> toMicroLectures(List<Map<String, Integer>> kList) {
        List<MicroLectureStudyData> microLectures = new ArrayList<>();
        List<Map<String, Object>> microIdMap = baseDao.attachMicroLecturesNoFreeFlag(kList);
        int size = microIdMap.size();
        for (int i = 0; i < size; i++) {
            MicroLectureStudyData data = new MicroLectureStudyData();
            data.setId(Integer.parseInt(microIdMap.get(i).get("microId").toString()));
            data.setTitle(microIdMap.get(i).get("file_name").toString());
            data.setTags(microIdMap.get(i).get("tags").toString());
            data.setMd5(microIdMap.get(i).get("md5").toString());
            // The thumbnail address is a fixed path followed by the micro id and .png, so id 42
            // ends in 42.png.
            data.setImageUrl("http://static.learning.example/book/micro_lecture/thumbnail/" + Integer.parseInt(microIdMap.get(i).get("microId").toString()) + ".png");
            data.setWordFrequency(Integer.parseInt(microIdMap.get(i).get("wordFrequency").toString()));
            data.setCore(Integer.parseInt(microIdMap.get(i).get("core").toString()));
            data.setDifficult(Integer.parseInt(microIdMap.get(i).get("difficult").toString()));
            data.setIntroduction(String.valueOf(microIdMap.get(i).get("introduction")));
            microLectures.add(data);
        }

        return microLectures;
    }

    /**
     * 根据资源id更新微课点击数量。
     */
    public void updateViewCount(String wid) {
        // Posts the resource id; the reply is only logged and nothing is returned to the caller.
        final ResourceParams params = new ResourceParams();
        RetrofitHandler.init().updateMicroCount(params.weikeParams(wid))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccess(String s) {
                        if (!TextUtils.isEmpty(s)) {
                            try {
                                JSONObject obj = new JSONObject(s);
                                String status = obj.optString("status");
                                if (!TextUtils.isEmpty(status) && status.equals("1")) {// status 为 "1" 时读取 info 中返回的信息
                                    // The info payload is decrypted with MyApplication.appName as
                                    // the key; JSON or decryption errors are caught and logged.
                                    String retInfo = obj.optString("info");
                                    String resData = AesCipherUtils.decrypt(MyApplication.appName, retInfo);
                                    if (!TextUtils.isEmpty(resData)) {
                                        Log.i("MicroReturnInfo", "更新微课点击数量返回的信息: " + resData.trim());
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    protected void onFailure(String errorMessage) {

                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {
                        RxDisposableManagerImpl.getInstance().add("updateViewCountsByWidAndUid", d);
                    }
                });
    }

    @Override
    public void loadData() {
        // Stored in the field so loadData2 can dismiss it on either outcome.
        progressDialog = CommonUtils.showProgressDialog(context, "请稍等", "数据加载中...");
        loadData2();

    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> void handleResult(T retVal) {
        // Expects a Map, otherwise the cast throws ClassCastException; the map is forwarded with
        // code 0.
        Map<String, Object> map = (Map<String, Object>) retVal;
        callback.onResult(map, 0);
    }

}
