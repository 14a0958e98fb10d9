/*
 * Builds one shared OkHttpClient on first use, then uses it for asynchronous multipart image
 * uploads. The client has a 15 s connect timeout, 20 s read and write timeouts, and a 10 MB disk
 * cache in a "cache" folder under external storage. getClient uses double-checked locking on the
 * class object, so concurrent first calls create only one client. The constructor does nothing,
 * and all the working members are static.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 类描述：OkHttp3网络请求封装
 */
public class OkHttpHelper {
    /**
     * Stays null until the first getClient call. After that it is assigned only inside the
     * synchronized block.
     */
    private static OkHttpClient client;

    public OkHttpHelper(Context context) {
    }

    /**
     * 基于okHttp3实现的单例模式
     */
    public static OkHttpClient getClient() {
        if (client == null) {
            synchronized (OkHttpHelper.class) {
                if (client == null) {
                    File sd = Environment.getExternalStorageDirectory();
                    // 10 * 1024 * 1024 = 10,485,760 bytes, the most the HTTP cache may use on
                    // disk.
                    int cacheSize = 10 * 1024 * 1024;
                    File f = new File(sd, "cache");
                    Cache cache = new Cache(f.getAbsoluteFile(), cacheSize);
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    client = builder.connectTimeout(15, TimeUnit.SECONDS)
                            .writeTimeout(20, TimeUnit.SECONDS)
                            .readTimeout(20, TimeUnit.SECONDS)
                            .cache(cache)
                            .build();
                }
            }
        }
        return client;
    }

    /**
     * post提交带文件
     *
     * @param url       请求的网络地址
     * @param file      需要上传的文件
     * @param fileName  需要上传的文件的文件名
     * @param map       需要上传的key与value
     * @param callback
     */
    public static void uploadImage(String url, File file, String fileName, Map<String, Object> map, Callback callback) {
        OkHttpClient okHttpClient = getClient();
        //创建请求体
        MultipartBody.Builder builder = new MultipartBody.Builder();

        //设置类型
        builder.setType(MultipartBody.FORM);
        //追加到form参数
        if (map != null) {
            // Each value goes through String.valueOf, so a null map value is sent as the text
            // "null" and a number 5 as "5".
            for (Iterator iterator = map.keySet().iterator(); iterator.hasNext(); ) {
                String key = (String) iterator.next();
                builder.addFormDataPart(key, String.valueOf(map.get(key)));
            }
        }

        //追加文件参数
        builder.addFormDataPart("file", fileName, RequestBody.create(MediaType.parse("image/png"), file));
        //创建请求体
        MultipartBody multipartBody = builder.build();
        Request request = new Request.Builder()
                .url(url)
                .post(multipartBody)
                .build();

        // enqueue returns at once. OkHttp calls the callback later on one of its own background
        // threads, not on the main thread.
        okHttpClient.newCall(request).enqueue(callback);
    }
}
