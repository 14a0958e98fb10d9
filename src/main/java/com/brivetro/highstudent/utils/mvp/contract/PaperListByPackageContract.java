/*
 * Presenter contract for the papers in a package and for practice tests loaded with an offset and
 * size.
 */
package com.brivetro.highstudent.utils.mvp.contract;

import com.brivetro.highstudent.utils.mvp.presenter.MvpPresenter;

public interface PaperListByPackageContract extends MvpPresenter<PaperListByPackageView> {
    void loadPracticeTests(String type, String id, String paperId, int offset, int size, String s);

    void loadPaperPackageList(String type, String id);
}
