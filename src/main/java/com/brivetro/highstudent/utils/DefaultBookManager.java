/*
 * Manages the user's default textbook (version, alias, grade, unit) across the server, local
 * SQLite tables, preferences and the application object. switchVersion checks on an io thread
 * whether the version needs reconfiguring and, with forceRefresh and a changed alias, calls
 * applyGrade. applyGrade picks a grade and unit from local course data, reports them to the
 * server, then runs SaveDefaultTask to persist them. loadActivityInfo separately filters server
 * course history, maps purchased courses to city ids and resolves version aliases into
 * MyApplication. The fields versionId, aliasId, gradeId, unitId, callback and courseHistory carry
 * state between these steps, so whatever sets them must run first.
 */
package com.brivetro.highstudent.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.GradeUnitRepository;
import com.brivetro.highstudent.data.LocalDataDao;
import com.brivetro.highstudent.entity.CourseCityAliasBean;
import com.brivetro.highstudent.entity.CourseCityAliasBean.courseCityAliasBean;
import com.brivetro.highstudent.entity.CourseCityAreaInfo;
import com.brivetro.highstudent.entity.CourseVersionAliasInfo;
import com.brivetro.highstudent.entity.SelectGradeAndUnitEvent;
import com.brivetro.highstudent.entity.UserCourseBean;
import com.brivetro.highstudent.entity.UserCourseBean.courseHistoryBean;
import com.brivetro.highstudent.widget.GradeUnitPopup2;
import com.google.gson.Gson;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 默认教材设置管理类
 */
public class DefaultBookManager {

    private static final String TAG = "f4";
    private Activity activity;
    private MyApplication app;
    SpHelper prefs;
    private int versionId;      // 默认版本
    private String gradeId;     // 年级
    private String unitId;      // 单元
    private int aliasId;        // 版本别名id

    private String fromUserId;
    private ProgressDialog progressDialog;//更新时旋转框
    private InfoRemoteRepository apiClient;
    /**
     * Set by switchVersion; it receives the outcome of the server call in applyGrade and of
     * SaveDefaultTask.
     */
    private ModifyCallback callback;
    // 课程历史
    private List<courseHistoryBean> courseHistory;
    /**
     * In resolveDefaultUnit, true takes fallback grades from the versionId argument and false
     * takes them from the versionId field.
     */
    private boolean useBaseGrade = false;//年级是否使用base年级

    /*
    * 回传修改默认教材结果
    */
    public interface ModifyCallback {
        /**
         * switchVersion passes true when nothing needs reconfiguring and false when the version
         * does; SaveDefaultTask passes true after saving.
         */
        void onResult(boolean modified);

        /**
         * Every call in this class passes type 1.
         */
        void onError(int type, String msg);
    }

    /*
    * 回传课程信息加载结果
    */
    public interface ActivityInfoCallback {
        void onResult(boolean result);

        void onError();
    }

    /**
     * The context must be an Activity, otherwise the cast throws ClassCastException; useBaseGrade
     * stays false.
     */
    public DefaultBookManager(Context activity) {
        this.activity = (Activity) activity;
        prefs = new SpHelper(activity);
        app = MyApplication.getInstance();
        apiClient = new InfoRemoteRepository(activity);
    }

    /**
     * Same as the one-argument constructor, with useBaseGrade set from the argument.
     */
    public DefaultBookManager(Context activity, boolean useBaseType) {
        this.activity = (Activity) activity;
        prefs = new SpHelper(activity);
        app = MyApplication.getInstance();
        apiClient = new InfoRemoteRepository(activity);
        this.useBaseGrade = useBaseType;
    }


