/*
 * Finishes the phone verification path that OutsideActionHandler starts. An error is shown as a
 * toast and the verify dialog stays open. Success dismisses the dialog and opens the confirm
 * dialog with the action values that handler holds.
 */
package com.brivetro.highstudent.activity;

import android.widget.Toast;

import com.brivetro.highstudent.widget.PhoneVerifyDialog;

class VerifyResultHandler implements PhoneVerifyDialog.VerifyListener {
    final OutsideActionHandler handler;

    VerifyResultHandler(OutsideActionHandler outsideActionHandler) {
        this.handler = outsideActionHandler;
    }

    @Override // com.brivetro.highstudent.widget.PhoneVerifyDialog.VerifyListener
    public void onError(String detail) {
        Toast.makeText(this.handler.activity.context, detail, Toast.LENGTH_SHORT).show();
    }

    @Override // com.brivetro.highstudent.widget.PhoneVerifyDialog.VerifyListener
    public void onSuccess() {
        this.handler.activity.verifyDialog.dismiss();
        this.handler.activity.showConfirmDialog(this.handler.actionType, this.handler.mode, this.handler.target);
    }
}
