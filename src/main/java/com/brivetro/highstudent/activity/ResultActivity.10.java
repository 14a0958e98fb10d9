package com.brivetro.highstudent.activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.entity.CompositionStatusBean;
import com.brivetro.highstudent.entity.ListViewInfo;
import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.entity.Recite_DomparseXml;
import com.brivetro.highstudent.entity.SmartTestInfo;
import com.brivetro.highstudent.entity.SpeakResultBean;
import com.brivetro.highstudent.entity.TestInfo;
import com.brivetro.highstudent.utils.NetworkUtils;
import com.brivetro.highstudent.utils.LocalDbSyncHelper;
import com.brivetro.highstudent.utils.ExerciseWebPresenter;
import com.brivetro.highstudent.utils.SpokenPageBuilder;
import com.brivetro.highstudent.utils.SpokenHtmlBuilder;
import com.brivetro.highstudent.utils.MicroLectureManager;
import com.brivetro.highstudent.utils.PracticeScoreManager;
import com.brivetro.highstudent.view.CirclePercentView;
import com.brivetro.highstudent.view.MyWebView;
import com.brivetro.highstudent.view.WordScoreDialog;
import com.brivetro.highstudent.view.OnDialogCloseListener;
import com.brivetro.highstudent.view.OnDialogPlayListener;
import com.brivetro.highstudent.widget.MyGridView;
import java.util.List;

public class ResultActivity extends BaseActivity implements View.OnClickListener {

    private TextView           titleText;

    private int                typeId;

    private TextView           currentNumText;

    private MyWebView          webView;

    private TextView           totalNumText;

    private int                hasScore;

    private String             testId;

    private String             subType;

    private int                questionTotal;

    private String             sourceUrl;

    private String             mediaUrl;

    private float              ascore;

    private CirclePercentView  circlePercentView;

    private int                practiceOrRecord;

    private List<Integer>      indexList;

    private int                testMode;

    private RelativeLayout     numberLayout;

    private SpokenHtmlBuilder  htmlHelper;

    private SpokenPageBuilder  compositionHelper;

    private ExerciseWebPresenter audioPlayer;

    private String             knowledgeId;

    private List<SmartTestInfo> smartTestList;

    private int                questionOffset;

    private boolean            isSubmitted;

    private int                recordIndex;

    private String[]           answerArray;

    private Recite_DomparseXml xmlParser;

    private int                webHeight;

    private ImageView          backImage;

    private String             practiceRecordId;

    private String             compositionId;

    private List<TestInfo>     testList;

    private PracticeScoreManager numberManager;

    private LinearLayout       questionLayout;

    private RelativeLayout     answerCardLayout;

    private MicroLectureManager microLectureManager;

    private CompositionStatusBean compositionStatus;

    private LocalDbSyncHelper  dbSyncHelper;

    private TextView           scoreText;

    private PracticeTestsBean  practiceTests;

    private boolean            firstShow         = true;

    private boolean            firstPlay         = true;

    private boolean            isFirstLoad       = true;

    private boolean            showScore         = true;

    private boolean            isPlaying         = false;

    private boolean            isCardShowing     = true;

    /**
     * -1 while no question is loaded. The bridge methods index testList with it.
     */
    private int                currentIndex      = -1;

    private String             answerText        = "";

    private int                qsNum             = 0;

    private int                hintCount         = 0;

    private boolean            canView           = true;

    /**
     * When false, scores on the answer card read "--" in test mode 105.
     */
    private boolean            scoreReleased     = true;

    /**
     * Bridge exposed to the page's JavaScript. Each method runs on the WebView's JavaScript
     * thread, not the UI thread, so UI work has to be posted with runOnUiThread, as
     * getPopupMicroSF does.
     */
    public class JsToAndroid {

