// Stand-in for xUtils3 (org.xutils:xutils, not served): the parameters of one request.
package org.xutils.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * URL, form fields and download options of a request. With a save path the answer is written to
 * that file (continued from its end when auto-resume is on and the file exists).
 */
public class RequestParams {
    private final String uri;
    private final Map<String, String> bodyParams = new LinkedHashMap<>();
    private String saveFilePath;
    private boolean autoResume;
    private int connectTimeout = 15000;

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.put(name, value);
    }

    public Map<String, String> getBodyParams() {
        return bodyParams;
    }

    public void setSaveFilePath(String saveFilePath) {
        this.saveFilePath = saveFilePath;
    }

    public String getSaveFilePath() {
        return saveFilePath;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public boolean isAutoResume() {
        return autoResume;
    }

    /**
     * Accepted for the callers; the file is always saved under the given path.
     */
    public void setAutoRename(boolean autoRename) {
    }

    /**
     * In milliseconds.
     */
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }
}
