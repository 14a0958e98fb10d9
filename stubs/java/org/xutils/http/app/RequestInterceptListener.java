// Stand-in for xUtils3 (org.xutils:xutils, not served): hook a callback implements to see the request.
package org.xutils.http.app;

import org.xutils.http.request.UriRequest;

/**
 * A request callback that also implements this is called before the request is sent and after
 * its answer arrived, on the request's thread.
 */
public interface RequestInterceptListener {
    void beforeRequest(UriRequest request) throws Throwable;

    void afterRequest(UriRequest request) throws Throwable;
}
