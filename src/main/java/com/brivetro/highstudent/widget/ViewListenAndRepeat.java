/*
 * Shows one word in one of four recitation stages and scores the learner's answers. Stages 0 and 2
 * ask the learner to type the word, from its meaning and from its phonetics. Stage 1 shows the
 * word with four shuffled meaning choices, and stage 3 shows the word and meaning with a record
 * and review area. bindWord stores the word, stage and subStage, then refreshes visibility before
 * content. submitAnswer copies the typed or chosen answer into the word and calls recordAnswer,
 * which updates running counts, accuracy and the word's level. The caller pushes recording
 * feedback in through setWaveInfo, setWaveText, setRecordResult and stopWave, and receives
 * next-button taps through OnActionListener.
 */
package com.brivetro.highstudent.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.data.CommonUtils;
import com.brivetro.highstudent.entity.ReciteWord;

import java.util.ArrayList;
import java.util.List;

/**
 * 单词背诵 -视听说跟读
 */
public class ViewListenAndRepeat extends LinearLayout {


    /**
     * 视图集合
     */
    private ViewHolder views;
    /**
     * 单词信息
     */
    private ReciteWord word;
    /**
     * 提示文字与下一步按钮的显示方式
     */
    private int subStage = 0;
    /**
     * 单词的记忆阶段
     */
    private int stage = 0;
    /**
     * 当前阶段的单词背诵错误统计
     */
    private int wrongCount = 0;
    /**
     * 当前阶段的单词背诵正确统计
     */
    private int correctCount = 0;
    /**
     * 当前阶段的单词背诵正确率
     */
    private int accuracy = 0;
    /**
     * 事件监听
     */
    private OnActionListener listener;


