/*
 * Sends homework and practice requests to the server and hands each result or failure message to a
 * callback supplied by the caller. Each public request method first checks network availability
 * through the stored Context, then picks a RetrofitHandler endpoint by requestType (0 for the
 * all-subject variant, 1 for the outside variant where one exists) and builds parameters through
 * PracticeParams or a local JSON builder. It then composes the observable with
 * RxTransformerHelper.observableIO2Main and subscribes a BaseObserver that forwards onSuccess or
 * onFailure. Saving answers converts each question's stored answer into the server's form, for
 * example option numbers into letters through numberToColumn.
 */
package com.brivetro.highstudent.allobject;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.BaseResponseEntity;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.HomeworkAllSubjectBean;
import com.brivetro.highstudent.entity.HomeworkAllSubjectEvent;
import com.brivetro.highstudent.entity.PracticeAllObjectBean;
import com.brivetro.highstudent.request.params.PracticeParams;
import com.brivetro.highstudent.utils.NetworkUtils;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllObjectRequester {

    /**
     * Used for every network-availability check and passed to observableIO2Main. No other state is
     * kept between calls, so one instance can issue several requests.
     */
    private Context context;

    public AllObjectRequester(Context context) {
        this.context = context;
    }

    /**
     * Receives the parsed homework list, or a failure message that is either the server failure
     * text or the local network-error text sent before any request is made.
     */
    public interface HomeworkCallback {
        void onHomeworkListLoaded(HomeworkAllSubjectBean result);
        void onFail(String msg);
    }

    /**
     * Builds the request parameters for the request itself through buildHomeworkParams, so the
     * current default user is read at the moment of the call.
     */
    public void requestHomeworkList(int requestType, int status, int page,
                                    int subjectType, HomeworkCallback callback) {

        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onFail("网络连接异常");
            return;
        }

        buildHomeworkParams(status, page, subjectType);

        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onFail("网络连接异常");
            return;
        }

        Observable<BaseResponseEntity> observable = null;
        new PracticeParams();
        // both request types load the all-subject homework list
        if (requestType == 0) {
            observable = RetrofitHandler.init()
                    .getHomeworkListAllSubject(buildHomeworkParams(status, page, subjectType));
        } else if (requestType == 1) {
            observable = RetrofitHandler.init()
                    .getHomeworkListAllSubject(buildHomeworkParams(status, page, subjectType));
        }

        // Success and failure reach the caller through the callback, and each path checks that the
        // callback is not null first.
        observable.compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<HomeworkAllSubjectBean>() {
                    @Override
                    protected void onSuccess(HomeworkAllSubjectBean result) {
                        if (callback != null) {
                            callback.onHomeworkListLoaded(result);
                        }
                    }

                    @Override
                    protected void onFailure(String message) {
                        if (callback != null) {
                            callback.onFail(message);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {

                    }
                });
    }

    /**
     * Puts userId (the application's current default user), status, page and subject_type into a
     * JSON object. It serializes the object and returns the map that
     * PracticeParams.getPublicParametersMap builds from that string.
     */
    public Map<String, Object> buildHomeworkParams(int status, int page, int subjectType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", MyApplication.getInstance().getDefaultUser());
            jsonObject.put("status", status);
            jsonObject.put("page", page);
            jsonObject.put("subject_type", subjectType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonStr = jsonObject.toString();
        return new PracticeParams().getPublicParametersMap(jsonStr);
    }

    /**
     * Shared by requestPractice and requestPaperRecord, which both deliver a
     * PracticeAllObjectBean.
     */
    public interface PracticeCallback {
        void onPracticeLoaded(PracticeAllObjectBean result);
        void onFail(String msg);
    }

    /**
     * 获取练习数据
     */
    public void requestPractice(String hid, int requestType, PracticeCallback callback) {

        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onFail("网络连接异常");
            return;
        }

        Observable<BaseResponseEntity> observable = null;
        PracticeParams practiceParams = new PracticeParams();
        // requestType 0 queries getPracticeAllSubject and 1 queries getPracticeOutside, both with
        // the same hid parameters from buildHidParams.
        if (requestType == 0) {
            observable = RetrofitHandler.init()
                    .getPracticeAllSubject(practiceParams.buildHidParams(hid));
        } else if (requestType == 1) {
            observable = RetrofitHandler.init()
                    .getPracticeOutside(practiceParams.buildHidParams(hid));
        }

        observable.compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<PracticeAllObjectBean>() {
                    @Override
                    protected void onSuccess(PracticeAllObjectBean result) {
                        if (callback != null) {
                            callback.onPracticeLoaded(result);
                        }
                    }

                    @Override
                    protected void onFailure(String message) {
                        if (callback != null) {
                            callback.onFail(message);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {

                    }
                });
    }

    /**
     * 查询练习记录
     */
    public void requestPaperRecord(String hid, String testType, int requestType, PracticeCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onFail("网络连接异常");
            return;
        }

        Observable<BaseResponseEntity> observable = null;
        PracticeParams practiceParams = new PracticeParams();
        // requestType 0 queries paperRecordAllSubject and 1 queries paperRecordOutside, both with
        // hid and testType from buildPrecordParams. The record comes back through the same
        // PracticeCallback as a practice load.
        if (requestType == 0) {
            observable = RetrofitHandler.init()
                    .paperRecordAllSubject(practiceParams.buildPrecordParams(hid, testType));
        } else if (requestType == 1) {
            observable = RetrofitHandler.init()
                    .paperRecordOutside(practiceParams.buildPrecordParams(hid, testType));
        }

        observable.compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<PracticeAllObjectBean>() {
                    @Override
                    protected void onSuccess(PracticeAllObjectBean result) {
                        if (callback != null) {
                            callback.onPracticeLoaded(result);
                        }
                    }

                    @Override
                    protected void onFailure(String message) {
                        if (callback != null) {
                            callback.onFail(message);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {

                    }
                });
    }

    /**
     * Reads the letters from right to left as base-26 digits where A is 1 and Z is 26. For
     * example, "AB": B gives 2*1 and A gives 1*26, for 28. An empty string returns 0, and only
     * uppercase A to Z map to digits 1 to 26.
     */
    public int columnToNumber(String s) {
        int result = 0;
        int len = s.length();
        int base = 26;    //26进制
        for (int i = 0; i < len; i++) {
            // Math.pow returns a double, so each digit's value is cast back to int before it is
            // added.
            result += (int) (((int) s.charAt(len - i - 1) - 'A' + 1) * Math.pow(base, i));
        }
        return result;
    }

    /**
     * Does the reverse of columnToNumber: 1 gives A, 26 gives Z, 27 gives AA and 28 gives AB. Zero
     * or a negative number returns an empty string.
     */
    public String numberToColumn(int n) {
        String result = "";
        if (n <= 0) {
            return result;
        }
        // Shifts to a 0-based value so that remainder 0 maps to A. Trace for 28: n becomes 27,
        // remainder 1 gives B and n becomes 1. The next round decrements n to 0, which gives A,
        // for a result of AB.
        n--;
        do {
            if (result.length() > 0) {
                //对应excel的列名结构
                n--;
            }
            // 65 is the character code of 'A', so remainders 0 to 25 map to the letters A to Z.
            int remainder = n % 26;
            char digit = (char) (remainder + 65);
            result = digit + result;
            n = (n - remainder) / 26;
        } while (n > 0);

        return result;
    }

    /**
     * Joins the elements with a single '|' between neighbours, so {"a","b"} gives "a|b". A null or
     * empty array gives "". Each element is appended with a trailing pipe and the final pipe is
     * then cut, so a single empty element gives "".
     */
    private String joinWithPipe(String[] answerArr) {
        if (answerArr == null || answerArr.length <= 0) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (String s : answerArr) {
            sb.append(s + "|");
        }
        String answer = sb.toString();
        if (!TextUtils.isEmpty(answer) && answer.endsWith("|")) {
            int index = answer.length() - 1;
            answer = answer.substring(0, index);
        }
        return answer;
    }

    /**
     * onAnswerSaved receives the server result as a plain string.
     */
    public interface SaveAnswerCallback {
        void onAnswerSaved(String result);
        void onFail(String msg);
    }

    /**
     * requestType 0 posts to saveAnswerAllSubject and 1 to saveAnswerOutside, with the body from
     * buildSaveAnswerParams. The KITKAT requirement follows that builder, which creates a
     * JSONArray from a String array.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void saveAnswer(String hid, String durationTime, List<PracticeAllObjectBean.TestArrBean.TestListBean> testListBeans,
                           int requestType, SaveAnswerCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onFail("网络连接异常");
            return;
        }

        Observable<BaseResponseEntity> observable = null;

        if (requestType == 0) {
            observable = RetrofitHandler.init().saveAnswerAllSubject(buildSaveAnswerParams(hid, durationTime, testListBeans));
        } else if (requestType == 1) {
            observable = RetrofitHandler.init().saveAnswerOutside(buildSaveAnswerParams(hid, durationTime, testListBeans));
        }

        observable.compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccess(String result) {
                        if (callback != null) {
                            callback.onAnswerSaved(result);
                        }
                    }

                    @Override
                    protected void onFailure(String message) {
                        if (callback != null) {
                            callback.onFail(message);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {

                    }
                });
    }

    /**
     * Produces JSON with hid, userId, durationTime, an answer object keyed by question id and an
     * answerMode object filled only for question types 4 and 5. Because both objects are keyed by
     * id, a repeated id keeps the last question's values.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private Map<String, Object> buildSaveAnswerParams(String hid, String durationTime, List<PracticeAllObjectBean.TestArrBean.TestListBean> testListBeans) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("hid", hid);
            jsonObject.put("userId", MyApplication.getInstance().getDefaultUser());
            jsonObject.put("durationTime", durationTime);

            JSONObject answerObject = new JSONObject();
            JSONObject answerModeObject = new JSONObject();

            for (int i = 0; i < testListBeans.size(); i++) {
                PracticeAllObjectBean.TestArrBean.TestListBean testListBean = testListBeans.get(i);
                int localType = testListBean.getLocalType();
                String[] answerArr = testListBean.getLocalUserAnswer();
                String localHid = testListBean.getId();
                testListBean.getAnswer_type();
                String answerMode = testListBean.getLocalAnswerMode();
                try {
                    if (null == answerArr) {
                        //未上传答案
                        answerObject.put(localHid, "");
                        // Skipping the switch means an unanswered question also gets no answerMode
                        // entry.
                        continue;
                    }

                    // localType selects the conversion. Values outside 1 to 5 add nothing to
                    // answerObject for this question.
                    switch (localType) {
                        case 1: {
                            // first answer as an option index, stored as a letter
                            String choiceStr = answerArr[0];
                            String choiceAnswer = "";
                            // An empty first answer is sent as "". "3" is sent as "C", and an
                            // empty array throws at index 0, which the catch below turns into "".
                            if (!TextUtils.isEmpty(choiceStr))
                                choiceAnswer = numberToColumn(Integer.parseInt(choiceStr));
                            answerObject.put(localHid, choiceAnswer);
                            break;
                        }
                        case 2: {
                            // Converts each option index at its own position and keeps blanks as
                            // "", so {"1","","3"} becomes ["A","","C"].
                            String[] answer = new String[answerArr.length];
                            for (int j = 0; j < answerArr.length; j++) {
                                String singleId = answerArr[j];
                                if (TextUtils.isEmpty(singleId)) {
                                    answer[j] = "";
                                } else {
                                    answer[j] = numberToColumn(Integer.parseInt(singleId));
                                }
                            }

                            answerObject.put(localHid, new JSONArray(answer));
                            break;
                        }
                        case 3: {
                            // Text-style answers are sent pipe-joined and carry no answer mode.
                            String answerStr = joinWithPipe(answerArr);
                            answerObject.put(localHid, answerStr);
                            break;
                        }
                        case 4: {
                            // Types 4 and 5 send the same pipe-joined answer as type 3 and also
                            // record the question's local answer mode.
                            answerObject.put(localHid, joinWithPipe(answerArr));
                            answerModeObject.put(localHid, answerMode);
                            break;
                        }
                        case 5: {
                            String answerStr = joinWithPipe(answerArr);
                            answerObject.put(localHid, answerStr);
                            answerModeObject.put(localHid, answerMode);
                            break;
                        }
                    }
                } catch (Exception e) {
                    // A conversion failure, such as non-numeric option text, sends "" for this
                    // question only, and the loop goes on with the rest.
                    answerObject.put(localHid, "");
                }
            }

            jsonObject.put("answer", answerObject);
            jsonObject.put("answerMode", answerModeObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String jsonStr = jsonObject.toString();
        return new PracticeParams().getPublicParametersMap(jsonStr);
    }

    /**
     * onSubmitSuccess carries no data; the caller only learns that the submit succeeded.
     */
    public interface SubmitCallback {
        void onSubmitSuccess();
        void onFail(String msg);
    }

    /**
     * hid, durationTime and changeAnswer go into buildPrecordSettingParams. requestType 0 submits
     * to submitHomeworkAllSubject and 1 to submitHomeworkOutside.
     */
    public void submitHomework(String hid, String durationTime, int requestType, boolean changeAnswer, SubmitCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onFail("网络连接异常");
            return;
        }

        Observable<BaseResponseEntity> observable = null;
        PracticeParams params = new PracticeParams();
        if (requestType == 0) {
            observable = RetrofitHandler.init()
                    .submitHomeworkAllSubject(params.buildPrecordSettingParams(hid, durationTime, changeAnswer));
        } else if (requestType == 1) {
            observable = RetrofitHandler.init()
                    .submitHomeworkOutside(params.buildPrecordSettingParams(hid, durationTime, changeAnswer));
        }

        observable.compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccess(String result) {
                        // A HomeworkAllSubjectEvent carrying the hid is posted on the default
                        // EventBus before the callback runs, so its subscribers hear of each
                        // successful submit.
                        EventBus.getDefault().post(new HomeworkAllSubjectEvent(hid));
                        if (callback != null) {
                            callback.onSubmitSuccess();
                        }
                    }

                    @Override
                    protected void onFailure(String message) {
                        if (callback != null) {
                            callback.onFail(message);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {

                    }
                });
    }
}
