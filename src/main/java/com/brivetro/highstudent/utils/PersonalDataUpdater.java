/*
 * Pulls the user's changed history data from the server and writes it to the local database,
 * repeating the request while the server's end flag says "0". updatePersonalData reads per-user
 * update times from TsConfigDao and sends them with the default user. It turns each response into
 * a map holding a "type" flag of 1 or 0 plus either the parsed UpdateDataBean or an error text,
 * applies a successful bean through UpdateDao, and then reports through the callback. The
 * subscription is kept under the key "updatePersonalData", which cancelUpdate uses to stop it.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.BaseResponseEntity;
import com.brivetro.highstudent.data.remote.base.JsonParseHelper;
import com.brivetro.highstudent.data.remote.base.ObservableManager;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.UpdateDataBean;
import com.brivetro.highstudent.data.TsConfigDao;
import com.brivetro.highstudent.data.UpdateDao;
import com.brivetro.highstudent.request.params.SyncRequestParams;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * 用户历史数据更新
 */
public class PersonalDataUpdater {
    private Context context;
    /**
     * Created on first use and reused by later calls on this instance.
     */
    private TsConfigDao paramParser;

    public PersonalDataUpdater(Context context) {
        this.context = context;
    }

    public void cancelUpdate() {
        RxDisposableManagerImpl.getInstance().cancel("updatePersonalData");
    }

    public void updatePersonalData(final String userId, final PersonalDataUpdateCallback callback) {
        if (paramParser == null) {
            paramParser = new TsConfigDao();
        }
        // The array must hold at least six entries, since indices 0 to 5 are all sent.
        String[] updateTimes = paramParser.loadUpdateTimes(userId);
        String defaultUser = MyApplication.getInstance().getDefaultUser() + "";
        // An empty default user or "1" ends with ERROR_0x0105, and no request is made.
        if (TextUtils.isEmpty(defaultUser) || "1".equals(defaultUser)) {
            if (callback != null) {
                callback.onFail(ObservableManager.ERROR_0x0105);
            }
            return;
        }

        SyncRequestParams params = new SyncRequestParams();
        Disposable requestDisposable = RetrofitHandler.init()
                .updatePersonalData(params.buildSyncParams(defaultUser, updateTimes[0], updateTimes[3],
                        updateTimes[1], updateTimes[2], updateTimes[4], updateTimes[5], userId))
                .flatMap(new Function<BaseResponseEntity, Observable<Map<String, Object>>>() {

                    @Override
                    public Observable<Map<String, Object>> apply(BaseResponseEntity entity) throws Exception {
                        // "type" 1 means "data" holds the parsed bean; 0 means "errorInfo" holds
                        // the text to report. Parse failures become type 0 here instead of an
                        // error signal.
                        Map<String, Object> data = new HashMap<>();
                        JsonParseHelper<UpdateDataBean> parseHelper = new JsonParseHelper<>();
                        String json = parseHelper.parseJson(entity);
                        if (TextUtils.isEmpty(json)) {
                            data.put("type", 0);
                            data.put("errorInfo",  parseHelper.getErrorMessage());
                        } else {
                            try {
                                UpdateDataBean updateDataBean = new Gson().fromJson(json, UpdateDataBean.class);
                                data.put("type", 1);
                                data.put("data", updateDataBean);
                            } catch (Exception e) {
                                data.put("type", 0);
                                data.put("errorInfo", "json解析出错");
                            }
                        }
                        return Observable.just(data);
                    }
                })
                .doOnNext(new Consumer<Map<String, Object>>() {
                    @Override
                    public void accept(Map<String, Object> data) throws Exception {
                        // The same map instance flows on to the subscriber, so turning it to type
                        // 0 here makes the subscriber report the database failure.
                        int type = (int) data.get("type");
                        if (type == 1) {
                            UpdateDataBean updateDataBean = (UpdateDataBean) data.get("data");
                            UpdateDao updateDao = new UpdateDao();
                            // The database write happens in this doOnNext, upstream of the
                            // transformer, and only for type 1.
                            boolean success = updateDao.applyUpdate(userId, updateDataBean);
                            if (!success) {
                                data.put("type", 0);
                                data.put("errorInfo", "数据库更新失败");
                            }
                        }
                    }
                })
                .compose(RxTransformerHelper.<Map<String, Object>>observableIO2Main(context))
                .subscribe(new Consumer<Map<String, Object>>() {
                    @Override
                    public void accept(Map<String, Object> data) throws Exception {
                        int type = (int) data.get("type");
                        if (type == 1) {
                            UpdateDataBean updateDataBean = (UpdateDataBean) data.get("data");
                            // An empty updateEnded, and any value other than "0", count as
                            // finished and call onSuccess. "0" starts the whole update again,
                            // which reloads the update times from TsConfigDao.
                            String updateEnd = updateDataBean.getUpdateEnded();
                            if (TextUtils.isEmpty(updateEnd)) {
                                if (callback != null) {
                                    callback.onSuccess();
                                }
                            } else {
                                if ("0".equals(updateEnd)) {
                                    // The repeat call stores its own subscription under the same
                                    // key.
                                    updatePersonalData(userId, callback);
                                } else if ("1".equals(updateEnd)) {
                                    //更新结束成功
                                    if (callback != null) {
                                        callback.onSuccess();
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onSuccess();
                                    }
                                }
                            }
                        }else {
                            if (callback != null) {
                                callback.onFail((String) data.get("errorInfo"));
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Transport errors are printed and reported to the callback through onFail.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        if (callback != null) {
                            callback.onFail(throwable.getMessage());
                        }
                    }
                });
        // Stored after subscribe returns; this key is what cancelUpdate looks up.
        RxDisposableManagerImpl.getInstance().add("updatePersonalData", requestDisposable);
    }
    /**
     * onFail receives a server error message, one of the fixed texts set above, ERROR_0x0105 or a
     * Throwable's message.
     */
    public interface PersonalDataUpdateCallback {
        void onSuccess();
        void onFail(String errorInfo);
    }
}
