/*
 * Results for the package paper list: converted paper entries for display, and a practice-test
 * bean with the offset and size it was requested with.
 */
package com.brivetro.highstudent.utils.mvp.contract;

import com.brivetro.highstudent.entity.ClassPaperInfomation;
import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.utils.mvp.presenter.MvpView;

import java.util.List;

public interface PaperListByPackageView extends MvpView {
    void showClassPapers(List<ClassPaperInfomation> datas);
    void showPracticeTestPage(PracticeTestsBean bean, int offset, int size);
}
