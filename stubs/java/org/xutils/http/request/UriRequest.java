// Stand-in for xUtils3 (org.xutils:xutils, not served): one request and, once answered, its headers.
package org.xutils.http.request;

import java.util.List;
import java.util.Map;

public class UriRequest {
    private final String uri;
    private Map<String, List<String>> responseHeaders;

    public UriRequest(String uri) {
        this.uri = uri;
    }

    public String getRequestUri() {
        return uri;
    }

    public void setResponseHeaders(Map<String, List<String>> headers) {
        this.responseHeaders = headers;
    }

    /**
     * The first value of the response header (name compared without case), or null before the
     * answer or when absent.
     */
    public String getResponseHeader(String name) {
        if (responseHeaders == null) {
            return null;
        }
        for (Map.Entry<String, List<String>> entry : responseHeaders.entrySet()) {
            if (entry.getKey() != null && entry.getKey().equalsIgnoreCase(name) && !entry.getValue().isEmpty()) {
                return entry.getValue().get(0);
            }
        }
        return null;
    }
}
