/*
 * Presenter contract for homework practice detail: user practice detail, practice tests, read-over
 * data and homework submission, all delivered through HomeworkPracticeDetailView.
 */
package com.brivetro.highstudent.utils.mvp.contract;

import com.brivetro.highstudent.utils.mvp.presenter.MvpPresenter;

public interface HomeworkPracticeDetailContract extends MvpPresenter<HomeworkPracticeDetailView> {
    void getUserPracticeDetail(String hid, String type);

    void getPracticeTests(String type, String id, String hid, int position);

    void loadData(String hid);

    void getReadOverData(String hid);

    void submitHomework(String hid, String type, boolean isReview);
}
