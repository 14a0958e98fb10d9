/*
 * Wraps the server calls for class applications, teacher lookups and joining or leaving classes,
 * plus one local database query. Each network method creates a ClassApplyParams that checks
 * connectivity and builds the parameters, then sends the request through RetrofitHandler with
 * observableIO2Main(context) applied. An observer registers its Disposable with
 * RxDisposableManagerImpl under a per-method tag and forwards the outcome to the method's
 * callback, which may be null. getStudentNum instead queries the record database from
 * MyApplication directly on the calling thread.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.ObservableManager;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RootObserver;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.ClassOutsideBean;
import com.brivetro.highstudent.entity.JoinClassBean;
import com.brivetro.highstudent.entity.LeaveClassBean;
import com.brivetro.highstudent.entity.UserLineInfoBean;
import com.brivetro.highstudent.request.params.ClassApplyParams;
import com.google.gson.Gson;

import io.reactivex.disposables.Disposable;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 外援班级数据仓库
 */
public class OutsideClassRepository {

    /**
     * Used for every connectivity check and to build the request transformer of every call.
     */
    private Context context;
    private MyApplication app;
    /**
     * Assigned only in getStudentNum; the network methods do not use it.
     */
    private SQLiteDatabase database;

    /**
     * Signals that cancelApply's request completed; the reply body is not passed on.
     */
    public interface CancelApplyCallback {
        void onSuccess();
        void onError(String error);
    }

    /**
     * onApplysLoaded receives the "applys" part of the reply mapped to ClassOutsideBean. onError
     * receives the offline code or the observer's error text.
     */
    public interface OutsideClassCallback {
        void onApplysLoaded(ClassOutsideBean applys);
        void onError(String error);
    }

    public interface TeacherInfoCallback {
        void onSuccess(String result);
        void onError(String error);
    }

    /**
     * Used by testWeixinBind. The int in onFail follows the same codes as LeaveOutsideCallback.
     */
    public interface WeixinBindCallback {
        void onSuccess();
        void onFail(int code, String error);
    }

    /**
     * Used by joinClass, which forwards the JoinClassBean exactly as the observer delivers it.
     */
    public interface JoinClassCallback {
        void onJoinResult(JoinClassBean result);
        void onError(String error);
    }

    public interface UserLineInfoCallback {
        void onUserInfo(UserLineInfoBean info);
        void onError(String error);
    }

    public OutsideClassRepository(Context context) {
        this.context = context;
        app = MyApplication.getInstance();
    }

