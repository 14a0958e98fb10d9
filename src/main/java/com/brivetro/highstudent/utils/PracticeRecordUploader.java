/*
 * Sends a finished practice record and its answer records to the server, and separately submits
 * homework. checkAndUploadPracticeRecord is the entry point: it rejects empty answer lists, fills
 * in the config and Mp3 values, then hands off to the private upload, which builds parameters with
 * RecordSyncParams. After a successful upload, the local record is handled through
 * PracticeRecordSync before the caller is told. Homework submission builds its own parameters with
 * PracticeParams and posts an EventBus event on success.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.QuestionDetailBean;
import com.brivetro.highstudent.entity.UploadPracticeRecordBean;
import com.brivetro.highstudent.request.params.PracticeParams;
import com.brivetro.highstudent.request.params.RecordSyncParams;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.Map;

/**
 * 练习记录上传与作业提交。
 * 上传前在 {@link #checkAndUploadPracticeRecord} 中对数据做修正：
 *    - config 为空或为 "[]" 时设 ""
 *    - record Mp3 为空时设 ""
 */
public class PracticeRecordUploader {

    /**
     * Provides resources for the error text and is passed to the Rx transformer and to the local
     * sync helper.
     */
    private Context context;

    public PracticeRecordUploader(Context context) {
        this.context = context;
    }

    /**
     * 上传回调
     */
    public interface PracticeUploadCallback {
        void onSuccess(UploadPracticeRecordBean bean);

        void onFail(String msg);
    }

    /**
     * 检查+上传入口：修正数据后上传练习记录
     * @param map               练习记录
     * @param records           答题记录
     * @param isHomeWork        是否作业
     * @param submitTimes       提交次数
     * @param upimages          题目详情
     * @param callback          结果回调
     */
    public void checkAndUploadPracticeRecord(Map<String, String> map, List<Map<String, String>> records,
                                              boolean isHomeWork, int submitTimes, QuestionDetailBean[] upimages,
                                              PracticeUploadCallback callback) {
        // Without answer records nothing is uploaded. The practice record's localid is logged when
        // the map exists, and the caller gets the 0x0403 message followed by the app_phone string
        // resource.
        if (records == null || records.size() == 0) {
            Log.i("TestRecordUploadUtils",
                    "缺少ts_test_record数据");
            if (map != null) {
                Log.i("TestRecordUploadUtils",
                        "ts_practice_record_localid:" + map.get("localid"));
            }
            if (callback != null) {
                callback.onFail("服务器异常，无法同步练习数据，请联系客服了解详情。0x0403 \n"
                        + context.getResources().getString(R.string.app_phone));
            }
            return;
        }

        // A null map throws inside this try; the catch then does nothing, and the null check
        // before the upload reports "map为null".
        try {
            String config = map.get("config");
            // An empty value and the literal "[]" both become the empty string, and any other
            // config text is sent unchanged.
            if (TextUtils.isEmpty(config) || config.equals("[]")) {
                map.put("config", "");
            }
        } catch (Exception e){
            if (map != null) {
                map.put("config", "");
            }
        }

        try {
            int i=0;
            // Only a missing or null Mp3 entry is filled with the empty string, so every answer
            // record carries the key when it is sent.
            while (i<records.size()){
                Map<String, String> singleRecord = records.get(i);
                if(singleRecord.get("Mp3") == null){
                    records.get(i).put("Mp3", "");
                }

                i++;
            }
        } catch (Exception e){
            // Control continues after this catch, so the upload step below still runs after the
            // failure is reported.
            e.printStackTrace();
            if (callback != null) callback.onFail("提交失败");
        }

        // records is non-empty by this point, so only a null map leads to the else branch.
        if (map != null && records != null) {
            uploadPracticeRecord(map, records, isHomeWork, submitTimes, upimages, callback);
        } else {
            if (callback != null) {
                callback.onFail("map为null");
            }
        }
    }

    /**
     * 上传练习记录。
     */
    private void uploadPracticeRecord(Map<String, String> map, List<Map<String, String>> records,
                                        boolean isHomeWork, int submitTimes, QuestionDetailBean[] upimages,
                                        PracticeUploadCallback callback) {
        RecordSyncParams recordSyncParams = new RecordSyncParams();
        // The record fields, answer records, homework flag, submit count and question details are
        // packed into one parameter map.
        Map<String, Object> params = recordSyncParams.buildSyncParams(map, records, isHomeWork, submitTimes, upimages);

        RetrofitHandler.init().uploadPracticeRecord(params)
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<UploadPracticeRecordBean>() {
                    @Override
                    protected void onSuccess(UploadPracticeRecordBean uploadPracticeRecordBean) {
                        // 上传成功后处理本地记录
                        new PracticeRecordSync(context).resetSubmitTimes(uploadPracticeRecordBean);
                        // The local sync step runs first, so local records are handled before the
                        // caller's onSuccess.
                        if (callback != null) {
                            callback.onSuccess(uploadPracticeRecordBean);
                        }
                    }

                    @Override
                    protected void onFailure(String err) {
                        if (callback != null) {
                            callback.onFail(err);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {
                        // The subscription is registered under the key "uploadPracticeRecord".
                        RxDisposableManagerImpl.getInstance().add("uploadPracticeRecord", d);
                    }
                });
    }

    public interface SubmitHomeworkCallback {
        void onSuccess(String submithomework);
        void onFail(String msg);
    }

    /**
     * 提交作业。
     * @param businessSource 业务来源
     * @param reportType     报告类型
     * @param isBatch        请求参数标记
     * @param callback       结果回调，成功时返回去掉引号的返回值
     */
    public void submitHomework(String businessSource, String reportType, boolean isBatch,
                                SubmitHomeworkCallback callback) {
        PracticeParams practiceParams = new PracticeParams(context);
        Map<String, Object> params = practiceParams.buildPaperParams(businessSource, reportType, isBatch);

        RetrofitHandler.init().newSubmitHomework(params)
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccess(String submithomework) {
                        // 去除返回值中的引号
                        String tag = submithomework.replace("\"", "");
                        // 发送事件通知
                        EventBus.getDefault().post(new CountEvent2(101));
                        if (callback != null) {
                            callback.onSuccess(tag);
                        }
                    }

                    @Override
                    protected void onFailure(String err) {
                        if (callback != null) {
                            callback.onFail(err);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {
                        // The subscription is registered under the key "new_submitHomework".
                        RxDisposableManagerImpl.getInstance().add("new_submitHomework", d);
                    }
                });
    }

}
