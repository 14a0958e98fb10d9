/*
 * Presenter contract for a homework list, paired with HomeworkListView: loads a filtered list with
 * a mode, and pages of practice tests.
 */
package com.brivetro.highstudent.utils.mvp.contract;

import com.brivetro.highstudent.utils.mvp.presenter.MvpPresenter;

public interface HomeworkListContract extends MvpPresenter<HomeworkListView> {
    void loadHomeworkList(String type, String id, String classId, String userId, String page, String keyword, int mode);

    void loadHomeworkPage(String type, String id, String hid, int page, int size);
}
