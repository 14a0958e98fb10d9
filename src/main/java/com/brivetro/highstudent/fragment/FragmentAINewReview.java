/*
 * Shows one AI-graded essay review and lets the user play its spoken comment. onCreateView binds
 * the views, reads the fragment arguments and picks a layout from correctStatus: "1" shows the
 * in-progress summary and "2" shows the graded result. The graded result includes the essay with
 * coloured, tappable issue ranges, the score, the sub-scores, a statistics grid and the comments.
 * A raw touch position stored by the essay's touch listener is later read when an issue span is
 * tapped, to place a popup holding that issue's decoded message. The MediaPlayer, the Chronometer
 * and pauseTime together hold the playback state; onClick, onPause and the completion listener
 * keep them in step, and onDestroyView releases the player.
 */
package com.brivetro.highstudent.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.brivetro.highstudent.R;
import com.brivetro.highstudent.activity.AIReviewDetailActivity;
import com.brivetro.highstudent.activity.CompositionReviewActivity;
import com.brivetro.highstudent.activity.SentencesCorrectActivity;
import com.brivetro.highstudent.adapter.StatsAdapter;
import com.brivetro.highstudent.entity.CompositionDetailBean;
import com.brivetro.highstudent.entity.ExpandedVocabularyBean;
import com.brivetro.highstudent.utils.CallbackHolder;
import com.brivetro.highstudent.utils.CompositionHelper;
import com.brivetro.highstudent.utils.PracticeTestLauncher;
import com.brivetro.highstudent.widget.MyGridView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * @description ：AI作文批改
 */
public class FragmentAINewReview extends Fragment implements View.OnClickListener {

    /**
     * Created in initArguments and released and set to null in onDestroyView, so callers check it
     * for null before use.
     */
    private MediaPlayer mediaPlayer;
    private RelativeLayout speechLayout;
    private TextView summaryText;
    private TextView scoreText;
    private TextView essayText;
    private RelativeLayout playButtonLayout;
    private TextView editButton;
    private ImageView playIcon;
    private ProgressDialog progressDialog;
    /**
     * "1" shows the in-progress layouts and "2" the graded ones; for any other value
     * updateViewsForStatus changes nothing and the inflated visibilities stay.
     */
    private String correctStatus;
    private FragmentActivity activity;
    private String testRecordId;
    private TextView durationText;
    private Chronometer chronometer;
    /**
     * Raw screen coordinates of the latest touch on essayText. The touch listener writes them
     * before a span's click fires, and showMessagePopup reads them to place the popup.
     */
    private int touchX = 0, touchY = 0;
    /**
     * elapsedRealtime value at the last pause; 0 means there is no paused position, so the next
     * play restarts the chronometer from zero.
     */
    private long pauseTime = 0;
    private RelativeLayout scoreBackground;
    private LinearLayout commentsLayout;
    private RelativeLayout detailedLayout;
    private RelativeLayout summaryLayout;
    private TextView detailsButton;
    private CompositionDetailBean compositionDetail;
    private int correctMode;
    private int duration;
    private TextView surpassRateText;
    private TextView surpassLabel;
    private TextView surpassHint;
    private ImageView answerImage;
    private RelativeLayout detailButtonLayout;
    private TextView expandText;
    private MyGridView statsGrid;
    private TextView vocabularyButton;
    private ImageView expandIcon;
    private RelativeLayout expandLayout;
    private TextView mainIdeaText;
    private RelativeLayout mainIdeaLayout;
    private LinearLayout statisticsLayout;
    private RelativeLayout detailLayout;
    private LinearLayout gradeLayout;
    /**
     * Filled only for status "2" with non-null statistics; while it stays null the grid gets no
     * adapter.
     */
    private List<Object> statistics;
    private TextView wordScoreText;
    private TextView grammarScoreText;
    private TextView structureScoreText;
    private TextView topicScoreText;
    private LinearLayout subScoreLayout;


