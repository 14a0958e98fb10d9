package com.brivetro.highstudent.activity;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import c.c.b.f_2;

import com.liulishuo.filedownloader.i_2;
import com.liulishuo.filedownloader.q;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.request.params.PracticeParams;
import com.brivetro.highstudent.request.params.PracticeParams2;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.ClassroomTeststBean;
import com.brivetro.highstudent.entity.EnglishOcrByUrlBean;
import com.brivetro.highstudent.entity.ListViewInfo;
import com.brivetro.highstudent.entity.SmartTestInfo;
import com.brivetro.highstudent.entity.TestInfo;
import com.brivetro.highstudent.entity.TestOrderInfo;
import com.brivetro.highstudent.entity.TestsRecordByPracticeidsBean;
import com.brivetro.highstudent.utils.ImageUploadHelper;
import com.brivetro.highstudent.utils.LocalDbSyncHelper;
import com.brivetro.highstudent.utils.TestResourceManager;
import com.brivetro.highstudent.utils.CorrectionDialogHelper;
import com.brivetro.highstudent.utils.PracticeScoreManager;
import com.brivetro.highstudent.utils.CompositionRepository2;
import com.brivetro.highstudent.view.MyWebView;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.dtools.ini.BasicIniFile;
import org.dtools.ini.IniFileReader;

public class ResultActivity extends BaseActivity implements View.OnClickListener {


    private Bundle testBundle;

    private List<TestInfo> testList; //详情
    private float ascore, score, totalScore;

    private String timeStr;
    private TextView headerText;
    private TextView titleText;
    private String bigTitle;

    private CompositionRepository2 answerEditor;
    private ProgressDialog progressDialog;
    private LocalDbSyncHelper dbSyncHelper;
    private List<SmartTestInfo> smartTestList; //详情
    private List<ListViewInfo> listViewInfos;

    private MyWebView webView;
    private LinearLayout contentLayout;
    private RelativeLayout topLayout;

    private ImageUploadHelper imageUploader;
    private CorrectionDialogHelper networkHelper;
    private SQLiteDatabase readDb = app.getGzkklDatabase();
    private SQLiteDatabase database = app.getRecordDatabase();
    private TestResourceManager answerParser;


    private PracticeScoreManager questionCodeChecker;

    private ClassroomTeststBean classroomTestBean;

    private String currentText;
    private String selectedText;
    private int selectedPosition;
    private int totalCount;

    private boolean loadEnabled = true;
    private boolean clickEnabled = true;
    private boolean scrollEnabled = true;
    private boolean refreshEnabled = true;
    private boolean finished = false;

    /*获取随机序列，用于根据随机序列重新排列*/
    private void getRandomSequence() {

        config = recordBundle.getString("config");

        long randSeed = questionCodeChecker.getRandSeed(config); //获取随机种子，如果没有，返回0，如果有，返回种子
        if (randSeed != 0) {
            final PracticeParams pp = new PracticeParams();
            RetrofitHandler.init().DoGetRandomSequence(pp.buildSeedParams(randSeed, 100))
                    .c(RxTransformerHelper.observableIO2Main(this.getApplicationContext()))  //compose简化线程

                    .a(new BaseObserver<List<String>>() {
                        @Override
                        protected void onSuccess(List<String> randomList) {
                            questionCodeChecker.flushEmpty(randomList, testList);

                            handler.sendEmptyMessage(-1000);

                        }

                        @Override
                        protected void onFailure(String resultMsg) {
                            Message msg = handler.obtainMessage();
                            msg.what = -1000;
                            msg.obj = resultMsg;
                            handler.sendMessage(msg);
                        }

                        @Override
                        protected void onMySubscribe(d.a.t.b d) {
                        }
                    });
        } else {
            handler.sendEmptyMessage(-1000);
        }
    }


    private String sourceUrl;
    private int qsNum;
    private String questionDescribe;

    private String testId;
    private String hint;
    private int typeId;
    private String subType;
    private String qsContent;
    private String title;
    private int paperId2;
    private int testMode;
    private String mainIdea;
    private String paperId;
    private int currentIndex = -1;

    private boolean isEvaluated;

    private Bundle recordBundle;
    private String config;

