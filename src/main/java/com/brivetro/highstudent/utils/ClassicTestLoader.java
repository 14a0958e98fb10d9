/*
 * Fetches classic test data for one id through Retrofit and passes the ClassicLddwsTestBean to a
 * ClassicTestCallback on success. The PracticeParams built in the constructor is reused by every
 * call to build the topic params.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;
import android.widget.Toast;

import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.ClassicLddwsTestBean;
import com.brivetro.highstudent.request.params.PracticeParams;

import io.reactivex.disposables.Disposable;

/**
 * 获取经典题目测试数据
 */
public class ClassicTestLoader {
	private Context context;
	private PracticeParams practiceParams;

	public ClassicTestLoader(Context context) {
		this.context = context;
		practiceParams = new PracticeParams();
	}

	public void loadClassicTest(String _id, final ClassicTestCallback callback) {
		RetrofitHandler.init().getClassicLddwTest(practiceParams.buildTopicParams(_id)).compose(RxTransformerHelper
				.observableIO2Main(context)).subscribe(new BaseObserver<ClassicLddwsTestBean>() {
			@Override
			protected void onSuccess(ClassicLddwsTestBean bean) {
				if (callback != null) {
					callback.onLoaded(bean);
				}
			}

			@Override
			protected void onFailure(String msg) {
				// Failures never reach the callback. The message is only shown as a short Toast,
				// so callers get no signal when loading fails.
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}

			@Override
			protected void onMySubscribe(Disposable d) {
				// Registered under the key "ClassicLddwsBean" in the shared disposable manager.
				RxDisposableManagerImpl.getInstance().add("ClassicLddwsBean", d);
			}
		});
	}


	public interface ClassicTestCallback {
		void onLoaded(ClassicLddwsTestBean bean);
	}
}
