/*
 * Handles messages from the push SDK by turning each message's content into a local notification,
 * but only once the device clock has passed a fixed cutoff. onMessage sends each message to
 * showMessage, which checks the cutoff, parses the content as a NotificationRootBean with Gson and
 * hands it to LocalNotificationUtils. The notification callbacks only write to the log.
 */
package com.brivetro.highstudent.service;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import com.alibaba.sdk.android.push.AliyunMessageIntentService;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.brivetro.highstudent.entity.NotificationRootBean;
import com.brivetro.highstudent.utils.LocalNotificationUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class MyMessageIntentService extends AliyunMessageIntentService{
    /**
     * The current time is formatted with zero-padded, fixed-width fields, so comparing the strings
     * character by character orders them the same way as the times, and equal strings count as
     * past the cutoff; the default time zone is used.
     */
    private boolean isAfterCutoff() {
        //获取系统当前时间
        Date curDate = new Date(System.currentTimeMillis());
        //时间格式化
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        String currentTime =formatter.format(curDate);
        //时间比较
        return currentTime.compareTo ("2019-02-03 12:00:00")>=0;
    }

    protected void showMessage(Context context,CPushMessage message){
        String messageTitle = message.getTitle();
        String messageContent = message.getContent();

        //截止时间之前不处理
        if (!isAfterCutoff()) {
            return;
        }

        // The date format matches the one in isAfterCutoff, so date fields in the pushed JSON are
        // read in the same yyyy-MM-dd HH:mm:ss form.
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setDateFormat("yyyy-MM-dd HH:mm:ss");
        Gson gson = gsonBuilder.create();
        NotificationRootBean notificationRootBean = gson.fromJson(messageContent,NotificationRootBean.class);
        LocalNotificationUtils localNotificationUtils = new LocalNotificationUtils(context);
        // The message title is passed separately from the parsed body.
        localNotificationUtils.showNotification(context,messageTitle,notificationRootBean);
    }
    @Override
    protected void onMessage(Context context, CPushMessage cPushMessage) {
        //onMessage方法专门用于处理消息的回调
        Log.i("receiver", "收到一条推送消息 ： " + cPushMessage.getTitle() + ", content:" + cPushMessage.getContent());
        // Only messages pass through showMessage; the notification callbacks below only log and
        // show nothing themselves.
        showMessage(context,cPushMessage);
    }
    @Override
    protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        //收到一条推送通知
        Log.i("receiver", "收到一条推送通知 ： " + title + ", summary:" + summary);
    }

    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        Log.i("receiver", "onNotificationClickedWithNoAction ： " + " : "  + title + " : "  + summary + " : "  + extraMap);
    }

    @Override
    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        //通知被点击后的打开事件
        Log.i("receiver", "onNotificationOpened ： " + " : "  + title + " : "  + summary + " : "  + extraMap);
    }

    @Override
    protected void onNotificationReceivedInApp(Context context,
                                               String title,
                                               String summary,
                                               Map<String, String> extraMap,
                                               int openType,
                                               String openActivity,
                                               String openUrl) {
        Log.i("receiver", "onNotificationReceivedInApp ： " + " : "  + title + " : "  + summary + "  "+ extraMap + " : " + openType + " : " + openActivity + " : "  + openUrl);
    }

    @Override
    protected void onNotificationRemoved(Context context, String messageId) {
        Log.i("receiver", "onNotificationRemoved ： " + messageId);
    }
}