    /*
    *收集年级id
    */
    private List<List<String>> collectUnitLists(List<Integer> courseIds, int gradeId, LocalDataDao db) {
        // Splits unit ids for one grade key: course 1 gives baseUnits, and every course above 1
        // adds its ids to otherIds without repeats. Example: course 3 gives [a,b] and course 4
        // gives [b,c], so otherIds is [a,b,c]; course 1 gives [a,d], so baseUnits becomes [d]. The
        // lists from the map are changed in place.
        List<String> otherIds = new ArrayList<String>();
        List<String> baseUnits = null;
        for (int i = 0; i < courseIds.size(); i++) {
            Map<String, List<String>> units = db.getCourseBookVersionGradeMap(String.valueOf(courseIds.get(i)));
            // Course ids below 1 are ignored.
            if (courseIds.get(i) == 1) {
                baseUnits = units.get(String.valueOf(gradeId));
            } else if (courseIds.get(i) > 1) {
                List<String> moreUnits = units.get(String.valueOf(gradeId));
                if (moreUnits != null && units.size() > 0) {
                    moreUnits.removeAll(otherIds);
                    otherIds.addAll(moreUnits);
                }
            }
        }

        // baseUnits stays null when course 1 is absent or has no entry for the key.
        if (baseUnits != null) {
            baseUnits.removeAll(otherIds);
        }
        // Index 0 holds the course-1 list, which may be null; index 1 holds the merged list for
        // the other courses, which is never null.
        List<List<String>> allUnits = new ArrayList<List<String>>();
        allUnits.add(baseUnits);
        allUnits.add(otherIds);
        return allUnits;
    }

    /*
    *判断是否需要重新配置教材，
    */
    private boolean needsReconfigure(String gradeId) {
        // True only when the default user has an active VIP course and CourseAuthHelper does not
        // allow this id; without an active VIP course it is always false.
        boolean flag = false;
        boolean active = CourseAuthHelper.hasActiveVipCourse(activity, MyApplication.getInstance()
                .getDefaultUser());
        if (active) {
            boolean isConfigure = CourseAuthHelper.isVersionAllowed(activity, gradeId);
            if (!isConfigure) {
                flag = true;
            }
        }
        return flag;
    }

