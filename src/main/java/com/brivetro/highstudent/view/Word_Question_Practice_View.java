/*
 * Shows one question and records one answer for it. setValue resets the view, binds the question
 * and picks the input mode from its status. An option click or a submit calls answer, which writes
 * the result onto the question, locks every input and notifies the listener. The caller drives the
 * timer through setTimeProgress and may call showAnswer or lockAnswer itself, for example when
 * time runs out. Until setValue binds a question, answers are ignored.
 */
package com.brivetro.highstudent.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivetro.highstudent.entity.Recite_Question;

/**
 * One recite-words question: the remaining time, the question text, and either three options
 * (status 1) or a text field with a submit button (status 2). An answer is stored on the question
 * (rAnswers, and rAnswer when it matches the right answer) and reported to the listener.
 */
public class Word_Question_Practice_View extends LinearLayout {
    /**
     * Prefixes of the three option buttons. Each is three characters long, which the option click
     * handler relies on when it strips the prefix.
     */
    private static final String[] LABELS = {"A. ", "B. ", "C. "};
    private TextView timeText;
    private ProgressBar timeBar;
    private TextView questionText;
    private Button[] optionButtons = new Button[3];
    private EditText answerInput;
    private Button submitButton;
    private TextView answerText;
    private Recite_Question question;
    private OnAnswerClickListener listener;

    public Word_Question_Practice_View(Context context) {
        this(context, null);
    }

    public Word_Question_Practice_View(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        timeText = new TextView(context);
        addView(timeText);
        timeBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        timeBar.setMax(10000);
        addView(timeBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        questionText = new TextView(context);
        questionText.setTextSize(18);
        addView(questionText);
        for (int i = 0; i < optionButtons.length; i++) {
            final Button button = new Button(context);
            button.setAllCaps(false);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String text = button.getText().toString();
                    // Drops the three-character label, so "B. apple" answers "apple"; Math.min
                    // keeps substring in range if the text were shorter.
                    answer(text.substring(Math.min(3, text.length())));
                    // The colour is set after answer has locked the buttons, and it stays until
                    // reset restores the default.
                    button.setTextColor(Color.parseColor("#0fa2ff"));
                }
            });
            optionButtons[i] = button;
            addView(button, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        answerInput = new EditText(context);
        addView(answerInput, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        submitButton = new Button(context);
        submitButton.setText("提交");
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(answerInput.getText().toString().trim());
            }
        });
        addView(submitButton);
        answerText = new TextView(context);
        answerText.setTextColor(Color.parseColor("#01b468"));
        addView(answerText);
        // Runs last because reset touches every view created above.
        reset();
    }

    private void answer(String answer) {
        // reset clears the question, so clicks before setValue change nothing.
        if (question == null) {
            return;
        }
        question.setrAnswers(answer);
        // The match ignores case and the spaces around the right answer: with right answer " Apple
        // ", the answer "apple" counts as correct. rAnswers keeps the answer as given either way.
        question.setrAnswer(answer.equalsIgnoreCase(String.valueOf(question.getrAnswert()).trim()));
        // Locking before notifying means the listener sees the question already answered, and a
        // second click cannot change it.
        lockAnswer();
        if (listener != null) {
            listener.onAnswerClick();
        }
    }

    public void setValue(Recite_Question question) {
        // Resetting first clears the previous question's answer, colours, locks and timer.
        reset();
        this.question = question;
        questionText.setText(Html.fromHtml(question.getrQuestion() == null ? "" : question.getrQuestion()));
        // Status 1 shows the options; any other status shows the text field and the submit button.
        boolean choice = question.getRstatus() == 1;
        String[] options = {question.getrSelect1(), question.getrSelect2(), question.getrSelect3()};
        for (int i = 0; i < optionButtons.length; i++) {
            optionButtons[i].setText(LABELS[i] + (options[i] == null ? "" : options[i]));
            // An option button shows only in choice mode and only when its option text is
            // non-empty, so a question with two options shows A and B.
            optionButtons[i].setVisibility(choice && !TextUtils.isEmpty(options[i]) ? VISIBLE : GONE);
        }
        answerInput.setVisibility(choice ? GONE : VISIBLE);
        submitButton.setVisibility(choice ? GONE : VISIBLE);
    }

    /**
     * Clears the answer, the remaining time and the input, and enables them again.
     */
    public void reset() {
        question = null;
        answerText.setText("");
        answerInput.setText("");
        answerInput.setEnabled(true);
        submitButton.setEnabled(true);
        for (Button button : optionButtons) {
            button.setEnabled(true);
            button.setTextColor(Color.parseColor("#333333"));
        }
        setTimeProgress("", 0);
    }

    /**
     * @param progress elapsed share of the time, 0..10000
     */
    public void setTimeProgress(String text, int progress) {
        timeText.setText(text);
        timeBar.setProgress(progress);
    }

    public void showAnswer() {
        if (question != null) {
            answerText.setText("正确答案：" + question.getrAnswert());
        }
    }

    public void lockAnswer() {
        answerInput.setEnabled(false);
        submitButton.setEnabled(false);
        for (Button button : optionButtons) {
            button.setEnabled(false);
        }
    }

    /**
     * Takes this view's own answer interface, so it overloads View.setOnClickListener rather than
     * replacing it.
     */
    public void setOnClickListener(OnAnswerClickListener listener) {
        this.listener = listener;
    }

    public interface OnAnswerClickListener {
        void onAnswerClick();
    }
}
