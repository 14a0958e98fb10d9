/*
 * Keeps process-wide app state for the rest of the program: static course lists, the current
 * default user, and the user's selections such as province, city, grade, version and unit.
 * onCreate stores the object in the static instance field, and getInstance, setDefaultUser,
 * getDefaultUser, getAppVersion and DatabaseManager's callbacks into getDefaultUser rely on it, so
 * they only work after onCreate. Selection setters write both an SpHelper store and a cached
 * field, and most getters return the field, falling back to the store when it is empty.
 * setDefaultUser replaces or drops that store, and database access is handed to DatabaseManager.
 */
package com.brivetro.highstudent.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.brivetro.highstudent.R;
import com.brivetro.highstudent.config.DatabaseManager;
import com.brivetro.highstudent.entity.AppAuthBean;
import com.brivetro.highstudent.entity.CourseVersionAliasInfo;
import com.brivetro.highstudent.entity.GradeInfo;
import com.brivetro.highstudent.entity.Grammar;
import com.brivetro.highstudent.entity.UserDetailInfoBean;
import com.brivetro.highstudent.service.MyMessageIntentService;
import com.brivetro.highstudent.utils.CrashHandler;
import com.brivetro.highstudent.utils.LocalNotificationUtils;
import com.brivetro.highstudent.utils.SpHelper;
import com.danikula.videocache.HttpProxyCacheServer;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import com.brivetro.highstudent.BuildConfig;
import org.xutils.x;

/**
 * Title 应用的Application类.
 * Description 程序中很多变量的存储在此
 */
public class MyApplication extends Application {
    private static final String TAG = MyApplication.class.getName();
    public static MyApplication instance;
    public static String appName;
    private static String accountName;      //当前账号信息
    private static List<String> unitNames;
    private static List<String> gradeNames;
    private static List<Integer> bookIds;
    private static List<CourseVersionAliasInfo> versionAliases;
    /**
     * Values 0 and 1 count as not yet loaded: getDefaultUser rereads storage while the field holds
     * either, and any other value is returned from memory.
     */
    private int defaultUser = 1;    //默认用户编号
    private SpHelper userPrefs;     //保存默认用户编号
    /**
     * Built on first use by the accessors below and replaced or set to null by setDefaultUser, so
     * reads and writes go to the store created after the latest user switch.
     */
    private SpHelper prefs;         //保存用户选择信息
    private boolean usingLocalData = false;
    public static String juniorGrades = "6,7";
    public static String seniorGrades = "10,11,12,13";
    private boolean loggedIn; //已经登陆标识
    /**
     * Created on the first getRequestHelper call and then reused for the life of the process.
     */
    private HttpProxyCacheServer requestHelper;        //请求助手对象
    private String provinceId;                  //省级ID
    private String cityId;                      //城市ID
    private String gradeId;                     //年级ID
    private String versionId;                   //版本ID
    private List<GradeInfo> grades;
    private int versionAliasId;                 //版本别名ID
    private String unitId;
    private List<Grammar> grammars = new ArrayList<>();
    private int schoolType;                 //学校性质
    private String sessionToken;
    private String channel;                 //渠道名称
    private String[] subjects;              //学科
    public static boolean ready;
    private String playbackRate;            //播放倍率
    private boolean tablet=false;
    private AppAuthBean authBean;

    public static void setVersionAliases(List<CourseVersionAliasInfo> versionAliases) {
        MyApplication.versionAliases = versionAliases;
    }

    public static void setAccountName(String accountName) {
        // Surrounding whitespace is stripped before storing; a null argument throws
        // NullPointerException.
        MyApplication.accountName = accountName.trim();
    }

    public static void setUnitNames(List<String> unitNames) {
        MyApplication.unitNames = unitNames;
    }

    public static void setGradeNames(List<String> gradeNames) {
        MyApplication.gradeNames = gradeNames;
    }

    public static void setBookIds(List<Integer> bookIds) {
        MyApplication.bookIds = bookIds;
    }

    public static List<CourseVersionAliasInfo> getVersionAliases() {
        return versionAliases;
    }

    public static String getAccountName() {
        return accountName;
    }

