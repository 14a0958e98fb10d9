/*
 * Loads the papers for one book and grade, hands them to a ResultCallback, and then builds the
 * parameter map used to open one paper. loadData shows a progress dialog and calls loadPaperList,
 * which asks PaperApiManager for the papers, turns each item into a ClassPaperInfomation and
 * passes the list to onDataLoaded. It then starts fetchMainType for the list position saved under
 * "positionSy". fetchMainType and the "isShow" branch of handleResult request main-type data over
 * Retrofit; success and failure both end in dispatchDownload, which merges statistics parameters
 * with the main types, closes the dialog and calls onResult. The "practice" branch builds its map
 * without a request, while loadingDialog and mainType are shared by all these callbacks.
 */
package com.brivetro.highstudent.data;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.brivetro.highstudent.request.params.PracticeParams2;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.ClassPaperInfomation;
import com.brivetro.highstudent.entity.ObtainTestPaperBean;
import com.brivetro.highstudent.entity.PracticeMainTypeByIdAndTypeBean;
import com.brivetro.highstudent.utils.PaperApiManager;
import com.brivetro.highstudent.utils.CallbackHolder.ResultCallback;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaperDownloadPresenter extends BaseLoader {
    /**
     * Rebuilt on each load; the same instance is handed to onDataLoaded and then indexed for the
     * saved position.
     */
    private List<ClassPaperInfomation> paperList;
    /**
     * Receives the paper list through onDataLoaded and parameter maps through onResult, always
     * with 0 as the second argument.
     */
    public ResultCallback callback;
    /**
     * Supplies the base parameter map in dispatchDownload through getStatistics(paperId, 2, 2).
     */
    private ScoreStatistics paramBuilder;
    private String title; /* 标题 */
    /**
     * The default of 1 is always replaced by the constructor argument.
     */
    private int grade = 1;
    private String bookId;
    private Context context;
    /**
     * Only one dialog is tracked; showLoading closes the previous one before replacing it.
     */
    public ProgressDialog loadingDialog;
    /**
     * "data" preferences, read for the saved list position under "positionSy".
     */
    private SharedPreferences preferences;
    /**
     * Name passed to CommonUtils.loggingm for every logEvent call.
     */
    private final String logFileName = "Assist_paper_speak_synchronization.class";

    /**
     * Latest main-type response; dispatchDownload clears it after logging.
     */
    private PracticeMainTypeByIdAndTypeBean mainType = null;
    public PaperDownloadPresenter(Context context, String title, String bookId, int grade, ResultCallback callback) {
        this.context = context;
        this.callback = callback;
        this.paramBuilder = new ScoreStatistics();
        this.preferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
      preferences.edit();
        this.title = title;
        this.grade = grade;
        this.bookId = bookId;

    }

    /**
     * 取消对话框显示
     */
    private void dismissLoading() {
        CommonUtils.dismissDialog(loadingDialog);
    }

    /**
     * 对话框显示
     */
    private void showLoading(String title, String text) {
        // Closing the current dialog first keeps repeated calls from stacking dialogs.
        dismissLoading();
        loadingDialog = CommonUtils.showProgressDialog(context, title, text);
    }

    /**
     * 获取数据
     */
    private void loadPaperList(String bookId, int grade) {
        // Created before the request, so the null-response path can still report an empty list.
        paperList = new ArrayList<>();
        PaperApiManager apiManager = new PaperApiManager(context);
        apiManager.getPaperByPackage(bookId, grade, new PaperApiManager.PaperCallback() {
            @Override
            public void onSuccess(ObtainTestPaperBean data) {
                // A null response still notifies the callback, with an empty list, and closes the
                // dialog.
                if (data == null) {
                    dismissLoading();
                    callback.onDataLoaded(paperList, 0);
                    return;
                }
                for (ObtainTestPaperBean.PaperListBean item : data.getPaperList()) {
                    ClassPaperInfomation info = new ClassPaperInfomation();
                    SharedPreferences sp;
                    // The paper type comes from the "packMessage" preferences, not from the item,
                    // so every paper in one load gets the same type.
                    sp = context.getSharedPreferences("packMessage", Context.MODE_PRIVATE);
                    String typeCode = sp.getString("type", null);
                    // Mapping: "book_bs" or "1" gives 1; any other value or a missing key gives 2.
                    int type = 2;
                    if (typeCode != null) {
                        if (typeCode.equals("book_bs") || typeCode.equals("1")) {
                            type = 1;
                        } else {
                            type = 2;
                        }
                    }
                    // The level string is parsed to an int; a null level becomes 0.
                    info.setLevel(item.getLevel() != null ?Integer.valueOf(item.getLevel()) : 0)
                            .setPaperId(item.getId())
                            .setPaperName(item.getName())
                            .setShow(false)
                            .setPaperType(type)
                            .setLeftButton("查看练习记录")
                            .setGradeId(item.getGradeId());
                            info.setHasAuth(item.getHasAuth());
                    paperList.add(info);
                }
                // The list is delivered before the main-type request starts, so it can be shown
                // while the dialog stays open.
                callback.onDataLoaded(paperList, 0);
                if (paperList.size()>0){
                  int pp =  preferences.getInt("positionSy",0);
                  // An out-of-range saved position falls back to 0; for example a saved 5 with 3
                  // papers selects index 0.
                  if (pp < 0 || pp >= paperList.size()) pp = 0;
                    ClassPaperInfomation infomation = paperList.get(pp);
                    String paperId = infomation.getPaperId();
                    // In the non-empty case the dialog stays open here and is closed by
                    // dispatchDownload once the request finishes.
                    fetchMainType("isShow", pp, paperId);
                }else {
                    // With no papers there is no follow-up request, so the dialog must be closed
                    // here.
                    dismissLoading();
                }
            }

            @Override
            public void onError(String message) {
                // On error the callback is not notified; only the dialog closes and the message is
                // shown as a toast.
                dismissLoading();
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void dispatchDownload(String down, int position, String paperId, PracticeMainTypeByIdAndTypeBean model) {
        Map<String, Object> map = new HashMap<>();
        // Keys put below replace any keys of the same name in the statistics map.
        Map<String, Object> paramMap = paramBuilder.getStatistics(paperId, 2, 2);
        // down, position and paperId tell the callback which action and which paper this result
        // belongs to.
        paramMap.put("down", down);
        paramMap.put("position", position);
        paramMap.put("paperId", paperId);
        // A failed request or null body yields a map without the Class, Grade and User keys.
        if (model!=null) {
            paramMap.put("Class", model.getClassMainTypes());
            paramMap.put("Grade", model.getGradeMainTypes());
            paramMap.put("User", model.getUserMainTypes());
            logEvent(model.getClassMainTypes().toString());
            logEvent(model.getGradeMainTypes().toString());
            logEvent(model.getUserMainTypes().toString());
            // Cleared after use so a later dispatch does not see this response.
            mainType = null;
        }

        // Every outcome of both main-type requests ends here, so this closes the dialog opened by
        // loadData or by the "isShow" branch.
        dismissLoading();
        callback.onResult(paramMap, 0);
    }

    private void logEvent(String message) {
        CommonUtils.loggingm(logFileName, message);
    }
    /**
     * Requests main types with practiceParams(paperId, 3); success with data, success without data
     * and failure all reach dispatchDownload, so the callback always receives a map.
     */
    private void fetchMainType(final String down, final int position, final String paperId) {
        PracticeParams2 params2 = new PracticeParams2();
        RetrofitHandler.init().getPracticeMainTypeByIdAndType(params2.practiceParams(paperId, 3))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<PracticeMainTypeByIdAndTypeBean>() {
                @Override
                protected void onSuccess(PracticeMainTypeByIdAndTypeBean data) {
                    mainType = data;
                    if (mainType != null) {
                        dispatchDownload(down, position, paperId, mainType);
                    } else {
                        dispatchDownload(down, position, paperId, null);
                    }
                }
                @Override
                protected void onFailure(String e) {
                    dispatchDownload(down, position, paperId, null);
                }

                @Override
                protected void onMySubscribe(Disposable d) {
                    // Registered under the same key that handleResult uses for its identical
                    // request.
                    RxDisposableManagerImpl.getInstance().add("getPracticeMainTypeByIdAndType", d);
                }
            });
    }
    /**
     * Unlike loadData, this opens no dialog, so the dismiss calls in the load path close whichever
     * dialog is currently tracked.
     */
    public void loadPapers() {
        loadPaperList(bookId, grade);
    }

    @Override
    public void loadData() {
        // Opened before the request; the error, empty-list and dispatchDownload paths close it.
        showLoading("请稍等", "数据加载中...");
        loadPapers();
    }

    @Override
    public <T> void handleResult(T data) {
        // data must be a Map holding a String "down" and an Integer "position"; a missing position
        // throws when unboxed to int.
        Map<String, Object> model = (Map<String, Object>) data;
        String down = (String) model.get("down");
        int position = (int) model.get("position");
        // "isShow" repeats the main-type request for a chosen position, with its own loading
        // dialog.
        if (down.equals("isShow")) {
            showLoading("请稍等", "数据加载中...");
            final String paperId = (String) model.get("paperId");
            logEvent("开始下载");
            PracticeParams2 params2 = new PracticeParams2();
            RetrofitHandler.init().getPracticeMainTypeByIdAndType(params2.practiceParams(paperId, 3))
                    .compose(RxTransformerHelper.observableIO2Main(context))
                    .subscribe(new BaseObserver<PracticeMainTypeByIdAndTypeBean>() {
                        @Override
                        protected void onSuccess(PracticeMainTypeByIdAndTypeBean data) {
                            mainType = data;
                            if (mainType != null) {
                                dispatchDownload(down, position, paperId, mainType);
                            }else {
                                dispatchDownload(down, position, paperId, null);
                            }
                        }
                        @Override
                        protected void onFailure(String e) {
                            dispatchDownload(down, position, paperId, null);
                        }

                        @Override
                        protected void onMySubscribe(Disposable d) {
                            RxDisposableManagerImpl.getInstance().add("getPracticeMainTypeByIdAndType", d);
                        }
                    });
        } else if (down.equals("practice")) {
            final String paperId = (String) model.get("paperId");
            // ExWritten must be present as an Integer, or unboxing throws.
            int ExWritten = (int) model.get("ExWritten");
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("testMode", 3);
            paramMap.put("examMode", 4);
            paramMap.put("position", position);
            paramMap.put("paperId", paperId);
            paramMap.put("ExWritten", ExWritten);
            paramMap.put("down", down);
            callback.onResult(paramMap, 0);
        }
    }
}
