/*
 * When its button is clicked, passes the grade and unit ids held by the wrapping observer to the
 * popup's unit-selected listener, if one is set.
 */
package com.brivetro.highstudent.widget;

class CancelSwitchListener implements ButtonCallback2 {


    @Override
    public void onButtonClick() {
        if (owner.owner.unitSelectedListener!=null) {
            owner.owner.unitSelectedListener.onUnitSelected(owner.gradeId, owner.unitId);
        }
    }

    final GradeCheckObserver owner;

    CancelSwitchListener(GradeCheckObserver owner) {
        this.owner = owner;
    }
}
