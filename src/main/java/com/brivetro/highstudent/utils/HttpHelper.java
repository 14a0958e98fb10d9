package com.brivetro.highstudent.utils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.Map;

/**
 * Form posts that go through xUtils rather than ObservableAPI (the SN check).
 */
public class HttpHelper {

    private HttpHelper() {
    }

    /**
     * Posts the parameters as a form to url; the answer's text reaches callback on the main
     * thread. A callback that is also a RequestInterceptListener sees the response headers.
     */
    public static Callback.Cancelable request(String url, Map<String, Object> params,
                                              Callback.CommonCallback<String> callback) {
        RequestParams requestParams = new RequestParams(url);
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                requestParams.addBodyParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return x.http().post(requestParams, callback);
    }

    /**
     * Called by a request callback once its answer has been handled; nothing waits on it.
     */
    public static void notifySuccess() {
    }
}
