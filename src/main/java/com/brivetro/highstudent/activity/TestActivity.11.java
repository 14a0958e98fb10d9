package com.brivetro.highstudent.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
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

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.entity.ListViewInfo;
import com.brivetro.highstudent.entity.ListenHtmlResult;
import com.brivetro.highstudent.entity.Recite_DomparseXml;
import com.brivetro.highstudent.entity.SmartTestInfo;
import com.brivetro.highstudent.entity.TestCtrlInfos;
import com.brivetro.highstudent.entity.TestInfo;
import com.brivetro.highstudent.utils.ExerciseWebPresenter;
import com.brivetro.highstudent.utils.ListenHtmlBuilder;
import com.brivetro.highstudent.utils.PermissionUtils;
import com.brivetro.highstudent.utils.PracticeScoreManager;
import com.brivetro.highstudent.utils.SpokenHtmlBuilder;
import com.brivetro.highstudent.utils.SpokenPageBuilder;
import com.brivetro.highstudent.view.MyWebView;
import com.brivetro.highstudent.widget.MyGridView;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Exam screen that hosts the question web view, the JavaScript bridge and the navigation grid of
 * items.
 */
public class TestActivity extends BaseActivity implements View.OnClickListener{
    private ImageView backButton2,prevArrow;
    private RelativeLayout bottomLayout;
    private MyWebView webView;
    private Recite_DomparseXml xmlParser;           //答案解析器
    private List<ListenHtmlResult> listenResults;
    private LinearLayout contentLayout;
    private RelativeLayout answerLayout;
    private SpokenHtmlBuilder htmlQuestionBuilder;  //生成口语强化页面及题目结构
    private SpokenPageBuilder complexHtmlBuilder;   //14100/14600 项目的口语强化页面及题目结构
    private List<Float> scoreList;      //各小题原始分数
    /**
     * A value of 0 means each item's score is read from scoreList by index.
     */
    private float currentScore;         //统一的小题分数，为0时按 scoreList 取分
    private List<TestInfo> testInfos;                   //大题结构体
    private List<List<String>> answerGroups2;           //各小题正确答案
    private ListenHtmlBuilder answerChecker2;           //答案校验类
    private List<SmartTestInfo> smartTestList;          //每道小题的记录结构体（所有项目）
    private int currentTypeId;          //当前大项目id
    private String currentTypeCode;     //当前大项目code
    private String currentQuestionId;   //当前问题id（所有项目）
    private String currentItemId;       //当前小题id（部分项目用到）
    /**
     * Used only as a project code in the comparisons below.
     */
    private int elapsedSeconds;         //口语项目类型编号
    private boolean fromResult;
    private PracticeScoreManager answerChecker; //答案生成类
    private ExerciseWebPresenter answerFormatter;   //口语练习及答案回传
    private SQLiteDatabase database = app.getGzkklDatabase();
    private int currentIndex2, subQuestionIndex;        //当前大题下标，选择导航小题下标（所有项目）
    private boolean inPractice = false;//区分考试界面和导航界面
    private List<ListViewInfo> viewInfos;        //导航小题信息结构体（所有项目）
    private boolean hasAnswered = false;
    private String testId;
    private boolean hasConfig;
    private String[] trueAnswers;       //各小题正确答案字符串
    List<TestCtrlInfos> controlInfos = new ArrayList<>();
    private String extraParam;
    private float scaleFactor;
    private int questionCount;
    private int selectedIndex;
    private ProgressDialog progressDialog;
    private TestInfo currentTest;
    private String resultText;
    private int pageIndex = 0;
    private String answerText = "";

    // 供网页 JS 调用的接口
    public class JsToAndroid {

