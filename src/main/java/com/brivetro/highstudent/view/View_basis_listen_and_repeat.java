/*
 * A custom LinearLayout that shows one vocabulary question at a time, reads the learner's answer,
 * scores it and keeps running totals. A caller first passes a word and an index to loadQuestion.
 * That sets questionType, then updateLayout picks which panels are visible and refreshQuestion
 * fills the prompt, options and item order. Presses on the submit, play-audio and record areas are
 * passed to the OnActionListener as action ids 1, 2 and 3. The caller then calls submitAnswer,
 * which compares the answer and hands the result to recordAnswer. recordAnswer updates the word's
 * level, the counters, the detail list and the header labels.
 */
package com.brivetro.highstudent.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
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
import com.brivetro.highstudent.entity.Basis_recite_words;
import com.brivetro.highstudent.entity.QuestionDetailBean;
import com.brivetro.highstudent.entity.UserWordpartLevelsBean;
import com.brivetro.highstudent.utils.PracticeScoreManager;
import com.brivetro.highstudent.widget.ViewRecordWave;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class View_basis_listen_and_repeat extends LinearLayout {

    /**
     * Holds every child view looked up once in initViews; all later methods read views through
     * this holder.
     */
    private ViewHolder views;
    private OnActionListener listener;
    /**
     * Selects both the layout group in updateLayout and the prompt in refreshQuestion; the values
     * handled are 0 to 12, and any other value makes both switches do nothing.
     */
    private int questionType = 0;
    /**
     * 0 or 1, set by loadQuestion; it toggles the answer header for typed and choice questions,
     * and the record and audio areas for type 3. Other values leave those visibilities as they
     * were.
     */
    private int displayMode = 0;
    private int wrongCount = 0;
    private int rightCount = 0;
    /**
     * Whole-number percentage recomputed after each recorded answer, truncated rather than
     * rounded.
     */
    private int accuracy = 0;
    /**
     * Receives the same word object each time recordAnswer runs, so a word answered twice appears
     * twice.
     */
    private List<Basis_recite_words> answeredWords = new ArrayList<>();
    private List<QuestionDetailBean> details = new ArrayList<>();
    private Basis_recite_words currentWord;
    private QuestionDetailBean currentDetail;
    /**
     * Earlier level records searched by item order and word id; recordAnswer tolerates null here.
     */
    private List<UserWordpartLevelsBean.DataBean> levelRecords = new ArrayList<>();
    private boolean isReview;

    public View_basis_listen_and_repeat(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates with attachToRoot true so the layout's children become children of this view,
        // which lets initViews find them with findViewById.
        LayoutInflater.from(context).inflate(R.layout.view_basis_listen_and_repeat,
                this, true);
        initViews();
    }

    private void initViews() {
        views = new ViewHolder();
        views.questionText = findViewById(R.id.question_text);
        views.levelText = findViewById(R.id.level_text);
        views.levelHintText = findViewById(R.id.level_text2);
        views.option1 = findViewById(R.id.option_1);
        views.option2 = findViewById(R.id.option_2);
        views.option3 = findViewById(R.id.option_3);
        views.option4 = findViewById(R.id.option_4);
        views.accuracyText = findViewById(R.id.accuracy_text);
        views.accuracyRateText = findViewById(R.id.correctHeaderNum);
        views.rightCountText = findViewById(R.id.correctHeaderRight);
        views.wrongCountText = findViewById(R.id.correctHeaderWrong);
        views.statusText = findViewById(R.id.status_text);
        views.inputEdit = findViewById(R.id.answer_edit);
        views.submitButton = findViewById(R.id.submit_btn);
        views.optionLayout = findViewById(R.id.option_layout);
        views.answerLayout = findViewById(R.id.correctInputHeader);
        views.recallPanel = findViewById(R.id.input_recall_panel);
        views.resultImage = findViewById(R.id.correct_image);
        views.recallLayout = findViewById(R.id.recall_layout);
        views.wordText = findViewById(R.id.recall_word);
        views.meaningText = findViewById(R.id.recall_spell);
        views.recordLayout = findViewById(R.id.recall_record_layout);
        views.waveView = findViewById(R.id.recall_record_text);
        views.inputPanel = findViewById(R.id.question_input);
        views.playAudioLayout = findViewById(R.id.hintiv);
        views.soundRecordLayout = findViewById(R.id.root_show);
        // Sets the header text colour once; setHeaderText later changes only the text.
        views.accuracyText.setTextColor(Color.parseColor("#207AF7"));
        // The order of this list fixes the option indexes 0 to 3 used by OnOptionClickListener,
        // setSelectStyle and the option-filling loops in refreshQuestion.
        views.optionViews = new ArrayList<>();
        views.optionViews.add(views.option1);
        views.optionViews.add(views.option2);
        views.optionViews.add(views.option3);
        views.optionViews.add(views.option4);
        for(int i = 0; i < views.optionViews.size(); i++) {
            TextView view = views.optionViews.get(i);
            view.setOnClickListener(new OnOptionClickListener(i));
        }

        // Submitting only notifies the listener with id 1; the caller is expected to call
        // submitAnswer in response.
        views.submitButton.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                if(listener != null) {
                    listener.onAction(1);
                }
            }
        });
        // Visibility changes run even with no listener set, showing the record area with the wave
        // hidden before action 2 is sent.
        views.playAudioLayout.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                views.soundRecordLayout.setVisibility(View.VISIBLE);
                views.recordLayout.setVisibility(View.VISIBLE);
                views.statusText.setVisibility(View.VISIBLE);
                views.waveView.setVisibility(View.GONE);

                if(listener != null) {
                    listener.onAction(2);
                }
            }
        });
        // Unlike the play-audio handler, nothing changes here unless a listener is set. When one
        // is, the record button is hidden, the wave is shown and any previous result image is
        // cleared before action 3 is sent.
        views.soundRecordLayout.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                if(listener != null) {
                    views.soundRecordLayout.setVisibility(View.GONE);
                    views.recordLayout.setVisibility(View.VISIBLE);
                    views.statusText.setVisibility(View.VISIBLE);
                    views.waveView.setVisibility(View.VISIBLE);
                    views.resultImage.setVisibility(View.GONE);
                    listener.onAction(3);
                }
            }
        });
    }

    /**
     * Fills the question for the current questionType and stamps currentWord with the item order
     * string that submitAnswer and recordAnswer later use to find level records; requires
     * currentWord to be non-null.
     */
    private void refreshQuestion() {

        // The float level is cast to int, so it is truncated: 66.9 shows as 66%.
        views.levelText.setText("熟练度：" + (int)currentWord.getQuestionLevel() + "%");
        views.levelHintText.setText("熟练度：" + (int)currentWord.getQuestionLevel() + "%");

        switch (questionType) {
            case 0:
                views.questionText.setText(currentWord.getMeaningtext());
                // Clearing the input here keeps the previous question's typed answer from being
                // read by submitAnswer.
                views.inputEdit.setText(null);
                views.levelHintText.setVisibility(View.GONE);
                currentWord.setItemOrder("10");
                break;
            case 1:
                views.questionText.setText(currentWord.getWordText() + "的中文释义？");
                views.levelHintText.setVisibility(View.GONE);
                //清空选项选中状态
                setSelectStyle(4);
                List<String> optionsWord = new ArrayList<>();
                optionsWord.add(currentWord.getMeaningtext());
                // Entry 0 is the correct meaning and the rest are distractors; the random indexes
                // decide which entry lands in each of the four slots.
                optionsWord.addAll(currentWord.getInterferenceAnswerList());
                // The loop below reads four indexes from this result, so it must have at least
                // four entries, each valid for optionsWord.
                List<Integer> erTuple = CommonUtils.pickRandomIndexes(3, 4);
                for(int i = 0; i < views.optionViews.size(); i++) {
                    views.optionViews.get(i).setText(optionsWord.get(erTuple.get(i)));
                }
                // Types 1 and 2 both use order "11", so they read and feed the same level records.
                currentWord.setItemOrder("11");
                break;
            case 2:
                views.questionText.setText("英:" + currentWord.getPhoneticEn()
                        + ";美:" + currentWord.getPhoneticAm() + "看音标写单词");
                views.inputEdit.setText(null);
                views.levelHintText.setVisibility(View.GONE);
                currentWord.setItemOrder("11");
                break;


            case 3://背诵
                views.wordText.setText(currentWord.getWordText());
                views.levelHintText.setVisibility(View.VISIBLE);
                // TextUtils.isEmpty is true for both null and "", so a word with no meaning shows
                // a blank line.
                if (TextUtils.isEmpty(currentWord.getMeaningtext()))
                {
                    views.meaningText.setText("");
                }
                else {
                    views.meaningText.setText(currentWord.getMeaningtext());
                }
                // displayMode 0 shows the recording area with the wave straight away; mode 1 hides
                // it until the learner taps the record button.
                if(displayMode == 0){
                    views.recordLayout.setVisibility(View.VISIBLE);
                    views.statusText.setVisibility(View.VISIBLE);
                    views.waveView.setVisibility(View.VISIBLE);
                } else {
                    views.recordLayout.setVisibility(View.GONE);
                    views.statusText.setVisibility(View.GONE);
                    views.waveView.setVisibility(View.GONE);
                }
                views.resultImage.setVisibility(View.GONE);
                // Clearing the status text also resets isJudging to false for the new question.
                views.statusText.setText(null);
                currentWord.setItemOrder("30");
                break;
            case 4:
                views.questionText.setText("请写出" + currentWord.getWordText() + "的比较级。");
                views.inputEdit.setText(null);
                views.levelHintText.setVisibility(View.GONE);
                currentWord.setItemOrder("1");
                break;
            case 5:
                views.questionText.setText("请写出" + currentWord.getWordText() + "的最高级。");
                views.inputEdit.setText(null);
                views.levelHintText.setVisibility(View.GONE);
                currentWord.setItemOrder("2");
                break;
            case 6:
                views.questionText.setText("请写出" + currentWord.getWordText() + "的过去式。");
                views.inputEdit.setText(null);
                views.levelHintText.setVisibility(View.GONE);
                currentWord.setItemOrder("3");
                break;
            case 7:
                views.questionText.setText("请写出" + currentWord.getWordText() + "的过去分词。");
                views.inputEdit.setText(null);
                views.levelHintText.setVisibility(View.GONE);
                currentWord.setItemOrder("4");
                break;
            case 8:
                views.questionText.setText("请写出" + currentWord.getWordText() + "的复数形式。");
                views.inputEdit.setText(null);
                views.levelHintText.setVisibility(View.GONE);
                currentWord.setItemOrder("5");
                break;
            case 9:
                views.questionText.setText("请写出" + currentWord.getWordText() + "的现在分词。");
                views.inputEdit.setText(null);
                views.levelHintText.setVisibility(View.GONE);
                currentWord.setItemOrder("6");
                break;
            case 10:
                views.questionText.setText("请写出" + currentWord.getWordText() + "的第三人称单数形式。");
                views.inputEdit.setText(null);
                views.levelHintText.setVisibility(View.GONE);
                currentWord.setItemOrder("7");
                break;
            case 11:
                views.questionText.setText("下面哪个单词是" + currentWord.getWordText() + "的同义词？");
                views.levelHintText.setVisibility(View.GONE);
                setSelectStyle(4);
                List<String> sameOptionQuestion = new ArrayList<>();
                sameOptionQuestion.add(currentWord.getSame());
                sameOptionQuestion.addAll(currentWord.getSameAgainWordList());
                List<Integer> sameErTuple = CommonUtils.pickRandomIndexes(3, 4);
                for(int i = 0; i < views.optionViews.size(); i++) {
                    // Options are trimmed and stripped of every '/', and submitAnswer normalises
                    // getSame the same way; otherwise a correct pick would not match.
                    String optionItem = sameOptionQuestion.get(sameErTuple.get(i)).trim();
                    optionItem = optionItem.replaceAll("/", "");
                    views.optionViews.get(i).setText(optionItem);
                }
                currentWord.setItemOrder("8");
                break;
            case 12:
                views.questionText.setText("下面哪个单词是" + currentWord.getWordText() + "的反义词？");
                views.levelHintText.setVisibility(View.GONE);
                setSelectStyle(4);
                List<String> againOptionQuestion = new ArrayList<>();
                againOptionQuestion.add(currentWord.getAgaint());
                // The antonym question draws its distractors from the same list as the synonym
                // question.
                againOptionQuestion.addAll(currentWord.getSameAgainWordList());
                List<Integer> againErTuple = CommonUtils.pickRandomIndexes(3, 4);
                for(int i = 0; i < views.optionViews.size(); i++) {
                    views.optionViews.get(i).setText(againOptionQuestion.get(againErTuple.get(i)).trim().replaceAll("/", ""));
                }
                currentWord.setItemOrder("9");
                break;
        }

    }

    /**
     * Groups question types by the kind of answer. Types 0, 2 and 4 to 10 are typed answers, 1, 11
     * and 12 are four-option choices, and 3 is the recite and record panel. The submit button is
     * hidden in every group.
     */
    private void updateLayout() {
        switch (questionType) {
            case 0:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                views.inputPanel.setVisibility(View.VISIBLE);
                views.optionLayout.setVisibility(View.GONE);
                views.recallLayout.setVisibility(View.GONE);
                views.inputEdit.setVisibility(View.VISIBLE);
                views.recallPanel.setVisibility(View.GONE);
                views.playAudioLayout.setVisibility(View.GONE);
                views.soundRecordLayout.setVisibility(View.GONE);
                views.submitButton.setVisibility(View.GONE);
                // Mode 0 shows the right/wrong/accuracy header during the question; mode 1 hides
                // it.
                if(displayMode == 0) {
                    views.answerLayout.setVisibility(View.VISIBLE);
                } else if(displayMode == 1) {
                    views.answerLayout.setVisibility(View.GONE);
                }
                break;

            case 1:
            case 11:
            case 12:
                views.inputPanel.setVisibility(View.VISIBLE);
                views.optionLayout.setVisibility(View.VISIBLE);
                views.recallLayout.setVisibility(View.GONE);
                views.inputEdit.setVisibility(View.GONE);
                views.recallPanel.setVisibility(View.GONE);
                views.playAudioLayout.setVisibility(View.GONE);
                views.soundRecordLayout.setVisibility(View.GONE);
                views.submitButton.setVisibility(View.GONE);
                if(displayMode == 0) {
                    views.answerLayout.setVisibility(View.VISIBLE);
                } else if(displayMode == 1) {
                    views.answerLayout.setVisibility(View.GONE);
                }
                break;
            case 2:
                views.inputPanel.setVisibility(View.VISIBLE);
                views.optionLayout.setVisibility(View.GONE);
                views.recallLayout.setVisibility(View.GONE);
                views.inputEdit.setVisibility(View.VISIBLE);
                views.recallPanel.setVisibility(View.GONE);
                views.playAudioLayout.setVisibility(View.GONE);
                views.soundRecordLayout.setVisibility(View.GONE);
                views.submitButton.setVisibility(View.GONE);
                if(displayMode == 0) {
                    views.answerLayout.setVisibility(View.VISIBLE);
                } else if(displayMode == 1) {
                    views.answerLayout.setVisibility(View.GONE);
                }
                break;

            case 3:
                views.inputPanel.setVisibility(View.GONE);
                views.optionLayout.setVisibility(View.GONE);
                views.recallLayout.setVisibility(View.VISIBLE);
                views.inputEdit.setVisibility(View.GONE);
                views.recallPanel.setVisibility(View.VISIBLE);
                // Type 3 sets the answer header GONE whatever the display mode, so no score header
                // shows while reciting.
                views.recordLayout.setVisibility(View.VISIBLE);
                views.answerLayout.setVisibility(View.GONE);
                views.submitButton.setVisibility(View.GONE);
                // The two modes are mirrored from refreshQuestion: mode 0 shows the wave at once
                // with no buttons, while mode 1 shows the play-audio and record buttons first.
                if(displayMode == 0) {
                    views.soundRecordLayout.setVisibility(View.GONE);
                    views.playAudioLayout.setVisibility(View.GONE);
                } else if(displayMode == 1) {
                    views.soundRecordLayout.setVisibility(View.VISIBLE);
                    views.playAudioLayout.setVisibility(View.VISIBLE);
                }
                break;
        }

    }


    /**
     * Resets all four options to the unselected style, then highlights one and copies its
     * displayed text into the word's user answer. The answer is therefore exactly what was shown,
     * after any trimming done in refreshQuestion.
     */
    private void setSelectStyle(int index) {
        for(TextView optionItem : views.optionViews) {
            optionItem.setBackgroundResource(R.drawable.redo_option_item);
            optionItem.setTextColor(Color.BLACK);
        }

        switch (index) {
            case 0:
                views.option1.setBackgroundResource(R.drawable.redo_option_item_select);
                views.option1.setTextColor(Color.WHITE);
                currentWord.setUseranswer(views.option1.getText().toString());
                break;
            case 1:
                views.option2.setBackgroundResource(R.drawable.redo_option_item_select);
                views.option2.setTextColor(Color.WHITE);
                currentWord.setUseranswer(views.option2.getText().toString());
                break;
            case 2:
                views.option3.setBackgroundResource(R.drawable.redo_option_item_select);
                views.option3.setTextColor(Color.WHITE);
                currentWord.setUseranswer(views.option3.getText().toString());
                break;
            case 3:
                views.option4.setBackgroundResource(R.drawable.redo_option_item_select);
                views.option4.setTextColor(Color.WHITE);
                currentWord.setUseranswer(views.option4.getText().toString());
                break;
            case 4:
                // Index 4 is the clear case: no option stays highlighted and the stored answer
                // becomes null.
                currentWord.setUseranswer(null);
                break;
        }
    }

    /**
     * 记录答题
     * @param isRight //当前答题正确或者错误 false 错  true对
     */
    public void recordAnswer(boolean isRight, String order) {

        // Expects currentWord and currentDetail to be set, which submitAnswer does just before
        // calling this.
        PracticeScoreManager mScore = new PracticeScoreManager(getContext());
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long lcc = System.currentTimeMillis();
        Date currentDate = new Date(lcc);
        String nowTime = sdf.format(currentDate);

        // Defaults used when no earlier record matches this word and order, so a first attempt
        // starts from level 0.
        String lastUserLevel = "0";
        String lastTime = "1970-07-08";
        if(levelRecords!=null){
            // The loop does not stop at a match, so if several records share the word id and
            // order, the last one wins.
            for(int i = 0 ;i<levelRecords.size();i++){
                if(order.equals(levelRecords.get(i).getItemOrder())){
                    if(currentWord.getWordId().equals(levelRecords.get(i).getWordId())){
                        lastUserLevel=levelRecords.get(i).getLevel();
                        lastTime = levelRecords.get(i).getLastTime();
                    }
                }
            }
        }
        // Integer.parseInt throws NumberFormatException if a stored level is not a plain integer
        // such as "40". The new level is worked out from the old level, the last answer time, the
        // current time and whether the answer was right.
        int newLevel = mScore.computeLevelByFlag(isRight, lastTime, nowTime,Integer.parseInt(lastUserLevel) );
        if(isRight) {
            rightCount++;
            currentDetail.setIs_right(1);
        }else {
            wrongCount++;
            currentDetail.setIs_right(0);
        }
        //更新熟练度
        Log.d("QuestionStatus", "QuestionStatus22: =" + order);
        // Both the word and its detail bean store the new and the old level, so the caller can
        // compare them for each answer.
        currentWord.setQuestionLevel((float)newLevel);//--新熟练度
        currentWord.setQuestionoldLevel(Float.parseFloat(lastUserLevel));
        answeredWords.add(currentWord);
        currentDetail.setQuestionLevel((float)newLevel);
        currentDetail.setQuestionoldLevel(Float.parseFloat(lastUserLevel));
        details.add(currentDetail);
        // The count just incremented keeps the divisor at least 1. For example, 3 right and 1
        // wrong gives 300 / 4 = 75%.
        accuracy = (int) ((float)rightCount * 100 / (wrongCount + rightCount));
        views.rightCountText.setText("正确数   " + rightCount + "个");
        views.wrongCountText.setText("错误数   " + wrongCount + "个");
        views.accuracyRateText.setText("正确率  " + accuracy + "%");
    }

    /**
     * Does nothing without a current word. Typed types read the EditText, while choice types rely
     * on the answer setSelectStyle already stored. A fresh detail bean is created for each
     * submission, then the matching answer is compared and passed to recordAnswer.
     */
    public void submitAnswer() {
        Log.d("QuestionStatus", "QuestionStatus: =" + questionType);
        if(currentWord == null) {
            return;
        }
        // 输入类题型从输入框读取答案
        if(questionType == 0 || questionType == 2
                || questionType == 4 || questionType == 5
                || questionType == 6 || questionType == 7
                || questionType == 8 || questionType == 9
                || questionType == 10) {
            currentWord.setUseranswer(views.inputEdit.getText().toString());
        }
        currentDetail = new QuestionDetailBean();
        currentDetail.setWorkId(currentWord.getWordId());
        switch (questionType) {
            case 0:
                // Type 0 shows the meaning and expects the word itself; the order string passed to
                // recordAnswer matches the one refreshQuestion assigned.
                currentDetail.setItem_order("10");
                boolean isRightDefault = CommonUtils.equalsAfterTrim(currentWord.getUseranswer(),
                        currentWord.getWordText());
                recordAnswer(isRightDefault, "10");
                break;
            case 1:
                currentDetail.setItem_order("11");
                // Exact equals with no trimming, since the stored answer is the option text that
                // came straight from getMeaningtext. A null answer gives false.
                boolean isRightWordChoose = currentWord.getMeaningtext().equals(currentWord.getUseranswer());
                recordAnswer(isRightWordChoose, "11");
                break;
            case 2:
                currentDetail.setItem_order("11");
                boolean isRightDictation = CommonUtils.equalsAfterTrim(currentWord.getUseranswer(),
                        currentWord.getWordText());
                recordAnswer(isRightDictation, "11");
                break;
            case 3:
                // The recite type records no answer here, so counts, accuracy and details do not
                // change; only its order is set on the detail bean.
                currentDetail.setItem_order("30");
                break;
            case 4:
                currentDetail.setItem_order("1");
                boolean isRightMore = CommonUtils.equalsAfterTrim(currentWord.getUseranswer(),
                        currentWord.getMore());
                recordAnswer(isRightMore, "1");
                break;
            case 5:
                currentDetail.setItem_order("2");
                boolean isRightMost = CommonUtils.equalsAfterTrim(currentWord.getUseranswer(),
                        currentWord.getMost());
                recordAnswer(isRightMost, "2");
                break;
            case 6:
                currentDetail.setItem_order("3");
                // Every '/' is removed from the expected form before comparing, so a stored value
                // with a '/' in it is matched against the same text without it.
                String past = currentWord.getPast().trim().replaceAll("/", "");
                boolean isRightPast = CommonUtils.equalsAfterTrim(currentWord.getUseranswer(),
                        past);
                recordAnswer(isRightPast, "3");
                break;
            case 7:
                currentDetail.setItem_order("4");
                String pslassible = currentWord.getPastParticiple().trim().replaceAll("/", "");
                boolean isRightPastparticiple = CommonUtils.equalsAfterTrim(currentWord.getUseranswer(),
                        pslassible);
                recordAnswer(isRightPastparticiple, "4");
                break;
            case 8:
                currentDetail.setItem_order("5");
                String pura = currentWord.getPlural().trim().replaceAll("/", "");
                boolean isRightpluar = CommonUtils.equalsAfterTrim(currentWord.getUseranswer(),
                        pura);
                recordAnswer(isRightpluar, "5");
                Log.d("QuestionStatus", "QuestionStatus复述: =" + isRightpluar);


                break;
            case 9:
                currentDetail.setItem_order("6");
                String presentParticiPle = currentWord.getPresentParticiple().trim().replaceAll("/", "");
                boolean isRightpresentParticiPle = CommonUtils.equalsAfterTrim(currentWord.getUseranswer(),
                        presentParticiPle);
                recordAnswer(isRightpresentParticiPle, "6");
                break;
            case 10:
                currentDetail.setItem_order("7");
                String threeSinglelength = currentWord.getThreeSingle().trim().replaceAll("/", "");
                boolean isRightthreeSingle = CommonUtils.equalsAfterTrim(currentWord.getUseranswer(),
                        threeSinglelength);
                recordAnswer(isRightthreeSingle, "7");
                break;
            case 11:
                currentDetail.setItem_order("8");
                // Same normalisation as the option text in refreshQuestion case 11, so the chosen
                // option and the expected synonym match when the correct one is picked.
                String wordsame = currentWord.getSame().trim().replaceAll("/", "");
                boolean isRightWordSame = CommonUtils.equalsAfterTrim(currentWord.getUseranswer(),
                        wordsame);
                recordAnswer(isRightWordSame, "8");
                Log.d("QuestionStatus", "QuestionStatus同义: =" + isRightWordSame);
                break;
            case 12:
                currentDetail.setItem_order("9");
                boolean isRightAntonym = CommonUtils.equalsAfterTrim(currentWord.getUseranswer(),
                        currentWord.getAgaint().trim().replaceAll("/", ""));
                recordAnswer(isRightAntonym, "9");
                break;
            default:
                break;
        }

    }

    /**
     * 获取答题情况详情
     */
    public List<QuestionDetailBean> getDetails() {
        // Returns the internal list itself, so changes made by the caller show up here.
        return details;
    }

    /**
     * 获取已答题目数量
     */
    public int getAnsweredCount() {
        // Type 3 submissions are not counted, since they never reach recordAnswer.
        return rightCount + wrongCount;
    }

    /**
     * 获取已答题目
     */
    public List<Basis_recite_words> getAnsweredWords() {
        return answeredWords;
    }

    /**
     * 获取答对数量
     */
    public int getRightCount() {
        return rightCount;
    }

    /**
     * 是否正在判分
     */
    public boolean isJudging() {
        // Judging is detected only by the status label holding the exact waiting message, which
        // the caller sets through setWaveText or showWaveProgress.
        if("判分中，请等待".equals(views.statusText.getText().toString())) {
            return true;
        }
        return false;
    }

    /**
     * 加载题目
     * @param questionsList //题目集合
     * @param word  //当前单词对象
     * @param index  //当前题目类型索引
     * @param isReview //当前是否是复习
     * @param beans //单词熟练度记录
     */
    public void loadQuestion(List<Basis_recite_words> questionsList ,Basis_recite_words word, int index, int displayMode , boolean isReview ,List<UserWordpartLevelsBean.DataBean> beans) {
        // word must be non-null because refreshQuestion dereferences it, and questionsList must
        // hold the index when isReview is true. The local questionType declared below shadows the
        // field until it is copied across at the end.
        currentWord = word;
        this.displayMode = displayMode;
        this.isReview = isReview;
        levelRecords = beans;
        int questionType;
        // In review, a stored rstyle of 0 to 12 is used as the type directly; any other value
        // falls back to the index.
        if (isReview){
            if (questionsList.get(index).getRstyle() == 0){

                questionType = 0;
            }else if (questionsList.get(index).getRstyle() == 1){

                questionType  = 1;
            }else if (questionsList.get(index).getRstyle() == 2){

                questionType  = 2;
            }else if (questionsList.get(index).getRstyle() == 3){

                questionType = 3;

            }else if (questionsList.get(index).getRstyle() == 4) {

                questionType = 4;
            }else if (questionsList.get(index).getRstyle() == 5) {

                questionType = 5;
            }else if (questionsList.get(index).getRstyle() == 6) {

                questionType = 6;
            }else if (questionsList.get(index).getRstyle() == 7) {

                questionType = 7;
            }else if (questionsList.get(index).getRstyle() == 8) {

                questionType = 8;
            }else if (questionsList.get(index).getRstyle() == 9) {

                questionType = 9;
            }else if (questionsList.get(index).getRstyle() == 10) {

                questionType = 10;
            }else if (questionsList.get(index).getRstyle() == 11) {

                questionType = 11;

            }else if (questionsList.get(index).getRstyle() == 12) {

                questionType = 12;
            }else {

                questionType = index;
            }
        }else {

            // Outside review, indexes 0 to 3 map straight to types. Index 4 and above tries the
            // forms in a fixed order: more, most, past, past participle, plural, present
            // participle, third person singular, synonym, antonym, and finally type 0. For
            // example, a word with no comparative or superlative but with a past form becomes type
            // 6.
            if (index >=4) {

                // 选择单词实际具有的第一种词形题型
                if (word.getMore() == null){
                    if(word.getMost() != null) {
                        questionType = 5;
                        this.questionType = questionType;
                        // Each branch here builds the layout and question, and the end of the
                        // method builds them again, so choice types get their options drawn a
                        // second time.
                        updateLayout();
                        refreshQuestion();
                    } else if(word.getPast() != null) {
                        questionType = 6;
                        this.questionType = questionType;
                        updateLayout();
                        refreshQuestion();
                    } else if (word.getPastParticiple() != null){
                        questionType = 7;
                        this.questionType = questionType;
                        updateLayout();
                        refreshQuestion();
                    } else if (word.getPlural() != null){
                        questionType = 8;
                        this.questionType = questionType;
                        updateLayout();
                        refreshQuestion();
                    } else if (word.getPresentParticiple() != null) {
                        questionType = 9;
                        this.questionType = questionType;
                        updateLayout();
                        refreshQuestion();
                    }else if (word.getThreeSingle() != null){
                        questionType = 10;
                        this.questionType = questionType;
                        updateLayout();
                        refreshQuestion();
                    }else if (word.getSame() != null){
                        questionType = 11;
                        this.questionType = questionType;
                        updateLayout();
                        refreshQuestion();
                    }else if (word.getAgaint() != null){
                        questionType = 12;
                        this.questionType = questionType;
                        updateLayout();
                        refreshQuestion();
                    }else {
                        questionType = 0;
                        this.questionType = questionType;
                        updateLayout();
                        refreshQuestion();
                    }
                }else {
                    questionType = 4;
                    this.questionType = questionType;
                    updateLayout();
                    refreshQuestion();
                }
            } else {
                questionType = index;
            }

        }

        // Copies the chosen type to the field before the two builders run, since both switch on
        // the field, not the local.
        this.questionType = questionType;
        updateLayout();
        refreshQuestion();

    }

    /**
     * 停止滚动条
     */
    public void stopRecording() {
        // Stops the timer in ViewRecordWave; the wave stays visible until another method hides it.
        views.waveView.stopTimer();
    }

    /**
     * 开启滚动条
     * @param totalTime  //滚动条滚动的时间
     * @param wordText  //当前滚动右侧提示单词文本
     */
    public void showWaveProgress(long totalTime, String wordText) {
        // Sets the status label before starting the timer; isJudging reads this same label.
        views.statusText.setText(wordText);
        views.waveView.startTimer(totalTime);
    }

    /**
     * Changes only the header text; its colour was fixed in initViews.
     */
    public void setHeaderText(String text) {
        views.accuracyText.setText(text);
    }

    /**
     * 设置操作回调
     */
    public void setOnClickListener(OnActionListener listener) {
        // This overloads View.setOnClickListener with a different parameter type, so it stores the
        // action callback and leaves the view's own click listener untouched.
        this.listener = listener;
    }

    public void setPlayAudioVisible(boolean visible) {
        if(visible) {
            views.playAudioLayout.setVisibility(View.VISIBLE);
        }else {
            views.playAudioLayout.setVisibility(View.GONE);
        }
    }
    public void setRecordResult(int level) {
        // Replaces the recording area with the result image. Levels 1, 2 and 3 each pick a
        // different drawable; any other value shows the image view with whatever image it last
        // held.
        views.recordLayout.setVisibility(View.GONE);
        views.resultImage.setVisibility(View.VISIBLE);
        if(1 == level) {
            views.resultImage.setImageResource(R.drawable.answer_suc);
        }
        else if(2 == level) {
            views.resultImage.setImageResource(R.drawable.answer_wrong);
        }
        else if(3 == level) {
            views.resultImage.setImageResource(R.drawable.answer_no);
        }
    }

    public void setSoundRecordVisible(boolean visible) {

        if(visible) {
            views.soundRecordLayout.setVisibility(View.VISIBLE);
        }else {
            // Hiding also closes the recording area, while showing leaves it as it was.
            views.soundRecordLayout.setVisibility(View.GONE);
            views.recordLayout.setVisibility(View.GONE);
        }
    }

    public void setWaveInfo(int level) {
        // Passes the level through to the wave view unchanged.
        views.waveView.setWaveInfo(level);
    }
    public void setWaveText(String text) {
        views.statusText.setText(text);
        // Showing status text hides the wave, so the two do not appear together.
        views.waveView.setVisibility(View.GONE);
    }

    /**
     * Each instance remembers one option slot index from 0 to 3, given in initViews, and passes it
     * to setSelectStyle on click.
     */
    private class OnOptionClickListener implements OnClickListener {

        private int optionIndex;

        public OnOptionClickListener(int optionIndex) {
            this.optionIndex = optionIndex;
        }

        public void onClick(View v) {
            setSelectStyle(optionIndex);
        }
    }

    /**
     * Field names match roles in this class and not the layout ids they were found by, such as
     * correctHeaderNum for accuracyRateText.
     */
    private class ViewHolder {
        private TextView questionText;
        private TextView levelText;
        private TextView levelHintText;
        private TextView option1;
        private TextView option2;
        private TextView option3;
        private TextView option4;
        private TextView accuracyText;
        private TextView rightCountText;
        private TextView wrongCountText;
        private TextView statusText;
        private EditText inputEdit;
        private Button submitButton;
        private LinearLayout optionLayout;
        private RelativeLayout inputPanel;
        private LinearLayout recordLayout;
        private LinearLayout recallLayout;
        private TextView wordText;
        private TextView meaningText;


        private LinearLayout playAudioLayout;
        private LinearLayout soundRecordLayout;
        private LinearLayout answerLayout;
        private RelativeLayout recallPanel;
        private ImageView resultImage;
        private ViewRecordWave waveView;
        private TextView accuracyRateText;

        private List<TextView> optionViews;

    }

    /**
     * Action ids sent are 1 for submit, 2 for play audio and 3 for start recording.
     */
    public interface OnActionListener {
        void onAction(int actionId);
    }

}
