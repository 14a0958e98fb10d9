/*
 * Presenter contract with one call that loads practice knowledges for PracticeKnowledgesView.
 */
package com.brivetro.highstudent.utils.mvp.contract;

import com.brivetro.highstudent.utils.mvp.presenter.MvpPresenter;

public interface PracticeKnowledgesContract extends MvpPresenter<PracticeKnowledgesView> {
    void loadPracticeKnowledges(String s, String id);
}