        @JavascriptInterface
        public void call(String[] answers, String typeStr) {
            // A null typeStr throws NullPointerException at the first equals.
            if (typeStr.equals("1307")||typeStr.equals("1320") || typeStr.equals("1321")
                    ||typeStr.equals("1326") ||typeStr.equals("1324")
                    ||typeStr.equals("1322") ||typeStr.equals("1323")
                    ||typeStr.equals("1327")|| typeStr.equals("7301")
                    ||typeStr.equals("13801")){
                // Correct answers are gathered in listenResults order, so they pair by index with
                // the answers sent from the page.
                String[] str = new String[listenResults.size()];
                for (int i = 0; i < listenResults.size(); i++) {
                    str[i] = listenResults.get(i).getAnswerStr();
                }
                setAnswer(answerChecker.buildAnswerStrings(answers, str, scoreList, currentScore));
            } else {
                // Other type codes are graded by answerChecker2, and the page's answer array is
                // then passed on as it is.
                answerChecker2.gradeAnswers(answers, typeStr, listenResults, currentScore, scoreList);
                setAnswer(answers);
            }
        }

        @JavascriptInterface
        public void changeToHalfAlpha(){
            // Bridge methods are called off the UI thread, so view changes are posted to
            // messageHandler as messages. The negative what codes (-500 to -800) must stay
            // distinct from the page indexes that timuChange sends as what.
            Message msg1 = messageHandler.obtainMessage();
            msg1.what = -700;
            messageHandler.sendMessage(msg1);
        }
        @JavascriptInterface
        public void changeNoAlpha(){
            Message msg1 = messageHandler.obtainMessage();
            msg1.what = -800;
            messageHandler.sendMessage(msg1);
        }
        @JavascriptInterface
        public void closeKeyboard(){//隐藏键盘的处理
            Message msg1 = messageHandler.obtainMessage();
            msg1.what = -600;
            messageHandler.sendMessage(msg1);
        }
        @JavascriptInterface
        public void showKeyboardView(String state,int left,int top){//显示键盘的回调
            Message msg1 = messageHandler.obtainMessage();
            msg1.what = -500;
            msg1.obj = state;
            msg1.arg1 = left;
            msg1.arg2 = top;
            messageHandler.sendMessage(msg1);
        }

        @JavascriptInterface
        public void setKYSign(int qsIndex, String qsNum) {
            // Marks getQsNum consecutive items starting at qsNum, so qsNum "5" in a big question
            // of 3 items marks 5, 6 and 7. A non-numeric qsNum throws NumberFormatException.
            int qsNum2 = testInfos.get(currentIndex2).getQsNum();
            for (int i = 0; i < qsNum2; i++) {
                setBiaoji(qsIndex, Integer.parseInt(qsNum) + i);
            }
        }

        @JavascriptInterface
        public void setSign(int qsIndex, int qsNum) {
            setBiaoji(qsIndex, qsNum);
        }

        @JavascriptInterface
        public void playbackRate(String speed) {
            Log.e("msg", "playbackRate = " + speed);

            MyApplication.getInstance().setPlaybackRate(speed);
        }

        private int parseInt(String qsNum) {
            return 0;
        }

        private int println(String s) {
            return 0;
        }

        @JavascriptInterface
        public void getSliderHeight(int height) {
            Log.e("msg", "height = " + height);
            // The slider height is stored on the big question currently shown.
            testInfos.get(currentIndex2).setSliderHeight(height);
        }

        @JavascriptInterface
        public void setDone(int qsnum) {
            // qsnum is 1-based. Values below 1 or above the item count throw
            // IndexOutOfBoundsException.
            smartTestList.get(qsnum - 1).setTest(true);
        }

        @JavascriptInterface
        public void getQsNum(int qsnum) {
            // Clears the done flag for a 1-based item.
            smartTestList.get(qsnum - 1).setTest(false);
        }

        @JavascriptInterface
        public void getxiaoti(int xiaoti){
            smartTestList.get(xiaoti - 1).setTest(true);
        }

