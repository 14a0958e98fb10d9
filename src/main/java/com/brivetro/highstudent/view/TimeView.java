/*
 * Compound LinearLayout that inflates view_time into itself and splits minute and second strings
 * into single-character digit TextViews. setTimeText writes each character into its own view and
 * hides the trailing views that a shorter string does not fill. It never clears text, so a hidden
 * view keeps its previous character until a longer string makes it visible again.
 */
package com.brivetro.highstudent.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brivetro.highstudent.R;

public class TimeView extends LinearLayout {
    private TextView hundredsDigit;
    private TextView tensDigit;
    private TextView onesDigit;
    private TextView secondsTensDigit;
    private TextView secondsOnesDigit;

    public TimeView(Context context) {
        super(context);
        initViews(context);
    }

    public TimeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public TimeView(Context context,
                      @Nullable AttributeSet attrs,
                      int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Passing this as root attaches the inflated children to this layout, which the
        // findViewById calls below rely on; every constructor runs this once.
        LayoutInflater.from(context).inflate(R.layout.view_time, this);
        hundredsDigit = findViewById(R.id.hundreds_digit);
        tensDigit = findViewById(R.id.tens_digit);
        onesDigit = findViewById(R.id.ones_digit);
        secondsTensDigit = findViewById(R.id.minute_tens_digit);
        secondsOnesDigit = findViewById(R.id.minute_ones_digit);

    }

    /**
     * minutesText fills hundreds, tens and ones from the left; null, empty or longer strings leave those
     * views untouched. For example, "45" shows "4" and "5" and hides onesDigit.
     */
    public void setTimeText(String minutesText, String secondsText) {
        if (!TextUtils.isEmpty(minutesText)) {
            // A single character, e.g. "7", goes into hundredsDigit and hides both views after it;
            // hundredsDigit itself is never hidden here.
            if (minutesText.length() == 1) {
                hundredsDigit.setText(String.valueOf(minutesText.charAt(0)));
                tensDigit.setVisibility(GONE);
                onesDigit.setVisibility(GONE);
            } else if (minutesText.length() == 2) {
                hundredsDigit.setText(String.valueOf(minutesText.charAt(0)));
                tensDigit.setText(String.valueOf(minutesText.charAt(1)));
                // Visibility is set again because an earlier one-character call may have hidden
                // this view.
                tensDigit.setVisibility(VISIBLE);
                onesDigit.setVisibility(GONE);
            } else if (minutesText.length() == 3) {
                hundredsDigit.setText(String.valueOf(minutesText.charAt(0)));
                tensDigit.setText(String.valueOf(minutesText.charAt(1)));
                tensDigit.setVisibility(VISIBLE);
                onesDigit.setText(String.valueOf(minutesText.charAt(2)));
                onesDigit.setVisibility(VISIBLE);
            } 
        }
        // secondsText follows the same rule with two views, and a single character goes into
        // secondsTensDigit.
        if (!TextUtils.isEmpty(secondsText)) {
            // secondsTensDigit's visibility is never changed here, so it stays as the layout sets
            // it.
            if (secondsText.length() == 1) {
                secondsTensDigit.setText(String.valueOf(secondsText.charAt(0)));
                secondsOnesDigit.setVisibility(GONE);
            } else if (secondsText.length() == 2) {
                secondsTensDigit.setText(String.valueOf(secondsText.charAt(0)));
                secondsOnesDigit.setText(String.valueOf(secondsText.charAt(1)));
                secondsOnesDigit.setVisibility(VISIBLE);
            }
        }

    }
}
