/*
 * Turns a list of scored words into one coloured sentence and shows it with play and close
 * buttons. Callers set the word list, then call build, then show(anchor). Listeners may be set at
 * any time, because the click handlers read the fields only when a button is clicked. build lays
 * out a fresh view tree on each call and returns null when there is nothing to show, so its result
 * must be checked before showing.
 */
package com.brivetro.highstudent.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.SpeakResultBean;
import com.brivetro.highstudent.utils.ScreenUtils;

import java.util.List;

/**
 * Shows how each word of a spoken sentence was scored: green from 80, orange from 60, red below.
 * The user can play the sentence again or close the dialog.
 */
public class WordScoreDialog extends Dialog {
    private Context context;
    /**
     * Read only by build, so changing it afterwards has no effect until build runs again.
     */
    private List<SpeakResultBean.resultBean.textBean.wordBean> wordList;
    private OnDialogPlayListener playListener;
    private OnDialogCloseListener closeListener;

    public WordScoreDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
    }

    public void setWordList(List<SpeakResultBean.resultBean.textBean.wordBean> wordList) {
        this.wordList = wordList;
    }

    public void setOnPlayListener(OnDialogPlayListener listener) {
        this.playListener = listener;
    }

    public void setOnCloseListener(OnDialogCloseListener listener) {
        this.closeListener = listener;
    }

    /**
     * Lays out the words. Returns null when there are no word scores to show.
     */
    public WordScoreDialog build() {
        if (wordList == null || wordList.isEmpty()) {
            return null;
        }
        SpannableStringBuilder sentence = new SpannableStringBuilder();
        for (SpeakResultBean.resultBean.textBean.wordBean word : wordList) {
            int start = sentence.length();
            sentence.append(word.getContent());
            sentence.setSpan(new ForegroundColorSpan(scoreColor(word.getScore())), start, sentence.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sentence.append(' ');
        }
        int padding = ScreenUtils.dpToPx(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);
        TextView sentenceView = new TextView(context);
        sentenceView.setText(sentence);
        sentenceView.setTextSize(18);
        sentenceView.setGravity(Gravity.CENTER);
        root.addView(sentenceView);
        LinearLayout buttons = new LinearLayout(context);
        Button playButton = new Button(context);
        playButton.setText("播放录音");
        Button closeButton = new Button(context);
        closeButton.setText("关闭");
        // Zero width with weight 1 on both buttons splits the row into equal halves whatever the
        // label lengths.
        buttons.addView(playButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(closeButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playListener != null) {
                    playListener.onPlay();
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the close listener runs, so the listener sees it
                // already closed; the play button leaves it open.
                dismiss();
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
        setContentView(root);
        return this;
    }

    /**
     * An unreadable score counts as 0.
     */
    private static int scoreColor(String score) {
        int value;
        try {
            // The score is parsed as a float and truncated toward zero, so "79.9" gives 79 and
            // orange rather than green. A null or non-numeric score throws, is caught, and ends up
            // red.
            value = (int) Float.parseFloat(score);
        } catch (Exception e) {
            value = 0;
        }
        return Color.parseColor(value >= 80 ? "#01b468" : value >= 60 ? "#f0b44d" : "#f43530");
    }

    /**
     * Shows the dialog over the window of the given view.
     */
    public void show(View anchor) {
        // A view without a window token is not attached to a window, so the dialog is not shown in
        // that case.
        if (anchor.getWindowToken() != null) {
            show();
        }
    }
}
