// Stand-in for xUtils3 (org.xutils:xutils, not served): the library's BuildConfig.
package org.xutils;

public final class BuildConfig {
    public static final boolean DEBUG = false;

    private BuildConfig() {
    }
}
