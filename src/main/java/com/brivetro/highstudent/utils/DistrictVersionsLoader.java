/*
 * Requests district version data for a province, city and district through Retrofit and passes the
 * outcome to a callback the caller supplies. loadDistrictVersions builds the region parameters and
 * runs the request through RxTransformerHelper's transformer with the stored context. On subscribe
 * it registers the disposable with the shared manager; success delivers the bean, failure an error
 * string.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;

import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.DistrictVersionsBean;
import com.brivetro.highstudent.request.params.RegionParams;

import io.reactivex.disposables.Disposable;

/**
 * 区域版本数据加载工具类
 * 封装获取区域版本信息的网络请求
 */
public class DistrictVersionsLoader {
    
    /**
     * Used only as the argument of the transformer applied to each request.
     */
    private Context context;
    
    public DistrictVersionsLoader(Context context) {
        this.context = context;
    }
    
    /**
     * 获取区域版本信息
     * @param provinceId 省份ID
     * @param cityId 城市ID
     * @param districtId 区县ID
     * @param callback 回调接口
     */
    public void loadDistrictVersions(String provinceId, String cityId, String districtId, 
                                     DistrictVersionsCallback callback) {
        RegionParams params = new RegionParams();
        // The callback must be non-null, because both onSuccess and onFailure below call it
        // without a check.
        RetrofitHandler.init()
                .getDistrictVersions(params.regionParams(provinceId, cityId, districtId))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<DistrictVersionsBean>(){
                    @Override
                    protected void onSuccess(DistrictVersionsBean bean) {
                        callback.onSuccess(bean);
                    }

                    @Override
                    protected void onFailure(String error) {
                        callback.onError(error);
                    }

                    @Override
                    protected void onMySubscribe(Disposable disposable) {
                        // The subscription is registered under the fixed key
                        // "getDistrictVersions", the same key for every call of this method.
                        RxDisposableManagerImpl.getInstance().add("getDistrictVersions", disposable);
                    }
                });
    }
    
    /**
     * 数据加载回调接口
     */
    public interface DistrictVersionsCallback {
        void onSuccess(DistrictVersionsBean bean);
        void onError(String errorMessage);
    }
}
