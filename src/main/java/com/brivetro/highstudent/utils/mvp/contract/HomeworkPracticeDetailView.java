/*
 * Callbacks that receive the homework practice detail results: the user's practice detail, tests
 * for a given position, read-over data, and the message from a successful submission.
 */
package com.brivetro.highstudent.utils.mvp.contract;

import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.entity.ReadOverDataBean;
import com.brivetro.highstudent.entity.UserPracticeDetailBean;
import com.brivetro.highstudent.utils.mvp.presenter.MvpView;

public interface HomeworkPracticeDetailView extends MvpView {
    void showUserPracticeDetail(UserPracticeDetailBean bean);

    void showPracticeTests(PracticeTestsBean bean, int position);

    void showReadOverData(ReadOverDataBean bean);

    void showSubmitResult(String message);
}
