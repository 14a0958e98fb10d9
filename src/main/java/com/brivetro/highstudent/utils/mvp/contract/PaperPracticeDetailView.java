/*
 * Callbacks for paper practice detail: the user's practice detail, and practice tests tagged with
 * the position they were requested for.
 */
package com.brivetro.highstudent.utils.mvp.contract;

import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.entity.UserPracticeDetailBean;
import com.brivetro.highstudent.utils.mvp.presenter.MvpView;

public interface PaperPracticeDetailView extends MvpView {
    void showUserPracticeDetail(UserPracticeDetailBean bean);

    void showPracticeTests(PracticeTestsBean bean, int position);
}
