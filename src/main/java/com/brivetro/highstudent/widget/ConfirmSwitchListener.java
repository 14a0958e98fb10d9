/*
 * When its button is clicked, puts the popup's grids back to the ids confirmed at show time, then
 * reports those ids to the confirm listener if one is set.
 */
package com.brivetro.highstudent.widget;

class ConfirmSwitchListener implements ButtonCallback2 {


    @Override
    public void onButtonClick() {
        owner.owner.selectGradeUnit(owner.owner.confirmedGradeId, owner.owner.confirmedUnitId);
        if (owner.owner.confirmListener!=null) {
            owner.owner.confirmListener.onConfirm(owner.owner.confirmedGradeId, owner.owner.confirmedUnitId);
        }
    }

    final GradeCheckObserver owner;

    ConfirmSwitchListener(GradeCheckObserver owner) {
        this.owner = owner;
    }
}
