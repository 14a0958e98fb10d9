// The app's build flags, which Android's Gradle plugin generates; this Maven build has no debug build type.
package com.brivetro.highstudent;

public final class BuildConfig {
    public static final boolean DEBUG = false;

    private BuildConfig() {
    }
}
