/*
 * Works out answer progress and full-score checks for a list of practice questions from each
 * question's stored answers and score strings. hasAnswer is the shared test behind getAnswerStatus
 * and allAnswered, and the constructor passes the context up to PracticeScoreManager.
 */
package com.brivetro.highstudent.allobject;

import android.content.Context;
import android.text.TextUtils;

import com.brivetro.highstudent.entity.PracticeAllObjectBean;
import com.brivetro.highstudent.utils.PracticeScoreManager;

import java.util.List;

/**
 * 获取分数和答题状态
 */
public class AnswerStatistics extends PracticeScoreManager {

    public AnswerStatistics(Context context) {
        super(context);
    }

    /**
     * @param dataList 处理画答状态
     */
    public int getAnswerStatus(List<PracticeAllObjectBean.TestArrBean.TestListBean> dataList) {
        // Status 0 means none answered, 1 means under a third, 2 means from a third up to but not
        // all, and 3 means all. A null or empty list gives 0. Example: 10 questions with 3
        // answered is 0.3, below 1/3, giving 1; 4 answered gives 2.
        int status = 0; //未答
        if (dataList != null && dataList.size() > 0) {
            int wholeNum = dataList.size();
            double answerNum = 0;
            for (int i = 0; i < dataList.size(); i++) {
                boolean b = hasAnswer(dataList.get(i).getLocalUserAnswer());
                if (b) answerNum++;
            }
            //完成度
            double complete = answerNum / wholeNum;
            if (answerNum == 0) {
                status = 0;
            } else if (complete < 1.0 / 3) {
                status = 1;
            } else if (complete >= 1.0 / 3 && complete < 1.0) {
                status = 2;
            } else if (complete == 1) {
                status = 3;
            }
        }
        return status;
    }

    /**
     * @param dataList 判断是否全部答题完毕
     */
    public boolean allAnswered(List<PracticeAllObjectBean.TestArrBean.TestListBean> dataList) {
        // An empty list returns true; the first unanswered question returns false.
        for (int i = 0; i < dataList.size(); i++) {
            boolean b = hasAnswer(dataList.get(i).getLocalUserAnswer());
            if (!b) return false;
        }
        return true;
    }

    /**
     * Returns true as soon as one element is non-empty. A null array, an empty array or all-empty
     * elements give false.
     */
    public boolean hasAnswer(String[] answer) {
        boolean hasAnswer = false;
        if (answer != null && answer.length > 0) {
            for (int i = 0; i < answer.length; i++) {
                if (!TextUtils.isEmpty(answer[i])) {
                    return true;
                }
            }
        }
        return hasAnswer;
    }

    /**
     * @param itemBean 判断是否满分
     */
    public boolean isScoreFull(PracticeAllObjectBean.TestArrBean.TestListBean itemBean) {
        // Both score strings are parsed as floats, and any parse failure gives false. The score
        // must be positive, so a zero-point question never counts as full. "5" and "5.0" compare
        // equal.
        boolean isScoreFull = false;
        try {
            float score = Float.parseFloat(itemBean.getScore());
            float userScore = Float.parseFloat(itemBean.getUser_score());
            if (score > 0 && userScore == score) {
                isScoreFull = true;
            }
        } catch (Exception e) {
        }
        return isScoreFull;
    }
}
