/*
 * Handles the result of the switch check for one grade and unit pick made in GradeUnitPopup, and
 * holds that popup and the chosen ids. It runs on the main thread and either commits the pick or
 * asks the user about it. In every outcome it closes the popup if the popup is showing. The two
 * dialog callbacks reach the popup and the ids back through this object.
 */
package com.brivetro.highstudent.widget;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.utils.InfoRemoteRepository;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

class GradeSwitchObserver implements SingleObserver<Integer> {
    /**
     * The dialog callbacks read this field, and its package fields supply the context, listeners,
     * title view and pending pair.
     */
    final GradeUnitPopup popup;
    final int gradeId;
    final String unitId;

    GradeSwitchObserver(GradeUnitPopup popup, int gradeId, String unitId) {
        this.popup = popup;
        this.gradeId = gradeId;
        this.unitId = unitId;
    }

    /**
     * The disposable is not kept, so the check cannot be cancelled from here.
     */
    @Override
    public void onSubscribe(Disposable disposable) {

    }

    @Override
    public void onSuccess(Integer suitId) {
        // For -1 it calls changeDefaultBook with the current user, version and alias, tells
        // changeListener and closes the popup. Any other value closes the popup first and then
        // asks: confirm applies the pick, cancel restores the pending pair.
        if (suitId == -1) {
            // Built from the context most recently given to the popup through showAtAnchor.
            InfoRemoteRepository remoteRepository = new InfoRemoteRepository(popup.context);
            remoteRepository.changeDefaultBook(
                    String.valueOf(MyApplication.getInstance().getDefaultUser()),
                    MyApplication.getInstance().getVersionId(),
                    String.valueOf(gradeId),
                    unitId,
                    MyApplication.getInstance().getVersionAliasId(),
                    null
            );
            if (popup.changeListener != null) {
                popup.changeListener.onSelect(gradeId, unitId, popup.titleView);
            }
            if (popup.popup != null && popup.popup.isShowing()) {
                popup.popup.dismiss();
            }
        } else {
            if (popup.popup != null && popup.popup.isShowing()) {
                popup.popup.dismiss();
            }
            ActionDialogBuilder b = new ActionDialogBuilder(popup.context);
            b.setTitle("您选择的适用教材和套餐不匹配");
            b.setMessage("可能影响某些功能的正常使用，确定切换到该适用教材吗？");
            b.setNegativeText("取消");
            b.setPositiveText("确定");
            b.setPositiveCallback(new SelectionChangeListener(this));
            b.setNegativeCallback(new RestoreSelectionListener(this));
            b.build();
            b.show();
        }
    }

    /**
     * The confirm button set skipRestore before starting the check, so this dismissal does not
     * roll the grids back to the pending pair.
     */
    @Override
    public void onError(Throwable e) {
        if (popup.popup != null && popup.popup.isShowing()) {
            popup.popup.dismiss();
        }
    }
}
