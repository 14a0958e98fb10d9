/*
 * Dialog subclass that only passes a context and theme resource up to Dialog.
 */
package com.brivetro.highstudent.widget;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

public class ThemedDialog extends Dialog {

    public ThemedDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

}
