package com.brivetro.highstudent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * WebView for question pages inside scroll views. The page's script calls setHeight through a
 * JavaScript interface, off the UI thread, when its content height changes.
 */
public class MyWebView extends WebView {

    public MyWebView(Context context) {
        super(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the view height in pixels on the UI thread. Zero or less wraps the content again.
     */
    public void setHeight(final int height) {
        post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = getLayoutParams();
                if (params == null) {
                    return;
                }
                params.height = height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT;
                setLayoutParams(params);
            }
        });
    }
}
