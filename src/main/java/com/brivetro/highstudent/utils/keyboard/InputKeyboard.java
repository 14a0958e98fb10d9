package com.brivetro.highstudent.utils.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The input panel for a written answer in a question page: a text field with a "done" button at
 * the bottom of the screen, above the soft keyboard. The answer fields in the page are read-only;
 * the page asks for this panel with the field's current text, and every change made here is
 * handed to the KeyboardListener, which writes it back into the page.
 */
public class InputKeyboard {

    /**
     * onInputText gets the whole text after each change with the cursor position in it; onClose
     * follows every close of the panel.
     */
    public interface KeyboardListener {
        void onInputText(String text, int position);

        void onClose();
    }

    protected final Context context;
    protected final EditText editText;
    protected final LinearLayout panel;
    private final PopupWindow popup;
    private View anchor;
    private KeyboardListener listener;

    public InputKeyboard(Context context) {
        this(null, context, false);
    }

    /**
     * A keyboard for the screen that holds parent; dismiss() also closes the soft keyboard of
     * parent's window, e.g. one opened for a field of the screen itself.
     */
    public InputKeyboard(View parent, Context context) {
        this(parent, context, false);
    }

    InputKeyboard(View parent, Context context, boolean singleLine) {
        this.context = context;
        this.anchor = parent;
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (8 * density);

        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.HORIZONTAL);
        panel.setGravity(Gravity.CENTER_VERTICAL);
        panel.setBackgroundColor(Color.rgb(0xF2, 0xF2, 0xF2));
        panel.setPadding(padding, padding, padding, padding);

        editText = new EditText(context);
        editText.setBackgroundColor(Color.WHITE);
        editText.setTextColor(Color.BLACK);
        editText.setPadding(padding, padding, padding, padding);
        if (singleLine) {
            editText.setSingleLine(true);
        } else {
            editText.setMinLines(3);
            editText.setMaxLines(6);
            editText.setGravity(Gravity.TOP | Gravity.START);
        }
        panel.addView(editText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        panel.addView(makeButton("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }));

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    listener.onInputText(s.toString(), editText.getSelectionEnd());
                }
            }
        });

        popup = new PopupWindow(panel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                hideSoftInput(editText);
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
    }

    /** A plain text button of the panel. */
    protected TextView makeButton(String label, View.OnClickListener onClick) {
        TextView button = new TextView(context);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        button.setText(label);
        button.setTextColor(Color.rgb(0x1E, 0x88, 0xE5));
        button.setTextSize(16);
        button.setOnClickListener(onClick);
        return button;
    }

    public void setKeyboardListener(KeyboardListener listener) {
        this.listener = listener;
    }

    /**
     * Opens the panel at the bottom of parent's window with text in the field and the cursor at
     * its end. keyboardStyle is the kind of keyboard the page asked for; the soft keyboard serves
     * every kind.
     */
    public void showKeyboardAt(View parent, String text, int keyboardStyle) {
        anchor = parent;
        String value = text == null ? "" : text;
        editText.setText(value);
        editText.setSelection(value.length());
        if (!popup.isShowing() && parent.getWindowToken() != null) {
            popup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
        editText.requestFocus();
        editText.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }

    /**
     * Closes only the soft keyboard; the panel with its text stays.
     */
    public void dismissPanel() {
        hideSoftInput(editText);
    }

    /**
     * Closes the panel and the soft keyboard.
     */
    public void dismiss() {
        if (popup.isShowing()) {
            popup.dismiss();
        }
        if (anchor != null) {
            hideSoftInput(anchor);
        }
    }

    private void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view.getWindowToken() != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
