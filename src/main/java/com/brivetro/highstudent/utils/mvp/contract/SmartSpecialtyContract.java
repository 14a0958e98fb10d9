/*
 * Presenter contract for smart specialty: items by question type, tests by item code and offset,
 * and records by type and index.
 */
package com.brivetro.highstudent.utils.mvp.contract;

import com.brivetro.highstudent.utils.mvp.presenter.MvpPresenter;

public interface SmartSpecialtyContract extends MvpPresenter<SmartSpecialtyView> {

    void loadSpecialtyItems(int questionType);

    void loadSmartSpecialty(int questionType, String itemCode, int offset);

    void loadSpecialtyRecord(String type, int index);

}
