package com.brivetro.highstudent.utils.pullToRefresh;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The header (pull from start) or footer (pull from end) of a PullToRefreshBase: a spinner, the
 * state text ("pull", "release", "refreshing") and an optional "last updated" line.
 */
public class LoadingLayout extends LinearLayout implements ILoadingLayout {

    private final ProgressBar progressBar;
    private final TextView stateText;
    private final TextView updatedText;
    private final String pullLabel;
    private final String releaseLabel;
    private final String refreshingLabel;

    public LoadingLayout(Context context, boolean fromStart) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        if (fromStart) {
            pullLabel = "下拉刷新";
            releaseLabel = "松开刷新";
            refreshingLabel = "正在刷新...";
        } else {
            pullLabel = "上拉加载更多";
            releaseLabel = "松开加载更多";
            refreshingLabel = "正在加载...";
        }
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(View.GONE);
        addView(progressBar);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        stateText = new TextView(context);
        stateText.setTextColor(Color.DKGRAY);
        stateText.setTextSize(14);
        texts.addView(stateText);
        updatedText = new TextView(context);
        updatedText.setTextColor(Color.GRAY);
        updatedText.setTextSize(12);
        updatedText.setVisibility(View.GONE);
        texts.addView(updatedText);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = (int) (10 * context.getResources().getDisplayMetrics().density);
        addView(texts, textParams);
        reset();
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        updatedText.setText(label);
        updatedText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
    }

    /** Back to the idle "pull" state. */
    void reset() {
        progressBar.setVisibility(View.GONE);
        stateText.setText(pullLabel);
    }

    /** The pull has gone past this layout's height: letting go now refreshes. */
    void releaseToRefresh() {
        stateText.setText(releaseLabel);
    }

    /** A pull that has not (or no longer) gone far enough. */
    void pullToRefresh() {
        stateText.setText(pullLabel);
    }

    void refreshing() {
        progressBar.setVisibility(View.VISIBLE);
        stateText.setText(refreshingLabel);
    }
}
