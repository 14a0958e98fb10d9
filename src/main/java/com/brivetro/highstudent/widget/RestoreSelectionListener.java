/*
 * On the dialog's negative button, returns the popup to the grade and unit it showed when opened,
 * and reports that pair to pickListener if one is set.
 */
package com.brivetro.highstudent.widget;

class RestoreSelectionListener implements ButtonCallback2 {
    final GradeSwitchObserver observer;

    RestoreSelectionListener(GradeSwitchObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onButtonClick() {
        observer.popup.selectGradeAndUnit(observer.popup.pendingGradeId, observer.popup.pendingUnitId);
        if (observer.popup.pickListener != null) {
            observer.popup.pickListener.onConfirm(observer.popup.pendingGradeId, observer.popup.pendingUnitId);
        }
    }
}