        @JavascriptInterface
        public void getuseranswer1621(String[] str) {
            setAnswer(answerFormatter.getScoredAnswers(str, scoreList, currentScore, currentTypeCode, currentItemId));
        }
        @JavascriptInterface
        public void speakingQhSign() {
            // Playback is stopped before switching to the strengthening screen.
            answerFormatter.stopPlayRecord();
            Intent intent = new Intent(TestActivity.this, SpokenLanguagestrengthening.class);
            // Codes 14100 and 14600 build the page with complexHtmlBuilder and also pass
            // controlInfos in "mBundleCtr". Other codes send only "mBundle".
            if (elapsedSeconds == 14100 || elapsedSeconds == 14600) {
                intent.putExtra("QhHtml", complexHtmlBuilder.getQhHtml());
                Bundle mbundle = new Bundle();
                mbundle.putSerializable("TestStruct", complexHtmlBuilder.getTestInfo());
                Bundle mbundleCtrlInfos = new Bundle();
                // The ArrayList created at the field is Serializable. The cast throws
                // ClassCastException if the field is replaced by a List that is not.
                mbundleCtrlInfos.putSerializable("TestCtrlInfos", (Serializable) controlInfos);
                intent.putExtra("mBundle", mbundle);
                intent.putExtra("mBundleCtr", mbundleCtrlInfos);
            } else {
                intent.putExtra("QhHtml", htmlQuestionBuilder.getQhHtml());
                Bundle mbundle = new Bundle();
                mbundle.putSerializable("TestStruct", htmlQuestionBuilder.getExercise());
                intent.putExtra("mBundle", mbundle);
            }
            startActivity(intent);
        }

        @JavascriptInterface
        public void returnanswers(String[] answ) {
            List<String> results;   //各题判题结果
            List<String> items;     //用户答案

            //根据项目类型以不同方式处理答案
            if (currentTypeId == 12600 && !currentTypeCode.equals("2606")) {
                trueAnswers = xmlParser.getTrueAns2600();
                results = xmlParser.CompareAnswer(answ);
                items = Arrays.asList(answ);
            } else if (currentTypeId == 12900 || currentTypeId == 2900) {
                // A non-empty removelist means some items were taken out of the page. The returned
                // answers are re-expanded so their positions line up with answerGroups2 before
                // correcting.
                if (xmlParser.removelist != null && xmlParser.removelist.size() > 0) {
                    List<String> returned = Arrays.asList(answ);
                    items = xmlParser.Regain2900HainanAnswer(xmlParser.removelist, returned);//还原被移除项后的答案
                    results = xmlParser.Correct2900(items, answerGroups2);
                } else {
                    items = Arrays.asList(answ);
                    results = xmlParser.Correct_Question_2(answ, answerGroups2);
                }
            } else {
                results = xmlParser.Correct_Question_2(answ, answerGroups2);
                items = Arrays.asList(answ);
                // Groups with several accepted answers are joined with '#' and the trailing '#' is
                // cut, so ["A","B"] gives "A#B" and ["C"] gives "C". An empty group makes get(0)
                // throw.
                trueAnswers = new String[answerGroups2.size()];
                for (int i = 0; i < answerGroups2.size(); i++) {
                    String qs = "";
                    if (answerGroups2.get(i).size() > 1) {
                        String as = "";
                        for (int j = 0; j < answerGroups2.get(i).size(); j++) {
                            as += answerGroups2.get(i).get(j) + "#";
                        }
                        qs = as.substring(0, as.length() - 1);
                    } else {
                        qs = answerGroups2.get(i).get(0).toString();
                    }
                    trueAnswers[i] = qs;
                }
            }

            //处理返回的数据：判题结果#!#分数#!#用户答案
            String[] enterAnswers = new String[items.size()];
            StringBuffer sp = new StringBuffer("");
            // results and scoreList must have at least as many entries as items, or get(i) throws
            // IndexOutOfBoundsException.
            for (int i = 0; i < items.size(); i++) {
                StringBuffer temp = new StringBuffer("");//各题记录数据的暂存器

                temp.append("" + results.get(i));
                if ("0".equals(results.get(i))) {
                    if (currentScore!=0) {
                        temp.append("#!#" + currentScore);
                    }else {
                        temp.append("#!#"+scoreList.get(i));
                    }
                } else {
                    temp.append("#!#" + 0);
                }
                // For 12900/2900 an answer of "8" is written with an empty answer field.
                if ((currentTypeId == 12900 || currentTypeId == 2900) && "8".equals(items.get(i))) {
                    temp.append("#!#");
                } else {
                    temp.append("#!#" + items.get(i));
                }
                enterAnswers[i] = temp.toString();
            }
            for (int i = 0; i < enterAnswers.length; i++) {
                sp.append(enterAnswers[i] + "---");
            }

            // For these project ids each record is cut back to its user-answer field before
            // rescoring. An entry holding "(#SFFS#)" becomes empty, unless it also holds "--sf--",
            // in which case the marker is first replaced by a space so the entry is kept.
            if (currentTypeId == 12600 || currentTypeId == 2300 || currentTypeId == 12300
                    || currentTypeId == 13500 || currentTypeId == 3200) {
                for (int i = 0; i < enterAnswers.length; i++) {
                    if (enterAnswers[i].contains("--sf--") && enterAnswers[i].contains("(#SFFS#)")) {
                        enterAnswers[i] = enterAnswers[i].replace("(#SFFS#)", " ");
                    }
                    if (enterAnswers[i].contains("(#SFFS#)")) {
                        enterAnswers[i] = "";
                    } else {
                        enterAnswers[i] = enterAnswers[i].split("#!#")[2];
                    }
                    // Each "--sf--" becomes "*" and the last character is dropped, so
                    // "a--sf--b--sf--" turns into "a*b".
                    if (enterAnswers[i].contains("--sf--")) {
                        enterAnswers[i] = enterAnswers[i].replace("--sf--", "*");
                        enterAnswers[i] = enterAnswers[i].substring(0, enterAnswers[i].length() - 1);
                    }
                }
                setAnswer(answerChecker.buildAnswerStrings(enterAnswers, trueAnswers,
                        scoreList, currentScore));
            } else {
                setAnswer(enterAnswers);
            }
        }

