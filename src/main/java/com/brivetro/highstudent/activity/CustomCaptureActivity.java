/*
 * A barcode scanner screen built on the zxing CaptureActivity, with a back button and an album
 * button that decodes a picked image instead of a live scan. onCreate tunes the base class's
 * CaptureHelper. The album path runs openGallery, then onActivityResult with request code 2, then
 * scanPickedImage. scanPickedImage decodes on a background thread and finishes with the text in
 * the "SCAN_RESULT" extra.
 */
package com.brivetro.highstudent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toolbar;

import androidx.annotation.Nullable;

import com.king.zxing.CaptureActivity;
import com.king.zxing.CaptureHelper;
import com.king.zxing.camera.FrontLightMode;
import com.king.zxing.util.CodeUtils;
import com.brivetro.highstudent.R;
import com.brivetro.highstudent.utils.MessageDialog;
import com.brivetro.highstudent.utils.StatusBarUtils;

/**
 * 自定义扫码
 */
public class CustomCaptureActivity extends CaptureActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base onCreate sets up the layout from getLayoutId, so the views below are looked up
        // after it.
        super.onCreate(savedInstanceState);

        ImageView mIvBack = findViewById(R.id.iv_view_back);
        ImageView openAlbum = findViewById(R.id.iv_open_album);

        openAlbum.setOnClickListener(this);
        mIvBack.setOnClickListener(this);

        Toolbar toolbar= findViewById(R.id.framelayout_title);
        //通知栏沉浸
        StatusBarUtils.immerseStatusBar(CustomCaptureActivity.this, toolbar , 0.2f);
        CaptureHelper captureHelper = getCaptureHelper();
        // Vibrates without a beep, accepts vertical codes and inverted luminance, and stops after
        // one result. In AUTO mode the light thresholds are 45 lux for too dark and 100 lux for
        // bright enough.
        captureHelper.playBeep(false);
        captureHelper.vibrate(true);
        captureHelper.supportVerticalCode(true);
        captureHelper.frontLightMode(FrontLightMode.AUTO);
        captureHelper.tooDarkLux(45f);
        captureHelper.brightEnoughLux(100f);
        captureHelper.continuousScan(false);
        captureHelper.supportLuminanceInvert(true);
    }

    @Override
    public boolean onResultCallback(String result) {
        return super.onResultCallback(result);
    }

    private void openGallery(){
        // Request code 2 ties the picker's result to the matching case in onActivityResult.
        Intent innerIntent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        innerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
        startActivityForResult(innerIntent,2);
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; the empty-path check in scanPickedImage is what stops further
        // work.
        switch (requestCode){
            case 2:
                scanPickedImage(data);
                break;
        }
    }

    private void runInBackground(final Runnable runnable) {
        // Starts a new thread for each call, so decoding an image file stays off the UI thread.
        new Thread(runnable).start();
    }

    private void scanPickedImage(final Intent data){
        final String path = MessageDialog.getImagePath(this, data);
        Log.d("Scanner", "path:" + path);

        // Without a path there is nothing to decode, and the scanner stays open.
        if (TextUtils.isEmpty(path)) {
            return;
        } else {

            runInBackground(new Runnable() {
                @Override
                public void run() {

                    // The decoded value is posted back to the UI thread as it is, set as RESULT_OK
                    // under "SCAN_RESULT", and the screen then closes.
                    final String result = CodeUtils.parseCode(path);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("Scanner", "result:" + result);
                            Intent resultIntent = new Intent();
                            resultIntent.putExtra("SCAN_RESULT",result);
                            setResult(RESULT_OK,resultIntent);
                            CustomCaptureActivity.this.finish();
                        }
                    });
                }
            });

        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_view_back:
                onBackPressed();
                break;
            case R.id.iv_open_album:
                openGallery();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        // Supplies the layout the base capture activity uses; it must contain the views looked up
        // in onCreate.
        return R.layout.activity_custom_capture;
    }
}