    private void doOnBackground() {
        initProgressDialog();

        showProgressDialog();

        String practiceRecordId = recordBundle.getString("practiceRecordId");

        final PracticeParams pp = new PracticeParams();
        RetrofitHandler.init().getTestsRecordByPracticeIds(pp.buildPracticeIdsParams(new String[]{practiceRecordId}))
                .c(RxTransformerHelper.observableIO2Main(this.getApplicationContext()))

                .a(new BaseObserver<TestsRecordByPracticeidsBean>() {
                    @Override
                    protected void onSuccess(TestsRecordByPracticeidsBean result) {
                        Map<String, List<Map<String, Object>>> testsRecordMap = questionCodeChecker.groupRecordsByTestId(result);  //题目id:练习记录


                        questionCodeChecker.applyMapResults(smartTestList, testList, testsRecordMap);

                        getRandomSequence();
                    }

                    @Override
                    protected void onFailure(String resultMsg) {
                        if (!TextUtils.isEmpty(resultMsg)) {
                            Toast.makeText(ResultActivity.this, resultMsg, Toast.LENGTH_SHORT).show();
                        }
                        finish();
                    }

                    @Override
                    protected void onMySubscribe(d.a.t.b d) {
                    }
                });
    }

    private void downloadPic(final String path, final int i) {
        com.liulishuo.filedownloader.a task =
                q.d().
                        c("http://static.resource-host.example/book/micro_lecture/thumbnail/" + i + ".png");

        task.h(path);
        task.E(1);
        task.e(400);
        task.H(300);
        task.N(new i_2() {
            @Override
            protected void k(com.liulishuo.filedownloader.a task) {

            }

            @Override
            protected void b(com.liulishuo.filedownloader.a task) {

            }

            @Override
            protected void h(com.liulishuo.filedownloader.a task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void f(com.liulishuo.filedownloader.a task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void d(com.liulishuo.filedownloader.a task, Throwable e) {

            }

            @Override
            protected void g(com.liulishuo.filedownloader.a task, int soFarBytes, int totalBytes) {

            }
        });


        task.start();
    }


    private void editAnswerComposition(final String practiceid, String testid, String answers) {
        answerEditor.editAnswer(practiceid, testid, answers, new CompositionRepository2.EditAnswerCallback() {
            @Override
            public void onError(String s) {
                Toast.makeText(ResultActivity.this, s, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onSuccess(String s) {
                Toast.makeText(ResultActivity.this, s, Toast.LENGTH_SHORT).show();


                String[] practiceIds = new String[]{practiceid};

                final PracticeParams2 pp = new PracticeParams2();
                RetrofitHandler.init().getTestsRecordByPracticeids(pp.practiceIdsParams(MyApplication.getInstance().getDefaultUser() + "", practiceIds))
                        .c(RxTransformerHelper.observableIO2Main(ResultActivity.this))
                        .a(new BaseObserver<String>() {
                            @Override
                            protected void onSuccess(String resultStr) {

                                resultStr = resultStr.trim();
                                f_2 jsonHelper = new f_2();
                                final TestsRecordByPracticeidsBean recordByPracticeidsBean = jsonHelper.k(resultStr, TestsRecordByPracticeidsBean.class);
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dbSyncHelper.saveTestsRecords(recordByPracticeidsBean, new LocalDbSyncHelper.SaveCallback() {
                                            @Override
                                            public void onSuccess() {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Message message = handler.obtainMessage();
                                                        message.what = -2300;

                                                        handler.sendMessage(message);
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onError() {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Message message = handler.obtainMessage();
                                                        message.obj = "数据库更新错误";
                                                        message.what = -2400;
                                                        handler.sendMessage(message);
                                                    }
                                                });
                                            }
                                        });
                                    }
                                }).start();


                            }

                            @Override
                            protected void onFailure(String resultMsg) {
                                Message message = handler.obtainMessage();
                                message.obj = resultMsg;
                                message.what = -2400;

                                handler.sendMessage(message);

                            }

                            @Override
                            protected void onMySubscribe(d.a.t.b d) {

                                RxDisposableManagerImpl.getInstance().add("getTestsRecordByPracticeids", d);


                            }
                        });
            }
        });
    }

    private static String escapeJsString(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                default:
                    if (c < 0x20 || c == 0x2028 || c == 0x2029 || c == '%' || c == '<' || c == '>') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    private void englishOcrByUrl(final String url) {


        imageUploader.recognizeEnglish("2", testId, url, new ImageUploadHelper.EnglishOcrUrlListener() {
            @Override
            public void onResult(EnglishOcrByUrlBean ocrResult, String s) {
                if (ocrResult.getLastCount() != null) {
                    networkHelper.showRemainingChances(ocrResult.getLastCount(), new CorrectionDialogHelper.RemainingChancesCallback() {
                        @Override
                        public void onConfirm() {
                            imageUploader.recognizeEnglish("1", testId, url, new ImageUploadHelper.EnglishOcrUrlListener() {
                                @Override
                                public void onResult(EnglishOcrByUrlBean ocrResult, String s) {
                                    if (ocrResult.getText() != null) {
                                        String replace = escapeJsString(ocrResult.getText());
                                        webView.loadUrl("javascript:showKeyBoardTextArea(\"" + replace + "\",\"" + replace.length() + "\",\"" + escapeJsString(url) + "\")");

                                        webView.loadUrl("javascript:compositionOcrSuccesss()");

                                    }
                                    if (ocrResult.getMessage() != null) {
                                        Toast.makeText(ResultActivity.this, ocrResult.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onError(String s) {
                                    networkHelper.showTipMessage(s);

                                }
                            });
                        }
                    });
                }

            }

            @Override
            public void onError(String s) {
                networkHelper.showTipMessage(s);
            }
        });
    }



    /* 获得阅读理解和完形填空的大题序号 */
    private String getBigOrder(int value) {
        int currentIndex = value + 1;
        String result;
        String[] shuzu = new String[]{"一", "二", "三", "四", "五", "六", "七", "八", "九"};
        if (currentIndex < 10) {
            result = shuzu[currentIndex - 1];
        } else if (currentIndex == 10) {
            result = "十";
        } else if (10 < currentIndex && currentIndex < 100) {
            String string = String.valueOf(currentIndex);
            int i = Integer.parseInt(string.substring(0, 1));
            int j = Integer.parseInt(string.substring(1, 2));
            result = j == 0 ? shuzu[i - 1] + "十" : (i == 1 ? "十" + shuzu[j - 1] : shuzu[i - 1] + "十" + shuzu[j - 1]);
        } else if (currentIndex == 100) {
            result = "一百";
        } else if (100 < this.currentIndex && this.currentIndex < 1000) {
            String string = String.valueOf(currentIndex);
            int i = Integer.parseInt(string.substring(0, 1));
            int j = Integer.parseInt(string.substring(1, 2));
            int k = Integer.parseInt(string.substring(2, 3));

            result = j == 0 ? (k == 0 ? shuzu[i - 1] + "百" : shuzu[i - 1] + "百零" + shuzu[k - 1])
                    : (k == 0 ? shuzu[i - 1] + "百" + shuzu[j - 1] + "十" : shuzu[i - 1] + "百" + shuzu[j - 1] + "十" + shuzu[k - 1]);
        } else {
            result = "";
        }
        return result;
    }


    private void getCardMessage() {
        bigTitle = (String) testBundle.get("title");
        ascore = recordBundle.getFloat("aScore");
        config = testBundle.getString("config");
        int timeSum = recordBundle.getInt("durationTime");
        totalScore = recordBundle.getFloat("score");
        if (bigTitle != null) {
            if (bigTitle.contains("-")) {
                int period = bigTitle.lastIndexOf("-");
                bigTitle = bigTitle.substring(0, period);
            }

            bigTitle = bigTitle + "（共计" + smartTestList.size() + "小题，总分" + ascore + "分）";
        }
        int minuteSum = (int) Math.floor(timeSum / 60);
        int secSum = timeSum - minuteSum * 60;
        timeStr = "总用时：" + minuteSum + "分" + secSum + "秒";
    }


    private void getHomeWork(String practice_id, String id) {

        String sqlHome = "select distinct th.title,th.score,th.config,tr.duration_time,tr.score from ts_homework as th,ts_practice_record as tr where th.id = tr.practice_id and tr.localid = " + id + " and th.id = " + practice_id;
        final Cursor mCursor = database.rawQuery(sqlHome, null);

        while (mCursor.moveToNext()) {
            bigTitle = mCursor.getString(0);
            ascore = mCursor.getFloat(1);
            String configTmp = mCursor.getString(2);

            config = configTmp;
            int timeSum = mCursor.getInt(3);
            totalScore = mCursor.getFloat(4);
            if (bigTitle.contains("-")) {
                int period = bigTitle.lastIndexOf("-");
                bigTitle = bigTitle.substring(0, period);
            }

            bigTitle = bigTitle + "（共计" + smartTestList.size() + "小题，总分" + ascore + "分）";
            int minuteSum = (int) Math.floor(timeSum / 60);
            int secSum = timeSum - minuteSum * 60;
            timeStr = "总用时：" + minuteSum + "分" + secSum + "秒";


        }
    }

    private void getPaper(String id) {


        String sql = "select distinct duration_time,score,ascore,config from ts_practice_record where localid = " + id;

        final Cursor mCursor = database.rawQuery(sql, null);


        while (mCursor.moveToNext()) {
            int timeSum = mCursor.getInt(0);
            totalScore = mCursor.getFloat(1);
            ascore = mCursor.getFloat(2);

            config = mCursor.getString(3);


            int minuteSum = (int) Math.floor(timeSum / 60);
            int secSum = timeSum - minuteSum * 60;
            timeStr = "总用时：" + minuteSum + "分" + secSum + "秒";


        }

        mCursor.close();
        String sql1 = "select distinct PaperName from ts_paper_info where PaperId = " + paperId2;

        final Cursor nCursor = readDb.rawQuery(sql1, null);


        while (nCursor.moveToNext()) {
            bigTitle = nCursor.getString(0);

        }
        nCursor.close();


        if (!TextUtils.isEmpty(bigTitle)) {
            if (bigTitle.contains("-")) {
                int period = bigTitle.lastIndexOf("-");
                bigTitle = bigTitle.substring(0, period);
            }


        } else {
            bigTitle = "考场试卷";
        }

        bigTitle = bigTitle + "（共计" + smartTestList.size() + "小题，总分" + ascore + "分）";


    }


    /*按照手机查试卷时候的流程查询每个练习的id对应的数据*/
    private void getEachTestData(int currentPosition) {


        TestInfo mTestInfo = testList.get(currentPosition);



        if (testMode == 105) {

            testId = mTestInfo.getTestId();
            typeId = mTestInfo.getTypeId();
            subType = mTestInfo.getSubType() + "";
            title = mTestInfo.getTitle();
            return;
        }




        if (testMode == -1) {


            testId = mTestInfo.getTestId();
            questionDescribe = mTestInfo.getQuestionDescribe();
            sourceUrl = mTestInfo.getSubDes();
            title = mTestInfo.getTitle();
            typeId = mTestInfo.getTypeId();
            subType = mTestInfo.getSubType() + "";
            qsContent = mTestInfo.getQsContent();
            hint = mTestInfo.getHint();
            mainIdea = mTestInfo.getMainIdea();
            return;
        }

        testId = mTestInfo.getTestId();
        typeId = mTestInfo.getTypeId();
        subType = mTestInfo.getSubType() + "";
        qsNum = mTestInfo.getQsNum();
        qsContent = mTestInfo.getQsContent();
        hint = mTestInfo.getHint();
        mainIdea = mTestInfo.getMainIdea();


        title = mTestInfo.getTitle();
        sourceUrl = mTestInfo.getSubDes();


        if (mTestInfo.getScore() == 0 && (mTestInfo.getScoreList() == null || mTestInfo.getScoreList().size() == 0)) {

            score = mTestInfo.getScore();
            mTestInfo.setScore(score);


        }


        qsNum = chechType(typeId, qsContent, qsNum);

        if (typeId == 3300) {
            title = "阅读理解";
        }





        if (testMode == 2 || testMode == 7 || testMode == 9|| testMode == 15
                || testMode == 17 || testMode == 300) {
            String sql = "select DWSrc from ts_lddw_index where DWId = " + testId;
            Cursor nCursor = readDb.rawQuery(sql, null);
            String alink = "";


            while (nCursor.moveToNext()) {
                alink = nCursor.getString(0);

            }
            nCursor.close();

            qsContent = qsContent + "<Af>" + alink + "</Af>";
        }





        final TestInfo curTest = mTestInfo;


        curTest.setQsNum(qsNum);




        String type = mTestInfo.getSubType() + "";

        float score = mTestInfo.getScore();
        if (score == 0) {
            if (mTestInfo.getScoreList() != null && mTestInfo.getScoreList().size() > 0) {
                score = (Float) mTestInfo.getScoreList().get(0);
            }


        }
        if (type.equals("7101") || type.equals("7102")
                || type.equals("7103") || type.equals("7104"))
        {
            questionDescribe = getBigOrder(currentPosition) + "、共" + score + "分";
        }
        else
        {
            questionDescribe = getBigOrder(currentPosition) + "、计"
                    + mTestInfo.getQsNum() + "小题，每小题" + score + "分，共"
                    + mTestInfo.getQsNum() * score + "分";
        }


    }


    /*按照手机查试卷时候的流程查询每个练习的id对应的数据*/ // 和上面的函数差不多
    private void getEachTestDataForPaper(int currentPosition) {


        TestInfo mTestInfo = testList.get(currentPosition);


        if (testMode == 105) {

            testId = mTestInfo.getTestId();
            typeId = mTestInfo.getTypeId();
            subType = mTestInfo.getSubType() + "";
            title = mTestInfo.getTitle();
            return;
        }

        if (testMode == -1 || testMode == 100) {


            testId = mTestInfo.getTestId();
            questionDescribe = mTestInfo.getQuestionDescribe();
            sourceUrl = mTestInfo.getSubDes();
            title = mTestInfo.getTitle();
            typeId = mTestInfo.getTypeId();
            subType = mTestInfo.getSubType() + "";
            qsContent = mTestInfo.getQsContent();
            hint = mTestInfo.getHint();
            mainIdea = mTestInfo.getMainIdea();
            return;
        }




        String htmlPath = questionCodeChecker.getHtmlPath(0L); //获得存放iniText的地址
        BasicIniFile file = new BasicIniFile();

        IniFileReader iniFileReader = new IniFileReader(file, new File(htmlPath + "iniText.ini"));

        try {
            iniFileReader.read();

        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException("IO Exception:" + e);

        }

        String value = file.getSection(0).getItem("ItemNum").getValue();

        int itemNum = Integer.parseInt(value); //itemNum是几个section，有几组题就是几个section

        int pointer = 0;
        for (int i = 1; i < itemNum+1; i++) {



            value = file.getSection(i).getItem("MainType").getValue();
            Integer.parseInt(value);
            value = file.getSection(i).getItem("TestNum").getValue(); //TestNum是这一组试题数目



            pointer = pointer + Integer.parseInt(value);
            value = file.getSection(i).getItem("TreeName").getValue(); //TreeName是这一组试题的名字
            String text = file.getSection(i).getItem("Text").getValue(); //Text是题目描述



            String tmp = text.replace("<B>", "").replace("</B>", "")
                    .replace("<p></p>", "").replace("<tg>", "").replace("</tg>", "")
                    .replace("\"", "");


            if (tmp != null && !tmp.equals("")) {
                sourceUrl = tmp;
            }

            if (!TextUtils.isEmpty(value)) {
                title = value;
            }
            if (!TextUtils.isEmpty(tmp)) {
                int index = tmp.indexOf("</p>") + 4;
                questionDescribe = tmp.substring(0, index);
                sourceUrl = tmp.substring(index);
            }



            if (currentPosition < pointer - 1) { // 比当前这组试题的题目数少
                break;
            } else if (currentPosition == pointer - 1) {
                break;
            }
        }

        testId = mTestInfo.getTestId();
        String sql = "select DISTINCT TypeId,SubType,QsNum,AnswerNum,QsContent,HintText,MainIdea from ts_test where TestId = " + "" + testId + "";
        final Cursor mCursor = readDb.rawQuery(sql, null);

        while (mCursor.moveToNext()) {
            typeId = mCursor.getInt(mCursor.getColumnIndex("TypeId"));
            subType = mCursor.getString(mCursor.getColumnIndex("SubType"));
            qsNum = mCursor.getInt(mCursor.getColumnIndex("QsNum"));
            mCursor.getInt(mCursor.getColumnIndex("AnswerNum"));
            qsContent = mCursor.getString(mCursor.getColumnIndex("QsContent"));
            hint = mCursor.getString(mCursor.getColumnIndex("HintText"));
            mainIdea = mCursor.getString(mCursor.getColumnIndex("MainIdea"));

        }
        mCursor.close();

        qsNum = mTestInfo.getQsNum();




    }

    private int getQsNum(String s1, String s2) {

        int n = (s1.length() - s1.replace(s2, "").length()) / s2.length();


        return n;

    }

    private void getMyClassroomTestListData() {
        classroomTestBean = (ClassroomTeststBean) recordBundle.getSerializable("classroomTeststBean");

        TestOrderInfo orderInfo = questionCodeChecker.buildClassroomOrder(classroomTestBean);


        testList = orderInfo.getTestList();

        smartTestList = orderInfo.getSmartTestList();

        listViewInfos = orderInfo.getMlistList();

        ascore = questionCodeChecker.getTotalScore();


    }

}
