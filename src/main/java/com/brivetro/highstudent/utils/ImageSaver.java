/*
 * Saves a bitmap as a timestamp-named JPEG on external storage, then makes it visible to gallery
 * apps. KitKat and later use the media scanner API, and older releases use a broadcast. A toast
 * with the saved path confirms the result.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Description:保存图片到相册
 */
public class ImageSaver {

    /**
     * Writes the bitmap as a quality-100 JPEG into the "brivetro" folder of external storage, then
     * asks the media scanner to index it. On a write error it is logged and the method returns
     * without scanning or showing the success toast.
     */
    public static void saveBitmapToGallery(Context context, Bitmap bmp) {
        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory(), "brivetro");
        // If mkdirs fails, opening the stream below throws, and the catch returns before any scan.
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        // Names come from the current millisecond, so two saves within the same millisecond target
        // the same file and the later one replaces the earlier.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // 最后通知图库更新
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // No MIME types or completion callback are passed; the scan runs asynchronously and
            // the toast below does not wait for it.
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
        } else {
            Intent intent = null;
            // A directory would trigger a rescan of the whole storage through the media provider's
            // receiver, while a single file gets a per-file scan broadcast.
            if (file.isDirectory()) {
                intent = new Intent(Intent.ACTION_MEDIA_MOUNTED);
                intent.setClassName("com.android.providers.media", "com.android.providers.media.MediaScannerReceiver");
                intent.setData(Uri.fromFile(Environment.getExternalStorageDirectory()));
            } else {
                intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(file));
            }
            context.sendBroadcast(intent);
        }
        // Toast must be shown from a thread with a Looper, normally the main thread.
        Toast.makeText(context, "保存成功!" + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
    }

}
