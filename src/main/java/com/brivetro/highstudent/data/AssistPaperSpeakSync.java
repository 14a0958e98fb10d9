/*
 * Loads the paper list for one class and mode, and reports the list and then a result map for one
 * selected paper back through the ResultCallback. loadData shows a progress dialog and calls
 * loadPaperList. loadPaperList turns each server paper into a ClassPaperInfomation, hands over the
 * list, then picks the stored position and calls fetchMainType for that paper. fetchMainType, and
 * the "isShow" branch of handleResult, request the practice main types for the paper and pass them
 * to dispatchPaperData. dispatchPaperData merges them into the statistics map, closes the dialog
 * and calls onResult. The "practice" branch of handleResult skips the network and answers with a
 * fixed parameter map.
 */
package com.brivetro.highstudent.data;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.ClassPaperInfomation;
import com.brivetro.highstudent.entity.ObtainTestPaperBean;
import com.brivetro.highstudent.entity.PracticeMainTypeByIdAndTypeBean;
import com.brivetro.highstudent.request.params.PracticeParams2;
import com.brivetro.highstudent.utils.PaperApiManager;
import com.brivetro.highstudent.utils.CallbackHolder.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;

public class AssistPaperSpeakSync extends BaseLoader{
    private Context context;
    public ResultCallback listener;
    public ProgressDialog progressDialog;
    /**
     * Builds the base of every result map, through getStatistics(paperId, 2, 2).
     */
    private ScoreStatistics paperMapBuilder;
    private SharedPreferences prefs;
    private List<ClassPaperInfomation> paperList;
    private String userId, classId;
    private final String syncFileName = "Assist_paper_speak_synchronization.class";
    /**
     * Holds the bean from the latest main-type response until dispatchPaperData has copied its
     * three lists out, then goes back to null.
     */
    private PracticeMainTypeByIdAndTypeBean mainType = null;
    /**
     * Passed unchanged as the second argument of getPaperByPackage.
     */
    private int mode = 1;

    public AssistPaperSpeakSync(Context mContext, String userId, String classId, int mode, ResultCallback listener) {
        context = mContext;
        this.listener = listener;
        paperMapBuilder = new ScoreStatistics();
        prefs = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        prefs.edit();
        this.userId = userId;
        this.mode = mode;
        this.classId = classId;
    }

    private void dismissProgress() {
        CommonUtils.dismissDialog(progressDialog);
    }

    /**
     * Closing any open dialog first keeps one dialog at a time; overwriting progressDialog without
     * closing would lose the only reference to the old dialog, so it would stay on screen.
     */
    private void showProgress(String title, String message) {
        dismissProgress();
        progressDialog = CommonUtils.showProgressDialog(context, title, message);
    }

    private void loadPaperList(String classId, int i) {
        // A new list is created on every load, so the list handed to onDataLoaded is never
        // mutated by a later load.
        paperList = new ArrayList<>();
        new PaperApiManager(context).getPaperByPackage(classId, i, new PaperApiManager.PaperCallback() {
            @Override
            public void onSuccess(ObtainTestPaperBean paperBean) {
                if (paperBean != null) {
                    List<ObtainTestPaperBean.PaperListBean> paperAll = paperBean.getPaperList();
                    for (ObtainTestPaperBean.PaperListBean paper : paperAll) {
                        ClassPaperInfomation assistPaper = new ClassPaperInfomation();
                        // Every entry gets paper type 2, starts hidden and gets the same
                        // left-button label; id, name, grade and access flag come from the server
                        // paper.
                        assistPaper.setPaperId(paper.getId()).setPaperName(paper.getName()).setShow(false).setPaperType(2).setLeftButton("查看练习记录").setGradeId(paper.getGradeId());
                        assistPaper.setHasAuth(paper.getHasAuth());
                        paperList.add(assistPaper);
                    }
                    // The list goes out before the main-type request, so the caller gets the
                    // papers first and the detail map later through onResult.
                    listener.onDataLoaded(paperList, 0);
                    if (paperList.size() > 0) {
                        // The saved selection "positionSy" falls back to 0 when it is out of
                        // range, e.g. a stored 5 with 3 papers selects paper 0.
                        int position = prefs.getInt("positionSy", 0);
                        if (position < 0 || position >= paperList.size()) {
                            position = 0;
                        }
                        String paperId = paperList.get(position).getPaperId();
                        // The "isShow" tag is copied into the result map, so the map comes back to
                        // handleResult on the same branch when the caller passes it on.
                        fetchMainType("isShow",position,paperId);
                    } else {
                        // With no papers no main-type request is made, so the dialog has to be
                        // closed here.
                        dismissProgress();
                    }

                }
            }

            @Override
            public void onError(String error) {
                dismissProgress();
                // On failure the caller still gets the list created at the start of this load,
                // which is empty.
                listener.onDataLoaded(paperList, 0);
            }
        });
    }

