/*
 * Results for the paper list: the list of papers, and a practice-test bean passed back with its
 * page number and size.
 */
package com.brivetro.highstudent.utils.mvp.contract;

import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.entity.WytPaperListBean;
import com.brivetro.highstudent.utils.mvp.presenter.MvpView;

import java.util.List;

public interface PaperListView extends MvpView {
    void showPaperList(List<WytPaperListBean.PapersBean> datas);
    void showPracticeTestPage(PracticeTestsBean bean, int page, int size);
}
