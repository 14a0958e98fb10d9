package com.brivetro.highstudent.utils.keyboard;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

/**
 * The one-line input for a blank in a question page: the InputKeyboard panel with a single-line
 * field (inputView) and a second button (confirmView) whose action the screen sets; the screens
 * use it to put back the text the blank had when the input opened.
 */
public class InputDialog extends InputKeyboard {

    /**
     * The KeyboardListener under the name this input's screens use.
     */
    public interface InputKeyboardListener extends KeyboardListener {
    }

    public final EditText inputView;
    public final View confirmView;
    private final Activity activity;

    public InputDialog(Context context, Activity activity) {
        super(null, context, true);
        this.activity = activity;
        inputView = editText;
        confirmView = makeButton("取消", null);
        panel.addView(confirmView);
    }

    public void setInputListener(InputKeyboardListener listener) {
        setKeyboardListener(listener);
    }

    /**
     * Opens the input at the bottom of parent's window holding text; nothing opens once the
     * screen is finishing.
     */
    public void showAtView(View parent, String text, int keyboardStyle) {
        if (activity != null && activity.isFinishing()) {
            return;
        }
        showKeyboardAt(parent, text, keyboardStyle);
    }
}
