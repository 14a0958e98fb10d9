// Stand-in for the Aliyun mobile push SDK (not served): a local push service with no push server behind it.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.sdk.android.push.AliyunMessageIntentService;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.UUID;

/**
 * Gives the one push service of the process, as the SDK does, whether or not init has run yet.
 * Registration succeeds locally and the device id is a random id kept in the app's preferences
 * (from the context that init or register handed in); binding, unbinding and adding an alias
 * answer onSuccess. No message ever arrives.
 */
public final class PushServiceFactory {
    private static final LocalPushService service = new LocalPushService();

    private PushServiceFactory() {
    }

    public static synchronized void init(Context context) {
        service.context = context.getApplicationContext();
    }

    public static synchronized CloudPushService getCloudPushService() {
        return service;
    }

    private static final class LocalPushService implements CloudPushService {
        private Context context;

        @Override
        public void register(Context context, CommonCallback callback) {
            this.context = context.getApplicationContext();
            callback.onSuccess("success");
        }

        @Override
        public void setPushIntentService(Class<? extends AliyunMessageIntentService> serviceClass) {
        }

        @Override
        public synchronized String getDeviceId() {
            SharedPreferences prefs = context.getSharedPreferences("local_push", Context.MODE_PRIVATE);
            String id = prefs.getString("deviceId", null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("deviceId", id).apply();
            }
            return id;
        }

        @Override
        public void bindAccount(String account, CommonCallback callback) {
            callback.onSuccess(account);
        }

        @Override
        public void unbindAccount(CommonCallback callback) {
            callback.onSuccess("success");
        }

        @Override
        public void addAlias(String alias, CommonCallback callback) {
            callback.onSuccess(alias);
        }
    }
}
