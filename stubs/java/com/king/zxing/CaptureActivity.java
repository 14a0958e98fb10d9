package com.king.zxing;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for zxing-lite 1.x's CaptureActivity (library not served here). The camera is a
 * device and is not rebuilt: the screen shows the layout that {@link #getLayoutId()} names, and
 * a scan result arrives only when a camera frame is handed to
 * {@link CaptureHelper#onFrame(android.graphics.Bitmap)}, which decodes it with ZXing core.
 */
public class CaptureActivity extends AppCompatActivity {

    private CaptureHelper captureHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        captureHelper = new CaptureHelper(this);
    }

    /**
     * The scanner settings and the frame decoding of this screen.
     */
    public CaptureHelper getCaptureHelper() {
        return captureHelper;
    }

    /**
     * Called with every decoded text. Returning true means the screen handled it; false lets the
     * helper hand it back to the caller as the "SCAN_RESULT" extra and close the screen.
     */
    public boolean onResultCallback(String result) {
        return false;
    }

    /**
     * Layout shown by the scanner. The library's own layout is not part of this stand-in, so
     * subclasses name theirs; 0 shows none.
     */
    public int getLayoutId() {
        return 0;
    }
}
