/*
 * Builds its card views in code and steps through its own copy of the word list. startQuestion
 * resets the counters and shows the first card. Each later card comes from a button tap or from
 * the caller calling nextQuestion. set_count_down only moves the bar, so the caller drives the
 * timer and reacts to the listener. setData or setTestStyle should run before startQuestion so the
 * shuffle covers the whole list.
 */
package com.brivetro.highstudent.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivetro.highstudent.entity.Basis_recite_words;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Word cards for reciting: the word, its phonetic and meaning, and "认识" / "不认识" buttons. Test
 * style "1" shuffles the words, any other keeps their order. In test mode "0" (automatic) a bar
 * shows the 15 seconds each card stays. Counts the cards shown and those marked known.
 */
public class Basis_recite_words_layout extends LinearLayout {
    private static final int SECONDS_PER_WORD = 15;
    private List<Basis_recite_words> words = new ArrayList<Basis_recite_words>();
    /**
     * -1 means no card has been shown yet, so the first nextQuestion lands on 0.
     */
    private int index = -1;
    /**
     * Counts every card shown, repeats after wrap-around included, and is reset only by
     * startQuestion.
     */
    private int totalSum;
    private int trueSum;
    private String testMode = "0";
    private TextView wordText;
    private TextView phoneticText;
    private TextView meaningText;
    private ProgressBar countDownBar;
    private LinearLayout buttons;
    private QuestionChangeListener listener;

    public Basis_recite_words_layout(Context context) {
        this(context, null);
    }

    public Basis_recite_words_layout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        countDownBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // The bar's maximum equals the seconds per card, so one progress step is one second.
        countDownBar.setMax(SECONDS_PER_WORD);
        addView(countDownBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        wordText = new TextView(context);
        wordText.setTextSize(28);
        wordText.setTextColor(Color.parseColor("#333333"));
        addView(wordText);
        phoneticText = new TextView(context);
        addView(phoneticText);
        meaningText = new TextView(context);
        meaningText.setTextSize(16);
        addView(meaningText);
        buttons = new LinearLayout(context);
        Button knownButton = new Button(context);
        knownButton.setText("认识");
        Button unknownButton = new Button(context);
        unknownButton.setText("不认识");
        buttons.addView(knownButton, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(unknownButton, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        addView(buttons, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        knownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counted before answered() so the score already includes this card when the next
                // one appears.
                trueSum++;
                answered();
            }
        });
        unknownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answered();
            }
        });
    }

    /**
     * A tap on either button moves on and reports position 1, which restarts the card timer.
     */
    private void answered() {
        nextQuestion();
        if (listener != null) {
            listener.onQuestionChange(1);
        }
    }

    public void setData(List<Basis_recite_words> words, String testMode, String testStyle) {
        // Copied so that shuffling reorders only this view's list and not the caller's.
        this.words = new ArrayList<Basis_recite_words>(words);
        setTestMode(testMode);
        setTestStyle(testStyle);
    }

    public void setTestMode(String testMode) {
        this.testMode = testMode;
        countDownBar.setVisibility("0".equals(testMode) ? VISIBLE : GONE);
    }

    /**
     * "1" shuffles the cards not shown yet.
     */
    public void setTestStyle(String testStyle) {
        // Only the cards after the current one are shuffled, so cards already shown keep their
        // places. Before any card is shown, index is -1 and the whole list is shuffled. With index
        // 2 of 5 words, only positions 3 and 4 are shuffled.
        if ("1".equals(testStyle) && index + 1 < words.size()) {
            Collections.shuffle(words.subList(index + 1, words.size()));
        }
    }

    public void startQuestion() {
        index = -1;
        totalSum = 0;
        trueSum = 0;
        nextQuestion();
    }

    /**
     * Shows the next card; after the last one the cards start again from the first.
     */
    public void nextQuestion() {
        // With no words it shows the empty notice and leaves index and totalSum unchanged.
        if (words.isEmpty()) {
            showEmpty();
            return;
        }
        // Example: with 3 words and index 2, (2 + 1) % 3 gives 0, so the first card comes back.
        index = (index + 1) % words.size();
        Basis_recite_words word = words.get(index);
        totalSum++;
        wordText.setText(word.getWordText());
        phoneticText.setText(word.getPhoneticEn() == null ? "" : "英 [" + word.getPhoneticEn() + "]");
        meaningText.setText(word.getMeaningtext());
        // Clears the bar for the new card and brings back the buttons in case showEmpty hid them.
        countDownBar.setProgress(0);
        buttons.setVisibility(VISIBLE);
    }

    /**
     * Seconds the current card has been shown.
     */
    public void set_count_down(int seconds) {
        // Values past 15 keep the bar full.
        countDownBar.setProgress(Math.min(seconds, SECONDS_PER_WORD));
    }

    public void showEmpty() {
        wordText.setText("没有需要背诵的单词");
        phoneticText.setText("");
        meaningText.setText("");
        buttons.setVisibility(GONE);
    }

    public int getTotalSum() {
        return totalSum;
    }

    public int getTrueSum() {
        return trueSum;
    }

    public void setQuestionChangeListener(QuestionChangeListener listener) {
        this.listener = listener;
    }

    public interface QuestionChangeListener {
        void onQuestionChange(int position);
    }
}
