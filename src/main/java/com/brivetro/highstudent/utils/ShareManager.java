/*
 * Groups file and share actions: deleting files under a path, saving a bitmap through ImageSaver,
 * sharing to WeChat through WeChatShareHelper, and sharing or opening files through FileOpener.
 * The two helpers are created on first use and kept for later calls.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.utils.share.FileOpener;
import com.brivetro.highstudent.utils.share.WeChatShareHelper;

import java.io.File;

public class ShareManager {
    private Context context;
    private FileOpener fileOpener;
    private WeChatShareHelper notifier;

    public ShareManager(Context context) {
        this.context = context;
    }

    /**
     * Deletes every file under the given path; directories are walked but are not deleted
     * themselves, and a missing path does nothing.
     */
    public void deleteRecursively(File file) {
        if (file.exists()) {
            if (file.isFile())
                file.delete();
            else if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (File file1 : files) {
                    deleteRecursively(file1);
                }
            }
        }
    }

    public void saveBitmap(Bitmap bitmap) {
        ImageSaver.saveBitmapToGallery(context, bitmap);
    }

    public void showNotification(int scene, String title, String text, String CONTENT_URL, String qr_url) {
        if (notifier == null) {
            notifier = new WeChatShareHelper(context);
        }
        // A non-null qr_url is shared as an image; otherwise a webpage link is shared, with the
        // flag bitmap from resources as its image.
        if (qr_url != null) {
            notifier.shareImage(scene, qr_url);
        } else {
            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.flag);
            notifier.shareWebpageToScene(scene, CONTENT_URL, title, text, bmp);
        }
    }

    public void shareFile(String title, String path, String description,String file_name) {
        if (fileOpener == null) {
            fileOpener = new FileOpener(context);
        }
        fileOpener.shareToWeibo(title, path, description,file_name);
    }

    public String getShareDirectory() {
        // The share folder sits under the path that StorageUtils gives for 0L, and the result ends
        // with a separator so file names can be appended.
        return StorageUtils.getStoragePath(0L) + "share" + File.separator;
    }

    public void openWithIntent(Intent intent) {
        if (fileOpener == null) {
            fileOpener = new FileOpener(context);
        }
        fileOpener.handleResultIntent(intent);
    }

    public boolean fileExists(String directory, String filename) {
        // directory and filename are joined as parent and child paths.
        File file = new File(directory, filename);
        return file.exists();
    }
}
