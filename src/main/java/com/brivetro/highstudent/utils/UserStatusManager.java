package com.brivetro.highstudent.utils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.UserBuyInfo;
import com.brivetro.highstudent.data.MessageDao;
import com.brivetro.highstudent.request.params.UserGroupParams;

import io.reactivex.disposables.Disposable;

public class UserStatusManager {
    private static final String TAG = "com.brivetro.highstudent.utils.d3";
    private Context context;

    /**
     * 家长
     */
    public static boolean isParent;
    /**
     * 学生
     */
    public static boolean isStudent;
    /**
     * 是否绑定有个人信息
     */
    private static boolean isBound;
    /**
     * 有购买信息
     */
    private static boolean hasBuyInfo;
    /**
     * 有新消息
     */
    private static boolean hasNewMessage;
    /**
     * 需要更新安装包
     */
    private static boolean needUpdateApk;
    /**
     * 是否打开APP强制修改密码功能
     */
    private static boolean isFeatureEnabled;
    /**
     * 检查帐号身份
     */
    private BindStatusChecker identityChecker;

    public interface StatusCallback {
        void onResult(boolean status);

        void onFail(String message);
    }

    public static boolean isBound() {
        return isBound;
    }

    public static void setBound(boolean bound) {
        isBound = bound;
    }

    public static boolean hasBuyInfo() {
        return hasBuyInfo;
    }

    public static void setHasBuyInfo(boolean hasBuyInfo) {
        UserStatusManager.hasBuyInfo = hasBuyInfo;
    }

    public static boolean hasNewMessage() {
        return hasNewMessage;
    }

    public static void setHasNewMessage(boolean hasNewMessage) {
        UserStatusManager.hasNewMessage = hasNewMessage;
    }

    public static boolean needUpdateApk() {
        return needUpdateApk;
    }

    public static void setNeedUpdateApk(boolean needUpdateApk) {
        UserStatusManager.needUpdateApk = needUpdateApk;
    }

    public static UserStatusManager newInstance(Context context) {
        return new UserStatusManager(context);
    }

    public static UserStatusManager newInstanceQuiet(Context context) {
        return new UserStatusManager(context, true);
    }

    /**
     * Starts every check at once, and each one writes its static flag later from its own callback
     * or delayed task. The flags are not ready when the constructor returns. new Handler() needs a
     * Looper on the calling thread.
     */
    private UserStatusManager(Context context) {
        this.context = context;
        if (identityChecker == null) {
            identityChecker = new BindStatusChecker(context);
        }
        loadBuyInfo();
        loadAllStatus();
        checkUnreadMessages();
        checkApkUpdate();
        loadFeatureFlag();
    }

    /**
     * Runs none of the checks. The static flags keep whatever earlier instances or setters left in
     * them.
     */
    private UserStatusManager(Context context, boolean quiet) {
        this.context = context;
        if (identityChecker == null) {
            identityChecker = new BindStatusChecker(context);
        }
    }

    private void checkApkUpdate() {
        // Only ever sets the flag. A later check that finds no newer version leaves it true.
        if (AppUpdater.isNewerVersion(AppUpdater.latestVersion, String.valueOf(MyApplication.getInstance().getAppVersion()))) {
            needUpdateApk = true;
        }
        Log.i(TAG, "needUpdateApk::::  " + needUpdateApk);
    }

    private void loadFeatureFlag() {
        new AccountApi(context).needModifyPassword(new AccountApi.ModifyPasswordCallback() {
            @Override
            public void onError(String s) {
                isFeatureEnabled = false;
            }

            @Override
            public void onSuccess(String s) {
                // An empty reply keeps the previous value. Any text other than exactly "true"
                // turns the feature off.
                if (!TextUtils.isEmpty(s)) {
                    if (s.equals("true")) {
                        isFeatureEnabled = true;
                    } else {
                        isFeatureEnabled = false;
                    }

                }
            }
        });
    }

    public static boolean isFeatureEnabled() {
        return isFeatureEnabled;
    }

    /**
     * Includes isBound, which checkBound sets true in three of the four parent and student
     * combinations.
     */
    public static boolean hasAnyFlag() {
        return needUpdateApk || isBound || hasBuyInfo || hasNewMessage || isFeatureEnabled;
    }

    private void loadBuyInfo() {
        UserGroupParams params = new UserGroupParams();

        RetrofitHandler.init().getUserBuyInfo(params.groupParams())
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<UserBuyInfo>() {
                    @Override
                    protected void onSuccess(UserBuyInfo buyInfo) {
                        // Any successful reply counts, whatever the UserBuyInfo holds.
                        hasBuyInfo = true;
                    }

                    @Override
                    protected void onFailure(String message) {
                        hasBuyInfo = false;
                    }

                    @Override
                    protected void onMySubscribe(Disposable s) {
                        RxDisposableManagerImpl.getInstance().add("getMoreWeikePayContent", s);

                    }
                });
    }

    private void checkBound() {
        // Runs 500 ms later and reads whatever isParent and isStudent hold at that moment. Replies
        // from checkParentStatus or checkStudentStatus that arrive after this do not recompute
        // isBound.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // isBound ends up false only when both isParent and isStudent are true. Every
                // other combination, including neither identity, gives true.
                if (isParent && isStudent) {
                    isBound = false;
                } else {
                    isBound = true;
                }
                Log.i(TAG, "isBound:::: " + isBound);
            }
        }, 500);
    }

    private void checkUnreadMessages() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MessageDao dao = new MessageDao();
                int num = dao.countUnreadMessages();
                Log.i(TAG, "num::::  " + num);
                // A count of zero or less clears the flag.
                if (num > 0) {
                    hasNewMessage = true;
                } else {
                    hasNewMessage = false;
                }
                Log.i(TAG, "isMsg::::  " + hasNewMessage);
            }
        }, 5000);
    }

    private void loadAllStatus() {
        checkParentStatus(null);
        checkStudentStatus(null);
        checkBound();
    }

    public void checkParentStatus(StatusCallback callback) {
        identityChecker.checkFamilyChild(new BindStatusChecker.FamilyChildCallback() {
            @Override
            public void onResult(boolean b) {
                // A false result leaves isParent unchanged, so a value set earlier stays true;
                // only onError clears it. The callback receives the raw result, not the stored
                // flag.
                if (b) {
                    isParent = true;
                }
                Log.i(TAG, "isParent:::: " + isParent);

                if (callback != null) {
                    callback.onResult(b);
                }
            }

            @Override
            public void onError(String s) {
                isParent = false;
                if (callback != null) {
                    callback.onFail(s);
                }
            }
        });
    }

    public void checkStudentStatus(StatusCallback callback) {
        identityChecker.checkWeixinBind(new BindStatusChecker.WeixinBindCallback() {
            @Override
            public void onResult(boolean b) {
                // Same rule as isParent: a false result keeps the previous value, and only onError
                // resets it.
                if (b) {
                    isStudent = true;
                }
                Log.i(TAG, "isStudent:::: " + isStudent);

                if (callback != null) {
                    callback.onResult(b);
                }
            }

            @Override
            public void onError(String s) {
                isStudent = false;
                if (callback != null) {
                    callback.onFail(s);
                }
            }
        });
    }
}
