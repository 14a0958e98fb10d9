package com.king.zxing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

import com.king.zxing.camera.FrontLightMode;
import com.king.zxing.util.CodeUtils;

/**
 * Stand-in for zxing-lite 1.x's CaptureHelper (library not served here): holds the scanner
 * settings and decodes the camera frames handed to {@link #onFrame(Bitmap)} with ZXing core.
 * Driving the camera and the torch from the light sensor is device work and is not rebuilt, so
 * the front light mode and the lux limits are only kept.
 */
public class CaptureHelper {

    private final CaptureActivity activity;
    private boolean playBeep;
    private boolean vibrate;
    private boolean supportVerticalCode;
    private FrontLightMode frontLightMode;
    private float tooDarkLux = 45f;
    private float brightEnoughLux = 100f;
    private boolean continuousScan;
    private boolean supportLuminanceInvert;
    private boolean scanning = true;

    CaptureHelper(CaptureActivity activity) {
        this.activity = activity;
    }

    public CaptureHelper playBeep(boolean playBeep) {
        this.playBeep = playBeep;
        return this;
    }

    public CaptureHelper vibrate(boolean vibrate) {
        this.vibrate = vibrate;
        return this;
    }

    /**
     * Also tries each frame turned a quarter, so codes held sideways are read.
     */
    public CaptureHelper supportVerticalCode(boolean supportVerticalCode) {
        this.supportVerticalCode = supportVerticalCode;
        return this;
    }

    public CaptureHelper frontLightMode(FrontLightMode mode) {
        this.frontLightMode = mode;
        return this;
    }

    public CaptureHelper tooDarkLux(float tooDarkLux) {
        this.tooDarkLux = tooDarkLux;
        return this;
    }

    public CaptureHelper brightEnoughLux(float brightEnoughLux) {
        this.brightEnoughLux = brightEnoughLux;
        return this;
    }

    /**
     * Keeps decoding frames after a result instead of closing the screen.
     */
    public CaptureHelper continuousScan(boolean continuousScan) {
        this.continuousScan = continuousScan;
        return this;
    }

    /**
     * Also tries each frame with light and dark swapped, for light codes on a dark ground.
     */
    public CaptureHelper supportLuminanceInvert(boolean supportLuminanceInvert) {
        this.supportLuminanceInvert = supportLuminanceInvert;
        return this;
    }

    /**
     * Takes one camera frame, as the camera preview would deliver it. Returns true when the frame
     * held a code, which is then handed on as a scan result; frames after a result are ignored
     * unless scanning is continuous.
     */
    public boolean onFrame(Bitmap frame) {
        if (!scanning || frame == null) {
            return false;
        }
        String text = CodeUtils.decode(frame, supportVerticalCode, supportLuminanceInvert);
        if (text == null) {
            return false;
        }
        scanning = continuousScan;
        onResult(text);
        return true;
    }

    private void onResult(String text) {
        if (playBeep) {
            new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME)
                    .startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(200L);
            }
        }
        if (activity.onResultCallback(text) || continuousScan) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("SCAN_RESULT", text);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
