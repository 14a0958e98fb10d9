/*
 * Shows a progress dialog and asks RankDataLoader for the default user's unit levels for the app's
 * current version, grade and unit. The loader callback stores the response in unitLevels. When
 * loading finishes, publishData builds the display rows and an AsyncTask delivers them after the
 * dialog is dismissed. unitLevels and mainLevel are fields, so they carry over between loads on
 * the same presenter.
 */
package com.brivetro.highstudent.data;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.entity.SixUserUnitLevelsBean;
import com.brivetro.highstudent.entity.StudySixDataBean;
import com.brivetro.highstudent.utils.CallbackHolder;
import com.brivetro.highstudent.utils.RankDataLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Loads the user's unit levels and turns them into StudySixDataBean rows. The rows and mainLevel
 * are passed to callback.onDataLoaded.
 */
public class StudySixPresenter extends BaseLoader {

    private final String tag = StudySixPresenter.class.getName();
    private Context context;
    private MyApplication app;

    /**
     * Starts at 0 and changes only when a response carries a main type, so a later response
     * without one keeps the earlier value.
     */
    private int mainLevel;

    private CallbackHolder.ResultCallback callback;
    private ProgressDialog progressDialog;
    private SixUserUnitLevelsBean unitLevels;

    private class StudySixTask extends AsyncTask<List<StudySixDataBean>, String, List<StudySixDataBean>> {

        /**
         * Only returns its first argument. The task exists so that onPostExecute, which AsyncTask
         * runs on the main thread, hands the list to the callback.
         */
        @Override
        protected List<StudySixDataBean> doInBackground(List<StudySixDataBean>... lists) {
            return lists[0];
        }

        @Override
        protected void onPostExecute(List<StudySixDataBean> listTemp) {
            super.onPostExecute(listTemp);
            CommonUtils.dismissDialog(progressDialog);
            callback.onDataLoaded(listTemp, mainLevel);
        }

    }

    public StudySixPresenter(Context context, CallbackHolder.ResultCallback callback) {
        this.context = context;
        this.callback = callback;
    }


    private List<StudySixDataBean> buildStudySixData() {
        List<StudySixDataBean> listTemp = new ArrayList<>();
        if (unitLevels != null && unitLevels.getData() != null) {
            if (unitLevels.getData().getSixItems() != null && unitLevels.getData().getSixItems().size() > 0) {
                List<SixUserUnitLevelsBean.DataDTO.SixItemsDTO> datas = unitLevels.getData().getSixItems();
                for (int i = 0; i < datas.size(); i++) {
                    StudySixDataBean studySixDataBean = new StudySixDataBean();
                    studySixDataBean.setTypeName(datas.get(i).getName());
                    // Items of type 8 show their master count as the level; every other type shows
                    // its level field.
                    if (datas.get(i).getType() == 8) {
                        studySixDataBean.setLevel(datas.get(i).getMasterCount());
                    } else {
                        studySixDataBean.setLevel(datas.get(i).getLevel());
                    }
                    // The count arrives as text. A null or non-numeric count throws
                    // NumberFormatException, which reaches the Observer's onError in publishData.
                    studySixDataBean.setNumber(Integer.parseInt(datas.get(i).getCount()));
                    studySixDataBean.setTestMode(datas.get(i).getType());
                    studySixDataBean.setClasslevel(datas.get(i).getClassX());
                    studySixDataBean.setGradelevel(datas.get(i).getGrade());
                    listTemp.add(studySixDataBean);
                }
            }
            if (unitLevels.getData().getMainType() != null) {
                mainLevel = unitLevels.getData().getMainType().getLevel();
            }
        }
        return listTemp;
    }

    private void loadUnitLevels() {
        RankDataLoader rankDataLoader = new RankDataLoader(context);
        app = MyApplication.getInstance();
        rankDataLoader.loadUserUnitLevels("" + app.getDefaultUser(), app.getVersionId(), app.getGradeId(), app.getUnitId(), new RankDataLoader.UserUnitLevelsCallback() {
            @Override
            public void onLevelsLoaded(SixUserUnitLevelsBean bean) {
                // Only stores the bean; the rows are built later, when onFinished calls
                // publishData.
                unitLevels = bean;
            }

            @Override
            public void onError(String message) {
                CommonUtils.dismissDialog(progressDialog);
                onLoadFailed();
            }

            @Override
            public void onFinished() {
                publishData();
            }
        });
    }

    public void publishData() {
        // No scheduler is set, so the rows are built synchronously on the thread that calls
        // publishData. The emitter only calls onNext, so onComplete below is never triggered by
        // this source.
        Observable.create(new ObservableOnSubscribe<List<StudySixDataBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<StudySixDataBean>> emitter) {
                emitter.onNext(buildStudySixData());
            }
        }).subscribe(new Observer<List<StudySixDataBean>>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<StudySixDataBean> studySixDataBeans) {
                // The same list is passed as the first and third varargs; doInBackground reads
                // only the first.
                new StudySixTask().execute(studySixDataBeans, null, studySixDataBeans);
            }

            @Override
            public void onError(Throwable e) {
                CommonUtils.dismissDialog(progressDialog);
                e.printStackTrace();
            }

            @Override
            public void onComplete() {
                CommonUtils.dismissDialog(progressDialog);
            }
        });
    }

    @Override
    public void loadData() {
        progressDialog = CommonUtils.showProgressDialog(context, "请稍等", "数据加载中...");
        loadUnitLevels();
    }

    @Override
    public <T> void handleResult(T data) {
        // Expects data to be a Map, and any other type throws ClassCastException. The map is
        // forwarded with code 0.
        Map map = (Map) data;
        callback.onResult(map, 0);
    }

    /**
     * Empty hook, called after the dialog is dismissed when the level request reports an error.
     */
    public void onLoadFailed() {
    }
}
