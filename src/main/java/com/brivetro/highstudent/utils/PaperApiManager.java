/*
 * Fetches test-paper data from three endpoints and reports the results through three callback
 * interfaces. Each buildXxxParams method puts the default user id under both "userId" and
 * "user_id" in a JSONObject, adds its own request fields, and wraps the JSON string with
 * getPublicParametersMap from ObservableManager. Each getXxx method checks connectivity through
 * UnitRequestParams, builds its params and passes the Retrofit observable through
 * RxTransformerHelper. It then subscribes a BaseObserver that forwards results to the callback and
 * registers the Disposable under the method's name.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;
import android.util.Log;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.ObservableManager;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.GetMingshiDataBean;
import com.brivetro.highstudent.entity.ObtainTestPaperBean;
import com.brivetro.highstudent.entity.ObtainTestPaperPackageBean;
import com.brivetro.highstudent.request.params.UnitRequestParams;

import io.reactivex.disposables.Disposable;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拉取mingsh层试题包相关API接口
 */

public class PaperApiManager extends ObservableManager {

	/**
	 * Used for the connectivity check and the RxTransformerHelper transformer.
	 */
	private Context context;

	public PaperApiManager(Context context) {
		this.context = context;
	}

	public Map<String, Object> buildUserParams() {
		Map<String, Object> value;
		JSONObject myObject = new JSONObject();
		try {
			myObject.put("userId", MyApplication.getInstance().getDefaultUser());
			myObject.put("user_id", MyApplication.getInstance().getDefaultUser());
		} catch (JSONException e1) {
			// A JSONException is only printed, so the map is still built from whatever fields were
			// added before the failure.
			e1.printStackTrace();
		}

		value = getPublicParametersMap(myObject.toString());
		return value;
	}

	// 获取这个包内具体 试题数据
	public Map<String, Object> buildPaperParams(String pid, int page) {
		Map<String, Object> value;
		JSONObject myObject = new JSONObject();
		try {
			myObject.put("userId", MyApplication.getInstance().getDefaultUser());
			myObject.put("user_id", MyApplication.getInstance().getDefaultUser());
			myObject.put("pid", pid);
			// order_type is always 0 and page_size always 10. page is sent as given, so each call
			// asks for one block of ten.
			myObject.put("order_type", 0);
			myObject.put("page", page);
			myObject.put("page_size", 10);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		value = getPublicParametersMap(myObject.toString());
		return value;
	}

	public Map<String, Object> buildPackageParams(String pkType, int mode) {
		Map<String, Object> value;
		JSONObject myObject = new JSONObject();
		try {
			myObject.put("userId", MyApplication.getInstance().getDefaultUser());
			myObject.put("user_id", MyApplication.getInstance().getDefaultUser());
			myObject.put("type", pkType);
			myObject.put("mode", mode);
			// Textbook version and grade come from MyApplication when the request is built, not
			// from the caller.
			myObject.put("versionId", MyApplication.getInstance().getVersionId());// get当前版本，教材
			myObject.put("grade", MyApplication.getInstance().getGradeId());

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		value = getPublicParametersMap(myObject.toString());

		return value;
	}

	// 获取试题列表
	public interface MingshiCallback {

		void onSuccess(GetMingshiDataBean result);

		void onError(String msg);
	}

	// 获取试题内容
	public interface PaperCallback {

		void onSuccess(ObtainTestPaperBean result);

		void onError(String msg);
	}

	// 获取PaperPackage
	public interface PaperPackageCallback {

		void onSuccess(ObtainTestPaperPackageBean result);

		void onError(String msg);
	}

	public void getMingshiData(final MingshiCallback callback) {
		// The offline branch runs only when a callback exists. With a null callback the request is
		// sent even without a network.
		if (!(new UnitRequestParams()).isNetworkConnected(context, false) && callback != null) {
			// Reports the ERROR_0x0101 constant inherited from ObservableManager and sends no
			// request.
			callback.onError(ERROR_0x0101);
			return;
		}
		Map<String, Object> params = null;
		params = buildUserParams();

		RetrofitHandler.init().getMingshiData(params).compose(RxTransformerHelper.observableIO2Main(context))
				.subscribe(new BaseObserver<GetMingshiDataBean>() {

					@Override
					protected void onSuccess(GetMingshiDataBean data) {
						if (callback != null) {
							// Unlike HomeworkApiManager, the data is passed on without a null
							// check.
							callback.onSuccess(data);
              Log.d("PaperByPackage数据：", ""+data);
						}
					}

					@Override
					protected void onFailure(String msg) {
						if (callback != null)
							callback.onError(msg);
					}

					@Override
					protected void onMySubscribe(Disposable disposable) {
						// Adds the Disposable to the shared manager under "getMingshiData".
						RxDisposableManagerImpl.getInstance().add("getMingshiData", disposable);// 添加到管理器统一管理
					}

				});
	}


	public void getPaperByPackage(String pid, int page, final PaperCallback callback) {
		if (!(new UnitRequestParams()).isNetworkConnected(context, false) && callback != null) {
			callback.onError(ERROR_0x0101);
			return;
		}
		Map<String, Object> params;

		// The page number is passed to buildPaperParams unchanged.
		params = buildPaperParams(pid, page);

		RetrofitHandler.init().getPaperByPackage(params).compose(RxTransformerHelper.observableIO2Main(context))
				.subscribe(new BaseObserver<ObtainTestPaperBean>() {

					@Override
					protected void onSuccess(ObtainTestPaperBean data) {
						if (callback != null) {
							callback.onSuccess(data);
							Log.d("PaperByPackage数据：", ""+data);
						}
					}

					@Override
					protected void onFailure(String msg) {
						if (callback != null)
							callback.onError(msg);
					}

					@Override
					protected void onMySubscribe(Disposable disposable) {
            RxDisposableManagerImpl.getInstance().add("getPaperByPackage", disposable);// 添加到管理器统一管理
					}

				});
	}


	public void getPaperPackage(String step, int pkType, final PaperPackageCallback callback) {
		if (!(new UnitRequestParams()).isNetworkConnected(context, false) && callback != null) {
			callback.onError(ERROR_0x0101);
			return;
		}
		Map<String, Object> params;
		// step becomes the "type" field and the int pkType becomes "mode". For example,
		// getPaperPackage("3", 1, cb) sends type "3" and mode 1.
		params = buildPackageParams(step, pkType);
		RetrofitHandler.init().getPaperPackage(params).compose(RxTransformerHelper.observableIO2Main(context))
				.subscribe(new BaseObserver<ObtainTestPaperPackageBean>() {

					@Override
					protected void onSuccess(ObtainTestPaperPackageBean data) {
						if (callback != null) {
							callback.onSuccess(data);
							Log.d("PaperByPackage数据：", ""+data);
						}
					}

					@Override
					protected void onFailure(String msg) {
						// A null callback means a failure is dropped silently.
						if (callback != null)
							callback.onError(msg);

					}

					@Override
					protected void onMySubscribe(Disposable disposable) {
            // Adds the Disposable to the shared manager under "getPaperPackage".
            RxDisposableManagerImpl.getInstance().add("getPaperPackage", disposable);// 添加到管理器统一管理
					}

				});
	}



}