        /**
         * Index 2 is ignored, 3 restarts the current audio, and 4 plays the student's recording.
         * Recordings come from answerArray online when practiceOrRecord is 1, and from the local
         * testId otherwise.
         */
        @JavascriptInterface
        public void Question7101Start(int index) {
            if (index != 2) {
                if (index == 3) {
                    audioPlayer.stopPlay();
                    audioPlayer.restartPlay();
                } else if (index == 4) {
                    audioPlayer.stopPlay();
                    if (practiceOrRecord == 1) {
                        Log.i("Online", "第二节: 下标：");
                        // Online recordings need a network, so this toast is shown instead of
                        // trying playback.
                        if (!NetworkUtils.isNetworkAvailable(ResultActivity.this)) {
                            Toast.makeText(ResultActivity.this, "联网失败，请检查网络情况后重试", Toast.LENGTH_SHORT).show();
                        } else if (!audioPlayer.startPlayMp3Online2(audioPlayer.getRecordPathFromOnline(answerArray))) {
                            Toast.makeText(ResultActivity.this, "录音文件不存在", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        audioPlayer.startPlayRecord(testId);
                    }
                }
            }
        }

        @JavascriptInterface
        public void SpokenCloseHint() {
            hintCount = 0;
        }

        /**
         * Stops whichever source is playing: the online recording when practiceOrRecord is 1,
         * local recordings otherwise.
         */
        @JavascriptInterface
        public void StopplayRecordAll() {
            if (practiceOrRecord == 1) {
                audioPlayer.stopPlayMp3Online2();
            } else {
                audioPlayer.stopPlayAllRecord();
            }
        }

        @JavascriptInterface
        public void StopplayRecordAll1621() {
            audioPlayer.stopPlay();
        }

        /**
         * Playback is stopped before the retry screen opens, so no audio keeps running behind it.
         */
        @JavascriptInterface
        public void againTime() {

            if (practiceOrRecord == 1) {
                audioPlayer.stopPlayMp3Online2();
            } else {
                audioPlayer.stopPlayAllRecord();
            }
            Intent intent = new Intent(ResultActivity.this, SpokenLanguageActivity.class);
            // These type ids take their pages from compositionHelper, and every other type takes
            // them from htmlHelper. Both branches pass the same record source and answer data.
            if (typeId == 14100 || typeId == 14200 || typeId == 14300 || typeId == 14400 || typeId == 14500 ||
                    typeId == 14600 || typeId
                    == 14700 || typeId == 13700) {
                intent.putExtra("html7", compositionHelper.getAgainAnswerHtml());
                intent.putExtra("html4", compositionHelper.getQuestionsHtml());
                intent.putExtra("html5", compositionHelper.getAgainHtml());
                intent.putExtra("practice_records", practiceOrRecord);
                intent.putExtra("record_datas", answerArray);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("TestStruct", compositionHelper.getTestInfo());
                intent.putExtra("mBundle", mBundle);

            } else {
                intent.putExtra("html7", htmlHelper.getAgainPartHtml());
                intent.putExtra("html4", htmlHelper.getAgainQuestionHtml());
                intent.putExtra("html5", htmlHelper.getAgainSpanHtml());
                intent.putExtra("html7200", htmlHelper.getTitleHtml());
                intent.putExtra("practice_records", practiceOrRecord);
                intent.putExtra("record_datas", answerArray);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("TestStruct", htmlHelper.getExercise());
                intent.putExtra("mBundle", mBundle);
            }
            startActivity(intent);
        }

        @JavascriptInterface
        public void againTimeStop() {
            if (practiceOrRecord == 1) {
                audioPlayer.stopPlayMp3Online2();
            } else {
                audioPlayer.stopPlayAllRecord();
            }

        }

        @JavascriptInterface
        public void getHeight() {
            webView.setHeight(webHeight);
        }

        @JavascriptInterface
        public void getPopupMicroSF(final int position) {
            Log.e("msg", "position SF = " + position);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    xmlParser.showMicroDialog(position);
                }
            });
        }

        /**
         * Relies on currentIndex pointing at a loaded question. It starts at -1, so a call before
         * any question is shown throws.
         */
        @JavascriptInterface
        public void getSliderHeight(int height) {
            testList.get(currentIndex).setSliderHeight(height);
        }

        /**
         * Stops current audio first so two sources never overlap.
         */
        @JavascriptInterface
        public void oneplayfrequency() {
            audioPlayer.stopPlay();
            audioPlayer.startPlayMap3(testId, subType, 1);
        }

        @JavascriptInterface
        public void playRecord() {
            audioPlayer.startPlayRecord(testId);
        }

