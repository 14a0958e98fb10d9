package com.brivetro.highstudent.utils;

import android.content.Context;

import com.brivetro.highstudent.app.MyApplication;

import java.io.File;

/**
 * Where the app keeps its files (resources, databases, records, downloads). The storage root is
 * the app's folder on external storage, given with a trailing separator. A caller states how many
 * bytes it needs; instead of a path it then gets NO_PATH when there is no external storage, or
 * TOO_SMART when less than that is free. The many getters below are names that different callers
 * use for this same root.
 */
public class StorageUtils {
    public static final String NO_PATH = "NO_PATH";
    public static final String TOO_SMART = "TOO_SMART";
    /** The size to ask for when only the root itself is wanted. */
    public static final long ROOT_PATH = 0L;

    private StorageUtils() {
    }

    private static File externalDir() {
        MyApplication app = MyApplication.getInstance();
        return app == null ? null : app.getExternalFilesDir(null);
    }

    private static String pathWithSpace(File dir, long requiredBytes) {
        if (dir == null) {
            return NO_PATH;
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        if (dir.getUsableSpace() < requiredBytes) {
            return TOO_SMART;
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * The storage root with at least requiredBytes free, or NO_PATH / TOO_SMART.
     */
    public static String getStoragePath(long requiredBytes) {
        return pathWithSpace(externalDir(), requiredBytes);
    }

    public static String getExternalStoragePath(long requiredBytes) {
        return getStoragePath(requiredBytes);
    }

    public static String getRootPath(long requiredBytes) {
        return getStoragePath(requiredBytes);
    }

    public static String getRootDir(long requiredBytes) {
        return getStoragePath(requiredBytes);
    }

    public static String getStorageDir(long requiredBytes) {
        return getStoragePath(requiredBytes);
    }

    public static String getStorageRoot(long requiredBytes) {
        return getStoragePath(requiredBytes);
    }

    public static String getAvailableRootPath(long requiredBytes) {
        return getStoragePath(requiredBytes);
    }

    public static String getAvailableBasePath(long requiredBytes) {
        return getStoragePath(requiredBytes);
    }

    public static String getDownloadPath(long requiredBytes) {
        return getStoragePath(requiredBytes);
    }

    public static String getCachePath(long requiredBytes) {
        return getStoragePath(requiredBytes);
    }

    public static String checkStorage(long requiredBytes) {
        return getStoragePath(requiredBytes);
    }

    public static String checkStoragePath(long requiredBytes) {
        return getStoragePath(requiredBytes);
    }

    public static String getSpaceStatus(long requiredBytes) {
        return getStoragePath(requiredBytes);
    }

    public static String getRequiredSpaceStatus(long requiredBytes) {
        return getStoragePath(requiredBytes);
    }

    /**
     * The app's internal files folder with at least requiredBytes free, or TOO_SMART.
     */
    public static String getInternalStoragePath(long requiredBytes) {
        return pathWithSpace(MyApplication.getInstance().getFilesDir(), requiredBytes);
    }

    public static boolean hasExternalStorage() {
        return externalDir() != null;
    }

    /**
     * Free bytes on external storage (0 without it).
     */
    public static long getAvailableExternalSize() {
        File dir = externalDir();
        return dir == null ? 0 : dir.getUsableSpace();
    }

    /**
     * Free bytes in the app's internal storage.
     */
    public static long getAvailableInternalSize(Context context) {
        return context.getFilesDir().getUsableSpace();
    }

    /**
     * Whether the file exists and is not empty.
     */
    public static boolean isFileReady(String path) {
        File file = new File(path);
        return file.isFile() && file.length() > 0;
    }
}