    /**
     * 获取外援班级申请数据
     */
    public void getOutsideApplys(OutsideClassCallback callback) {
        // Loads the user's outside-class applications with parameters built by userIdOnlyParams.
        ClassApplyParams params = new ClassApplyParams();
        // When offline and a callback is given, the callback gets ObservableManager.ERROR_0x0101
        // and the method returns before any request is sent.
        if (!params.isNetworkConnected(context, true)) {
            if (callback != null) {
                callback.onError(ObservableManager.ERROR_0x0101);
                return;
            }
        }

        RetrofitHandler.init().getOutsideClassApply(params.userIdOnlyParams())
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccess(String s) {
                        // Logs the raw reply body at info level under the tag "tag".
                        Log.i("tag","onSuccess: "+s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // optString gives "" when "applys" is absent, and gives the JSON text
                            // when it holds a nested object. That text is then mapped by Gson into
                            // ClassOutsideBean.
                            String applys = jsonObject.optString("applys");
                            ClassOutsideBean classOutsideBean = new Gson().fromJson(applys, ClassOutsideBean.class);
                            
                            if (callback != null) {
                                callback.onApplysLoaded(classOutsideBean);
                            }
                        } catch (JSONException e) {
                            // When the body is not a JSON object, parsing stops here with a stack
                            // trace and neither callback method runs.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected void onFailure(String error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable disposable) {
                        // The tag matches the endpoint name; RxDisposableManagerImpl.cancel with
                        // it disposes this request.
                        RxDisposableManagerImpl.getInstance().add("getOutsideClassApply", disposable);
                    }
                });
    }

    /**
     * 获取外援教师信息
     */
    public void getOutsideTeacherInfo(String tid, OutsideTeacherInfoCallback callback) {
        // Fetches outside-teacher data for tid through teacherQueryParams. The raw reply string
        // goes to OutsideTeacherInfoCallback without parsing.
        ClassApplyParams params = new ClassApplyParams();
        if (!params.isNetworkConnected(context, true)) {
            if (callback != null) {
                callback.onError(ObservableManager.ERROR_0x0101);
                return;
            }
        }

        RetrofitHandler.init().getOutsideTeacherInfo(params.teacherQueryParams(tid))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccess(String s) {
                        if (callback != null) {
                            callback.onSuccess(s);
                        }
                    }

                    @Override
                    protected void onFailure(String error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable disposable) {
                        // Tag used to cancel this lookup; it is separate from the tag used by
                        // getTeacherInfo.
                        RxDisposableManagerImpl.getInstance().add("getOutsideTeacherInfo", disposable);
                    }
                });
    }

    /**
     * 获取教师信息
     */
    public void getTeacherInfo(String tid, TeacherInfoCallback callback) {
        // Same flow as getOutsideTeacherInfo, but with teacherIdCamelParams and the
        // getTeacherInfo endpoint. The body is also passed on as a plain string.
        ClassApplyParams params = new ClassApplyParams();
        if (!params.isNetworkConnected(context, true)) {
            if (callback != null) {
                callback.onError(ObservableManager.ERROR_0x0101);
                return;
            }
        }

        RetrofitHandler.init().getTeacherInfo(params.teacherIdCamelParams(tid))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccess(String s) {
                        if (callback != null) {
                            callback.onSuccess(s);
                        }
                    }

                    @Override
                    protected void onFailure(String error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable disposable) {
                        // Shares no tag with getOutsideTeacherInfo, so each lookup can be
                        // cancelled on its own.
                        RxDisposableManagerImpl.getInstance().add("getTeacherInfo", disposable);
                    }
                });
    }

    /**
     * 取消申请
     */
    public void cancelApply(String applyId, CancelApplyCallback callback) {
        // Sends the apply id through applyIdParams to cancelOutsideClassApply. Any reply the
        // RootObserver delivers counts as success, and its body is ignored.
        ClassApplyParams params = new ClassApplyParams();
        if (!params.isNetworkConnected(context, true)) {
            if (callback != null) {
                callback.onError(ObservableManager.ERROR_0x0101);
                return;
            }
        }

        RetrofitHandler.init().cancelOutsideClassApply(params.applyIdParams(applyId))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new RootObserver<String>() {
                    @Override
                    protected void onSuccess(String s) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    protected void onFailure(String error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable disposable) {
                        // The tag is the endpoint name, not the method name cancelApply.
                        RxDisposableManagerImpl.getInstance().add("cancelOutsideClassApply", disposable);
                    }
                });
    }

    /**
     * 撤销班级
     */
    public void revokeClass(String tid, RevokeClassCallback callback) {
        // Sends tid through tidParams to doRevokeClass. As in cancelApply, any delivered reply
        // becomes onSuccess with no body.
        ClassApplyParams params = new ClassApplyParams();
        if (!params.isNetworkConnected(context, true)) {
            if (callback != null) {
                callback.onError(ObservableManager.ERROR_0x0101);
                return;
            }
        }

        RetrofitHandler.init().doRevokeClass(params.tidParams(tid))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new RootObserver<String>() {
                    @Override
                    protected void onSuccess(String s) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    protected void onFailure(String error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable disposable) {
                        // The tag is "revokeClass" while the endpoint is doRevokeClass; cancelling
                        // must use this tag.
                        RxDisposableManagerImpl.getInstance().add("revokeClass", disposable);
                    }
                });
    }

    /**
     * 外援班级撤销回调接口
     */
    public interface RevokeClassCallback {
        void onSuccess();
        void onError(String error);
    }

    /**
     * Callback for getOutsideTeacherInfo; onSuccess gets the reply body unparsed.
     */
    public interface OutsideTeacherInfoCallback {
        void onSuccess(String result);
        void onError(String error);
    }

    /**
     * 加入班级
     */
    public void joinClass(Map<String,String> map, JoinClassCallback callback) {
        // The caller's map becomes the request parameters through classApplyParams, and the
        // JoinClassBean reply goes to onJoinResult.
        ClassApplyParams params = new ClassApplyParams();
        if (!params.isNetworkConnected(context, true)) {
            if (callback != null) {
                callback.onError(ObservableManager.ERROR_0x0101);
                return;
            }
        }

        RetrofitHandler.init().doJoinClass(params.classApplyParams(map))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<JoinClassBean>() {
                    @Override
                    protected void onSuccess(JoinClassBean result) {
                        if (callback != null) {
                            callback.onJoinResult(result);
                        }
                    }

                    @Override
                    protected void onFailure(String error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable disposable) {
                        RxDisposableManagerImpl.getInstance().add("joinClass", disposable);
                    }
                });
    }

    /**
     * 离开班级回调接口
     */
    public interface LeaveClassCallback {
        /**
         * Receives the LeaveClassBean from leaveClass as the observer delivers it.
         */
        void onLeaveResult(LeaveClassBean result);
        void onError(String error);
    }

    /**
     * 离开班级
     */
    public void leaveClass(Map<String,String> map, LeaveClassCallback callback) {
        // Follows the same flow as joinClass, except that the map goes through
        // classApplyListParams and the request is doLeaveClass.
        ClassApplyParams params = new ClassApplyParams();
        if (!params.isNetworkConnected(context, true)) {
            if (callback != null) {
                callback.onError(ObservableManager.ERROR_0x0101);
                return;
            }
        }

        RetrofitHandler.init().doLeaveClass(params.classApplyListParams(map))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<LeaveClassBean>() {
                    @Override
                    protected void onSuccess(LeaveClassBean result) {
                        if (callback != null) {
                            callback.onLeaveResult(result);
                        }
                    }

                    @Override
                    protected void onFailure(String error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable disposable) {
                        RxDisposableManagerImpl.getInstance().add("leaveClass", disposable);
                    }
                });
    }

    /**
     * 外援班级离开回调接口
     */
    public interface LeaveOutsideCallback {
        /**
         * onSuccess means the server status was "1". In onFail, type 0 is offline or transport
         * failure, 1 is status "0" with the server's info text, 2 is a body that is not a JSON
         * object, and 3 is an empty body.
         */
        void onSuccess();
        void onFail(int type, String msg);
    }

    /**
     * 离开外援班级
     */
    public void leaveOutsideClass(String tid, LeaveOutsideCallback callback) {
        // Leaves the outside class for tid, which is sent through applyIdQueryParams.
        ClassApplyParams params = new ClassApplyParams();
        if (!params.isNetworkConnected(context, true)) {
            if (callback != null) {
                callback.onFail(0, ObservableManager.ERROR_0x0101);
                return;
            }
        }

        RetrofitHandler.init().leaveOutsideClass(params.applyIdQueryParams(tid))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new RootObserver<String>() {
                    @Override
                    protected void onSuccess(String s) {
                        if (!TextUtils.isEmpty(s)) {
                            // Surrounding whitespace is trimmed before parsing.
                            s = s.trim();
                            JSONObject json;
                            try {
                                json = new JSONObject(s);
                                // A missing status gives "", which skips every callback. A status
                                // other than "1" or "0" also produces no callback.
                                String status = json.optString("status");
                                if (!TextUtils.isEmpty(status)) {
                                    if ("1".equals(status)) {
                                        if (callback != null) {
                                            callback.onSuccess();
                                        }
                                    } else if ("0".equals(status)) {
                                        // info is "" when the field is absent.
                                        String info = json.optString("info");
                                        if (callback != null) {
                                            callback.onFail(1, info);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // Catches the JSONException from a body that is not a JSON object
                                // and reports it as type 2.
                                e.printStackTrace();
                                if (callback != null) {
                                    callback.onFail(2, "请求失败，参数异常");
                                }
                            }
                        } else {
                            if (callback != null) {
                                // Reached only for a null or empty body.
                                callback.onFail(3, "请求失败，数据参数异常");
                            }
                        }
                    }

                    @Override
                    protected void onFailure(String error) {
                        if (callback != null) {
                            // The observer's error text is replaced by a fixed message, and type 0
                            // matches the offline case.
                            callback.onFail(0, "请求失败，网络连接异常");
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable disposable) {
                        // Tag used to cancel this request.
                        RxDisposableManagerImpl.getInstance().add("leaveOutsideClass", disposable);
                    }
                });
    }

    /**
     * 获取用户在线信息
     */
    public void getUserOnlineInfo(UserLineInfoCallback callback) {
        // Parameters come from userIdPairParams, and the UserLineInfoBean is forwarded as
        // delivered.
        ClassApplyParams params = new ClassApplyParams();
        if (!params.isNetworkConnected(context, true)) {
            if (callback != null) {
                callback.onError(ObservableManager.ERROR_0x0101);
                return;
            }
        }

        RetrofitHandler.init().getUserOnlineInfo(params.userIdPairParams())
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<UserLineInfoBean>() {
                    @Override
                    protected void onSuccess(UserLineInfoBean result) {
                        if (callback != null) {
                            callback.onUserInfo(result);
                        }
                    }

                    @Override
                    protected void onFailure(String error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable disposable) {
                        RxDisposableManagerImpl.getInstance().add("getUserOnlineInfo", disposable);
                    }
                });
    }

    /**
     * 加入外援班级
     */
    public void testWeixinBind(String tid, WeixinBindCallback callback) {
        // Sends joinOutsideClass with tid through teacherIdParams. Reply handling and the onFail
        // type codes are the same as in leaveOutsideClass.
        ClassApplyParams params = new ClassApplyParams();
        if (!params.isNetworkConnected(context, true)) {
            if (callback != null) {
                callback.onFail(0, ObservableManager.ERROR_0x0101);
                return;
            }
        }

        RetrofitHandler.init().joinOutsideClass(params.teacherIdParams(tid))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new RootObserver<String>() {
                    @Override
                    protected void onSuccess(String s) {
                        if (!TextUtils.isEmpty(s)) {
                            s = s.trim();
                            JSONObject json;
                            try {
                                json = new JSONObject(s);
                                String status = json.optString("status");
                                if (!TextUtils.isEmpty(status)) {
                                    if ("1".equals(status)) {
                                        if (callback != null) {
                                            callback.onSuccess();
                                        }
                                    } else if ("0".equals(status)) {
                                        String info = json.optString("info");
                                        if (callback != null) {
                                            callback.onFail(1, info);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (callback != null) {
                                    callback.onFail(2, "请求失败，参数异常");
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onFail(3, "请求失败，数据参数异常");
                            }
                        }
                    }

                    @Override
                    protected void onFailure(String error) {
                        if (callback != null) {
                            callback.onFail(0, "请求失败，网络连接异常");
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable disposable) {
                        // The tag is "testIsBindWeixin" while the endpoint is joinOutsideClass;
                        // cancelling must use this tag.
                        RxDisposableManagerImpl.getInstance().add("testIsBindWeixin", disposable);
                    }
                });
    }

    /**
     * 查询用户所在学校在线班级的 stu_num
     */
    public String getStudentNum(int userId) {
        // Returns "" when no row matches or reading the cursor fails.
        String stuNum = "";
        // Stores the record database in the field before querying. The query runs synchronously on
        // the caller's thread.
        database = app.getRecordDatabase();
        // Joins the user's expand row to the online classes of the same school. userId is an int,
        // so only digits enter the statement text.
        String sql = "SELECT toc.name, toc.stu_num FROM ts_user_expand AS tue,ts_online_class AS toc WHERE tue.user_id =" + userId + " AND tue.school_id = toc.school_id  ";
        Cursor cursor = database.rawQuery(sql, null);
        try {
            // Every matching row is read and the stu_num of the last one wins; the name column is
            // selected but not read. Example: rows with stu_num "30" then "42" return "42".
            if (cursor.moveToFirst()) {
                do {
                    stuNum = cursor.getString(cursor.getColumnIndex("stu_num"));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // rawQuery runs before the try, so an error from the query itself reaches the caller.
            // The finally closes the cursor after reading completes or a read error occurs.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return stuNum;
    }
}
