package com.itingchunyu.badgeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for BadgeView's BadgeTextView (library not served here): a small red badge pinned to
 * the top right corner of a target view, showing a count, or a plain dot for a count of 0.
 */
public class BadgeTextView extends TextView {

    public BadgeTextView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        background.setCornerRadius(9 * density);
        setBackground(background);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        setMinWidth((int) (8 * density));
        setMinHeight((int) (8 * density));
        setIncludeFontPadding(false);
        setVisibility(GONE);
        setBadgeCount(0);
    }

    /**
     * Pins the badge on the target. A target that is not in a FrameLayout is first wrapped in
     * one, which takes its place and layout params in the parent.
     */
    public void setTargetView(View target) {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (target == null || !(target.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        FrameLayout container;
        if (parent instanceof FrameLayout) {
            container = (FrameLayout) parent;
        } else {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            container = new FrameLayout(getContext());
            container.addView(target, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            parent.addView(container, index, params);
        }
        container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public void setBadgeShown(boolean shown) {
        setVisibility(shown ? VISIBLE : GONE);
    }

    /**
     * Shows the count; 0 or less shows a dot without a number.
     */
    public void setBadgeCount(int count) {
        int padding = count > 0 ? (int) (4 * getResources().getDisplayMetrics().density) : 0;
        setPadding(padding, 0, padding, 0);
        setText(count > 0 ? String.valueOf(count) : "");
    }
}
