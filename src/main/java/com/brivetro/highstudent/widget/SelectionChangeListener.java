/*
 * On the dialog's positive button, reports the observer's chosen grade and unit, with the popup's
 * title view, to changeListener if one is set.
 */
package com.brivetro.highstudent.widget;

class SelectionChangeListener implements ButtonCallback2 {
    final GradeSwitchObserver observer;

    SelectionChangeListener(GradeSwitchObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onButtonClick() {
        if (observer.popup.changeListener != null) {
            observer.popup.changeListener.onSelect(observer.gradeId, observer.unitId, observer.popup.titleView);
        }
    }
}
