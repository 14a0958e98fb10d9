/*
 * Fetches item lists and unit knowledge points from the server for the currently selected version,
 * grade and unit. Each fetch checks the network first, builds a JSON body with buildItemParams or
 * buildKnowledgeParams, wraps it with the inherited getPublicParametersMap, sends it through
 * RetrofitHandler and forwards the parsed bean or error text to its own callback interface. The
 * four item fetches share one endpoint and differ in the bean type they parse and in the sort and
 * page they send. Request disposables are registered with RxDisposableManagerImpl under the key
 * getMessage.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.BaseResponseEntity;
import com.brivetro.highstudent.data.remote.base.ObservableManager;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.KnowledgeByUnitBean;
import com.brivetro.highstudent.entity.SixInterFacesBKWBean;
import com.brivetro.highstudent.entity.SixInterfacesBean;
import com.brivetro.highstudent.entity.SixInterfacesKdcBean;
import com.brivetro.highstudent.entity.SixInterfacesKyfBean;
import com.brivetro.highstudent.data.LocalDataDao;
import com.brivetro.highstudent.request.params.UploadParams;

import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

public class ItemApiManager extends ObservableManager {
 private    Context context;
    public ItemApiManager(Context context) {
        new LocalDataDao();
        this.context = context;
    }

    /**
     * Each callback interface pairs the parsed bean of one request with an error message; onError
     * also receives the offline error before any request is made.
     */
    public interface BkwCallback {
        void onSuccess(SixInterFacesBKWBean sixInterFacesBKWBean);
        void onError(String msg);
    }
    public interface ItemCallback {
        void onSuccess(SixInterfacesBean sixInterfacesBean);
        void onError(String msg);
    }

    public interface KdcCallback {
        void onSuccess(SixInterfacesKdcBean sixInterfacesBean);

        void onError(String msg);
    }
    public interface KyfCallback {
        void onSuccess(SixInterfacesKyfBean sixInterfacesKyfBean);
        void onError(String msg);
    }


    public void fetchBkwItems(final int what, final BkwCallback  callback) {
        // When offline with a callback, the inherited network error is returned without sending
        // anything; with a null callback the check does not stop the request, which is then sent
        // and its result dropped.
        final boolean isNetConnected = new UploadParams().isNetworkConnected(context, true);
        if (!isNetConnected && callback != null) {
            callback.onError(ERROR_0x0101);
            return;
        }
        final Map<String, Object> params = buildItemParams(what, null,null);

        // All four item fetches call getItemTestBkwList, and apart from sort and page only the
        // index set from what differs in the body; the bean type given to BaseObserver decides how
        // the reply is parsed.
        Observable<BaseResponseEntity> observable = RetrofitHandler.init().getItemTestBkwList(params);
        observable.compose(RxTransformerHelper.observableIO2Main(context)).subscribe(new BaseObserver<SixInterFacesBKWBean>() {
            @Override
            protected void onSuccess(SixInterFacesBKWBean sixInterFacesBKWBean) {
                if (callback != null) {
                    callback.onSuccess(sixInterFacesBKWBean);
                }
            }

            @Override
            protected void onFailure(String message) {
                if (callback != null) {
                    callback.onError(message);
                }
            }

            @Override
            protected void onMySubscribe(Disposable requestDisposable) {
                // Every request in this class registers its disposable under the same key,
                // getMessage.
                RxDisposableManagerImpl.getInstance().add("getMessage", requestDisposable);
            }
        });
    }

    /**
     * This fetch passes sort and page, fetchKyfItems sort alone; the other fetches send the defaults.
     */
    public void fetchKdcItems(final int what, String sort, String page, final KdcCallback  callback) {
        final boolean isNetConnected = new UploadParams().isNetworkConnected(context, true);

        if (!isNetConnected && callback != null) {
            callback.onError(ERROR_0x0101);
            return;
        }
        // sort and page go to buildItemParams as given, and an empty value falls back to 1 there.
        final Map<String, Object> params = buildItemParams(what, sort, page);
        Observable<BaseResponseEntity> observable = RetrofitHandler.init().getItemTestBkwList(params);
        observable.compose(RxTransformerHelper.observableIO2Main(context)).subscribe(new BaseObserver<SixInterfacesKdcBean>() {
            @Override
            protected void onSuccess(SixInterfacesKdcBean sixInterfacesBean) {
                if(callback != null){
                    callback.onSuccess(sixInterfacesBean);
                }
            }

            @Override
            protected void onFailure(String message) {
                if(callback != null){
                    callback.onError(message);
                }
            }

            @Override
            protected void onMySubscribe(Disposable requestDisposable) {
                RxDisposableManagerImpl.getInstance().add("getMessage",requestDisposable);
            }
        });
    }

    public void fetchKyfItems(final int what, String sort, final KyfCallback  callback) {
        final boolean isNetConnected = new UploadParams().isNetworkConnected(context, true);

        if (!isNetConnected && callback != null) {
            callback.onError(ERROR_0x0101);
            return;
        }
        // Only sort is passed and page is null, so this request always asks for page 1.
        final Map<String, Object> params = buildItemParams(what, sort,null);
        Observable<BaseResponseEntity> observable = RetrofitHandler.init().getItemTestBkwList(params);
        observable.compose(RxTransformerHelper.observableIO2Main(context)).subscribe(new BaseObserver<SixInterfacesKyfBean>() {
            @Override
            protected void onSuccess(SixInterfacesKyfBean kyfBean) {
                if(callback != null){
                    callback.onSuccess(kyfBean);
                }
            }

            @Override
            protected void onFailure(String message) {
                if(callback != null){
                    callback.onError(message);
                }
            }

            @Override
            protected void onMySubscribe(Disposable requestDisposable) {
                RxDisposableManagerImpl.getInstance().add("getMessage",requestDisposable);
            }
        });
    }

    public void fetchItems(final int what ,final ItemCallback  callback){

        final boolean isNetConnected = new UploadParams().isNetworkConnected(context,true);

        if(!isNetConnected && callback != null){
            callback.onError(ERROR_0x0101);
            return;
        }
        // With both values null, the body uses sort 1, page 1 and page size 50.
        final Map<String, Object> params = buildItemParams(what,null,null);
        Observable<BaseResponseEntity> observable = RetrofitHandler.init().getItemTestBkwList(params);
        observable.compose(RxTransformerHelper.observableIO2Main(context)).subscribe(new BaseObserver<SixInterfacesBean>() {
            @Override
            protected void onSuccess(SixInterfacesBean baseBean) {
                if(callback != null){
                    callback.onSuccess(baseBean);
                }
            }

            @Override
            protected void onFailure(String message) {
                if(callback != null){
                    callback.onError(message);
                }
            }

            @Override
            protected void onMySubscribe(Disposable requestDisposable) {
                RxDisposableManagerImpl.getInstance().add("getMessage",requestDisposable);
            }
        });
    }

    /**
     * 形成接口参数
     */
    public  Map<String, Object> buildItemParams(int requestId, String sort, String page){
        // The body comes from the app-wide selection: version from getVersionId, grade from
        // getGradeId and unit from getUnitId, plus the request index and the default user.
        JsonObject jsonObject = new JsonObject();
        int userId = MyApplication.getInstance().getDefaultUser();
        String version = MyApplication.getInstance().getVersionId();
        String vip = MyApplication.getInstance().getGradeId();
        String gradeId = MyApplication.getInstance().getUnitId();

        // Any exception while filling the body is printed, and whatever was added so far is still
        // sent.
        try {

            jsonObject.addProperty("index", requestId);
            jsonObject.addProperty("version", version);
            jsonObject.addProperty("grade", vip);
            jsonObject.addProperty("unit", gradeId);

            // An empty sort or page is written as the number 1, while a given one is written as
            // the string passed in, so the JSON type of these fields depends on the caller; for
            // example, buildItemParams(2, null, "3") gives sort 1 and page "3".
            if(TextUtils.isEmpty(sort)){
                jsonObject.addProperty("sort", 1);
            }else{
                jsonObject.addProperty("sort", sort);
            }

            if(TextUtils.isEmpty(page)){
                jsonObject.addProperty("page", 1);
            }else{
                jsonObject.addProperty("page", page);
            }

            // The page size is fixed at 50, and userId is sent as a string, so 57 becomes "57".
            jsonObject.addProperty("page_size", 50);
            jsonObject.addProperty("userId", userId + "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The JSON text goes to the inherited getPublicParametersMap, and the map it returns is
        // what the Retrofit call receives.
        return getPublicParametersMap(jsonObject.toString());
    }

    /**
     * Follows the same flow as the item fetches but calls getKnowledgesByUnit, with a body that
     * carries no index, sort or page.
     */
    public void fetchKnowledgeByUnit(final KnowledgeCallback  callback){
        final boolean isNetConnected = new UploadParams().isNetworkConnected(context,true);

        if(!isNetConnected && callback != null){
            callback.onError(ERROR_0x0101);
            return;
        }
        final Map<String, Object> params = buildKnowledgeParams();
        Observable<BaseResponseEntity> observable = RetrofitHandler.init().getKnowledgesByUnit(params);
        observable.compose(RxTransformerHelper.observableIO2Main(context)).subscribe(new BaseObserver<KnowledgeByUnitBean>() {
            @Override
            protected void onSuccess(KnowledgeByUnitBean knowledgeByUnitBean) {
                if(callback != null){
                    callback.onSuccess(knowledgeByUnitBean);
                }
            }

            @Override
            protected void onFailure(String message) {
                if(callback != null){
                    callback.onError(message);
                }
            }

            @Override
            protected void onMySubscribe(Disposable requestDisposable) {
                RxDisposableManagerImpl.getInstance().add("getMessage",requestDisposable);
            }
        });
    }
    /**
     * Sends the same selection fields as buildItemParams, namely version, grade, unit and userId
     * as a string, without paging.
     */
    public   Map<String, Object> buildKnowledgeParams(){
        JsonObject jsonObject = new JsonObject();
        int userId = MyApplication.getInstance().getDefaultUser();

        try {
            jsonObject.addProperty("version", MyApplication.getInstance().getVersionId());
            jsonObject.addProperty("grade", MyApplication.getInstance().getGradeId());
            jsonObject.addProperty("unit", MyApplication.getInstance().getUnitId());
            jsonObject.addProperty("userId", userId + "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return getPublicParametersMap(jsonObject.toString());
    }

    /**
     * Used only by fetchKnowledgeByUnit; onError gets either the offline error or the failure
     * message from the observer.
     */
    public interface KnowledgeCallback {
        void onSuccess(KnowledgeByUnitBean knowledgesByUnitDto);

        void onError(String msg);
    }
}