    /**
     * Turns a touch point into top-left offsets for showAtLocation. The content is measured with
     * unspecified specs (0, 0) so its natural size is known before it is shown. If its height plus
     * yOff exceeds the screen height it goes above the point, otherwise 30 px below. On the left
     * half of the screen x is xOff - 150, on the right half it is xOff - width + 136. For example,
     * with a screen of 1080 x 2000, a touch at (800, 1800) and content of 400 x 300, the result is
     * (536, 1500).
     */
    public static int[] calculatePopupPosition(View anchorView, View contentView, int xOff, int yOff) {

        int[] result = new int[2];
        int anchorHeight = getScreenHeight(anchorView.getContext());
        int parent_width = getScreenWidth(anchorView.getContext());

        contentView.measure(0, 0);
        int itemHeight = contentView.getMeasuredHeight();
        int itemwidth = contentView.getMeasuredWidth();

        //弹出内容的高度加上触点纵坐标超过屏幕高度时，向上弹出
        if ((itemHeight + yOff) > anchorHeight) {
            result[1] = yOff - itemHeight;
        } else {
            //否则向下弹出
            result[1] = yOff + 30;
        }
        if (xOff < (parent_width / 2)) {
            result[0] = xOff - 150;
        } else {
            result[0] = xOff - itemwidth - 66 - 78 + 280;
        }

        return result;
    }

    @SuppressLint("DefaultLocale")
    public static String decodeUnicodeEscapes(String input) {
        if (input == null) return null;

        StringBuffer sb = new StringBuffer();
        int len = input.length();
        for (int i = 0; i < len; i++) {
            if (input.charAt(i) == '\\') {
                if (i < len - 5 && (input.charAt(i + 1) == 'u' || input.charAt(i + 1) == 'U')) {
                    try {
                        sb.append((char) Integer.parseInt(input.substring(i + 2, i + 6), 16));
                        // Together with the loop's own increment, this skips all six characters of
                        // the escape.
                        i += 5;
                        continue;
                    } catch (NumberFormatException e) {
                        // 如果转码失败，则保留原始字符
                        sb.append(input.charAt(i));
                        // Only the backslash is appended here; the u and the following characters
                        // are copied literally on later iterations.
                        continue;
                    }
                }
            }
            sb.append(input.charAt(i));
        }

        return sb.toString();
    }

    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    /**
     * Switches between the in-progress layouts (status "1") and the graded layouts (status "2").
     * For "2" it binds the detail, fills the four sub-scores or hides their row, and rebuilds the
     * statistics list that feeds the grid adapter.
     */
    private void updateViewsForStatus() {
        if ("1".equals(correctStatus)) {
            summaryLayout.setVisibility(View.VISIBLE);
            detailLayout.setVisibility(View.VISIBLE);
            detailedLayout.setVisibility(View.GONE);
            statisticsLayout.setVisibility(View.GONE);
            gradeLayout.setVisibility(View.GONE);
            subScoreLayout.setVisibility(View.GONE);

        } else if ("2".equals(correctStatus)) {
            summaryLayout.setVisibility(View.GONE);
            detailLayout.setVisibility(View.GONE);
            detailedLayout.setVisibility(View.VISIBLE);
            statisticsLayout.setVisibility(View.VISIBLE);
            gradeLayout.setVisibility(View.VISIBLE);

            if (compositionDetail != null) {

                // Fills the essay spans, the score, the answer image and the comments; audio
                // preparation starts from here.
                bindCompositionDetail(compositionDetail);

            }

            if (compositionDetail != null && compositionDetail.getSubScore() != null) {
                subScoreLayout.setVisibility(View.VISIBLE);
                wordScoreText.setText(compositionDetail.getSubScore().getWord() + "");
                grammarScoreText.setText(compositionDetail.getSubScore().getGrammar() + "");
                structureScoreText.setText(compositionDetail.getSubScore().getStructure() + "");
                topicScoreText.setText(compositionDetail.getSubScore().getTopic() + "");
            } else {
                subScoreLayout.setVisibility(View.GONE);
            }

            if (compositionDetail != null && compositionDetail.getStatistics() != null) {
                // A new list is built on each call, and values are added in fixed positions that
                // the adapter shows in order. The fourth value is the size of the conjunction
                // list, not the list itself.
                statistics = new ArrayList<Object>();
                statistics.add(compositionDetail.getStatistics().getWord_count());
                statistics.add(compositionDetail.getStatistics().getAvg_word_len());
                statistics.add(compositionDetail.getStatistics().getSentence_count());
                statistics.add(compositionDetail.getStatistics().getConjunction_word_count().size());
                statistics.add(compositionDetail.getStatistics().getSentence_count());
                statistics.add(compositionDetail.getStatistics().getAvg_sentence_len());
                statistics.add(compositionDetail.getStatistics().getSentence_simple_count());
                statistics.add(compositionDetail.getStatistics().getSentence_compound_count());
                statistics.add(compositionDetail.getStatistics().getSentence_complex_count());
                statistics.add(compositionDetail.getStatistics().getSentence_compound_complex_count());
            }
            // 设置LinearLayout的LayoutParams
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            // Full width and wrap-content height, set before the adapter is attached.
            statsGrid.setLayoutParams(layoutParams);
            // An empty or missing list leaves the grid without a new adapter.
            if (statistics != null && statistics.size() > 0) {
                StatsAdapter adapter = new StatsAdapter(activity, statistics);
                statsGrid.setAdapter(adapter);
            }

        }
    }