        /**
         * 申请录音权限后开始或停止口语练习
         */
        @JavascriptInterface
        public void speakingPlay(final boolean isPlay, final String speakType, final String qsNum) {
            List<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.RECORD_AUDIO);
            if (permissions.size() > 0) {
                String[] permissionStrings = new String[permissions.size()];
                permissions.toArray(permissionStrings);
                // Exercise work starts only after RECORD_AUDIO is granted. Refusing closes the
                // screen.
                checkPermission(permissionStrings, new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // indexOf returns -1 when there is no dash, so this is true only for the
                        // "x-y" form. Then getQsNum items are marked counting down from y: "3-5"
                        // with 3 items marks 5, 4 and 3. Without a dash the whole string is one
                        // 1-based number.
                        if (qsNum.indexOf("-") + 1 != 0) {
                            int info = Integer.parseInt(qsNum.substring(qsNum.indexOf("-") + 1));
                            for (int i = 0; i < testInfos.get(currentIndex2).getQsNum(); i++) {
                                smartTestList.get(info - 1).setTest(true);
                                info--;
                            }
                        } else {
                            int info = Integer.parseInt(qsNum);
                            smartTestList.get(info - 1).setTest(true);
                        }
                        if (isPlay) {
                            answerFormatter.setWebView(webView);

                            // Codes 1400, 14100 and 14600 use the config-driven start only when
                            // hasConfig is set and speakType is "1". 14400 has its own start call.
                            // Every other code uses the default spoken start.
                            if (elapsedSeconds == 1400 || elapsedSeconds == 14100
                                    || elapsedSeconds == 14600 ) {
                                if (hasConfig && "1".equals(speakType)) {
                                    answerFormatter.startSpakoExerciseWithInfos(controlInfos, testId, speakType, currentQuestionId, "EXMODE1400_INT_SCORE");
                                } else {
                                    Log.e("msg", "play1 = " + isPlay);
                                    answerFormatter.startSpokenExercise(controlInfos, testId, speakType, currentQuestionId, elapsedSeconds);
                                }
                            } else if (elapsedSeconds == 14400) {
                                answerFormatter.startSpakoExercise(testId, speakType, currentQuestionId, elapsedSeconds);
                            } else {
                                Log.e("msg", "play2 = " + isPlay);
                                answerFormatter.startSpokenExercise(controlInfos, testId, speakType, currentQuestionId, elapsedSeconds);
                            }
                        } else {
                            answerFormatter.stopSpokenExercise();
                        }
                    }

                    @Override
                    public void cancel() {
                        TestActivity.this.finish();
                    }
                });
            }
        }

        @JavascriptInterface
        public void speakingPlayRelate(int type, int status) {
            // type 1 播放  type 2 结束
            if (type == 1) {
                if (status == 1) {
                    // Only statuses 1 and 2 start playback; any other status with type 1 is
                    // ignored.
                    answerFormatter.startSpokenExerciseWithIndex(testId, null, currentQuestionId, "1");
                } else if (status == 2) {
                    answerFormatter.startSpokenExerciseWithIndex(testId, null, currentQuestionId, "2");
                }
            } else if (type == 2) {
                answerFormatter.stopSpokenExercise();
            }
        }

        @JavascriptInterface
        public void speakingVideo(final boolean isPlay, String code, String qsNum) {
            Log.e("msg", "play = " + isPlay);
            if (qsNum.indexOf("-") + 1 != 0) {
                int info = Integer.parseInt(qsNum.substring(qsNum.indexOf("-") + 1));
                for (int i = 0; i < testInfos.get(currentIndex2).getQsNum(); i++) {
                    smartTestList.get(info - 1).setTest(true);
                    info--;
                }
            } else {
                int info = Integer.parseInt(qsNum);
                smartTestList.get(info - 1).setTest(true);
            }
            if (isPlay) {
                answerFormatter.setWebView(webView);
                answerFormatter.startSpokenExercise(controlInfos, testId, code, currentQuestionId, elapsedSeconds);
            } else {
                answerFormatter.stopSpokenExercise();
            }
        }

        @JavascriptInterface
        public void spokenPop() {
            Toast.makeText(TestActivity.this, "免费用户不可使用", Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public void spokenReleaseResource() {
            // Pending messages are cleared before the page is reset and resources are released, so
            // no queued step runs on released state.
            answerFormatter.removeAllMessages();
            webView.loadUrl("javascript:androidStartJS()");
            webView.loadUrl("javascript:androidCallJS(1,0, 1)");

            answerFormatter.releaseResources();
        }
        @JavascriptInterface
        public void spokenStop() {
            answerFormatter.stopSpokenExercise();
        }

        @JavascriptInterface
        public void startZeroExercise(String qsNum) {
            answerFormatter.startZeroExercise2(testId,Integer.parseInt(qsNum));
        }

        /**
         * 选中每一道题的回调
         */
        @JavascriptInterface
        public void timuChange(int indexMovePage) {
            // The page index itself is the message code, so a value equal to one of the negative
            // codes above would be handled as that action.
            messageHandler.sendEmptyMessage(indexMovePage);
        }

        @JavascriptInterface
      public void Question7101Start(int qsNumOneBased) {
            // Only the first item (one-based) starts the exercise; later items do nothing here.
            if (qsNumOneBased == 1)//第一题时调用
          {
              answerFormatter.startSpokenExercise(controlInfos, testId, "Q", currentQuestionId, elapsedSeconds);
          }
       }
    }

    //选项卡对应的适配器
    private class GroupAdapter extends BaseAdapter {
        /**
         * One row per navigation group, each with a grid of its items.
         */
        private List<ListViewInfo> groups;

        public GroupAdapter(List<ListViewInfo> viewInfos) {
            groups = viewInfos;
        }

        @Override
        public int getCount() {
            return groups.size();
        }

        @Override
        public Object getItem(int position) {
            return groups.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if(convertView==null){
                convertView = LayoutInflater.from(TestActivity.this).inflate(R.layout.item_test_group, null);
                convertView.setTag(new GroupHolder(convertView));
            }
            final GroupHolder holder = (GroupHolder) convertView.getTag();

            holder.titleView.setText(groups.get(position).getTitle());
            holder.scoreView.setText(groups.get(position).getaScore()+"分");
            holder.hiddenView.setVisibility(View.GONE);
            List<Integer> smartIndexList = groups.get(position).getSmartIndexList();
            QuestionNavAdapter questionNavAdapter=new QuestionNavAdapter(smartIndexList);
            // 以 tag 记录 GridView 所在位置，点击时据此取出对应分组
            holder.gridView.setTag(position);
            holder.gridView.setAdapter(questionNavAdapter);
            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The index is read from the GridView tag at click time. The inner position
                    // parameter is the cell index and shadows the row position.
                    int i = groups.get((Integer) holder.gridView.getTag()).getSmartIndexList().get(position);//所有题中的第i道题号，从1开始

                    // Indexes in smartIndexList are 1-based, hence the -1.
                    SmartTestInfo questionItemInfo = smartTestList.get(i - 1); //所有题中的第i道题

                    int bigIndex = questionItemInfo.getBigIndex();  // 点击的小题属于哪一个大题
                    int questionIndex = questionItemInfo.getQuestionIndex();  // 当前小题的序号

                    TestInfo test = testInfos.get(bigIndex);
                    int clickQsid = test.getQuestionIndex();        //该大题第一道小题的序号
                    // Offset within the big question: a first item of 6 and a clicked item of 8
                    // give 2.
                    subQuestionIndex = questionIndex - clickQsid;   //点击的小题在大题中的下标

                    // In the same big question only the item is switched, and a single-item
                    // question needs no switch. For a different big question the old page is ended
                    // before the new one loads.
                    if (currentIndex2 == bigIndex) {          //如果点在当前大题内
                        if (test.getQsNum() == 1) {           //当前大题下只有一道小题，无需切换
                        } else if (test.getQsNum() > 1) {      //如果当前大题有2道以上小题
                            changeXiaoTi(0, subQuestionIndex);
                        }
                    } else {                                 //点在不同大题
                        endLastWebView(currentIndex2);
                        upDataWebView(bigIndex);
                    }
                    // Any click leaves the navigation view and shows the content layout.
                    inPractice = false;
                    contentLayout.setVisibility(View.VISIBLE);
                    answerLayout.setVisibility(View.GONE);
                }
            });
            return convertView;
        }

        private class GroupHolder {
            public TextView titleView, scoreView, hiddenView;
            public MyGridView gridView;

            public GroupHolder(View itemView) {
                titleView = (TextView) itemView.findViewById(R.id.title_tv);
                scoreView = (TextView) itemView.findViewById(R.id.score_tv);
                hiddenView = (TextView) itemView.findViewById(R.id.line_divider_iv);
                gridView = (MyGridView) itemView.findViewById(R.id.child_gv);
            }
        }
    }

    //导航中每道小题的适配器
    private class QuestionNavAdapter extends  BaseAdapter{
        private List<Integer> indexes;

        public QuestionNavAdapter(List<Integer> indexList) {
            indexes=indexList;
        }

        @Override
        public int getCount() {
            return indexes.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            IndexHolder indexHolder = null;
            if(convertView==null){
                convertView = LayoutInflater.from(TestActivity.this).inflate(R.layout.item_test_nav_index, null);
                indexHolder = new IndexHolder(convertView);
                convertView.setTag(indexHolder);
            }else {
                indexHolder = (IndexHolder) convertView.getTag();
            }

            // smartIndex is 1-based into smartTestList.
            int smartIndex = indexes.get(position); //题号，可以拿到该题在所有题中的信息
            SmartTestInfo smartTestInfo = smartTestList.get(smartIndex - 1);
            if (smartTestInfo.isTest()){
                indexHolder.textView.setBackground(getResources().getDrawable(R.drawable.shape_oval_3));
                indexHolder.textView.setTextColor(Color.parseColor("#ffffff"));
            }
            indexHolder.textView.setText(smartTestInfo.getQuestionIndex()+"");
            // This check runs after the done styling and the number are set, so a signed item
            // shows "?" in the signed style instead.
            if (smartTestInfo.isSign()){
                indexHolder.textView.setBackground(getResources().getDrawable(R.drawable.shape_oval_1));
                indexHolder.textView.setTextColor(Color.parseColor("#ffffff"));
                indexHolder.textView.setText("?");
            }
            return convertView;
        }

        private class IndexHolder {
            public TextView textView;
            public IndexHolder(View itemView) {
                textView = (TextView) itemView.findViewById(R.id.index_tv);
            }
        }
    }
}
