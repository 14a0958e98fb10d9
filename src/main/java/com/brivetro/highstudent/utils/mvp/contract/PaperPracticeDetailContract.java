/*
 * Presenter contract for paper practice detail: the user's practice detail and the practice tests
 * for a position.
 */
package com.brivetro.highstudent.utils.mvp.contract;

import com.brivetro.highstudent.utils.mvp.presenter.MvpPresenter;

public interface PaperPracticeDetailContract extends MvpPresenter<PaperPracticeDetailView> {
    void getUserPracticeDetail(String s, String id);

    void getPracticeTests(String type, String id, String paperId, int position);
}
