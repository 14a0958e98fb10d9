/*
 * Shows an AlertDialog with one of two bundled pictures and lets the user cancel, share the
 * picture or save it as a JPEG in the app's external files folder. showSaveDialog picks the
 * picture by type and decodes it into the bitmap field. The button listeners read that field when
 * pressed. saveBitmap writes the file, asks the media scanner to index it, and reports the result
 * in a toast.
 */
package com.brivetro.highstudent.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.utils.share.WeChatShareHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSaveDialog {

    /**
     * Taken once from the constructor's context and reused for every dialog.
     */
    private LayoutInflater layoutInflater;
    private Context context;

    /**
     * Created anew on every share click.
     */
    private WeChatShareHelper imageSharer;
    private Bitmap bitmap;//将要分享保存的Bitmap图片；

    public ImageSaveDialog(Context context) {
        this.context=context;
        layoutInflater=LayoutInflater.from(context);
    }

    /**
     * 保存方法
     */
    public void saveBitmap(Context context, Bitmap mBitmap) {
        // Writes a JPEG at quality 100 into a "brivetro" folder under the app's external files
        // directory. The file is named by the current millisecond time, so each save normally gets
        // a new file.
        File filePicture = new File(context.getExternalFilesDir(null),"brivetro");
        // mkdir creates only this last folder; its result is not checked before the file is
        // opened.
        if(!filePicture.exists()){
            filePicture.mkdir();
        }
        String fileName=System.currentTimeMillis()+".jpg";
        File f = new File(filePicture,fileName);
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
            // Quality 100 is the highest JPEG setting, and compress writes straight into the open
            // stream.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
        } catch (FileNotFoundException e) {
            // When the file cannot be opened, the user sees a failure toast and the method returns
            // before any scan; the finally block still runs and finds fOut null.
            e.printStackTrace();
            Toast.makeText(context, "保存失败!", Toast.LENGTH_SHORT).show();
            return;
        } finally {
            // Flush and close sit in finally so the stream is also closed after a successful
            // compress; a close error is only logged, and the success toast still shows.
            try {
                if (fOut != null) {
                    fOut.flush();
                    fOut.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // 通知图库更新
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            // From API 19 on, the file path goes to MediaScannerConnection with no MIME type and
            // no completion callback.
            MediaScannerConnection.scanFile(context, new String[]{f.getAbsolutePath()},null,null);
        }else{
            // Older versions use broadcasts: a directory sends a mount broadcast to the media
            // provider receiver for the whole external files folder, and a file sends a
            // single-file scan broadcast.
            final Intent intent;
            if (f.isDirectory()) {
                intent = new Intent(Intent.ACTION_MEDIA_MOUNTED);
                intent.setClassName("com.android.providers.media", "com.android.providers.media.MediaScannerReceiver");
                intent.setData(Uri.fromFile(context.getExternalFilesDir(null)));
            } else {
                intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(f));
            }
            context.sendBroadcast(intent);
        }
        // The success toast includes the absolute path of the new file.
        Toast.makeText(context, "保存成功!"+f.getAbsolutePath(), Toast.LENGTH_SHORT).show();
    }

    public void showSaveDialog(int type) {
        AlertDialog.Builder dialog=new AlertDialog.Builder(context);
        View dialogView=layoutInflater.inflate(R.layout.image_save_dialog,null);

        ImageView qr_image = dialogView.findViewById(R.id.qr_image);
        Button btn_cacle=dialogView.findViewById(R.id.btn_cacle);
        Button btn_save=dialogView.findViewById(R.id.btn_save);
        Button btn_share=dialogView.findViewById(R.id.btn_share);

        // Types 0 and 1 pick the two bundled drawables; any other value leaves the image view as
        // inflated and keeps the bitmap from the previous call.
        if (type == 0){
            qr_image.setImageResource(R.drawable.bg_message_empty);
            // The drawable is decoded again into a Bitmap because saving and sharing need the
            // bitmap's pixels, not the ImageView's drawable.
            bitmap=BitmapFactory.decodeResource(context.getResources(),R.drawable.bg_message_empty);
        }else if (type == 1){
            qr_image.setImageResource(R.drawable.bg_resources_empty);
            bitmap=BitmapFactory.decodeResource(context.getResources(),R.drawable.bg_resources_empty);
        }

        dialog.setView(dialogView);
        // Listeners are attached after show, which is fine because clicks only arrive later on the
        // same thread.
        final AlertDialog alertDialog=dialog.create();
        alertDialog.show();

        //取消按钮
        btn_cacle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        //分享图片按钮
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageSharer = new WeChatShareHelper(context);
                // Reads the bitmap field at click time, so it shares the picture chosen by the
                // latest showSaveDialog.
                imageSharer.shareBitmap(bitmap);
                alertDialog.dismiss();
            }
        });

        //保存图片按钮
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The save runs on the UI thread, and the dialog closes only after the file write
                // and the toast.
                saveBitmap(context,bitmap);
                alertDialog.dismiss();
            }
        });

    }

}