    /*
    *显示配置进度框
    */
    private void showConfigDialog() {
        // Replaces the field on each call; it is not cancelable, so it stays on screen until
        // dismissProgress runs on success or error.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("连接资料库");
        progressDialog.setMessage("正在配置文件，请稍候");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /*
    *重新载入教材设置
    */
    private void reloadDefaults() {
        // Runs on SaveDefaultTask's background thread: it reloads course settings, clears and
        // refills the test tables, then writes the field values to the default-book tables.
        LocalDataDao dao = new LocalDataDao(activity);
        dao.loadUserCourseSettings(true);

        TestDataInserter testDataInserter = new TestDataInserter(activity);
        testDataInserter.clearTables(null);
        testDataInserter.insertTestData(null);
        // Uses the versionId, aliasId, gradeId and unitId fields, so switchVersion and applyGrade
        // must have set them.
        saveDefaultBook(versionId, aliasId, gradeId, unitId);
    }

    /*
     * 取消进度条
     */
    private void dismissProgress() {
        // Does nothing when no dialog was created or it is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 获取本地别名信息
     *
     * @param provinceId
     * @param cityId
     * @param zoneId
     * @return
     */
    private List<CourseVersionAliasInfo> queryAliases(int provinceId, int cityId, int zoneId, int versionId) {
        // Stays null when the query returns no rows, which resolveAliases treats as a cue to widen
        // the area. If rows exist but all fail the version filter, the result is an empty list
        // instead.
        List<CourseVersionAliasInfo> aliases = null;
        SQLiteDatabase db = app.getRecordDatabase();
        // Ids are concatenated into the SQL; a -1 city or zone matches rows stored with -1 in that
        // column. Only rows with status 1 and school_type 2 are read.
        String sql = "SELECT alias,id,book_version_id FROM ts_book_version_alias where province_id = "
                + provinceId + " AND city_id = " + cityId + " AND zone_id = " + zoneId + " AND status = 1 AND school_type = 2";
        Cursor c = db.rawQuery(sql, null);
        try {
            if (c.moveToFirst())
                do {
                    if (aliases == null) aliases = new ArrayList<CourseVersionAliasInfo>();
                    CourseVersionAliasInfo aliasInfo = new CourseVersionAliasInfo();
                    aliasInfo.aliasId = c.getInt(c.getColumnIndex("id"));
                    aliasInfo.bookVersionId = c.getInt(c.getColumnIndex("book_version_id"));
                    aliasInfo.aliasName = c.getString(c.getColumnIndex("alias"));
                    // A versionId of -1 turns off the version filter.
                    if (aliasInfo.bookVersionId == versionId || versionId == -1) {
                        aliases.add(aliasInfo);
                    }
                } while (c.moveToNext());
        } catch (Exception e) {
            // The error is only printed; whatever was collected before it is returned.
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return aliases;
    }

    /**
     * For each area it tries zone, then city, then province, stops at the first non-null result,
     * and appends aliases whose id is not yet present, keeping first-seen order. Returns null for
     * a null or empty input.
     */
    private List<CourseVersionAliasInfo> resolveAliases(List<CourseCityAreaInfo> areaInfos) {
        if (areaInfos != null && areaInfos.size() > 0) {
            List<CourseVersionAliasInfo> temp = new ArrayList<CourseVersionAliasInfo>();//放到这里 避免alias出现重复
            for (int i = 0; i < areaInfos.size(); i++) {
                List<CourseVersionAliasInfo> aliases = null;
                int count = 0;
                // At most three tries. Example: for area (11, 1101, 110105), a null zone result
                // leads to (11, 1101, -1), then (11, -1, -1); after the third try the loop ends
                // even if that is still null.
                while (true) {
                    count++;
                    if (count == 1) {//如果按区县找 找不到就换到按city找
                        aliases = queryAliases(
                                areaInfos.get(i).provinceId, areaInfos.get(i).cityId, areaInfos.get(i).zoneId,
                                areaInfos.get(i).versionId);
                    }
                    if (count == 2) {
                        aliases = queryAliases(
                                areaInfos.get(i).provinceId, areaInfos.get(i).cityId, -1, areaInfos.get(i).versionId);

                    }
                    if (count == 3) {
                        aliases = queryAliases(
                                areaInfos.get(i).provinceId, -1, -1, areaInfos.get(i).versionId);
                    }
                    if (aliases != null || count == 3) break;
                }
                // 去除重复的
                if (aliases != null) {
                    // Rebuilt from temp for each area, so new aliases are checked only against
                    // those kept from earlier areas.
                    List<Integer> aliasIdList=new ArrayList<Integer>();
                    for (int j = 0; j < temp.size(); j++) {
                        aliasIdList.add(temp.get(j).aliasId);
                    }
                    for (int j = 0; j < aliases.size(); j++) {
                        if (!aliasIdList.contains(aliases.get(j).aliasId)) {
                            temp.add(aliases.get(j));
                        }
                    }
                }
            }
            return temp;
        }
        return null;
    }


    /*
    *获取地市信息
    */
    private List<CourseCityAreaInfo> toAreaInfos(CourseCityAliasBean bean) {
        // A null bean gives null; otherwise there is one area entry per alias row, in order.
        if (bean != null) {
            List<courseCityAliasBean> result = bean.getCourseCityAlias();
            List<CourseCityAreaInfo> areaInfos = new ArrayList<CourseCityAreaInfo>();
            for (int i = 0; i < result.size(); i++) {
                courseCityAliasBean item = result.get(i);
                CourseCityAreaInfo areaInfo = new CourseCityAreaInfo();
                // parseInt throws NumberFormatException on non-numeric ids, and nothing here
                // catches it.
                areaInfo.provinceId = Integer.parseInt(item.getProvince_id());
                areaInfo.cityId = Integer.parseInt(item.getCity_id());
                areaInfo.zoneId = Integer.parseInt(item.getZone_id());

                //按课程id设置版本id
                SQLiteDatabase db = app.getRecordDatabase();
                // If several rows match, the last version_id wins; if none match, versionId is not
                // assigned here.
                Cursor c = db.rawQuery("SELECT version_id FROM ts_course where id = ?", new String[]{item.getCourse_id()});
                try {
                    if (c.moveToFirst())
                        do {
                            areaInfo.versionId = c.getInt(c.getColumnIndex("version_id"));
                        } while (c.moveToNext());
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (c != null && !c.isClosed()) {
                        c.close();
                    }
                }
                areaInfos.add(areaInfo);
            }
            return areaInfos;
        }
        return null;
    }

    /*
    * 获取用户课程id
    */
    public List<Integer> loadUserCourseIds() {
        // Active (status 1) courses of the default user, excluding course types 6 and 7, sorted by
        // course_id. Returns an empty list when nothing matches or reading fails.
        SQLiteDatabase db = app.getRecordDatabase();
        List<Integer> courseIds = new ArrayList<Integer>();
        Cursor c = db.rawQuery("SELECT course_id,status FROM ts_user_course where user_id= "
                + app.getDefaultUser() + " AND course_type<>6 AND course_type<>7 AND status = 1 order by course_id", null);
        try {
            if (c.moveToFirst())
                do {
                    courseIds.add(c.getInt(c.getColumnIndex("course_id")));
                } while (c.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return courseIds;
    }

    /*
    保存默认教材
    */
    public void saveDefaultBook(int versionId, int aliasId, String gradeId, String unitId) {
        Log.i("TAG", "upDateDefault: versionid:" + versionId + "; aliasId:" + aliasId);
        SQLiteDatabase db = app.getRecordDatabase();
        // gradeId goes into the SQL unquoted, so it must be numeric text, while unitId is quoted.
        // UPDATE changes only an existing row for the user.
        db.execSQL("update ts_user_default_book SET version_id=" + versionId + ",version_alias_id=" + aliasId + ",grade_id="
                + gradeId + ",unit_id='" + unitId + "' where user_id= " + MyApplication.getInstance().getDefaultUser());
        // Copies version and alias into ts_user_expand, this time with bound parameters.
        db.execSQL("update ts_user_expand SET book_version_id=?,version_alias_id=? where user_id=? ",
                new Object[]{versionId, aliasId, MyApplication.getInstance().getDefaultUser()});
    }

    /*
    * 应用年级
    */
    public void applyGrade(final String versionId) {
        // No dialog is shown for a finishing activity; dismissProgress copes with its absence.
        if (!activity.isFinishing()) {
            showConfigDialog();
        }

        // Grade and unit are kept in fields because SaveDefaultTask and reloadDefaults read them
        // later; aliasId comes from the field set by switchVersion.
        String[] gradeUnit = resolveDefaultUnit(versionId);
        gradeId = gradeUnit[0];
        unitId = gradeUnit[1];
        apiClient.changeDefaultBook(String.valueOf(MyApplication.getInstance().getDefaultUser()),
                versionId, gradeUnit[0], gradeUnit[1], aliasId, new InfoRemoteRepository.ChangeDefaultBookCallback() {
                    @Override
                    public void onSuccess() {
                        // Set before the task starts because SaveDefaultTask reads the version
                        // back from app.getVersionId().
                        app.setVersionId(String.valueOf(versionId));
                        // Saving goes on in the background; the success callback fires only in its
                        // onPostExecute.
                        new SaveDefaultTask().execute();

                        GradeUnitRepository gradeUnitsDao = new GradeUnitRepository(activity);
                        app.setGrades(gradeUnitsDao.getGrades(versionId));
                        // The popup instance is cleared and rebuilt so it opens on the new grade
                        // and unit.
                        GradeUnitPopup2.clearInstance();
                        GradeUnitPopup2.getInstance(activity, Integer.parseInt(gradeId), unitId);

                        SelectGradeAndUnitEvent event = new SelectGradeAndUnitEvent();
                        event.gradeId = Integer.parseInt(gradeId);
                        event.unitId = unitId;

                        // Saved as a JSON array with a single id; grade 7 gives "[7]".
                        List<Integer> gradeIdList=new ArrayList<>();
                        gradeIdList.add(event.gradeId);
                        Gson jh2 = new Gson();
                        String gradeIdString = jh2.toJson(gradeIdList);
                        prefs.putString("examGradeId",gradeIdString);
                        EventBus.getDefault().post(event);
                    }

                    @Override
                    public void onError(String error) {
                        // On failure the caller gets type 1 with the server message, and the
                        // dialog is hidden.
                        if (callback != null) {
                            callback.onError(1, error);
                        }
                        dismissProgress();
                    }
                });
    }

    /**
     * 切换版本，必要时修改默认教材
     * Params:
     *      * versionId: 版本
     *      * fromUserId：用户id
     *      * aliasId：版本别名
     *      * forceRefresh为true时不检查是否需要重新配置教材，别名不一样时修改默认教材
     */
    public void switchVersion(final int versionId, final String fromUserId, int aliasId,
            final boolean forceRefresh, ModifyCallback callback) {

        // Stored in fields because applyGrade, SaveDefaultTask and reloadDefaults read them later.
        this.versionId = versionId;
        this.aliasId = aliasId;
        this.fromUserId = fromUserId;
        this.callback = callback;

        // Emits versionId, runs the check on an io thread, and delivers the result on the main
        // thread, where applyGrade may show its dialog.
        Single.<Integer>create(emitter -> {
            emitter.onSuccess(versionId);
        }).observeOn(Schedulers.io())
            .map(value -> {
                /**
                 * 强制刷新时不检查；否则判断是否需要重新配置教材
                 */
                return forceRefresh ? -1 : (needsReconfigure(String.valueOf(value)) ? value : -1);
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SingleObserver<Integer>() {
                @Override
                public void onSubscribe(Disposable disposable) {
                }

                /**
                 * 修改回调
                 * @param data
                 *  - -1 表示不需要重新配置教材
                 *  - 版本id : 表示该版本需要重新配置教材
                 */
                @Override
                public void onSuccess(Integer data){
                    // -1 with forceRefresh and a changed alias calls applyGrade, which reports
                    // later; any other -1 gives onResult(true); a version id gives
                    // onResult(false). Example: forceRefresh false and no active VIP course gives
                    // -1, then true.
                    if (data == -1) {
                        // aliasId here is the new alias, which is also stored in the field that
                        // applyGrade sends to the server.
                        if (forceRefresh && app.getVersionAliasId()!= aliasId){//如果别名不一样
                            applyGrade(String.valueOf(versionId));
                        } else {
                            if (callback != null){//回显
                                callback.onResult(true);
                            }
                        }
                    } else {
                        if (callback != null){//回显
                            callback.onResult(false);
                        }
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    // The caller gets type 1 with a fixed failure message.
                    if (callback != null) {
                        callback.onError(1, "修改失败");
                    }
                }
            });
    }

    /**
     * 连接服务器获取用户课程信息，筛选课程历史后加载版本别名
     */
    public void loadActivityInfo(ActivityInfoCallback callback) {
        Log.i(TAG, "getActivityInfo: " + Thread.currentThread());
        // The server result is handled below; on error only callback.onError runs.
        SnCourseRemote.getUserCourseInfo(activity, new SnCourseRemote.UserCourseCallback() {
            @Override
            public void onError(String error) {
                if (callback != null) {
                    callback.onError();
                }
            }

            /**
             * 连接服务器获取用户课程信息成功
             * @param userCourse
             */
            @Override
            public void onSuccess(final UserCourseBean userCourse) {
                /**
                                    1. 获取课程历史
                                    2. 获取用户课程ID
                                    3. 获取版本别名信息
                 */
                new Thread(new Runnable() {
                    public void run() {
                        // Runs on a new thread, so callback.onResult is called off the main
                        // thread. If userCourse is null, courseHistory keeps its earlier value.
                        if (userCourse != null) {
                            courseHistory = userCourse.getCourseHistory();
                        }
                        if (courseHistory != null) {
                            for (int i = 0; i < courseHistory.size(); i++) {
                                courseHistoryBean item = courseHistory.get(i);
                                // 只保留类型为5或8且地市id不为1的课程历史
                                if (item.getCourse_type() != 5 && item.getCourse_type() != 8
                                        || item.getCourse_city_id() == 1) {
                                    // Stepping i back keeps the element that moved into the
                                    // removed slot from being skipped.
                                    courseHistory.remove(i);
                                    i--;
                                }
                            }
                        }
                        //获取本地当前有效用户课程信息 --> courseIds
                        List<Integer> courseIds = loadUserCourseIds();
                        Log.i(TAG, "OnHttpSuccess: " + Thread.currentThread());

                        //获取版本信息别名信息，设置别名
                        MyApplication.setVersionAliases(loadAliases(courseIds));
                        // Reports true even when no aliases were found.
                        if (callback != null) {
                            callback.onResult(true);
                        }
                    }
                }).start();
            }
        });
    }

    /**
     * 1.获取地市信息
     * 2. 获取地市别名
     */
    public List<CourseVersionAliasInfo> loadAliases(List<Integer> courseIds) {
        //以courseHistory筛选地市
        List<Integer> cityIds = filterCityIds(courseHistory, courseIds);
        // Reads the courseHistory field, so loadActivityInfo must have filled it. A null at any
        // step, or an empty city list, makes the result null.
        List<CourseCityAreaInfo> areaInfos = fetchAreaInfos(cityIds);
        return resolveAliases(areaInfos);
    }

    /*
    获取地区信息
    */
    public List<CourseCityAreaInfo> fetchAreaInfos(List<Integer> cityIds) {
        //拼接地市id
        StringBuilder sb = new StringBuilder();
        // Joins the ids with commas; for example, [12, 35] gives "12,35" once the last comma is
        // deleted.
        if (cityIds != null && cityIds.size() > 0) {
            for (int i = 0; i < cityIds.size(); i++) {
                sb.append(cityIds.get(i) + ",");
            }
            sb = sb.delete(sb.length() - 1, sb.length());
        }else{
            return null;
        }
        Log.i(TAG, "getAreaInfos: " + Thread.currentThread());

        // A one-element array lets the anonymous callback assign the result.
        final List[] result = {new ArrayList<>()};
        apiClient.getCourseCityAlias(
                sb.toString(), new InfoRemoteRepository.CourseCityAliasCallback() {
                    @Override
                    public void onSuccess(CourseCityAliasBean bean) {
                        result[0] = toAreaInfos(bean);
                    }
                    @Override
                    public void onError(String error) {
                        result[0] = null;
                    }
                });
        // Returns result[0] as it stands when getCourseCityAlias returns: the converted list, or
        // null if a callback has already run; otherwise the initial empty list.
        return result[0];
    }

    /*
     * 根据已购买课程筛选符合条件的cityids
     */
    public List<Integer> filterCityIds(List<courseHistoryBean> courseHistoryBeans, List<Integer> courseIds) {
        // Null when either list is null or empty. Otherwise returns the city ids of status-1
        // history entries whose course is in courseIds, in history order with repeats kept.
        // Example: entries (course 3, city 12) and (course 9, city 35) with courseIds [3] give
        // [12].
        if (courseHistoryBeans != null && courseHistoryBeans.size() > 0
                && courseIds != null && courseIds.size() > 0) {
            List<Integer> cityIds = new ArrayList<>();
            for (int i = 0; i < courseHistoryBeans.size(); i++) {
                courseHistoryBean item = courseHistoryBeans.get(i);
                if (item.getStatus() == 1) {
                    if (courseIds.contains(item.getCourse_id())) {
                        cityIds.add(item.getCourse_city_id());
                    }
                }
            }
            return cityIds;
        }
        return null;
    }




    /*
    * 获取默认个年级单元
    */
    public String[] resolveDefaultUnit(String versionId) {
        List<Integer> courseIds = loadUserCourseIds();
        LocalDataDao localDataDao = new LocalDataDao();
        // The parsed versionId is the key looked up in each course's map.
        List<List<String>> allUnits = collectUnitLists(courseIds, Integer.parseInt(versionId), localDataDao);
        List<String> mathIds = allUnits.get(0);
        List<String> otherIds = allUnits.get(1);
        String gradeId = null;

        // Other courses come first. For example, otherIds [5] and course-1 ids [3] give grade "5".
        if (otherIds != null && otherIds.size() > 0) {
            gradeId = otherIds.get(0);
        } else if (mathIds != null && mathIds.size() > 0) {
            gradeId = mathIds.get(0);
        }

        if (gradeId == null) {
            // With no grade found, the first grade of the version is used; an empty grade list
            // makes get(0) throw.
            if (useBaseGrade) {
                List<String> grades = new GradeUnitRepository(activity).loadGradeIds(versionId + "");
                gradeId = grades.get(0);
            } else {
                List<String> grades = new GradeUnitRepository(activity).loadGradeIds(this.versionId + "");
                gradeId = grades.get(0);
            }

        }

        // The first unit of the version and grade, or a fixed default unit id when there is none.
        List<String> units = localDataDao.getUnitsByVersionGrade(versionId, gradeId);
        String unitId = null;
        if (units != null && units.size() > 0) {
            unitId = units.get(0);
        } else {
            unitId = "00000201";
        }
        String[] gradeUnit = new String[]{gradeId, unitId};
        return gradeUnit;
    }

    /**
     * 默认教材修改异步类
     */
    class SaveDefaultTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // Reads the version back from the application object, set in applyGrade's onSuccess,
            // instead of the field; a non-numeric value makes parseInt throw.
            versionId = Integer.parseInt(app.getVersionId());
            app.setVersionId(String.valueOf(versionId));
            app.setVersionAliasId(aliasId);
            app.setOfflineFlag(true);
            app.setGradeId(gradeId);
            app.setUnitId(unitId);

            SpHelper prefs = new SpHelper(activity);
            prefs.putString("versionId", String.valueOf(versionId));
            prefs.putString("gradeId", String.valueOf(gradeId));
            prefs.putString("unitId", String.valueOf(unitId));

            // Writes the same values into the local tables after resetting test data.
            reloadDefaults();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Back on the main thread, this hides the dialog from applyGrade and reports success.
            dismissProgress();
            if (callback != null) {
                callback.onResult(true);
            }
        }
    }
}
