/*
 * A ProgressBar that only forwards the two-argument layout constructor to its superclass.
 */
package com.brivetro.highstudent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class CustomProgressbar extends ProgressBar {

    public CustomProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

}
