package com.brivetro.highstudent.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

/**
 * RadioButton whose tap can be intercepted: when the listener returns true the tap does not
 * check the button, so the caller can ask first and check it from code.
 */
public class CommonRadioButton extends AppCompatRadioButton {
    private OnCheckInterceptListener listener;

    public CommonRadioButton(Context context) {
        super(context);
    }

    public CommonRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(OnCheckInterceptListener listener) {
        this.listener = listener;
    }

    @Override
    public void toggle() {
        if (listener != null && listener.onCheckIntercept()) {
            return;
        }
        super.toggle();
    }

    public interface OnCheckInterceptListener {
        /**
         * @return true to keep the tap from checking the button
         */
        boolean onCheckIntercept();
    }
}
