/*
 * Loads the papers in a package and practice tests for the package paper list screen, and delivers
 * the results to PaperListByPackageView. Both calls share one lazily built, non-cancelable
 * progress dialog, which is shown before the request and dismissed in the success and failure
 * callbacks. loadPracticeTests goes through Retrofit with observableIO2Main. loadPaperPackageList
 * uses PaperApiManager and converts each returned paper into a ClassPaperInfomation before handing
 * the whole list to the view.
 */
package com.brivetro.highstudent.utils.mvp.presenter;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.ClassPaperInfomation;
import com.brivetro.highstudent.entity.ObtainTestPaperBean;
import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.request.params.PracticeParams;
import com.brivetro.highstudent.utils.PaperApiManager;
import com.brivetro.highstudent.utils.mvp.contract.PaperListByPackageContract;
import com.brivetro.highstudent.utils.mvp.contract.PaperListByPackageView;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class PaperListByPaperPackagePresenter extends BasePresenter<PaperListByPackageView> implements PaperListByPackageContract {
    private Context context;
    private PracticeParams repository;
    private ProgressDialog progressDialog;

    public PaperListByPaperPackagePresenter(Context context) {
        this.context = context;
        // The params helper is built with the context here, unlike the no-argument form used by
        // the detail presenters.
        repository = new PracticeParams(context);
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Created only once, so later calls reuse the same dialog with its fixed title and message.
     */
    private void createProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle("数据加载");
            progressDialog.setMessage("数据加载中......");
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
    }

    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void loadPracticeTests(String type, String hid, String packId, int page, int size, String test) {
        createProgressDialog();
        showProgressDialog();
        RetrofitHandler.init()
                .getPracticeTests(repository.buildExerciseParams(type, hid, packId, null, test))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<PracticeTestsBean>() {
                    @Override
                    protected void onSuccess(PracticeTestsBean bean) {
                        dismissProgressDialog();
                        if (bean != null) {
                            view.showPracticeTestPage(bean, page, size);
                        }
                    }

                    @Override
                    protected void onFailure(String message) {
                        dismissProgressDialog();
                        Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onMySubscribe(Disposable disposable) {
                        RxDisposableManagerImpl.getInstance().add("getPracticeTests", disposable);
                    }
                });
    }

    @Override
    public void loadPaperPackageList(String hid, String type) {
        createProgressDialog();
        showProgressDialog();
        // type must parse as a decimal int; for example, "2" becomes 2. A null or non-numeric
        // string makes Integer.valueOf throw NumberFormatException.
        new PaperApiManager(context).getPaperByPackage(hid, Integer.valueOf(type), new PaperApiManager.PaperCallback() {
            @Override
            public void onSuccess(ObtainTestPaperBean bean) {
                if (bean != null) {
                    List<ClassPaperInfomation> datas = new ArrayList<>();
                    // getPaperList must return a non-null list; an empty list still reaches the
                    // view as an empty list.
                    for (ObtainTestPaperBean.PaperListBean paper : bean.getPaperList()) {
                        ClassPaperInfomation info = new ClassPaperInfomation();
                        // Every converted entry gets paper type 2, show set to false and the same
                        // left button label. The score string is parsed as a float ("100" gives
                        // 100.0f) and throws on null or non-numeric text. A null or empty level
                        // becomes 0; any other level is parsed as an int ("3" gives 3).
                        info.setPaperId(paper.getId())
                                .setPaperName(paper.getName())
                                .setShow(false)
                                .setPaperType(2)
                                .setLeftButton("查看练习记录")
                                .setAllScore(Float.parseFloat(paper.getScore()))
                                .setLevel(paper.getLevel() == null || paper.getLevel().equals("") ? 0 : Integer.valueOf(paper.getLevel()))
                                .setGradeId(paper.getGradeId());
                        info.setHasAuth(paper.getHasAuth());
                        datas.add(info);
                    }
                    view.showClassPapers(datas);
                }
                // Dismissed for both a null and a non-null bean; onError dismisses and shows a
                // toast, like the other requests.
                dismissProgressDialog();
            }

            @Override
            public void onError(String message) {
                dismissProgressDialog();
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });

    }
}
