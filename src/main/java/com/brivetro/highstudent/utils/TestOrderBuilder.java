/*
 * Orders a flat list of tests into a paper layout, following the fixed order of typeIds. Each
 * matched test gets its first question number and its 0-based position, and each of its questions
 * gets a SmartTestInfo. Consecutive matched tests that share a type name form one ListViewInfo
 * section listing their question numbers. The result is a single TestOrderInfo holding the
 * sections, the ordered tests and the per-question entries.
 */
package com.brivetro.highstudent.utils;

import com.brivetro.highstudent.entity.ListViewInfo;
import com.brivetro.highstudent.entity.SmartTestInfo;
import com.brivetro.highstudent.entity.TestInfo;
import com.brivetro.highstudent.entity.TestOrderInfo;

import java.util.ArrayList;
import java.util.List;

public class TestOrderBuilder {
    /**
     * Parallel to typeIds by position, so typeNames[i] is the section title for typeIds[i]. Some
     * names repeat, and adjacent repeats such as 12700 and 2700 fall into one section.
     */
    private String[] typeNames = {"听录音选答案", "听录音填表",
            "朗读句子", "朗读短文",
            "情景提问", "看图说话",
            "快速应答", "听短文回答问题"
            , "情景描述", "话题简述"

            , "单项选择", "阅读理解", "阅读六选四", "完型填空",
            "词汇试题", "选词填空", "改写句子", "句子翻译"

            , "句子配对", "短文翻译", "阅读理解", "任务型阅读"

            , "语法填空", "改错题", "书面表达", "书面表达"

            , "阅读理解", "选词填空"

    };

    private int[] typeIds = {13600, 13800,
            14100, 14600,
            14200, 14300,
            14400,14500,
            14700,13700,

            12200,12900,
            13000,12800,
            12100,12300,
            12400,12500,

            13100,13200,
            13300,12600,
            13500,13400,
            12700,2700,

            2900,2300
    };


    /**
     * Loop state for buildTestOrder: currentListView and currentIndexList hold the section still
     * being filled.
     */
    private TestInfo currentTest;
    private int currentTypeId;
    private int currentQsNum;

    private ListViewInfo currentListView;
    private List<Integer> currentIndexList;

    /**
     * questionIndex (1-based) and bigIndex (0-based test position) are not reset by
     * buildTestOrder. A second call on the same instance therefore continues numbering where the
     * first stopped.
     */
    private int questionIndex = 1;
    private String title = "";
    private int bigIndex = 0;

    /**
     * A test whose typeId is not in typeIds is left out of every output list, and an empty input
     * yields no sections. Within one typeId, tests keep their input order.
     */
    public List<TestOrderInfo> buildTestOrder(List<TestInfo> testList1) {
        List<TestOrderInfo> testOrderInfoList = new ArrayList<>();
        TestOrderInfo testOrderInfo = new TestOrderInfo();
        List<ListViewInfo> mlistList = new ArrayList<>();
        List<TestInfo> testList = new ArrayList<>();
        List<SmartTestInfo> smartTestList = new ArrayList<>();
        title = "";
        currentListView = null;
        currentIndexList = null;

        // Tests are taken in the order of typeIds and grouped under the matching type name
        for (int i = 0; i < typeIds.length; i++) {
            for (int j = 0; j < testList1.size(); j++) {
                currentTest = testList1.get(j);
                currentTypeId = currentTest.getTypeId();

                if (typeIds[i] == currentTypeId) {
                    currentTest.setQuestionIndex(questionIndex);
                    currentTest.setTotalQuestionIndex(bigIndex);
                    currentQsNum = currentTest.getQsNum();
                    testList.add(currentTest);
                    // A new section starts when none is open or when this test's name differs from
                    // the open section's title. A test with the same name extends the open
                    // section, even if other type ids with no tests lie between them.
                    if (title.equals("")) {
                        title = typeNames[i];
                        currentListView = new ListViewInfo();
                        currentListView.setTypeId(currentTypeId);
                        currentIndexList = new ArrayList<>();

                        // Adds this test's question numbers. With questionIndex 1 and qsNum 3, it
                        // adds 1, 2 and 3, and questionIndex then becomes 4.
                        for (int index = questionIndex; index < questionIndex + currentQsNum; index++) {
                            currentIndexList.add(index);
                            SmartTestInfo smartTestInfo = new SmartTestInfo();
                            smartTestInfo.setBigIndex(bigIndex);
                            smartTestInfo.setQuestionIndex(index);
                            smartTestInfo.setSign(false);
                            smartTestInfo.setTest(false);
                            smartTestList.add(smartTestInfo);
                        }
                        currentListView.setTypeId(currentTypeId);
                        questionIndex += currentQsNum;


                    } else {

                        if (title.equals(typeNames[i])) {

                            for (int index = questionIndex; index < questionIndex + currentQsNum; index++) {
                                currentIndexList.add(index);
                                SmartTestInfo smartTestInfo = new SmartTestInfo();
                                smartTestInfo.setBigIndex(bigIndex);
                                smartTestInfo.setQuestionIndex(index);
                                smartTestInfo.setSign(false);
                                smartTestInfo.setTest(false);

                                smartTestList.add(smartTestInfo);
                            }

                            questionIndex += currentQsNum;

                        } else {
                            if (!title.equals(typeNames[i])) {
                                // The open section is stored before a new one starts. For example,
                                // a 13600 test with 3 questions and then a 13800 test with 2 give
                                // sections [1, 2, 3] and [4, 5], at test positions 0 and 1.
                                currentListView.setSmartIndexList(currentIndexList);
                                currentListView.setTitle(title);
                                mlistList.add(currentListView);
                                title = typeNames[i];
                                currentListView = new ListViewInfo();
                                currentListView.setTypeId(currentTypeId);
                                currentIndexList = new ArrayList<>();
                                for (int index = questionIndex; index < questionIndex + currentQsNum; index++) {
                                    currentIndexList.add(index);
                                    SmartTestInfo smartTestInfo = new SmartTestInfo();
                                    smartTestInfo.setBigIndex(bigIndex);
                                    smartTestInfo.setQuestionIndex(index);
                                    smartTestInfo.setSign(false);
                                    smartTestInfo.setTest(false);

                                    smartTestList.add(smartTestInfo);
                                }
                                questionIndex += currentQsNum;
                            }

                        }
                    }
                    // bigIndex counts matched tests, so each SmartTestInfo carries the position of
                    // the test it belongs to.
                    bigIndex++;
                }

            }
            // After the last type id, the still-open section is stored, since no later name change
            // would store it.
            if (i == typeIds.length - 1 && currentListView != null) {
                currentListView.setSmartIndexList(currentIndexList);
                currentListView.setTitle(title);
                mlistList.add(currentListView);
            }
        }

        testOrderInfo.setMlistList(mlistList);
        testOrderInfo.setTestList(testList);
        testOrderInfo.setSmartTestList(smartTestList);
        testOrderInfoList.add(testOrderInfo);
        return testOrderInfoList;
    }
}