    /**
     * Inflating with attachToRoot true puts the layout's children inside this view, which the
     * findViewById calls in initViews depend on, so the inflate must come first.
     */
    public ViewListenAndRepeat(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_listen_and_repeat, this, true);
        initViews();
    }


    /**
     * 初始化自定义视图展示模块
     */
    private void initViews() {
        // Every child is looked up once here and cached in the holder, so later methods never
        // search the tree again.
        views = new ViewHolder();

        views.questionText = findViewById(R.id.reciteTextQuestion);
        views.proficiencyText = findViewById(R.id.reciteTextProficiency);
        views.wordText = findViewById(R.id.reciteTextWord);
        views.meaningText = findViewById(R.id.reciteTextMeaning);
        views.answerInput = findViewById(R.id.reciteTextAnswer);
        views.optionA = findViewById(R.id.reciteTextOptionA);
        views.optionB = findViewById(R.id.reciteTextOptionB);
        views.optionC = findViewById(R.id.reciteTextOptionC);
        views.optionD = findViewById(R.id.reciteTextOptionD);
        views.answerHint = findViewById(R.id.reciteTextHint);
        views.accuracyText = findViewById(R.id.reciteTextAccuracy);
        views.correctText = findViewById(R.id.reciteTextCorrect);
        views.wrongText = findViewById(R.id.reciteTextWrong);
        views.feedbackText = findViewById(R.id.reciteTextFeedback);
        views.waveView = findViewById(R.id.reciteViewWaveView);
        views.resultImage = findViewById(R.id.reciteImageResult);
        views.inputPanel = findViewById(R.id.reciteLayoutInput);
        views.optionsPanel = findViewById(R.id.reciteLayoutOptions);
        views.resultPanel = findViewById(R.id.reciteLayoutResult);
        views.bottomPanel = findViewById(R.id.reciteLayoutBottom);
        views.reviewPanel = findViewById(R.id.reciteLayoutReview);
        views.recordPanel = findViewById(R.id.reciteLayoutRecord);
        views.nextButton = findViewById(R.id.btn_vlar_next);

        views.answerHint.setTextColor(Color.GREEN);
        views.proficiencyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // The A to D order fixes indexes 0 to 3, which setSelectStyle's cases and updateContent's
        // fill loop both rely on.
        views.optionViews = new ArrayList<>();
        views.optionViews.add(views.optionA);
        views.optionViews.add(views.optionB);
        views.optionViews.add(views.optionC);
        views.optionViews.add(views.optionD);
        for (int i = 0; i < views.optionViews.size(); i++) {
            // A final copy of the loop index is needed for the anonymous listener to capture it.
            final int optionIndex = i;
            views.optionViews.get(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap highlights only this option and stores its text as the word's user
                    // answer, which a later submitAnswer checks in stage 1.
                    setSelectStyle(optionIndex);
                }
            });
        }
        views.nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, the tap is ignored; 1 is the only action code this view
                // sends.
                if (listener != null) {
                    listener.onAction(1);
                }
            }
        });
    }

    /**
     * 更新各视图的可见状态
     */
    private void updateVisibility() {
        // Stages 0 and 2 share one layout with typed input. Stage 1 adds the option panel and
        // hides the text box. Stage 3 swaps the input for the result and review panels. Any other
        // stage value changes nothing.
        switch (stage) {
            case 0:
                views.inputPanel.setVisibility(VISIBLE);
                views.optionsPanel.setVisibility(GONE);
                views.resultPanel.setVisibility(GONE);
                views.answerInput.setVisibility(VISIBLE);
                views.reviewPanel.setVisibility(GONE);
                views.nextButton.setVisibility(VISIBLE);

                // subStage 0 shows the hint and 1 hides it; any other value leaves the hint as the
                // previous bind left it.
                if (subStage == 0) {
                    views.answerHint.setVisibility(VISIBLE);
                } else if (subStage == 1) {
                    views.answerHint.setVisibility(GONE);
                }
                break;
            case 1:
                views.inputPanel.setVisibility(VISIBLE);
                views.optionsPanel.setVisibility(VISIBLE);
                views.resultPanel.setVisibility(GONE);
                views.answerInput.setVisibility(GONE);
                views.reviewPanel.setVisibility(GONE);
                views.nextButton.setVisibility(VISIBLE);

                if (subStage == 0) {
                    views.answerHint.setVisibility(VISIBLE);
                } else if (subStage == 1) {
                    views.answerHint.setVisibility(GONE);
                }
                break;
            case 2:
                views.inputPanel.setVisibility(VISIBLE);
                views.optionsPanel.setVisibility(GONE);
                views.resultPanel.setVisibility(GONE);
                views.answerInput.setVisibility(VISIBLE);
                views.reviewPanel.setVisibility(GONE);
                views.nextButton.setVisibility(VISIBLE);
                if (subStage == 0) {
                    views.answerHint.setVisibility(VISIBLE);
                } else if (subStage == 1) {
                    views.answerHint.setVisibility(GONE);
                }
                break;
            case 3:
                views.inputPanel.setVisibility(GONE);
                views.optionsPanel.setVisibility(GONE);
                views.resultPanel.setVisibility(VISIBLE);
                views.answerInput.setVisibility(GONE);
                views.reviewPanel.setVisibility(VISIBLE);
                views.answerHint.setVisibility(GONE);

                // In stage 3, subStage controls the next button instead of the hint, which is
                // always hidden here.
                if (subStage == 0) {
                    views.nextButton.setVisibility(VISIBLE);
                } else if (subStage == 1) {
                    views.nextButton.setVisibility(GONE);
                }

                break;
            default:
                break;
        }
    }

    /**
     * 更新用户答题的数据
     */
    private void updateContent() {
        // The float level is cast to int, which truncates it, so 27.9 shows as "熟练度：27%". word
        // must be non-null here.
        views.proficiencyText.setText("熟练度：" + ((int) word.getQuestionLevel()) + "%");
        switch (stage) {
            case 0:
                views.questionText.setText(word.getMeaningtext());
                // Clearing the box removes the previous word's typed answer before a new one is
                // entered.
                views.answerInput.setText(null);
                break;
            case 1:
                views.questionText.setText(word.getWordText());
                // Index 4 matches none of the option cases, so every option goes back to
                // unselected and the user answer is set to null; an unanswered question then
                // compares as wrong.
                setSelectStyle(4);

                // 展示随机的答案选项
                List<String> answers = new ArrayList<>();
                // The correct meaning sits at index 0 of answers, and the distractors follow from
                // the word's list.
                answers.add(word.getMeaningtext());
                answers.addAll(word.getInterAnswerList());
                // 产生随机的选项数字组合
                List<Integer> rand = CommonUtils.pickRandomIndexes(3, 4);
                for (int i = 0; i < views.optionViews.size(); i++) {
                    views.optionViews.get(i).setText(answers.get(rand.get(i)));
                }
                break;
            case 2:
                views.questionText.setText("英：" + word.getPhoneticEn() + ";美：" + word.getPhoneticAm());
                views.answerInput.setText(null);
                break;
            case 3:
                views.wordText.setText(word.getWordText());
                // A null or empty meaning is shown as empty text.
                if (TextUtils.isEmpty(word.getMeaningtext())) {
                    views.meaningText.setText("");
                } else {
                    views.meaningText.setText(word.getMeaningtext());
                }

                // This resets the record area for a new word: record panel and wave shown, result
                // image hidden, feedback cleared. setWaveText and setRecordResult later reverse
                // these steps.
                views.recordPanel.setVisibility(VISIBLE);
                views.feedbackText.setVisibility(VISIBLE);
                views.waveView.setVisibility(VISIBLE);
                views.resultImage.setVisibility(GONE);
                views.feedbackText.setText(null);
                break;
        }
    }

    /**
     * 设置选项的选中状态
     *
     * @param target 索引
     */
    private void setSelectStyle(int target) {
        // Resetting every option first leaves at most one highlighted after any call.
        for (TextView option : views.optionViews) {
            option.setBackgroundResource(R.drawable.bg_word_miss);
            option.setTextColor(Color.BLACK);
        }
        // A target outside 0 to 4 only clears the highlights and leaves the stored user answer
        // unchanged.
        switch (target) {
            case 0:
                views.optionA.setBackgroundResource(R.drawable.bg_word_know);
                views.optionA.setTextColor(Color.WHITE);
                word.setUseranswer(views.optionA.getText().toString());
                break;
            case 1:
                views.optionB.setBackgroundResource(R.drawable.bg_word_know);
                views.optionB.setTextColor(Color.WHITE);
                word.setUseranswer(views.optionB.getText().toString());
                break;
            case 2:
                views.optionC.setBackgroundResource(R.drawable.bg_word_know);
                views.optionC.setTextColor(Color.WHITE);
                word.setUseranswer(views.optionC.getText().toString());
                break;
            case 3:
                views.optionD.setBackgroundResource(R.drawable.bg_word_know);
                views.optionD.setTextColor(Color.WHITE);
                word.setUseranswer(views.optionD.getText().toString());
                break;
            case 4:
                word.setUseranswer(null);
                break;
            default:
                break;
        }
    }

    /**
     * 记录本题作答的数据
     *
     * @param correct 该道题是否答对
     */
    public void recordAnswer(boolean correct) {
        String correctText;
        String wrongText;

        // A correct answer sets the level to 100; a wrong one scales it by 0.3, so 80 becomes 24.
        if (correct) {
            correctCount += 1;
            word.setQuestionLevel(100.0f);
        } else {
            wrongCount += 1;
            word.setQuestionLevel(word.getQuestionLevel() * 0.3f);
        }
        // The divisor is at least 1, since one count was just incremented. The result is
        // truncated: 2 correct and 1 wrong give 66, and 3 correct and 1 wrong give 75.
        accuracy = (int) (100.0f * correctCount / (correctCount + wrongCount));

        // The counts persist across bindWord calls, so these totals cover every word bound since
        // this view was created.
        correctText = "正确数   " + correctCount + "个";
        views.correctText.setText(correctText);
        wrongText = "错误数   " + wrongCount + "个";
        views.wrongText.setText(wrongText);

        String accuracyText = "正确率  " + accuracy + "%";
        views.accuracyText.setText(accuracyText);
    }

    /**
     * 单词提交验证
     */
    public void submitAnswer() {
        // With no word bound, nothing is read or recorded.
        if (word == null) {
            return;
        }
        // Only the typed stages read the text box; stage 1 relies on the answer that
        // setSelectStyle stored when an option was tapped.
        if (stage == 0 || stage == 2) {
            word.setUseranswer(views.answerInput.getText().toString());
        }
        switch (stage) {
            case 0:
                recordAnswer(CommonUtils.equalsAfterTrim(word.getUseranswer(), word.getWordText()));
                break;
            case 1:
                // equals is called on the meaning, so the meaning must be non-null; a null user
                // answer, with no option picked, counts as wrong.
                recordAnswer(word.getMeaningtext().equals(word.getUseranswer()));
                break;
            case 2:
                recordAnswer(CommonUtils.equalsAfterTrim(word.getUseranswer(), word.getWordText()));
                break;
            // Stage 3 and any other stage record no answer.
            default:
                break;
        }
    }

    /**
     * 背诵不同状态的可视化
     *
     * @param wordInfo 单词信息
     * @param stage    背诵的阶段
     * @param subStage 提示文字与下一步按钮的显示方式
     */
    public void bindWord(ReciteWord wordInfo, int stage, int subStage) {
        // Visibility is updated before content, and updateContent reads word, so wordInfo must be
        // non-null.
        word = wordInfo;
        this.stage = stage;
        this.subStage = subStage;
        updateVisibility();
        updateContent();
    }

    /**
     * 录音时间计算器暂停
     */
    public void stopWave() {
        // The wave view cancels its countdown timer.
        views.waveView.stopTimer();
    }

    /**
     * 事件监听
     *
     * @param listener 事件
     */
    public void setOnClickListener(OnActionListener listener) {
        // Takes an OnActionListener and so sits beside View's own setOnClickListener as an
        // overload; only the next button reports through it.
        this.listener = listener;
    }

    /**
     * 设置跟读结果的展示
     *
     * @param score 评分
     */
    public void setRecordResult(int score) {
        // The record panel is hidden and the result image shown; scores 1, 2 and 3 pick an image,
        // and any other score leaves whatever image the view last had.
        views.recordPanel.setVisibility(GONE);
        views.resultImage.setVisibility(VISIBLE);
        if (1 == score) {
            views.resultImage.setImageResource(R.drawable.bg_result_happy);
        } else if (2 == score) {
            views.resultImage.setImageResource(R.drawable.bg_result_normal);
        } else if (3 == score) {
            views.resultImage.setImageResource(R.drawable.bg_result_sad);
        }
    }

    /**
     * 设置跟读的声波类型
     *
     * @param volume 声波的类型
     */
    public void setWaveInfo(int volume) {
        // The wave view applies the type on its next recompute, at the next timer tick or first
        // draw.
        views.waveView.setWaveInfo(volume);
    }

    /**
     * 设置跟读的反馈文字
     *
     * @param feedback 评分反馈
     */
    public void setWaveText(String feedback) {
        // Showing the feedback text also hides the wave animation.
        views.feedbackText.setText(feedback);
        views.waveView.setVisibility(GONE);
    }

    public interface OnActionListener {
        void onAction(int type);
    }
    /**
     * Holds the child views looked up once in initViews.
     */
    private class ViewHolder {
        private TextView questionText;
        private TextView proficiencyText;
        private TextView wordText;
        private TextView meaningText;
        private TextView optionA;
        private TextView optionB;
        private TextView optionC;
        private TextView optionD;
        private EditText answerInput;
        private Button nextButton;
        private TextView answerHint;
        private TextView accuracyText;
        private TextView correctText;
        private TextView wrongText;
        private TextView feedbackText;
        private ViewRecordWave waveView;
        private ImageView resultImage;
        private RelativeLayout inputPanel;
        private LinearLayout optionsPanel;
        private LinearLayout resultPanel;
        private RelativeLayout bottomPanel;
        private RelativeLayout reviewPanel;
        private LinearLayout recordPanel;
        /**
         * 选择题四个选项的集合
         */
        private List<TextView> optionViews;
    }
}
