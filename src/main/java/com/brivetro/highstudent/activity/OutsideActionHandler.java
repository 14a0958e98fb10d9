/*
 * Carries an action's type, mode and target teacher id through the asynchronous mobile check
 * started in handleAction. A passed check opens the confirm dialog directly. A failed check opens
 * the phone verify dialog with the stored number and hands the outcome to VerifyResultHandler.
 */
package com.brivetro.highstudent.activity;

import com.brivetro.highstudent.utils.MobileNumberManager;

class OutsideActionHandler implements MobileNumberManager.MobileCheckCallback {
    final MyClassActivity activity;
    final int actionType;
    final int mode;
    final String target;

    OutsideActionHandler(MyClassActivity myClassActivity, int actionType, int mode, String target) {
        this.activity = myClassActivity;
        this.actionType = actionType;
        this.mode = mode;
        this.target = target;
    }

    @Override // com.brivetro.highstudent.utils.MobileNumberManager.MobileCheckCallback
    public void onResult(boolean ret) {
        if (!ret) {
            this.activity.verifyDialog.showFor(this.activity.verifyDialog, MobileNumberManager.getPhoneNumber());
            this.activity.verifyDialog.setVerifyListener(new VerifyResultHandler(this));
            return;
        }
        this.activity.showConfirmDialog(this.actionType, this.mode, this.target);
    }
}
