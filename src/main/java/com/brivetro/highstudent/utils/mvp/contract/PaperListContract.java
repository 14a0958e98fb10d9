/*
 * Presenter contract for paper lists: one call filters by type, difficulty and keyword with string
 * paging, the other uses int paging.
 */
package com.brivetro.highstudent.utils.mvp.contract;

import com.brivetro.highstudent.utils.mvp.presenter.MvpPresenter;

public interface PaperListContract extends MvpPresenter<PaperListView> {
    void loadPaperList(String id, String type, String page, String size, String questionType, String paperType, String difficulty, String keyword);

    void loadPaperListByClass(String type, String id, String hid, int page, int size, Integer questionType, String kid);
}
