// Stand-in for xUtils3 (org.xutils:xutils, not served): x, the library's entry point.
package org.xutils;

import android.app.Application;

/**
 * Entry point: Ext.init keeps the application, http() gives the HTTP manager.
 */
public final class x {
    private static Application app;
    private static boolean debug;
    private static final HttpManager HTTP = new HttpManager();

    private x() {
    }

    public static Application app() {
        return app;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static HttpManager http() {
        return HTTP;
    }

    public static class Ext {
        private Ext() {
        }

        public static void init(Application application) {
            app = application;
        }

        public static void setDebug(boolean isDebug) {
            debug = isDebug;
        }
    }
}