    /**
     * Shows a non-cancelable spinner and asks CompositionHelper for the expanded vocabulary of
     * testRecordId in correctMode. The callback hides the spinner and opens the detail screen with
     * the vocabulary and compositionDetail when statistics exist; otherwise it shows a
     * network-check toast.
     */
    private void openReviewDetail() {
        initProgressDialog();
        showProgressDialog();
        new CompositionHelper(getContext()).getExpandedVocabulary(testRecordId, correctMode, new CompositionHelper.VocabularyCallback() {
            @Override
            public void onVocabularyLoaded(ExpandedVocabularyBean expandedVocabularyBean) {
                dismissProgressDialog();
                if (compositionDetail.getStatistics() != null) {
                    AIReviewDetailActivity.start(getContext(), expandedVocabularyBean,
                            compositionDetail, "", testRecordId);
                } else {
                    Toast.makeText(getContext(), "请检查网络连接", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Renders the normalized essay as a SpannableString. Each question gets a colour span and a
     * click span over [offset, offset + length), and the method also sets the answer image, score,
     * surpass rate and comment summary. If there is a speech URL, audio preparation starts.
     */
    private void bindCompositionDetail(CompositionDetailBean compositionDetail) {


        if (compositionDetail.getEssay_normalized() != null) {
            essayText.setText(compositionDetail.getEssay_normalized());
        }

        if (compositionDetail.getAnswerImg() != null && !TextUtils.isEmpty(compositionDetail.getAnswerImg())) {
            Glide.with(activity).load(compositionDetail.getAnswerImg()).into(answerImage);
        }

        //处理篇章问题
        SpannableString spannableString = new SpannableString(compositionDetail.getEssay_normalized() != null ? compositionDetail.getEssay_normalized() : "");
        // Paragraphs are split on a blank line. Paragraph index i selects getDetails().get(i), so
        // details are read in paragraph order, one per paragraph.
        String[] split = compositionDetail.getEssay_normalized() != null ? compositionDetail.getEssay_normalized().split("\n\n") : new String[0];

        if (compositionDetail.getDetails() != null) {

            for (int i = 0; i < split.length; i++) {
                // Question offsets are used directly as positions in the whole essay string, not
                // within the paragraph.
                List<CompositionDetailBean.DetailsBean.SentencesBean> paragraph = compositionDetail.getDetails().get(i).getSentences();
                if (paragraph != null && paragraph.size() > 0) {
                    for (int i_1 = 0; i_1 < paragraph.size(); i_1++) {
                        List<CompositionDetailBean.DetailsBean.SentencesBean.QuestionsBean> questions = paragraph.get(i_1).getQuestions();
                        if (questions != null && questions.size() > 0) {
                            for (int i_2 = 0; i_2 < questions.size(); i_2++) {

                                // Defaults to red; an issue type containing "加分" switches to
                                // green, and one containing "扣分" keeps red.
                                String colorStr = "#EB5252";//红色
                                if (questions.get(i_2).getIssueType().contains("加分")) {
                                    colorStr = "#3AC391";//绿色
                                } else if (questions.get(i_2).getIssueType().contains("扣分")) {
                                    colorStr = "#EB5252";//红色
                                }

                                // setSpan throws IndexOutOfBoundsException if offset + length runs
                                // past the essay text.
                                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(colorStr)),
                                        questions.get(i_2).getOffset(), questions.get(i_2).getOffset() + questions.get(i_2).getLength(),
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                // Copies the loop index into a final local so the anonymous
                                // listener can use it.
                                final int finalI_2 = i_2;
                                // The click span covers the same range as the colour.
                                // LinkMovementMethod sends the tap to showMessagePopup, which
                                // opens at the last stored touch point.
                                spannableString.setSpan(new ClickableListenerSpan(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                showMessagePopup(questions.get(finalI_2).getMessage());
                                            }
                                        }),
                                        questions.get(i_2).getOffset(), questions.get(i_2).getOffset() + questions.get(i_2).getLength(),
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            }
                        }
                    }
                }
            }
        }

        //可点击
        essayText.setMovementMethod(LinkMovementMethod.getInstance());
        // Replaces the plain text set earlier with the spanned version; the movement method must
        // be in place for the spans to get clicks.
        essayText.setText(spannableString);


        //设置分数
        if ((compositionDetail.getScore() + "") != null) {
            // With a surpass rate, the score is shown bare beside the rate. Without one, the score
            // gets the "分" suffix and the surpass label and hint are hidden.
            if (compositionDetail.getSurpass_rate() != null) {
                scoreText.setText(compositionDetail.getScore() + "");
                surpassRateText.setText(compositionDetail.getSurpass_rate() + "");
            } else {
                scoreText.setText(compositionDetail.getScore() + "分");
                surpassLabel.setVisibility(View.GONE);
                surpassHint.setVisibility(View.GONE);
            }

            // The score picks the background: 60 or more gives icon_round_score, and 59 gives
            // icon_round_score1.
            if (compositionDetail.getScore() >= 60) {
                scoreBackground.setBackgroundResource(R.drawable.icon_round_score);
            } else {
                scoreBackground.setBackgroundResource(R.drawable.icon_round_score1);
            }

        }

        //设置评论
        if (compositionDetail.getComments() != null) {
            if (compositionDetail.getComments().getSummary() != null) {
                summaryText.setText(compositionDetail.getComments().getSummary());
            }

            // The layout shown here is hidden again inside prepareAudio until onPrepared confirms
            // the audio loaded.
            if (compositionDetail.getComments().getSpeech_url() != null) {
                speechLayout.setVisibility(View.VISIBLE);
                // prepareAudio prepares asynchronously; the duration text is set and the controls
                // are shown once preparation finishes.
                prepareAudio(compositionDetail.getComments().getSpeech_url());
            } else {
                speechLayout.setVisibility(View.GONE);
            }
        } else {
            // With no comments at all, both the comment block and the audio controls are hidden.
            commentsLayout.setVisibility(View.GONE);
            speechLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Screen height in pixels, taken from the resource display metrics.
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Screen width in pixels, taken from the resource display metrics.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Runs after bindViews because it writes to views, and before setListeners because it creates
     * the MediaPlayer that gets the completion listener. getArguments must not be null, or the
     * first bundle read throws.
     */
    private void initArguments() {

        mediaPlayer = new MediaPlayer();
        Bundle bundle = getArguments();
        correctMode = bundle.getInt("correct_mode");
        testRecordId = bundle.getString("test_record_id");
        correctStatus = bundle.getString("correct_status");
        // May be null; the status "2" branch then shows the graded layouts without binding any
        // data.
        compositionDetail = (CompositionDetailBean) bundle.getSerializable("compositionDetailBean");


        if (compositionDetail != null && !TextUtils.isEmpty(compositionDetail.getMainIdea())) {
            mainIdeaLayout.setVisibility(View.VISIBLE);
            mainIdeaText.setText(compositionDetail.getMainIdea());
        } else {
            mainIdeaLayout.setVisibility(View.GONE);
        }

        updateViewsForStatus();
    }

    /**
     * Creates the dialog once and reuses it later; it needs activity, which is set in onAttach.
     */
    private void initProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setTitle("数据加载");
            progressDialog.setMessage("数据加载中......");
            progressDialog.setCancelable(false);
            // 设置进度条的形式为圆形转动的进度条
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
    }


    /**
     * Looks up every view field from the inflated layout; this must run before any method that
     * touches those fields.
     */
    private void bindViews(View view) {
        essayText = view.findViewById(R.id.essay_text);
        scoreText = view.findViewById(R.id.score_text);
        summaryText = view.findViewById(R.id.summary_text);
        speechLayout = view.findViewById(R.id.speech_layout);
        playButtonLayout = view.findViewById(R.id.play_button_layout);
        TextView timeLabel = view.findViewById(R.id.time_label);
        durationText = view.findViewById(R.id.duration_text);
        scoreBackground = view.findViewById(R.id.score_background);
        playIcon = view.findViewById(R.id.play_icon);
        chronometer = view.findViewById(R.id.chronometer);
        editButton = view.findViewById(R.id.edit_button);
        commentsLayout = view.findViewById(R.id.comments_layout);
        detailedLayout = view.findViewById(R.id.detailed_layout);//详细评语
        summaryLayout = view.findViewById(R.id.summary_layout);//批改中
        detailsButton = view.findViewById(R.id.details_button);
        surpassRateText = view.findViewById(R.id.surpass_rate_text);
        surpassLabel = view.findViewById(R.id.surpass_label);
        surpassHint = view.findViewById(R.id.surpass_hint);
        answerImage = view.findViewById(R.id.answer_image);
        detailButtonLayout = view.findViewById(R.id.detail_button_layout);
        expandText = view.findViewById(R.id.expand_text);
        mainIdeaText = view.findViewById(R.id.main_idea_text);
        statsGrid = view.findViewById(R.id.stats_grid);
        vocabularyButton = view.findViewById(R.id.vocabulary_button);
        expandIcon = view.findViewById(R.id.expand_icon);
        expandLayout = view.findViewById(R.id.expand_layout);
        mainIdeaLayout = view.findViewById(R.id.main_idea_layout);
        statisticsLayout = view.findViewById(R.id.statistics_layout);
        detailLayout = view.findViewById(R.id.detail_layout);
        gradeLayout = view.findViewById(R.id.grade_layout);

        wordScoreText = view.findViewById(R.id.word_score_text);
        grammarScoreText = view.findViewById(R.id.grammar_score_text);
        structureScoreText = view.findViewById(R.id.structure_score_text);
        topicScoreText = view.findViewById(R.id.topic_score_text);
        subScoreLayout = view.findViewById(R.id.sub_score_layout);
    }


    /**
     * 准备音频
     * 重置之后需要再进行准备操作，必须在start方法和pause方法之前调用  否则start方法和pause方法无效
     */
    private void prepareAudio(String path) {
        // Resets the player so a new data source can be set no matter what state it was in before.
        mediaPlayer.reset();
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);//路径为网络地址
            Log.e("msg", "网络音频路径：" + path);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // getDuration is read once prepared, in milliseconds.
                    duration = mp.getDuration();
                    showDuration(duration);
                    speechLayout.setVisibility(View.VISIBLE);
                    Log.e("msg", "音频时长：" + duration);
                }
            });
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener; the audio controls stay hidden.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.e("msg", "播放异常：" + what + "," + extra);
                    speechLayout.setVisibility(View.GONE);
                    return true;
                }
            });
            // Hidden while buffering, then shown by onPrepared once the duration is known.
            speechLayout.setVisibility(View.GONE);
            // Returns at once; onPrepared or onError reports the outcome later.
            mediaPlayer.prepareAsync();//开始缓冲数据  准备播放
        } catch (IOException e) {
            Log.e("msg", "播放异常：" + e);
            speechLayout.setVisibility(View.GONE);
        }
    }


    /**
     * 设置点击事件
     */
    private void setListeners() {
        // Routes every button to this fragment's onClick, which branches on the view id.
        playButtonLayout.setOnClickListener(this);
        editButton.setOnClickListener(this);
        detailsButton.setOnClickListener(this);
        detailButtonLayout.setOnClickListener(this);
        expandText.setOnClickListener(this);
        vocabularyButton.setOnClickListener(this);
        expandLayout.setOnClickListener(this);


        // Stores the raw, screen-relative touch point on every event. Returning false lets the
        // text view's movement method still handle the touch, so span clicks fire after the point
        // is stored.
        essayText.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //View.getX/Y()获取的是相对于父view的 坐标；获取绝对坐标要用
                //view.getRawX() 用法类似于 getRawY(), 获取绝对 坐标, 相对于屏幕左上角;
                touchX = (int) event.getRawX();
                touchY = (int) event.getRawY();
                return false;
            }
        });

        // At the end of playback, restores the play icon, stops the chronometer and sets its base
        // to now, and clears pauseTime so the next play starts from zero.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                //播放结束后自动调用
                playIcon.setImageResource(R.drawable.icon_ai_play);

                /**
                 * 停止计时
                 */
                chronometer.stop();
                /**
                 * 设置正在播放的音频时长为0
                 */
                chronometer.setBase(SystemClock.elapsedRealtime());

                pauseTime = 0;

            }
        });
    }

    /**
     * Formats milliseconds as zero-padded mm:ss; for example, 125000 ms gives 125 s, then 2 min 5
     * s, shown as "02:05". A zero duration leaves the text unchanged, and 100 minutes or more
     * prints more than two minute digits.
     */
    private void showDuration(int duration) {
        if (duration != 0) {
            int totalSecond = duration / 1000;
            int minute = totalSecond / 60;
            int second = totalSecond % 60;
            String minutes = minute < 10 ? "0" + minute : "" + minute;
            String seconds = second < 10 ? "0" + second : "" + second;
            durationText.setText(minutes + ":" + seconds);
            chronometer.setFormat("%s");
        }
    }

    /**
     * Does nothing until initProgressDialog has created the dialog, so the two are called in that
     * order.
     */
    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }


    // 在触点位置弹出评语提示
    private void showMessagePopup(String message) {
        // Anchors on essayText and uses the coordinates saved by the touch listener.
        showPopup(getContext(), essayText, touchX, touchY, message);

    }

    /**
     * 显示评语提示的popupWindow
     *
     * @param context
     * @param anchor
     * @param xOff
     * @param yOff
     * @param message
     */

    @SuppressLint("SetTextI18n")
    public PopupWindow showPopup(Context context, View anchor, final int xOff,
                                 final int yOff, String message) {
        // 创建视图
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_comments, null, false);

        // popup_root is the popup's own root and is separate from the fragment field of the same
        // name; tapping it dismisses the popup.
        RelativeLayout commentsLayout = contentView.findViewById(R.id.popup_root);
        TextView messageText = contentView.findViewById(R.id.message_text);

        // 创建弹窗
        final PopupWindow popupWindow = new PopupWindow();
        popupWindow.setContentView(contentView);
        // 设置弹窗属性
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A focusable popup with a non-null transparent background, together with
        // outside-touchable, lets a touch outside close the window.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        // Measures the content and computes its offsets before it is shown, then shows it relative
        // to the screen's top-left corner.
        int[] pop_pars = calculatePopupPosition(anchor, contentView, xOff, yOff);
        int[] location = new int[2];

        contentView.getLocationOnScreen(location);
        // 使用showAtLocation方法，以左上角为基准显示弹窗
        popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.START, pop_pars[0], pop_pars[1]);

        //设置评语提示的message
        messageText.setText(decodeUnicodeEscapes(message));
        // 设置点击事件监听器
        commentsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭弹窗
                popupWindow.dismiss();
            }
        });

        // 返回创建的PopupWindow对象
        return popupWindow;
    }


    /**
     * The context must be a FragmentActivity and a CompositionReviewActivity, or a cast throws
     * ClassCastException.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (FragmentActivity) context;
        CompositionReviewActivity mainActivity = (CompositionReviewActivity) context;
    }


    @Override
    public void onClick(View v) {
        // One handler for all registered views, chosen by view id.
        switch (v.getId()) {
            case R.id.play_button_layout:
                if (mediaPlayer != null) {
                    if (!mediaPlayer.isPlaying()) {
                        // Starts the audio for the first time or resumes it after a pause.
                        mediaPlayer.start();//开始或恢复播放

                        /**
                         * 开始计时
                         */
                        if (pauseTime != 0) {
                            // Moves the base forward by the length of the pause so the shown time
                            // continues. For example, with base 10000 and a pause at 15000
                            // (showing 5 s), resuming at 20000 sets the base to 15000 and the
                            // display shows 5 s again.
                            chronometer.setBase(chronometer.getBase() + SystemClock.elapsedRealtime() - pauseTime);
                        } else {
                            // With no paused position, timing starts from zero.
                            chronometer.setBase(SystemClock.elapsedRealtime());
                        }
                        chronometer.start();

                        //设置暂停图片
                        playIcon.setImageResource(R.drawable.icon_ai_stop);
                    } else {
                        // Pauses the audio and records the pause time, which the next start uses
                        // to shift the chronometer base.
                        mediaPlayer.pause();//暂停播放


                        /**
                         * 停止计时
                         */
                        chronometer.stop();
                        // 记录暂停的时间点
                        pauseTime = SystemClock.elapsedRealtime();
                        //设置播放图片
                        playIcon.setImageResource(R.drawable.icon_ai_play);
                    }
                }

                break;
            case R.id.edit_button:
                Toast.makeText(activity, "此功能尚未开放，再次编辑", Toast.LENGTH_SHORT).show();
                break;
            case R.id.details_button:
                if (compositionDetail != null) {
                    // Opens per-sentence correction only when there is at least one detail entry;
                    // otherwise it shows a toast.
                    if (compositionDetail.getDetails() != null && compositionDetail.getDetails().size() > 0) {
                        SentencesCorrectActivity.start(getContext(), compositionDetail, testRecordId);
                    } else {
                        Toast.makeText(activity, "此作文暂无单句批改", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.detail_button_layout:
                openReviewDetail();//显示单词详情信息
                break;

            case R.id.expand_text:
            case R.id.expand_layout:
                // Toggles the main idea between full length and two lines, using the label text as
                // the current state.
                if (expandText.getText().equals("展开")) {

                    expandText.setText("收起");
                    expandIcon.setImageResource(R.drawable.icon_arrow_up);

                    mainIdeaText.setMaxLines(Integer.MAX_VALUE);

                } else {

                    expandText.setText("展开");
                    expandIcon.setImageResource(R.drawable.icon_arrow_down);
                    mainIdeaText.setMaxLines(2);
                }
                break;
            case R.id.vocabulary_button:

                // Joins every word id with a trailing comma, so ids 3 and 7 give "3,7,"; with no
                // detail or no ids it stays empty.
                String courseVocabularys = "";

                if (compositionDetail != null) {
                    if ((compositionDetail.getAllWordIdArr().size() > 0)) {

                        // 遍历allWordIdArr列表
                        for (int i_1 = 0; i_1 < compositionDetail.getAllWordIdArr().size(); i_1++) {
                            courseVocabularys += String.valueOf(compositionDetail.getAllWordIdArr().get(i_1)) + ',';
                        }
                    }
                }

                // Passes the joined ids and fixed arguments to PracticeTestLauncher; a failure
                // message is shown as a toast.
                PracticeTestLauncher practiceTestLauncher = new PracticeTestLauncher(getContext(),
                        "154", courseVocabularys, "0",
                        null, new CallbackHolder.FailureCallback() {
                    @Override
                    public void onFail(String msg) {
                        Toast.makeText(getContext(),msg,Toast.LENGTH_SHORT).show();
                    }
                });
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent root; bindViews, initArguments and setListeners must run in this
        // order.
        View view = inflater.inflate(R.layout.ai_review_fragment, null);
        bindViews(view);
        initArguments();
        setListeners();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Stops and releases the player, then sets it to null so onClick and onPause skip it from
        // then on.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();//销毁mMediaPlayer资源
            mediaPlayer = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared because onAttach sets it again when the fragment is next attached.
        this.activity = null;
    }


    /**
     * Does the same as the pause branch of onClick, so pressing play afterwards resumes both the
     * audio and the chronometer from where they stopped.
     */
    @Override
    public void onPause() {
        super.onPause();


        /**
         * 暂停播放音频
         */
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();////暂停播放


            /**
             * 结束计时
             */
            chronometer.stop();
            pauseTime = SystemClock.elapsedRealtime();
            //设置播放图片
            playIcon.setImageResource(R.drawable.icon_ai_play);

        }
    }


    /**
     * Wraps an OnClickListener as a ClickableSpan for essay issue ranges. updateDrawState does not
     * call super, so the span adds no link colour and no underline, and the ForegroundColorSpan
     * colour shows through.
     */
    class ClickableListenerSpan extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener listener;

        public ClickableListenerSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            listener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false); // 取消下划线
        }
    }

}
