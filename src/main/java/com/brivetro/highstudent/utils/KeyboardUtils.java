/*
 * Hides the soft keyboard through InputMethodManager, either for whichever view has focus in an
 * activity or for a given view. Each method returns true only when the hide request was actually
 * sent.
 */
package com.brivetro.highstudent.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

    /**
     * 隐藏软键盘
     *
     * @param act activity
     */
    public static boolean hideKeyboard(final Activity act) {
        if (act != null) {
            View view = act.getCurrentFocus();
            InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
            // With no focused view there is no window token to pass, so nothing is hidden and
            // false is returned.
            if (imm != null && view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                return true;
            }
        }
        return false;
    }

    /**
     * 隐藏软键盘
     */
    public static boolean hideKeyboardForView(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                return true;
            }
        }
        return false;
    }
}