    /**
     * 合并试卷数据与训练主线后回调
     */
    private void dispatchPaperData(String down, int position, String paperId, PracticeMainTypeByIdAndTypeBean mainTypeByIdAndTypeBean) {
        Map<String, Object> maps = new HashMap<>();
        // The result map starts as the statistics for the paper, and the keys below are added to
        // it; the Class, Grade and User lists are added only when a bean came back.
        maps = paperMapBuilder.getStatistics(paperId, 2, 2);
        maps.put("down", down);
        maps.put("position", position);
        maps.put("paperId", paperId);
        if (mainTypeByIdAndTypeBean != null) {
            maps.put("Class", mainTypeByIdAndTypeBean.getClassMainTypes());
            maps.put("Grade", mainTypeByIdAndTypeBean.getGradeMainTypes());
            maps.put("User", mainTypeByIdAndTypeBean.getUserMainTypes());
            this.mainType = null;
        }
        // Every response path of both main-type requests ends here, so the dialog closes whether
        // the request succeeds or fails.
        dismissProgress();
        listener.onResult(maps, 0);
    }

    private void saveSyncStatus(String save){
        CommonUtils.loggingm(syncFileName,save);
    }

    /**
     * 获取训练主线
     */
    private void fetchMainType(String down, int position, String paperId) {
        PracticeParams2 practiceParams = new PracticeParams2();
        // The request parameters are the paper id and the fixed value 3, the same as in the
        // "isShow" branch of handleResult.
        RetrofitHandler.init().getPracticeMainTypeByIdAndType(practiceParams.practiceParams(paperId, 3))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<PracticeMainTypeByIdAndTypeBean>() {
                    @Override
                    protected void onSuccess(PracticeMainTypeByIdAndTypeBean md) {
                        mainType = md;
                        if (mainType != null) {

                            dispatchPaperData(down, position, paperId, mainType);

                        } else {

                            dispatchPaperData(down, position, paperId,null);
                        }
                    }

                    @Override
                    protected void onFailure(String error) {

                        // A failed request still produces a result, with no Class, Grade or User
                        // keys in the map.
                        dispatchPaperData(down, position, paperId,null);

                    }

                    @Override
                    protected void onMySubscribe(Disposable disposable) {
                        // Both requests register their subscription under the same key, so the
                        // manager can track them together.
                        RxDisposableManagerImpl.getInstance().add("getPracticeMainTypeByIdAndType", disposable);
                    }
                });
    }

    public void loadPapers() {
        loadPaperList(classId, this.mode);
    }

    @Override
    public void loadData() {
        showProgress("请稍等", "数据加载中...");
        loadPapers();
    }

    @Override
    public <T> void handleResult(T resultArg) {
        // 根据不同的情况执行对应的回调
        Map<String, Object> maps = (Map<String, Object>) resultArg;
        String down = (String) maps.get("down");
        int position = (int) maps.get("position");

        if (down.equals("isShow")) {
            // This repeats the fetchMainType request for the paper named in the map, with its own
            // dialog, which dispatchPaperData closes.
            showProgress("请稍等", "数据加载中...");
            String paperId = (String) maps.get("paperId");
            // Writes the status string to the log named by syncFileName.
            saveSyncStatus("开始下载");
            PracticeParams2 practiceParams = new PracticeParams2();
            RetrofitHandler.init().getPracticeMainTypeByIdAndType(practiceParams.practiceParams(paperId, 3))
                    .compose(RxTransformerHelper.observableIO2Main(context))
                    .subscribe(new BaseObserver<PracticeMainTypeByIdAndTypeBean>() {
                        @Override
                        protected void onSuccess(PracticeMainTypeByIdAndTypeBean md) {
                            mainType = md;
                            if (mainType != null) {

                                dispatchPaperData(down, position, paperId, mainType);

                            } else {

                                dispatchPaperData(down, position, paperId,null);
                            }

                        }

                        @Override
                        protected void onFailure(String error) {
                            dispatchPaperData(down, position, paperId,null);

                        }

                        @Override
                        protected void onMySubscribe(Disposable disposable) {
                            RxDisposableManagerImpl.getInstance().add("getPracticeMainTypeByIdAndType", disposable);
                        }
                    });

        } else if (down.equals("practice")) {
            String paperId = (String) maps.get("paperId");
            // The "practice" branch also needs an int "ExWritten" in the map.
            int ExWritten = (int) maps.get("ExWritten");
            Map<String, Object> paramMap = new HashMap<>();
            // No request is made here: fixed test and exam modes are added to the caller's values
            // and sent straight back through onResult.
            paramMap.put("testMode", 3);
            paramMap.put("examMode", 5);
            paramMap.put("position", position);
            paramMap.put("paperId", paperId);
            paramMap.put("ExWritten", ExWritten);
            paramMap.put("down", down);
            listener.onResult(paramMap, 0);

        }
    }

}
