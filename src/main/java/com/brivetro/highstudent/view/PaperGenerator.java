package com.brivetro.highstudent.view;

import android.content.Context;
import android.widget.Toast;

import com.brivetro.highstudent.activity.TestActivity;
import com.brivetro.highstudent.entity.WrongQuestionBankBean;
import com.brivetro.highstudent.utils.CallbackHolder;
import com.brivetro.highstudent.utils.TestResourceManager;
import com.brivetro.highstudent.utils.WrongQuestionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes a paper out of the question bank and opens it in TestActivity. Type 3 takes the wrong
 * questions and type 2 the fine (精华) ones. A question list given by the caller is used as it
 * is; without one, the bank's whole list of that type is loaded first. The tests' resources are
 * fetched before the paper opens.
 */
public class PaperGenerator {
    private Context context;
    private int type;
    private List<WrongQuestionBankBean.QuestionsBean> questions;

    public PaperGenerator(Context context, int type, List<WrongQuestionBankBean.QuestionsBean> questions) {
        this.context = context;
        this.type = type;
        this.questions = questions;
    }

    /**
     * Same as start().
     */
    public void show() {
        start();
    }

    public void start() {
        if (questions != null) {
            openPaper(questions);
            return;
        }
        // Level 1 asks for the wrong questions, 0 for the fine ones, over all time ranges and
        // sources, as the bank's own tabs ask for them.
        new WrongQuestionManager(context).loadWrongQuestions("3", 0, 0, "", "", type == 3 ? 1 : 0, "1", 9999,
                new WrongQuestionManager.WrongQuestionBankCallback() {
                    @Override
                    public void onLoaded(WrongQuestionBankBean bean) {
                        openPaper(bean == null ? null : bean.getQuestions());
                    }
                });
    }

    private void openPaper(List<WrongQuestionBankBean.QuestionsBean> list) {
        final ArrayList<String> testIds = new ArrayList<String>();
        if (list != null) {
            for (WrongQuestionBankBean.QuestionsBean question : list) {
                if (!testIds.contains(question.getTestid())) {
                    testIds.add(question.getTestid());
                }
            }
        }
        if (testIds.isEmpty()) {
            Toast.makeText(context, "当前没有可生成试卷的试题", Toast.LENGTH_SHORT).show();
            return;
        }
        new TestResourceManager(context).loadByTestIds(testIds, new CallbackHolder.DownloadCallback() {
            @Override
            public void onSuccess() {
                TestActivity.startActivityForJTK(context, testIds);
            }

            @Override
            public void onFail(String message) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
