/*
 * Builds a bottom-anchored, full-width dialog with a cancel and confirm bar above NumberPicker
 * wheels for year and month. The Builder gathers colours, size and flags, and build wires both
 * pickers into the confirm handler. That handler turns the picked values into a Calendar at
 * midnight on day 1 and passes its millis to the listener. The pickers are created whether or not
 * they are shown, so hidden wheels still supply their defaults: the current year, and January when
 * there is no month wheel.
 */
package com.brivetro.highstudent.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.utils.ScreenUtils;

import java.util.Calendar;

/**
 * Bottom dialog with year (and optionally month) wheels, from 2019 up to the current year.
 * Confirming reports the first day of the chosen month (or January of the chosen year) in
 * milliseconds. Built through create(context) and the Builder's setters.
 */
public class SwipeMenu {
    /**
     * Lowest selectable year; the upper bound follows the device clock.
     */
    private static final int FIRST_YEAR = 2019;

    public static Builder create(Context context) {
        return new Builder(context);
    }

    public interface DateSelectListener {
        void onDateSelected(long selectMillis);
    }

    public static class Builder {
        private Context context;
        private String title = "";
        private int titleColor = Color.BLACK;
        private int cancelColor = Color.GRAY;
        private int confirmColor = Color.BLUE;
        private int itemColor = Color.BLACK;
        private int wheelColor = Color.GRAY;
        /**
         * When false, confirming reports the date but the dialog stays open until it is closed
         * another way, such as by the cancel button.
         */
        private boolean autoDismiss = true;
        /**
         * Values under 80 are raised to 80 in build, so this setting can only make the wheels
         * taller.
         */
        private int height = 80;
        /**
         * Both flags default to false; with neither set, no wheel is shown and confirming reports
         * January 1 of the current year.
         */
        private boolean showYear;
        private boolean showMonth;
        private boolean showLabel;
        private String size = "normal";
        private DateSelectListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitleColor(int color) {
            this.titleColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            this.cancelColor = color;
            return this;
        }

        public Builder setConfirmColor(int color) {
            this.confirmColor = color;
            return this;
        }

        public Builder setItemColor(int color) {
            this.itemColor = color;
            return this;
        }

        /**
         * Colour of the wheels' labels.
         */
        public Builder setWheelColor(int color) {
            this.wheelColor = color;
            return this;
        }

        /**
         * Whether confirming also closes the dialog.
         */
        public Builder autoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        /**
         * Height of the wheels in dp.
         */
        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setShowYear(boolean showYear) {
            this.showYear = showYear;
            return this;
        }

        /**
         * A month wheel always comes with a year wheel.
         */
        public Builder setShowMonth(boolean showMonth) {
            this.showMonth = showMonth;
            return this;
        }

        /**
         * Shows "年" and "月" after the wheels.
         */
        public Builder setShowLabel(boolean showLabel) {
            this.showLabel = showLabel;
            return this;
        }

        /**
         * "large" uses bigger text; anything else the normal size.
         */
        public Builder setSize(String size) {
            this.size = size;
            return this;
        }

        public Builder setOnDateSelectedListener(DateSelectListener listener) {
            this.listener = listener;
            return this;
        }

        public Dialog build() {
            // Final so the click handlers below can dismiss it.
            final Dialog dialog = new Dialog(context, R.style.dialog);
            // Sizes in sp for the bar texts and the wheel labels.
            float textSize = "large".equals(size) ? 18 : 15;
            Calendar now = Calendar.getInstance();
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            LinearLayout bar = new LinearLayout(context);
            bar.setGravity(Gravity.CENTER_VERTICAL);
            TextView cancelView = barText("取消", cancelColor, textSize);
            TextView titleView = barText(title, titleColor, textSize);
            titleView.setGravity(Gravity.CENTER);
            TextView confirmView = barText("确定", confirmColor, textSize);
            bar.addView(cancelView);
            // Weight 1 with zero width lets the title take the space left between cancel and
            // confirm.
            bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            bar.addView(confirmView);
            root.addView(bar);
            LinearLayout wheels = new LinearLayout(context);
            wheels.setGravity(Gravity.CENTER);
            // Made even when hidden, because the confirm handler always reads its value.
            final NumberPicker yearPicker = new NumberPicker(context);
            yearPicker.setMinValue(FIRST_YEAR);
            // Math.max keeps the maximum at least FIRST_YEAR if the device clock reads a year
            // before it.
            yearPicker.setMaxValue(Math.max(FIRST_YEAR, now.get(Calendar.YEAR)));
            yearPicker.setValue(now.get(Calendar.YEAR));
            if (showYear || showMonth) {
                addWheel(wheels, yearPicker, "年", textSize);
            }
            final NumberPicker monthPicker = new NumberPicker(context);
            monthPicker.setMinValue(1);
            monthPicker.setMaxValue(12);
            // Calendar.MONTH is zero-based, so +1 turns it into 1..12 for the wheel.
            monthPicker.setValue(now.get(Calendar.MONTH) + 1);
            if (showMonth) {
                addWheel(wheels, monthPicker, "月", textSize);
            }
            root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ScreenUtils.dpToPx(context, Math.max(height, 80))));
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A fresh instance for each click, so each confirm reads the wheels as they
                    // are at that moment.
                    Calendar selected = Calendar.getInstance();
                    // clear resets the time fields taken from now, so the result is local midnight
                    // rather than the current time of day.
                    selected.clear();
                    // Back to zero-based months: picking 2021 and 3 sets 2021, 2, 1, which is
                    // March 1, 2021 at 00:00 local time.
                    selected.set(yearPicker.getValue(), showMonth ? monthPicker.getValue() - 1 : 0, 1);
                    if (listener != null) {
                        listener.onDateSelected(selected.getTimeInMillis());
                    }
                    if (autoDismiss) {
                        dialog.dismiss();
                    }
                }
            });
            dialog.setContentView(root);
            Window window = dialog.getWindow();
            if (window != null) {
                // Anchors the dialog to the bottom edge and stretches it across the screen width.
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            return dialog;
        }

        private TextView barText(String text, int color, float textSize) {
            TextView view = new TextView(context);
            int padding = ScreenUtils.dpToPx(context, 14);
            view.setPadding(padding, padding, padding, padding);
            view.setText(text);
            view.setTextColor(color);
            view.setTextSize(textSize);
            return view;
        }

        private void addWheel(LinearLayout wheels, NumberPicker picker, String label, float textSize) {
            // Stops the wheel at its ends, so month 12 does not scroll round to 1 and the last
            // year does not scroll round to 2019.
            picker.setWrapSelectorWheel(false);
            picker.setTextColor(itemColor);
            wheels.addView(picker);
            // Each label follows its wheel in the row, so with both wheels the order is year, 年,
            // month, 月.
            if (showLabel) {
                TextView labelView = new TextView(context);
                labelView.setText(label);
                labelView.setTextColor(wheelColor);
                labelView.setTextSize(textSize);
                wheels.addView(labelView);
            }
        }
    }
}