    public static List<String> getUnitNames() {
        return unitNames;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static List<String> getGradeNames() {
        return gradeNames;
    }

    public static List<Integer> getBookIds() {
        return bookIds;
    }

    /**
     * 静态方法（获取请求助手对象）
     */
    public static HttpProxyCacheServer getRequestHelper(Context context) {
        // The cast requires this class to be the application class in the manifest, otherwise it
        // throws ClassCastException. The first call creates the proxy server, and later calls
        // return that same object.
        MyApplication application = (MyApplication) context.getApplicationContext();
        HttpProxyCacheServer rh = application.requestHelper;
        if (rh == null) {
            application.requestHelper = application.createRequestHelper();
            rh = application.requestHelper;
        }
        return rh;
    }

    public static UserDetailInfoBean.UserInfo getUserInfo(Context context) {
        // Reads the "userInfo" JSON string from the "MyUserInfo" file and maps it with Gson; when
        // nothing was saved the string is null and Gson returns null, so callers must handle a
        // null result.
        SharedPreferences preferences = context.getSharedPreferences("MyUserInfo", MODE_PRIVATE);
        String userInfo = preferences.getString("userInfo", null);
        return new Gson().fromJson(userInfo, UserDetailInfoBean.UserInfo.class);
    }

    public String getVersionId() {
        // A null or empty field, for example after clearUserData, falls back to the saved
        // "versionId" value and caches it; getCityId, getGradeId, getProvinceId and getUnitId
        // follow the same pattern.
        if (TextUtils.isEmpty(versionId)) {
            if (prefs == null)
                prefs = new SpHelper(this);
            versionId = prefs.getString("versionId");
        }
        return versionId;
    }

    /**
     * 得到本地应用的版本名称
     */
    public String getVersionName() {
        // Returns "" if the package lookup throws NameNotFoundException.
        String versionName = "";
        PackageInfo packageInfo = null;
        PackageManager packageManager = getPackageManager();
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 字体设置
     */
    public Typeface getTypeface(String str) {
        Typeface font;
        // Every value, "Black" included, reaches the default branch and loads the same asset,
        // while a null str throws NullPointerException from the string switch. Each call builds a
        // new Typeface from the asset.
        switch (str) {
            case "Black":
            default:
                font = Typeface.createFromAsset(getAssets(), "fonts/SourceCN-Black.ttf");
        }
        return font;
    }

    // 初始化云推送通道
    public void initPushService(final Context context) {
        LocalNotificationUtils localNotificationUtils = new LocalNotificationUtils(context);
        localNotificationUtils.createNotificationChannel();
        PushServiceFactory.init(context);
        CloudPushService mPushService = PushServiceFactory.getCloudPushService();
        // 服务通道开启Service
        mPushService.setPushIntentService(MyMessageIntentService.class);
        // register reports through the callback, and both branches only log, so a failed
        // registration leaves the app running without push delivery.
        mPushService.register(context, new CommonCallback() {
            //注册成功
            @Override
            public void onSuccess(String response) {
                Log.d(TAG, "init cloudchannel success");
            }
            //注册失败
            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.d(TAG, "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });
        Log.e(TAG, "initPushService: "+mPushService.getDeviceId() );
    }

    public boolean isUsingLocalData() {
        return usingLocalData;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public boolean isTablet() {
        return tablet;
    }

    //设备类型：1为大屏设备，2为阿基米德设备，0为其他
    public String getDeviceType() {
        // Large or extra-large screens are checked first, so such a device returns "1" even if its
        // product name also matches; for example SCREENLAYOUT_SIZE_XLARGE (4) >=
        // SCREENLAYOUT_SIZE_LARGE (3) passes, while NORMAL (2) falls through to the product check.
        if ((getApplicationContext().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE){
            return "1";
        }else if (isArchimedesDevice()){
            return "2";
        }else {
            return "0";
        }
    }

    //检测是否为阿基米德设备
    public boolean isArchimedesDevice() {
        // The match is a case-sensitive substring test, so a Build.PRODUCT containing "Archimedes"
        // anywhere returns true, and a null or empty product returns false.
        String product = Build.PRODUCT;
        if (TextUtils.isEmpty(product))
            return false;
        return product.contains("Archimedes");
    }

    public HttpProxyCacheServer createRequestHelper() {
        return new HttpProxyCacheServer(this);
    }

    /**
     * 获取高中帝业类APP缓存数据库
     */
    public SQLiteDatabase getGzkklDatabase() {
        // May return null when DatabaseManager cannot prepare the file.
        return DatabaseManager.getInstance().getGzkklDatabase();
    }

    /**
     * 获取个人答题记录缓存数据库
     */
    public SQLiteDatabase getRecordDatabase() {
        // DatabaseManager reopens this database when getDefaultUser reports a different user, so
        // the handle changes after setDefaultUser.
        return DatabaseManager.getInstance().getRecordDatabase();
    }

    public void setAuthBean(AppAuthBean authBean) {
        this.authBean = authBean;
    }

    public void setUsingLocalData(boolean usingLocalData) {
        this.usingLocalData = usingLocalData;
    }

    public void setSubjects(String[] subjects) {
        this.subjects = subjects;
    }

    public void setBookId(int bookId) {
        // There is no cached field for the book id, so getBookId reads storage on every call.
        if (prefs == null)
            prefs = new SpHelper(this);
        prefs.putInt("bookId", bookId);
    }

    /**
     * The book id saved by setBookId, or -1 when none was saved.
     */
    public int getBookId() {
        if (prefs == null)
            prefs = new SpHelper(this);
        return prefs.getInt("bookId", -1);
    }

    public void setCityId(String cityId) {
        if (prefs == null)
            prefs = new SpHelper(this);
        prefs.putString("cityId", cityId);
        // The field is set after the store write, so the next getCityId returns the new value
        // without reading storage.
        this.cityId = cityId;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public void setGradeId(String gradeId) {
        if (prefs == null)
            prefs = new SpHelper(this);
        prefs.putString("gradeId", gradeId);
        this.gradeId = gradeId;
    }

    public void setGrades(List<GradeInfo> grades) {
        this.grades = grades;
    }

    public void setGrammars(List<Grammar> grammars) {
        this.grammars = grammars;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public void setDefaultUser(int defaultUser) {
        // The in-memory value is set first and then written to the separate "defaultUser" store,
        // which getDefaultUser reads back after a restart. That store is built from instance, so
        // this needs onCreate to have run.
        this.defaultUser = defaultUser;
        if (userPrefs == null)
            userPrefs = new SpHelper(instance, "defaultUser");
        userPrefs.putInt("defaultUser", defaultUser);
        // For users 0 and 1, prefs is dropped and the next accessor builds a fresh store. Any
        // other user gets a new store that also records their number.
        if (this.defaultUser != 0 && this.defaultUser != 1) {
            // The per-user file follows the user: one made before the switch names the old user.
            prefs = new SpHelper(this);
            prefs.putInt("defaultUser", defaultUser);
        } else {
            prefs = null;
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs in attachBaseContext, after super, so classes in secondary dex
        // files can load before onCreate on Android versions without built-in multidex support.
        MultiDex.install(this);
    }

    public void clearUserData() {
        // setDefaultUser(1) also writes 1 to storage. Only the fields below are cleared. Saved
        // prefs values remain in the old user's file; getters such as getGradeId read user 1's.
        setDefaultUser(1);

        provinceId = null;
        cityId = null;
        gradeId = null;
        unitId = null;
        schoolType = 0;
        versionId = null;
        // gradeNames, unitNames, bookIds and versionAliases are static, so clearing them here also
        // affects every caller of the static getters.
        gradeNames = null;
        unitNames = null;
        bookIds = null;
        versionAliases=null;
        grades = null;
        versionAliasId = 0;
        subjects = null;
        authBean=null;
    }

    /**
     * 清除离线题库缓存
     */
    public void clearDatabaseFiles() {
        // Deletes the cached question-bank files; the next getGzkklDatabase call copies the raw
        // resource again.
        DatabaseManager.getInstance().clearGzkklCache();
    }

    public void setPlaybackRate(String playbackRate) {
        if (prefs == null)
            prefs = new SpHelper(this);
        prefs.putString("playbackRate", playbackRate);
        this.playbackRate = playbackRate;
    }

    public AppAuthBean getAuthBean() {
        return authBean;
    }

    public void setProvinceId(String provinceId) {
        if (prefs == null)
            prefs = new SpHelper(this);
        prefs.putString("provinceId", provinceId);
        this.provinceId = provinceId;
    }

    public String getAppPackageName() {
        return getPackageName();
    }

    public void setSchoolType(int schoolType) {
        if (prefs == null)
            prefs = new SpHelper(this);
        prefs.putInt("schoolType", schoolType);
        this.schoolType = schoolType;
    }

    public String getAppVersion() {
        String versionName = "";
        try {
            // Gives the same result as getVersionName, but the lookup goes through instance, so it
            // needs onCreate to have run.
            PackageInfo packageInfo = instance.getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public void setTablet(boolean tablet) {
        this.tablet = tablet;
    }

    public String[] getSubjects() {
        // Returns the stored array itself with no copy, or null when setSubjects was never called
        // or after clearUserData.
        return subjects != null ? subjects : null;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getCityId() {
        if (TextUtils.isEmpty(cityId)) {
            if (prefs == null)
                prefs = new SpHelper(this);
            cityId = prefs.getString("cityId");
        }
        return cityId;
    }

    public void setUnitId(String unitId) {
        if (prefs == null)
            prefs = new SpHelper(this);
        prefs.putString("unitId", unitId);
        this.unitId = unitId;
    }

    public void setVersionAliasId(int versionAliasId) {
        if (prefs == null)
            prefs = new SpHelper(this);
        prefs.putInt("versionAliasId", versionAliasId);
        this.versionAliasId = versionAliasId;
    }

    public String getGradeId() {
        if (TextUtils.isEmpty(gradeId)) {
            if (prefs == null)
                prefs = new SpHelper(this);
            gradeId = prefs.getString("gradeId");
        }
        return gradeId;
    }

    public void setVersionId(String versionId) {
        if (prefs == null)
            prefs = new SpHelper(this);
        prefs.putString("versionId", versionId);
        this.versionId = versionId;
    }

    public List<GradeInfo> getGrades() {
        return grades;
    }

    public void setZoneId(int zoneId) {
        if (prefs == null)
            prefs = new SpHelper(this);
        prefs.putInt("zoneId", zoneId);
    }

    public void setResourceVersion(String resourceVersion) {
        if (prefs == null)
            prefs = new SpHelper(this);
        prefs.putString("resourceVersion", resourceVersion);
    }

    public void setOfflineFlag(boolean offlineFlag) {
    }

    public static void setResetBookIds(List<Integer> resetBookIds) {
    }

    public List<Grammar> getGrammars() {
        return grammars;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // xUtils is initialised first, with its debug mode tied to the build type, before instance
        // and the crash handler are set.
        x.Ext.init(this);
        x.Ext.setDebug(BuildConfig.DEBUG);
        // 当应用程序启动的时候保存在静态方法中，供全局使用
        instance = this;
        appName = getString(R.string.app_name);
        CrashHandler.getInstance().init(this);
    }

    public int getDefaultUser() {
        // In a fresh process defaultUser is 1, so the first call reads storage. If 5 was saved
        // earlier, it returns 5 and later calls skip storage. A stored 1, or nothing saved
        // (default 1), makes every call read again.
        if (defaultUser == 1 || defaultUser == 0) {
            if (userPrefs == null)
                userPrefs = new SpHelper(instance, "defaultUser");
            defaultUser = userPrefs.getInt("defaultUser", 1);
        }
        return defaultUser;
    }

    public String getPlaybackRate() {
        if (prefs == null)
            prefs = new SpHelper(this);
        // Unlike the other getters, this rereads storage on every call, so the field only mirrors
        // the last read.
        playbackRate = prefs.getString("playbackRate");
        return playbackRate;
    }

    public String getProvinceId() {
        if (TextUtils.isEmpty(provinceId)) {
            if (prefs == null)
                prefs = new SpHelper(this);
            provinceId = prefs.getString("provinceId");
        }
        return provinceId;
    }

    public int getSchoolType() {
        // A schoolType of 0, whether unset or cleared, triggers a read. With nothing saved the
        // result is -1, which is still <= 0, so every call reads again until setSchoolType stores
        // a value.
        if (schoolType <= 0) {
            if (prefs == null)
                prefs = new SpHelper(this);
            schoolType = prefs.getInt("schoolType", -1);
        }
        return schoolType;
    }

    public String getChannel() {
        return channel;
    }

    public String getUnitId() {
        if (TextUtils.isEmpty(unitId)) {
            if (prefs == null)
                prefs = new SpHelper(this);
            unitId = prefs.getString("unitId");
        }
        return unitId;
    }

    public int getVersionAliasId() {
        // Same rule as getSchoolType: an unsaved value gives -1, and storage is read on each call
        // until a positive id is set.
        if (versionAliasId <= 0) {
            if (prefs == null)
                prefs = new SpHelper(this);
            versionAliasId = prefs.getInt("versionAliasId", -1);
        }
        return versionAliasId;
    }
}
