/*
 * Builds per-question answer and chart data for a classroom test report. mergeClassroomCounts is
 * the main entry point. It groups a student's answer records by test with groupByTestId and
 * matches each test against the server count entries. Each matched entry gets the student's
 * answers from getMyAnswer and the correct answers from getCollectAnswer, and a test with no count
 * entry gets a zeroed placeholder. Both answer paths branch on the category from
 * PracticeScoreManager.resolveTypeCategory, and the local getTypeCategory then decides whether an
 * answer becomes a letter or stays as text. requestPieData is separate and turns one question's
 * counts into pie slices.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;
import android.text.TextUtils;

import com.brivetro.highstudent.entity.ClassroomCountBean;
import com.brivetro.highstudent.entity.ListenHtmlResult;
import com.brivetro.highstudent.entity.MyAnswerDetailBean;
import com.brivetro.highstudent.entity.PieChartBean;
import com.brivetro.highstudent.entity.TestChildBean;
import com.brivetro.highstudent.entity.XxDataBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class AnswerAnalyzer {
    /**
     * Option letters indexed from zero, so a stored answer number n maps to letters[n - 1], and
     * only numbers 1 to 26 can be mapped.
     */
    private String[] letters = {"A", "B", "C", "D", "E",
            "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q",
            "R", "S", "T", "U", "V", "W",
            "X", "Y", "Z"};
    /**
     * Used instead of the A to Z table for subtype 1707, where answer 1 becomes T and answer 2
     * becomes F.
     */
    private String[] trueFalseLetters = {"T", "F"};


    /**
     * Both helpers are built from the constructor's Context. testTypeUtils supplies
     * resolveTypeCategory, and questionAnswerUtils handles categories 3 to 5 in both answer paths.
     */
    private PracticeScoreManager testTypeUtils;
    private QuestionAnswerParser questionAnswerUtils;

    public AnswerAnalyzer(Context context) {
        testTypeUtils = new PracticeScoreManager(context);
        questionAnswerUtils = new QuestionAnswerParser(context);

    }

    /**
     * Turns a 1-based option number into its letter after removing commas. For example, "3" gives
     * C, and "2" with subtype 1701 gives B but with subtype 1707 gives F. Non-numeric input throws
     * NumberFormatException, a number below 1 or past the table throws
     * ArrayIndexOutOfBoundsException, and null throws NullPointerException.
     */
    String getLetter(int subType, String answerStr) {
        int x = Integer.parseInt(answerStr.replace(",", "")) - 1;
        if (subType == 1707) {
            return trueFalseLetters[x];
        } else {
            return letters[x];
        }
    }

    /**
     * Parses a float for the pie shares. It returns 0 for the literal "NaN", which parseFloat
     * would otherwise accept as NaN. It also returns 0 for null or any string that fails to parse.
     */
    private Float stringFloat(String s) {
        Float f = 0f;
        try {
            if ("NaN".equals(s)) {
                s = "0";
            }
            f = Float.parseFloat(s);
        } catch (Exception e) {
        }
        return f;
    }

    /**
     * Lenient integer parse for the speaking-score counts: null or non-numeric input yields 0
     * instead of throwing.
     */
    private Integer stringInteger(String s) {
        int i = 0;
        try {
            i = Integer.parseInt(s);
        } catch (Exception e) {
        }
        return i;
    }


    /**
     * Holds the list built by the most recent getAnswerDatas call, and each call replaces it with
     * a new list.
     */
    public List<String> answerList;

    /**
     * Reads the correct answers embedded in question content as Qs elements with an As attribute,
     * one entry per Qs in document order. The getTypeCategory result sets the form: categories 1
     * and 2 turn As into a letter, 3 and 6 append the first non-empty Ext child as "As;Ext", and 4
     * and 5 keep As unchanged. Elements with other names are skipped, and content that fails to
     * parse gives an empty list.
     */
    private List<String> getAnswerDatas(String answers, int subType) {
        answerList = new ArrayList<>();
        String answerStr = "";

        ListenHtmlResult listenHtmlBean = new ListenHtmlResult();
        // The content may hold several sibling elements, so it is wrapped in one root to make it a
        // well-formed document.
        String answerString = "<My>" + answers + "</My>";

        //根据answers获取答案、解析
        int bigType = getTypeCategory(subType);
        Document document = null;
        try {
            document = DocumentHelper.parseText(answerString);
        } catch (DocumentException e) {
            e.printStackTrace();
        }

        if (document != null) {
            Element root = document.getRootElement();
            List elementlist = root.elements();
            for (int i = 0; i < elementlist.size(); i++) {
                Element element = (Element) elementlist.get(i);
                // Categories 4 and 5 take the raw As value, so a Qs without As adds null.
                if (bigType == 4) {
                    if ((element).getName().equals("Qs")) {
                        answerStr = ((Element) elementlist.get(i)).attributeValue("As");

                        answerList.add(answerStr);

                    }
                } else if (bigType == 5) {
                    if ((element).getName().equals("Qs")) {
                        answerStr = ((Element) elementlist.get(i)).attributeValue("As");

                        answerList.add(answerStr);

                    }
                } else if (bigType == 6) {
                    if ((element).getName().equals("Qs")) {

                        if ((element).getName().equals("Qs")) {
                            answerStr = ((Element) elementlist.get(i)).attributeValue("As");
                            List children = ((Element) elementlist.get(i)).elements();
                            String extStr = "";
                            // Only the first Ext child is read, and its text is appended after a
                            // semicolon, so As "2" with Ext "red" becomes "2;red".
                            for (int k = 0; k < children.size(); k++) {
                                if (((Element) children.get(k)).getName().equals("Ext")) {
                                    extStr = ((Element) children.get(k)).getText();
                                    break;
                                }
                            }
                            if (extStr != null && !extStr.equals("")) {
                                listenHtmlBean.setAnswerExtStr(extStr);
                                answerStr += ";" + extStr;
                            }
                            answerList.add(answerStr);
                        }
                    }
                } else {
                    listenHtmlBean = new ListenHtmlResult();

                    if ((element).getName().equals("Qs")) {

                        answerStr = ((Element) elementlist.get(i)).attributeValue("As");

                        if (bigType == 1 || bigType == 2) {

                            // As must be a 1-based option number here. For example, As "2" with
                            // subtype 1201 (category 1) becomes B.
                            answerStr = getLetter(subType, answerStr);

                            listenHtmlBean.setAnswerStr(answerStr);
                            listenHtmlBean.setAnswerNo(((Element) elementlist.get(i)).attributeValue("As"));

                        } else {
                            List children = ((Element) elementlist.get(i)).elements();
                            String extStr = "";
                            for (int k = 0; k < children.size(); k++) {
                                if (((Element) children.get(k)).getName().equals("Ext")) {
                                    extStr = ((Element) children.get(k)).getText();
                                    break;
                                }

                            }
                            if (extStr != null && !extStr.equals("")) {
                                listenHtmlBean.setAnswerExtStr(extStr);
                                answerStr += ";" + extStr;
                            }
                        }
                        answerList.add(answerStr);
                    }
                }
            }
        }

        return answerList;
    }

    /**
     * Correct answers depend on the display type from resolveTypeCategory. Type 1 parses the question
     * content, 2 gives null, 3 to 5 come from QuestionAnswerParser, and any other type gives an
     * empty list.
     */
    private List<String> getCollectAnswer(TestChildBean testChildBean) {
        List<String> collectAnswer = new ArrayList<>();
        int mainType = Integer.parseInt(testChildBean.getMainType());
        // Despite its name, subType holds the display category from resolveTypeCategory, not the
        // question subtype.
        int subType = testTypeUtils.resolveTypeCategory(mainType, testChildBean.getSubType(), testChildBean.getQuestionContent());
        if (subType == 1) {
            // The raw subtype is passed on, and getAnswerDatas maps it again with getTypeCategory
            // to pick the letter or text form.
            collectAnswer = getAnswerDatas(testChildBean.getQuestionContent(), Integer.parseInt(testChildBean.getSubType()));
        } else if (subType == 2) {
            collectAnswer = null;
        } else if (subType == 3 || subType == 4 || subType == 5) {
            collectAnswer = questionAnswerUtils.parseQuestionAnswers(testChildBean);
        }


        return collectAnswer;
    }

    /**
     * Builds the student's answers for one test, one entry per record in the given order, and a
     * null or empty record list gives an empty list. For display category 1, categories 3 and 6
     * keep the stored text, an empty answer becomes "", and any other answer becomes a letter via
     * getLetter. Display category 2 goes to getMyAnswers, 3 to 5 go to
     * QuestionAnswerParser.mapUserAnswers, and any other category gives an empty list.
     */
    private List<String> getMyAnswer(TestChildBean testChildBean, List<MyAnswerDetailBean.TestRecordBean> testRecordList) {
        List<String> myAnswer = new ArrayList<>();
        if (testRecordList != null && testRecordList.size() > 0) {
            int mainType = Integer.parseInt(testChildBean.getMainType());
            int subType = Integer.parseInt(testChildBean.getSubType());
            int userSubType = testTypeUtils.resolveTypeCategory(mainType, subType + "", testChildBean.getQuestionContent());

            if (userSubType == 1) {
                for (MyAnswerDetailBean.TestRecordBean detailBean : testRecordList) {
                    // The category depends only on the test's subtype, so it is the same for every
                    // record.
                    int subT = getTypeCategory(subType);

                    if (subT == 3 || subT == 6) {
                        myAnswer.add(detailBean.getAnswer());
                    } else {
                        if (TextUtils.isEmpty(detailBean.getAnswer())) {
                            myAnswer.add("");
                        } else {
                            myAnswer.add(getLetter(subType, detailBean.getAnswer()));
                        }

                    }
                }

            } else if (userSubType == 2) {

                myAnswer = getMyAnswers(mainType, subType, testRecordList);

            } else if (userSubType == 3 || userSubType == 4 || userSubType == 5) {
                myAnswer = questionAnswerUtils.mapUserAnswers(testChildBean, testRecordList);

            }
        }
        return myAnswer;
    }

    /**
     * Returns the raw stored answers in record order, or an empty list when the main type is 1400
     * or 1600.
     */
    private List<String> getMyAnswers(int mainType, int subType, List<MyAnswerDetailBean.TestRecordBean> testRecordList) {
        List<String> myAnswers = new ArrayList<>();

        if (mainType != 1400 && mainType != 1600) {
            for (MyAnswerDetailBean.TestRecordBean detailBean : testRecordList) {
                myAnswers.add(detailBean.getAnswer());
            }

        }

        return myAnswers;
    }


    /**
     * Sorts the caller's list in place by itemOrder, which must parse as an integer. It then
     * builds a HashMap from test id to that test's records in ascending itemOrder. Null or empty
     * input gives an empty map, and the map keeps no order among tests.
     */
    public Map<String, List<MyAnswerDetailBean.TestRecordBean>> groupByTestId(List<MyAnswerDetailBean.TestRecordBean> focusTestDetailArray) {
        Map<String, List<MyAnswerDetailBean.TestRecordBean>> recordGroup = new HashMap<>();
        if (focusTestDetailArray != null && focusTestDetailArray.size() > 0) {
            Collections.sort(focusTestDetailArray, new Comparator<MyAnswerDetailBean.TestRecordBean>() {
                @Override
                public int compare(MyAnswerDetailBean.TestRecordBean o1, MyAnswerDetailBean.TestRecordBean o2) {
                    return Integer.parseInt(o1.getItemOrder()) - Integer.parseInt(o2.getItemOrder());
                }
            });
            for (MyAnswerDetailBean.TestRecordBean studentRecord : focusTestDetailArray) {
                // The whole test's record (itemOrder "0") is dropped; the questions' records are
                // grouped. The sort is stable, so records of one test keep their input order.
                if (!studentRecord.getItemOrder().equals("0")) {
                    if (recordGroup.containsKey(studentRecord.getTestId())) {
                        recordGroup.get(studentRecord.getTestId()).add(studentRecord);
                    } else {
                        List<MyAnswerDetailBean.TestRecordBean> studentRecodList = new ArrayList<>();
                        studentRecodList.add(studentRecord);
                        recordGroup.put(studentRecord.getTestId(), studentRecodList);
                    }
                }
            }
        }
        return recordGroup;

    }

    //合并准确率
    public List<ClassroomCountBean.CountDataBean> mergeClassroomCounts(
            List<ClassroomCountBean.CountDataBean> countDataList,
            List<MyAnswerDetailBean.TestRecordBean> focusTestDetailArray,
            List<TestChildBean> testChildList) {

        // Records are grouped first so each test's list can be looked up by id. A test with no
        // records gets null here, which getMyAnswer turns into an empty list.
        Map<String, List<MyAnswerDetailBean.TestRecordBean>> studentRecords = groupByTestId(focusTestDetailArray);

        List<ClassroomCountBean.CountDataBean> mergedList = new ArrayList<>();

        // Output follows testChildList order. Every count entry whose test id equals the child's
        // id is filled in and added, so duplicate ids add one entry each.
        for (TestChildBean testChildBean : testChildList) {

            if (countDataList != null && countDataList.size() > 0) {

                for (ClassroomCountBean.CountDataBean countDataBean : countDataList) {
                    if (countDataBean.getTest_id().equals(testChildBean.getId())) {
                        // The flag is set on the caller's TestChildBean and is not cleared here,
                        // so it stays set after this call returns.
                        testChildBean.setHaved(true);
                        countDataBean.setMainType(testChildBean.getMainType());
                        countDataBean.setName(testChildBean.getMainTypeName());

                        List<MyAnswerDetailBean.TestRecordBean> testRecordList = studentRecords.get(countDataBean.getTest_id());
                        countDataBean.setMyAnswer(getMyAnswer(testChildBean, testRecordList));
                        countDataBean.setCollectAnswer(getCollectAnswer(testChildBean));
                        // The server's count entry itself is modified and added, not a new object.
                        mergedList.add(countDataBean);
                    }
                }
                if (!testChildBean.isHaved()) {

                    ClassroomCountBean.CountDataBean countDataBean = new ClassroomCountBean.CountDataBean();
                    countDataBean.setTest_id(testChildBean.getId());
                    countDataBean.setRate("0");
                    countDataBean.setName(testChildBean.getMainTypeName());
                    countDataBean.setMainType(testChildBean.getMainType());
                    List<ClassroomCountBean.CountDataBean.CountBean> countBeanList = new ArrayList<>();

                    // questionNum must parse as an integer. For example, "5" yields five default
                    // CountBeans, so the report still shows a row per question with rate "0".
                    int questionCount = Integer.parseInt(testChildBean.getQuestionNum());
                    for (int i = 0; i < questionCount; i++) {
                        countBeanList.add(new ClassroomCountBean.CountDataBean.CountBean());
                    }
                    countDataBean.setCount(countBeanList);
                    mergedList.add(countDataBean);
                }
            } else {
                // With no count data at all, every test becomes a placeholder built the same way
                // as above.
                ClassroomCountBean.CountDataBean countDataBean = new ClassroomCountBean.CountDataBean();
                countDataBean.setTest_id(testChildBean.getId());
                countDataBean.setRate("0");
                countDataBean.setName(testChildBean.getMainTypeName());
                countDataBean.setMainType(testChildBean.getMainType());
                List<ClassroomCountBean.CountDataBean.CountBean> countBeanList = new ArrayList<>();

                int questionCount = Integer.parseInt(testChildBean.getQuestionNum());
                for (int i = 0; i < questionCount; i++) {
                    countBeanList.add(new ClassroomCountBean.CountDataBean.CountBean());
                }
                countDataBean.setCount(countBeanList);
                mergedList.add(countDataBean);
            }

        }

        return mergedList;
    }

    //饼状图数据
    public List<PieChartBean> requestPieData(List<ClassroomCountBean.CountDataBean.CountBean> count, int subType) {
        // Only the first CountBean is read, so count must be non-empty. Slices are added in a
        // fixed order: the passing then failing slice for speaking, or right then wrong, followed
        // by unanswered.
        ClassroomCountBean.CountDataBean.CountBean model = count.get(0);
        List<PieChartBean> elements = new ArrayList<>();
        if (model.isSpeak()) {
            List<XxDataBean> xxData = model.getXxData();
            int rateUp = 0;
            // Speaking questions need at least three xxData entries: entries 1 and 2 together form
            // the ≥60 slice and entry 0 forms the <60 slice. For example, values 4 and 6 give a
            // count of 10, and rates "0.2" and "0.3" give a share of about 0.5.
            rateUp = stringInteger(xxData.get(1).getValue()) + stringInteger(xxData.get(2).getValue());

            elements.add(new PieChartBean(rateUp + "", "#31D6B1", "≥60\t\t\t"
                    + rateUp + "人", stringFloat(xxData.get(1).getXzRate()) + stringFloat(xxData.get(2).getXzRate())));

            int rateDown = stringInteger(xxData.get(0).getValue());
            elements.add(new PieChartBean(rateDown + "", "#FF6372", "<60\t\t\t"
                    + rateDown + "人", stringFloat(xxData.get(0).getXzRate())));

        } else {
            // The share is the count divided by stu_num as a float, so 3 right out of 12 students
            // gives 0.25. A zero count returns 0 without dividing, which avoids 0/0 when stu_num
            // is also 0. All the counts must parse as integers.
            elements.add(new PieChartBean(model.getRight_num() + "", "#31D6B1", "正确\t\t"
                    + model.getRight_num() + "人",
                    (Integer.parseInt(model.getRight_num()) == 0) ? 0 : (float) Integer.parseInt(model.getRight_num()) / Integer.parseInt(model.getStu_num())));

            elements.add(new PieChartBean(model.getWrong_num() + "", "#FF6372", "错误\t\t"
                    + model.getWrong_num() + "人",
                    (Integer.parseInt(model.getWrong_num()) == 0) ? 0 : (float) Integer.parseInt(model.getWrong_num()) / Integer.parseInt(model.getStu_num())));
        }

        // The unanswered slice is added in both cases and uses the same zero guard.
        elements.add(new PieChartBean(model.getNo_answer_num() + "", "#F2F2F2", "未答\t\t"
                + model.getNo_answer_num() + "人",
                (Integer.parseInt(model.getNo_answer_num()) == 0) ? 0 : (float) Integer.parseInt(model.getNo_answer_num()) / Integer.parseInt(model.getStu_num())));

        return elements;
    }
    /**
     * Maps a subtype to the category that controls answer formatting. Below 1300 gives 1, the
     * listed 13xx codes give 3, 1701, 1707 and 1708 give 4, 1702 to 1706 and 1709 give 5, 7301
     * gives 6, and anything else gives 2. For example, 1307 gives 3 but 1310 and 1300 give 2.
     */
    private int getTypeCategory(int type) {
        if (type < 1300) {
            return 1;
        }

        if (type == 1307 || type == 1320 || type == 1321 || type == 1326 || type == 1324 || type == 1322 || type == 1323 || type == 1327 || type == 1329 || type == 1311) {
            return 3;
        }
        if (type == 1701 || type == 1707 || type == 1708) {
            return 4;
        }

        if (type == 1702 || type == 1703 || type == 1704 || type == 1705 || type == 1706 || type == 1709) {
            return 5;
        }
        if (type == 7301) {
            return 6;
        }
        return 2;
    }

}
