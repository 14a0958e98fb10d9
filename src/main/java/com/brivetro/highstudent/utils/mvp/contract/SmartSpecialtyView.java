/*
 * Results for smart specialty: the specialty item list, plus practice-test beans delivered with an
 * index through two separate callbacks, showSpecialtyTests and showSpecialtyTestsPage.
 */
package com.brivetro.highstudent.utils.mvp.contract;

import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.entity.SmartSpecialtyBean;
import com.brivetro.highstudent.utils.mvp.presenter.MvpView;

import java.util.List;

public interface SmartSpecialtyView extends MvpView {
    void showSpecialtyTests(PracticeTestsBean bean, int index);
    void showSpecialtyItems(List<SmartSpecialtyBean.ItemsBean> datas);
    void showSpecialtyTestsPage(PracticeTestsBean bean, int index);
}
