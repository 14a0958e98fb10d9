/*
 * Drives the whole post-login sequence as a chain of callbacks, where each step starts the next
 * only from inside the previous step's callback. A password or SMS-code login parses base_steps
 * and the username, then version aliases are synced. A non-empty base_steps ends the chain with
 * onPerfectInfoRequired; otherwise updateData runs the SN data, test tables, practice-record
 * upload, course history and remote database steps in that order. Each step's helper is kept in a
 * field so release can cancel whatever was started, and outcomes go to the LoginListener given to
 * setListener.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.brivetro.highstudent.activity.BaseActivity;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.entity.UserCourseBean;
import com.brivetro.highstudent.entity.UserLoginBean;
import com.brivetro.highstudent.data.AvatarDao;

import java.util.ArrayList;
import java.util.List;

public class LoginHelper2 {
    private Context context;
    /**
     * These fields hold the helper for each step. Each stays null until its step first runs and is
     * replaced when the step runs again; release relies on this.
     */
    private LoginHelper loginRequest;
    private DataSyncManager versionAliasUpdater;
    private PersonalDataUpdater dataSyncer;
    private UserInfoLoader snDataLoader;
    private TestDataInserter testDataLoader;
    private PracticeRecordSync practiceRecordUploader;
    private DatabaseSyncHelper remoteDbLoader;
    private SnCourseRemote courseHistoryLoader;
    private String[] baseSteps;
    /**
     * May be null. Every report is null-checked, so results are silently dropped if setListener
     * was not called before a login starts.
     */
    private LoginListener listener;
    private String username;

    public LoginHelper2(Context context) {
        this.context = context;
    }

    /**
     * 取消所有请求
     */
    public void release() {
        // Cancels only the steps that have been started; helpers never created are skipped, so
        // release can be called at any point of the chain.
        if (loginRequest != null) {
            loginRequest.cancelLogin();
        }
        if (versionAliasUpdater != null) {
            versionAliasUpdater.cancelSync();
        }
        if (dataSyncer != null) {
            dataSyncer.cancelUpdate();
        }
        if (snDataLoader != null) {
            snDataLoader.cancel();
        }

        if (testDataLoader != null) {
            testDataLoader.cancelInit();
        }
        if (practiceRecordUploader != null) {
            practiceRecordUploader.cancelRequests();
        }

        if (courseHistoryLoader != null) {
            courseHistoryLoader.cancelUserCourseInfo();
        }
        if (remoteDbLoader != null) {
            remoteDbLoader.cancelSync();
        }
    }


    /**
     * 登录
     */
    public void doLogin(final String username, String password, boolean rememberMe) {
        Log.i("LoginUtils", "1.doLogin: ");
        loginRequest = new LoginHelper(context);
        loginRequest.login(username, password, rememberMe, new LoginHelper.LoginCallback() {
            @Override
            public void onSuccess(String jsonObject) {
                Log.i("LoginUtils", "onSuccess: ");
                // Set only after the server accepts the login, so a failed attempt keeps the
                // previous username.
                LoginHelper2.this.username = username;
                // The response is trimmed before Gson parsing. If it parses to null, baseSteps
                // keeps its previous value and the chain still continues.
                UserLoginBean m = new Gson().fromJson(jsonObject.trim(), UserLoginBean.class);
                if (m != null) {
                    baseSteps = m.getBase_steps();
                    MyApplication.getInstance().setSubjects(baseSteps);
                }
                updateVersionAlias();
            }

            @Override
            public void onFail(String message) {
                // The server code "-101" is treated as an unregistered account and routed to
                // onNeedRegister instead of onFail.
                if ("-101".equals(message)) {
                    if (listener != null) {
                        listener.onNeedRegister();
                    }
                } else {
                    if (listener != null) {
                        listener.onFail(message);
                    }
                }
            }

            @Override
            public void onSchoolType(int type) {
                // Forwarded to onStatusCode; this path starts no further step.
                if (listener != null) {
                    listener.onStatusCode(type);
                }
            }
        });
    }

    /**
     * 手机验证码登录
     *
     * @param mobile 手机号
     * @param code   验证码
     */
    public void dynamicLogin(String mobile, String code) {
        Log.i("LoginUtils", "1.dynamicLogin: ");
        loginRequest = new LoginHelper(context);
        loginRequest.loginWithAuthToken(mobile, code, new LoginHelper.LoginCallback() {
            @Override
            public void onSuccess(String json) {
                com.google.gson.JsonObject jsonObject = new com.google.gson.JsonParser().parse(json).getAsJsonObject();
                // Unlike doLogin, the username comes from the response's "username" field, not
                // from the mobile number that was entered.
                username = jsonObject.get("username").getAsString();
                UserLoginBean m = new Gson().fromJson(json.trim(), UserLoginBean.class);
                if (m != null) {
                    baseSteps = m.getBase_steps();
                    MyApplication.getInstance().setSubjects(baseSteps);
                }
                updateVersionAlias();
            }

            @Override
            public void onFail(String message) {
                if ("-101".equals(message)) {
                    if (listener != null) {
                        listener.onNeedRegister();
                    }
                } else {
                    if (listener != null) {
                        listener.onFail(message);
                    }
                }
            }

            @Override
            public void onSchoolType(int type) {
                if (listener != null) {
                    listener.onStatusCode(type);
                }
            }
        });
    }

    /**
     * 更新版本代号
     */
    private void updateVersionAlias() {
        Log.i("LoginUtils", "2.upDataVersionAlias: ");
        versionAliasUpdater = new DataSyncManager();
        versionAliasUpdater.startSync(context, new DataSyncManager.SyncCallback() {
            @Override
            public void onSuccess() {
                // baseSteps is read here, after the asynchronous sync, so it holds the value
                // stored by the latest successful login.
                checkPerfectInfo(baseSteps);
            }

            @Override
            public void onFail(String message) {
                if (listener != null) {
                    listener.onFail(message);
                }
            }
        });
    }

    /**
     * 判断是否需要补全信息
     *
     * @param steps 学段
     */
    private void checkPerfectInfo(final String[] steps) {
        Log.i("LoginUtils", "3.skipToPerfectInfo: ");
        // A non-empty steps array asks for profile completion and ends the chain; null or empty
        // continues with updateData. Example: steps of length 2 fires
        // onPerfectInfoRequired(username), and no data is loaded.
        if (steps != null && steps.length > 0) {
            Log.i("LoginUtils", "skipToPerfectInfo: 跳转补全信息");
            if (listener != null) {
                listener.onPerfectInfoRequired(username);
            }
        } else {
            Log.i("LoginUtils", "skipToPerfectInfo: 更新数据");
            updateData();
        }
    }

    /**
     * 更新登录后的各项数据
     */
    public void updateData() {
        // Public, so callers can start the data steps directly. context must be a BaseActivity,
        // since it is cast for initProtectEye before loadSnData runs; otherwise a
        // ClassCastException is thrown.
        Log.i("LoginUtils", "4.updateData: ");
        ((BaseActivity) context).initProtectEye();
        loadSnData();
    }

    /**
     * 加载与sn相关的数据
     */
    private void loadSnData() {
        Log.i("LoginUtils", "5.setDataAboutSn: ");

        snDataLoader = new UserInfoLoader(context);
        snDataLoader.start(new UserInfoLoader.UserVersionListener() {
            @Override
            public void onSuccess() {
                loadTestData();
            }

            @Override
            public void onError(String message) {
                // An SN data failure ends the chain with onFail; the later steps do not run.
                if (listener != null) {
                    listener.onFail(message);
                }
            }
        });
    }

    /**
     * 加载测试数据表
     */
    private void loadTestData() {
        Log.i("LoginUtils", "6.setDataBaseForTest: ");
        testDataLoader = new TestDataInserter(context);
        testDataLoader.initData(new TestDataInserter.InitCallback() {
            @Override
            public void onSuccess() {
                // 上传练习记录
                uploadPracticeRecord();
            }

            @Override
            public void onError(String errorMessage) {
                // A failed test-table init is not fatal: the chain moves on to the upload exactly
                // as on success.
                uploadPracticeRecord();
            }
        });
    }

    /**
     * 上传练习记录
     */
    private void uploadPracticeRecord() {
        Log.i("LoginUtils", "7.upLoadPracticeRecord: ");
        practiceRecordUploader = new PracticeRecordSync(context);
        practiceRecordUploader.uploadPending(new PracticeRecordSync.ResultCallback() {
            @Override
            public void onSuccess(String message) {
                // Both outcomes save the current avatar picture id as a preference and continue,
                // so an upload failure never blocks login.
                AvatarDao dao = new AvatarDao();
                int id = dao.currentAvatarPicId();
                dao.savePreference(context, id);
                loadCourseHistory();
            }

            @Override
            public void onError(String message2) {
                AvatarDao dao = new AvatarDao();
                int id = dao.currentAvatarPicId();
                dao.savePreference(context, id);
                loadCourseHistory();
            }
        });
    }

    /**
     * 获取课程历史并保存到本地
     */
    private void loadCourseHistory() {
        Log.i("LoginUtils", "8.setCourseHistoryData: ");
        courseHistoryLoader = new SnCourseRemote();
        SnCourseRemote.getUserCourseInfo(context, new SnCourseRemote.UserCourseCallback() {
            @Override
            public void onSuccess(UserCourseBean bean) {
                // A null bean skips saving but still continues to the remote database step; only
                // onError ends the chain here.
                if (bean != null) {
                    saveCourseHistory(bean);
                }
                loadRemoteDatabase();
            }

            @Override
            public void onError(String message) {
                if (listener != null) {
                    listener.onFail(message);
                }
            }
        });
    }

    private void saveCourseHistory(UserCourseBean bean) {
        if (bean == null) return;
        List<UserCourseBean.courseHistoryBean> courseHistoryList = bean.getCourseHistory();
        List<UserCourseBean.userCourseBean> userCourseList = bean.getUserCourse();

        // Nothing is written when the history list is null or empty. Existing rows are never
        // deleted, only updated or added.
        if (courseHistoryList != null && courseHistoryList.size() > 0) {
            // 课程数据，批量更新或插入
            SQLiteDatabase db = MyApplication.getInstance().getRecordDatabase();
            // All updates and inserts share one transaction. Any exception skips
            // setTransactionSuccessful, so endTransaction rolls back every write from this call.
            db.beginTransaction();
            try {
                List<Integer> idList = new ArrayList<>();// 本地的所有id
                // Collects the ids already stored for the current default user; this list decides
                // between update and insert below.
                Cursor cursor = db.rawQuery("SELECT id FROM ts_course_history WHERE user_id= " + MyApplication.getInstance().getDefaultUser(), null);
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            idList.add(cursor.getInt(cursor.getColumnIndex("id")));
                        } while (cursor.moveToNext());
                    }
                } catch (Exception e) {
                    // A failure while reading ids is swallowed, leaving idList with only the ids
                    // read so far.
                    e.printStackTrace();
                } finally {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
                // id存在则更新，不存在则插入
                for (int i = 0; i < courseHistoryList.size(); i++) {
                    UserCourseBean.courseHistoryBean userCourseBean = courseHistoryList.get(i);
                    if (userCourseList != null && userCourseList.size() > 0) {
                        // 获取课程别名
                        for (int j = 0; j < userCourseList.size(); j++) {
                            UserCourseBean.userCourseBean u = userCourseList.get(j);
                            // The alias comes from the first userCourse entry with the same
                            // course_id, and the history bean is modified in place.
                            if (u.getCourse_id() == userCourseBean.getCourse_id()) {
                                userCourseBean.setAlias(u.getCourse_alias());
                                break;
                            }
                        }
                    }
                    // Rows with no matching alias, or an empty one, get the default alias
                    // "免费学生套餐".
                    if (TextUtils.isEmpty(userCourseBean.getAlias())) {
                        userCourseBean.setAlias("免费学生套餐");
                    }
                    if (idList.contains(userCourseBean.getId())) {
                        db.execSQL("update ts_course_history SET course_id=? ,course_type=? ,end_time=? ,id=? ,pay_status=? ,sn_id=? ,start_time=? ,status=? ,user_id=? ,course_city_id=? ,alias=? where id=? ", new Object[]{userCourseBean.getCourse_id(), userCourseBean.getCourse_type(), userCourseBean.getEnd_time(), userCourseBean.getId(), userCourseBean.getPay_status(), userCourseBean.getSn_id(), userCourseBean.getStart_time(), userCourseBean.getStatus(), userCourseBean.getUser_id(), userCourseBean.getCourse_city_id(), userCourseBean.getAlias(), userCourseBean.getId()});
                    } else {
                        db.execSQL("insert into ts_course_history (course_id, course_type, end_time, id, pay_status, sn_id, start_time, status,user_id,course_city_id,alias) values (?,?,?,?,?,?,?,?,?,?,?)", new Object[]{userCourseBean.getCourse_id(), userCourseBean.getCourse_type(), userCourseBean.getEnd_time(), userCourseBean.getId(), userCourseBean.getPay_status(), userCourseBean.getSn_id(), userCourseBean.getStart_time(), userCourseBean.getStatus(), userCourseBean.getUser_id(), userCourseBean.getCourse_city_id(), userCourseBean.getAlias()});
                        // Adding the new id makes a repeated id later in the same response update
                        // the row instead of inserting it twice. Example: local ids [5] and
                        // response ids [5, 7, 7] give update 5, insert 7, update 7.
                        idList.add(userCourseBean.getId());
                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception ingored) {
                ingored.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }


    /**
     * 获取远程数据库
     */
    private void loadRemoteDatabase() {
        Log.i("LoginUtils", "9.getSQLiteDataBaseRemote: ");
        remoteDbLoader = new DatabaseSyncHelper(context);
        remoteDbLoader.syncDatabase(new DatabaseSyncHelper.SyncCallback() {
            @Override
            public void onComplete() {
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onFail(String message) {
                // A remote database failure is not reported: both outcomes end the chain with
                // onSuccess.
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        });
    }

    /**
     * A run ends in onFail, onNeedRegister, onPerfectInfoRequired or onSuccess, depending on which
     * step stops the chain. onStatusCode comes from the login response's school type.
     */
    public interface LoginListener {
        void onFail(String message);

        void onNeedRegister();

        void onStatusCode(int typeCode);

        void onPerfectInfoRequired(String username);

        void onSuccess();
    }

    public void setListener(LoginListener listener) {
        this.listener = listener;
    }
}
