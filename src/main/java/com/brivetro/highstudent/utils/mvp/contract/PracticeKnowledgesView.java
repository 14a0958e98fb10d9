/*
 * Receives the practice knowledges bean once the presenter behind PracticeKnowledgesContract has
 * loaded it.
 */
package com.brivetro.highstudent.utils.mvp.contract;

import com.brivetro.highstudent.entity.PracticeKnowledgesBean;
import com.brivetro.highstudent.utils.mvp.presenter.MvpView;

public interface PracticeKnowledgesView extends MvpView {
    void showPracticeKnowledges(PracticeKnowledgesBean bean);
}