        @JavascriptInterface
        public void playRecordAll() {
            if (practiceOrRecord == 1){
                Log.i("Online", "播放全部录音 下标：");
                if (NetworkUtils.isNetworkAvailable(ResultActivity.this)) {
                    if (audioPlayer.startPlayMp3Online2(audioPlayer.getRecordPathFromOnline(answerArray))) {
                    } else {
                        Toast.makeText(ResultActivity.this, "录音文件不存在", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ResultActivity.this, "联网失败，请检查网络情况后重试", Toast.LENGTH_SHORT).show();
                }
            }else {
                audioPlayer.startPlayAllRecord(testId);
            }
        }

        @JavascriptInterface
        public void playRecordSentences(String position) {
            // The page passes the sentence index as a string. Anything that is not an integer
            // throws here before any playback starts.
            int index = Integer.parseInt(position);
            if (practiceOrRecord == 1) {
                Log.i("Online", "结果界面的1500单句播放录音: 下标：" + index);
                if (NetworkUtils.isNetworkAvailable(ResultActivity.this)) {
                    // For types 1400, 14100 and 14600, all sentence recordings come from the path
                    // array of answer group 0, picked by sentence index. Every other type has one
                    // path per index. For example, index 2 plays entry [2] of group 0 in the first
                    // case, and group 2 in the second.
                    int style = testList.get(currentIndex).getTypeId();
                    if (style == 1400 || style == 14100 || style == 14600) {
                        if (audioPlayer.startPlayMp3Online2(audioPlayer.getRecordPathFromOnlineAt(answerArray, 0)[index])) {
                        } else {
                            Toast.makeText(ResultActivity.this, "录音文件不存在", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (audioPlayer.startPlayMp3Online2(audioPlayer.getRecordPathFromOnlineAt(answerArray, index))) {
                        } else {
                            Toast.makeText(ResultActivity.this, "录音文件不存在", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(ResultActivity.this, "联网失败，请检查网络情况后重试", Toast.LENGTH_SHORT).show();
                }
            } else {
                audioPlayer.playAloneRecord2(index);
            }
        }

        /**
         * The rate is stored application-wide as the raw string the page sends.
         */
        @JavascriptInterface
        public void playbackRate(String str) {
            Log.e("msg", "playbackRate = " + str);
            MyApplication.getInstance().setPlaybackRate(str);
        }

        @JavascriptInterface
        public void practiceKnowledgePoint(String type, String knPoint) {
            AIReviewDetailActivity ai = new AIReviewDetailActivity();
            ai.requestPracticeTests("154", knPoint, "0", 2, 3);
        }

        /**
         * Marks every sub-question of the current item, starting from the numeric key. For
         * example, key "3" with a qsNum of 4 marks sub-indexes 3, 4, 5 and 6. A key that is not an
         * integer throws NumberFormatException.
         */
        @JavascriptInterface
        public void setKYSign(int bigTestIndex, String key) {
            int sNum = testList.get(currentIndex).getQsNum();
            for (int i = 0; i < sNum; i++) {
                int bigSubIndex = Integer.parseInt(key) + i;
                setBiaoji(bigTestIndex, bigSubIndex);
            }
        }

        @JavascriptInterface
        public void setSign(int bigTestIndex, int bigSubIndex) {
            setBiaoji(bigTestIndex, bigSubIndex);
        }

        @JavascriptInterface
        public void spokenProblemAudio(final String position, boolean isWithHint, String questionType) {
            audioPlayer.stopPlay();
            // The word-score dialog is built only when practiceOrRecord is not 1. In that case
            // only the current playback is stopped.
            if (practiceOrRecord == 1) {
            } else {
                audioPlayer.stopPlayMp3Online2();
                List<SpeakResultBean.resultBean.textBean.wordBean> wordList = null;
                // Any failure in this lookup leaves wordList null, and it is handed to the dialog
                // as it is.
                try {
                    wordList = (List) testList.get(currentIndex).getSpokenWorldsLevelInfo().get(Integer.parseInt(position));
                } catch (Exception e) {
                }
                WordScoreDialog dialog = new WordScoreDialog(ResultActivity.this);
                dialog.setWordList(wordList);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnPlayListener(new OnDialogPlayListener() {
                    @Override
                    public void onPlay() {
                        audioPlayer.stopPlay();
                        audioPlayer.startPlaySentence(testId, Integer.parseInt(position));
                    }
                });

                dialog.setOnCloseListener(new OnDialogCloseListener() {
                    @Override
                    public void onClose() {
                        audioPlayer.stopPlay();
                    }
                });

                WordScoreDialog built = dialog.build();
                if (built != null) {
                    built.show(webView);
                } else {
                    // the dialog could not be built; let the handler deal with it
                    handler.sendEmptyMessage(-400);
                }
            }
        }

        /**
         * The question index itself becomes the handler's message code.
         */
        @JavascriptInterface
        public void timuChange(final int index) {
            System.out.println("datiChange-------------------");
            handler.sendEmptyMessage(index);
        }

        /**
         * Index 1 plays the question audio in mode 1, 2 plays the student's recording, and 3 plays
         * the "-A.mp3" file for testId in mode 2. Any other index only stops playback.
         */
        @JavascriptInterface
        public void twoplayfrequency(int index) {
            audioPlayer.stopPlay();
            if (index == 1) {
                audioPlayer.startPlayMap3(testId, subType, 1);
            } else if (index == 2) {
                if (practiceOrRecord == 1) {
                    Log.i("Online", "第二节: 下标：" + index);
                    if (NetworkUtils.isNetworkAvailable(ResultActivity.this)) {
                        if (audioPlayer.startPlayMp3Online2(audioPlayer.getRecordPathFromOnline(answerArray))) {
                        } else {
                            Toast.makeText(ResultActivity.this, "录音文件不存在", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(ResultActivity.this, "联网失败，请检查网络情况后重试", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    audioPlayer.startPlayRecord(testId);
                }
            } else if (index == 3) {
                audioPlayer.startPlayMap3(testId + "-A.mp3", subType, 2);
            }

        }
    }

    /** Grid of question numbers on the answer card. */
    private class AnswerGridAdapter extends BaseAdapter {
        private List<Integer> indexList;

        public AnswerGridAdapter(List<Integer> indexList) {
            this.indexList = indexList;
        }

        @Override
        public int getCount() {
            return indexList.size();
        }

        /**
         * indexList holds 1-based positions into smartTestList, hence the -1.
         */
        @Override
        public View getView(int position, View view, ViewGroup group) {
            if (view == null) {
                view = LayoutInflater.from(ResultActivity.this).inflate(2131493488, null);
                view.setTag(new ViewHolder(view));
            }
            ViewHolder holder = (ViewHolder) view.getTag();
            int intValue = indexList.get(position).intValue();
            SmartTestInfo info = smartTestList.get(intValue - 1);
            // When canView is true, answered items are coloured by correctness. Otherwise every
            // answered item gets the same background.
            if (canView) {
                if (info.isTest()) {
                    if (info.isTrue()) {
                        holder.numberText.setBackground(getResources().getDrawable(2131233379));
                        holder.numberText.setTextColor(Color.parseColor("#ffffff"));
                    } else {
                        holder.numberText.setBackground(getResources().getDrawable(2131233376));
                        holder.numberText.setTextColor(Color.parseColor("#ffffff"));
                    }
                }
            } else if (info.isTest()) {
                holder.numberText.setBackground(getResources().getDrawable(2131233375));
                holder.numberText.setTextColor(Color.parseColor("#ffffff"));
            }
            holder.numberText.setText("" + info.getQuestionIndex());
            // Checked last so a marked item always shows "?" over its number, whatever its answer
            // state.
            if (info.isSign()) {
                holder.numberText.setBackground(getResources().getDrawable(2131233377));
                holder.numberText.setTextColor(Color.parseColor("#ffffff"));
                holder.numberText.setText("?");
            }
            return view;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private class ViewHolder {
            public TextView numberText;

            public ViewHolder(View view) {
                numberText = (TextView) view.findViewById(2131298904);
            }
        }
    }

    /** List of question groups on the answer card, each with its own number grid. */
    private class AnswerListAdapter extends BaseAdapter {
        private List<ListViewInfo> infoList;

        public AnswerListAdapter(List<ListViewInfo> infoList) {
            this.infoList = infoList;
        }

        @Override
        public int getCount() {
            return infoList.size();
        }

        @Override
        public Object getItem(int position) {
            return infoList.get(position);
        }

        @Override
        public View getView(int position, View view, ViewGroup group) {
            if (view == null) {
                view = LayoutInflater.from(ResultActivity.this).inflate(2131493487, null);
                view.setTag(new ViewHolder(view));
            }
            final ViewHolder holder = (ViewHolder) view.getTag();
            List smartIndexList = infoList.get(position).getSmartIndexList();
            String title = infoList.get(position).getTitle();
            // The group's question is taken from its first entry, so every group needs a non-empty
            // index list; get(0) throws otherwise.
            int bigIndex = smartTestList.get(((Integer) smartIndexList.get(0)).intValue() - 1).getBigIndex();
            int style = testList.get(bigIndex).getTypeId();
            // Only these types show the hint that tapping a number retries the question.
            if (style != 1400 && style != 1500 && style != 1600 && style != 14100 && style != 14200
                    && style != 14300 && style != 13700 && style != 14400 && style != 14500 && style != 14600
                    && style != 14700) {
                holder.hintText.setVisibility(View.GONE);
            } else {
                holder.hintText.setVisibility(View.VISIBLE);
                holder.hintText.setText("点击序号可重练该题");
            }
            holder.titleText.setText(title);
            // In test mode 105, a scored test whose scores are not released shows "--". Otherwise
            // showScore decides. For example, score 8 out of 10 reads "8分 / 10分", and hidden reads
            // "--分 / 10分".
            String scoreLabel = testMode == 105 && hasScore != 0 && !scoreReleased
                    ? "--分 / " + infoList.get(position).getaScore() + "分"
                    : showScore
                    ? infoList.get(position).getScore() + "分 / " + infoList.get(position).getaScore() + "分"
                    : "--分 / " + infoList.get(position).getaScore() + "分";
            holder.scoreText.setText(scoreLabel);
            AnswerGridAdapter gridAdapter = new AnswerGridAdapter(smartIndexList);
            // The row position is stored on the grid because this holder is reused for other rows.
            // The click listener reads the tag at click time instead of a captured position.
            holder.numberGrid.setTag(Integer.valueOf(position));
            holder.numberGrid.setAdapter(gridAdapter);
            holder.numberGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int itemPosition, long itemId) {
                    int intValue = (Integer) infoList.get((Integer) holder.numberGrid.getTag()).getSmartIndexList()
                            .get(itemPosition);
                    SmartTestInfo info = smartTestList.get(intValue - 1);
                    int targetBigIndex = info.getBigIndex();
                    int questionIndex = info.getQuestionIndex();
                    TestInfo testInfo = testList.get(targetBigIndex);
                    int firstQuestionIndex = testInfo.getQuestionIndex();
                    // Offset of the tapped question within its big question. For example, a big
                    // question starting at question 5, tapped on 7, gives an offset of 2.
                    questionOffset = questionIndex - firstQuestionIndex;
                    // Tapping within the question already shown reloads it only when it has
                    // several sub-questions. A single question just closes the card.
                    if (currentIndex == targetBigIndex) {
                        if (testInfo.getQsNum() != 1 && testInfo.getQsNum() > 1) {
                            upDataWebView(targetBigIndex);
                            // The shown number is one below the question number. With the example
                            // above, this passes 5 + 2 - 1 = 6.
                            numberManager.showQuestionNumber(currentNumText, totalNumText,
                                    smartTestList.size(),
                                    testList.get(currentIndex).getQuestionIndex() + questionOffset - 1,
                                    numberLayout);
                            showXiaoti();
                        }
                    } else {
                        // The previous page is closed before another question is loaded into the
                        // WebView.
                        closeLastWebView();
                        upDataWebView(targetBigIndex);
                    }
                    // Both paths end by hiding the answer card and showing the question view.
                    isCardShowing = false;
                    questionLayout.setVisibility(View.VISIBLE);
                    answerCardLayout.setVisibility(View.GONE);
                }
            });
            return view;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private class ViewHolder {
            public TextView titleText;
            public TextView scoreText;
            public TextView hintText;
            public MyGridView numberGrid;

            public ViewHolder(View view) {
                titleText = (TextView) view.findViewById(2131298905);
                scoreText = (TextView) view.findViewById(2131298906);
                hintText = (TextView) view.findViewById(2131298903);
                numberGrid = (MyGridView) view.findViewById(2131298901);
            }
        }
    }
}
