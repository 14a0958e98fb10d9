/*
 * Requests a user's word-part level data and the word weike and level data, reporting each result
 * through its own callback with onSuccess, onError and onFinished. Each build method wraps a JSON
 * body holding the default user into the shared public parameter map. Each load method checks
 * connectivity, sends the request on an IO thread with results delivered on the main thread, and
 * registers its subscription under a fixed key so it can be cancelled.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.ObservableManager;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.UserWordpartLevelsBean;
import com.brivetro.highstudent.entity.WordWeikeAndLevelBean;
import com.brivetro.highstudent.request.params.UnitRequestParams;

import io.reactivex.disposables.Disposable;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单词部分相关接口
 *
 * 1) 按 kids 获取用户的单词部分等级数据
 * 2) 按当前版本、年级、单元及 word_type 获取微课与等级数据
 */
public class WordPartManager extends ObservableManager {
    private Context context;
    public interface WordpartLevelsCallback {
        void onSuccess(UserWordpartLevelsBean bean);

        void onError(String msg);

        /**
         * Called from onComplete, which RxJava delivers only when a stream ends normally, so it
         * follows onSuccess but not onError.
         */
        void onFinished();
    }
    public interface WordWeikeCallback {
        void onSuccess(WordWeikeAndLevelBean bean);

        void onError(String msg);

        void onFinished();
    }
    public WordPartManager(Context context) {
        this.context = context;
    }

    /*等级接口参数*/
    public Map<String, Object> buildKidsParams(String kids) {
        JSONObject nJsonObject = new JSONObject();
        try {

            nJsonObject.put("userId", MyApplication.getInstance().getDefaultUser());
            // kids goes into the body unchanged, next to the default user id.
            nJsonObject.put("kids", kids);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 生成公共参数
        return getPublicParametersMap(nJsonObject.toString());
    }

    /*微课与等级接口参数*/
    public Map<String, Object> buildWordTypeParams(String word_type) {
        JSONObject nJsonObject = new JSONObject();
        try {
            nJsonObject.put("userId", MyApplication.getInstance().getDefaultUser());
            // Version, grade and unit are read from MyApplication when the params are built, so
            // the request uses whatever is stored there at call time.
            nJsonObject.put("version_id", MyApplication.getInstance().getVersionId());
            nJsonObject.put("grade_id", MyApplication.getInstance().getGradeId());
            nJsonObject.put("unit_id", MyApplication.getInstance().getUnitId());
            nJsonObject.put("word_type", word_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 生成公共参数
        return getPublicParametersMap(nJsonObject.toString());
    }

    public void loadUserWordpartLevels(String kids, final WordpartLevelsCallback callback) {
        // When offline with a callback, onError gets the connectivity error code and onFinished is
        // not called; with a null callback the request is still sent.
        if (!new UnitRequestParams().isNetworkConnected(context, false) && callback != null) {
            callback.onError(ObservableManager.ERROR_0x0101);
            return;
        }

        RetrofitHandler retrofitHandler = RetrofitHandler.init();
        retrofitHandler.getUserWordpartLevels(buildKidsParams(kids))
                .compose(RxTransformerHelper.observableIO2Main(context)).subscribe(new BaseObserver<UserWordpartLevelsBean>() {
            @Override
            protected void onSuccess(UserWordpartLevelsBean bean) {
                if (callback != null) {
                    callback.onSuccess(bean);
                }
            }

            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onFinished();
                }
            }

            @Override
            protected void onFailure(String e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }

            @Override
            protected void onMySubscribe(Disposable disposable) {
                // Registered under getUserWordpartLevels; no method here cancels it.
                RxDisposableManagerImpl.getInstance().add("getUserWordpartLevels", disposable);
            }
        });
    }

    public void loadWordWeikeAndLevel(String word_type, final WordWeikeCallback callback) {
        // Same connectivity rule as loadUserWordpartLevels: the short-circuit needs a non-null
        // callback and skips onFinished.
        if (!new UnitRequestParams().isNetworkConnected(context, false) && callback != null) {
            callback.onError(ObservableManager.ERROR_0x0101);
            return;
        }

        RetrofitHandler retrofitHandler = RetrofitHandler.init();
        retrofitHandler.getWordWeikeAndLevel(buildWordTypeParams(word_type))
                .compose(RxTransformerHelper.observableIO2Main(context)).subscribe(new BaseObserver<WordWeikeAndLevelBean>() {
            @Override
            protected void onSuccess(WordWeikeAndLevelBean bean) {
                if (callback != null) {
                    callback.onSuccess(bean);
                }
            }

            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onFinished();
                }
            }

            @Override
            protected void onFailure(String e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }

            @Override
            protected void onMySubscribe(Disposable disposable) {
                // Registered under getWordWeikeAndLevel; no method here cancels it.
                RxDisposableManagerImpl.getInstance().add("getWordWeikeAndLevel", disposable);
            }
        });
    }
}
