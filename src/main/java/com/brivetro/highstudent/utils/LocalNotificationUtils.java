/*
 * Manages push notifications for the current default user. Binding uses the cloud push service to
 * register the user's id as the account and a class id as an alias. The class id comes from the
 * local class-user table or, when rebinding, from the stored person record. Posting a notification
 * builds a tapped-to-open intent for NotificationDetailActivity and posts it on channel "1". On
 * Android 8.0 and later that channel must be registered by createNotificationChannel before
 * anything posted to it is shown. The only mutable state is the per-instance notification id
 * counter.
 */
package com.brivetro.highstudent.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.brivetro.highstudent.R;
import com.brivetro.highstudent.activity.NotificationDetailActivity;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.UserDao;
import com.brivetro.highstudent.entity.NotificationRootBean;
import com.brivetro.highstudent.entity.PersonInfo;

public class LocalNotificationUtils {
    private Context context;
    /**
     * Starts at 0 and rises by one after each posted notification, so one instance posts ids 0, 1,
     * 2 and so on; a new instance starts again at 0 and reuses those ids.
     */
    private int notificationId = 0;

    public LocalNotificationUtils(Context context) {
        this.context = context;
    }

    /**
     * Every row returned for the default user overwrites classIds, so with rows "11" and "12" the
     * result is "12"; with no rows it returns the empty string.
     */
    private String queryClassId() {
        SQLiteDatabase db = MyApplication.getInstance().getRecordDatabase();
        Cursor cursor = db.rawQuery("SELECT class_id from ts_class_user where user_id= ?", new String[]{String.valueOf(MyApplication.getInstance().getDefaultUser())});
        String classIds="";
        if (cursor != null && cursor.moveToFirst()) {
            do {
                classIds = cursor.getString(cursor.getColumnIndex("class_id"));
            }
            while (cursor.moveToNext()); } cursor.close();
        return classIds;
    }

    public void bindClassAlias() {
        CloudPushService cloudPushService = PushServiceFactory.getCloudPushService();
        String classIds = queryClassId();
        // The alias is only added when a class id was found, so a user with no class row gets no
        // alias.
        if (!StringUtil.isEmpty(classIds)) {
            cloudPushService.addAlias(classIds, new CommonCallback() {
                @Override
                public void onSuccess(String s) {
                    Log.d("LocalNotificationUtils","init classId success");
                }

                @Override
                public void onFailed(String errorCode, String errorMessage) {

                }
            });
            // This line runs as soon as the request is queued, before onSuccess or onFailed
            // reports the outcome.
            Log.d("LocalNotificationUtils","bindClassIdSuccess: ");
        }
    }

    public void bindUserAccount() {
        CloudPushService cloudPushService = PushServiceFactory.getCloudPushService();
        // The numeric default user id is turned into a string by concatenation, e.g. 42 becomes
        // "42".
        String uid = ""+ MyApplication.getInstance().getDefaultUser();
        cloudPushService.bindAccount(uid, new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                Log.d("LocalNotificationUtils","init userAccount success"+s);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {

            }
        });
        Log.d("LocalNotificationUtils","bindUserIdSuccess ");
    }

    /**
     * Loads the PersonInfo for the default user through UserDao, then issues the unbind and
     * addAlias requests back to back without waiting for either callback, so their completion
     * order is not fixed.
     */
    public void rebindAccountAndAlias(){
        CloudPushService cloudPushService = PushServiceFactory.getCloudPushService();
        String uid = ""+ MyApplication.getInstance().getDefaultUser();
        UserDao userDao = new UserDao(context);
        PersonInfo person = userDao.getPersonInfo(uid);
        cloudPushService.unbindAccount(new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                Log.d("LocalNotificationUtils","unbind userAccount success"+s);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {

            }
        });
        // The alias here comes from the person record's class id, not from queryClassId, so the
        // two binding paths can use different sources.
        cloudPushService.addAlias(person.getClassId(), new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                Log.d("LocalNotificationUtils","unbind classId success");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {

            }
        });
    }
    public void createNotificationChannel() {
        // 创建通知渠道（仅在 Android 8.0 及以上版本需要）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The id "1" must match the channel id passed to NotificationCompat.Builder in
            // showNotification.
            NotificationChannel channel = new NotificationChannel("1", "外语通消息推送", NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("关闭后外语通不会在通知栏发出推送");
            channel.enableLights(true); // 是否亮灯
            channel.setLightColor(Color.RED); // 通知灯亮色
            channel.enableVibration(false); // 是否震动
            // 设置震动模式
            channel.setVibrationPattern(new long[] {100, 200, 300, 400, 500, 400, 300, 200, 400});
            // 注册通知渠道
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * The context argument builds the Intent and PendingIntent, while the instance's own context
     * supplies the NotificationManager and the builder.
     */
    public void showNotification(Context context, String title, NotificationRootBean body) {
        // 创建Intent对象，用于打开另一个Activity
        String content = body.getContent();
        String imageUrl = body.getExtra().getImage();
        Intent intent = new Intent(context, NotificationDetailActivity.class);
        intent.putExtra("from", 1);
        intent.putExtra("title", title);
        intent.putExtra("body", content);
        // haveImage is false only when the URL is exactly the empty string; any other value is
        // passed through as imageUrl.
        if ("".equals(imageUrl)) {
            intent.putExtra("haveImage", false);
        }else {
            intent.putExtra("haveImage", true);
            intent.putExtra("imageUrl", imageUrl);
        }
        // 创建PendingIntent对象，用于在用户点击通知时触发Intent
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this.context, "1")
                .setContentIntent(pendingIntent)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.drawable.ic_notification_small)
                .setAutoCancel(true);
        // The same id is the PendingIntent request code and the notify id. Distinct request codes
        // keep FLAG_UPDATE_CURRENT from replacing the extras held by earlier, still-visible
        // notifications. The post-increment posts with the current value before advancing it.
        notificationManager.notify(notificationId++, mBuilder.build());
    }
}
