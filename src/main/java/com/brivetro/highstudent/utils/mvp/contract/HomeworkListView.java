/*
 * Callbacks for a homework list: the homework items with their mode, and a practice-test bean with
 * its page number and size.
 */
package com.brivetro.highstudent.utils.mvp.contract;

import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.entity.WytHomeworkListBean;
import com.brivetro.highstudent.utils.mvp.presenter.MvpView;

import java.util.List;

public interface HomeworkListView extends MvpView {
    void showHomeworkList(List<WytHomeworkListBean.HomeworksBean> datas, int mode);

    void showHomeworkPracticeTests(PracticeTestsBean bean, int page, int size);
}
