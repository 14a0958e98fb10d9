package com.brivetro.highstudent.view;

import android.content.Context;
import android.util.AttributeSet;

import com.github.barteksc.pdfviewer.PDFView;

/**
 * PDFView that reports every zoom change as a whole percentage (zoom 1.0 is 100).
 */
public class MyPDFView extends PDFView {
    private OnScaleChangeListener scaleListener;

    public MyPDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMyScaleListener(OnScaleChangeListener listener) {
        this.scaleListener = listener;
    }

    /**
     * Pinch, double tap and animated zoom all end here.
     */
    @Override
    public void zoomTo(float zoom) {
        super.zoomTo(zoom);
        if (scaleListener != null) {
            scaleListener.onScaleChanged(Math.round(zoom * 100));
        }
    }

    public interface OnScaleChangeListener {
        void onScaleChanged(int scale);
    }
}
