/*
 * Stacks a title over a horizontal radio group whose buttons use their position as view id. The
 * group's checked-id callback therefore doubles as the selected index passed to the listener.
 * setOptions rebuilds the buttons on each call.
 */
package com.brivetro.highstudent.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

/**
 * A title and a row of radio options; the listener gets the index of the option checked.
 */
public class BasicChoiceView extends LinearLayout {
    private TextView titleView;
    private RadioGroup optionGroup;
    private OnChoiceChangeListener listener;

    public BasicChoiceView(Context context) {
        this(context, null);
    }

    public BasicChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setTextSize(15);
        addView(titleView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        optionGroup = new RadioGroup(context);
        optionGroup.setOrientation(RadioGroup.HORIZONTAL);
        addView(optionGroup, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        optionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A cleared group reports -1, which is filtered out so the listener hears only
                // real selections.
                if (listener != null && checkedId >= 0) {
                    listener.onChange(checkedId);
                }
            }
        });
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Replaces the options and checks the one at checkedIndex. Option ids are their indexes.
     */
    public void setOptions(int checkedIndex, String... options) {
        optionGroup.removeAllViews();
        // With the old buttons removed, clearCheck resets the group's checked id, and its -1
        // callback is dropped by the filter above.
        optionGroup.clearCheck();
        for (int i = 0; i < options.length; i++) {
            RadioButton button = new RadioButton(getContext());
            // Ids start at 0, so each id equals the index passed to setOptions and later to the
            // listener.
            button.setId(i);
            button.setText(options[i]);
            // Zero width and weight 1 share the row equally among the options.
            optionGroup.addView(button, new RadioGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        // Checking fires the change callback, so a listener set beforehand hears checkedIndex
        // right away; passing -1 leaves nothing checked and reports nothing.
        optionGroup.check(checkedIndex);
    }

    public void setRGChange(OnChoiceChangeListener listener) {
        this.listener = listener;
    }

    public interface OnChoiceChangeListener {
        void onChange(int option);
    }
}
