/*
 * ActionDialogBuilder calls this after its popup closes and alpha returns to 1.
 */
package com.brivetro.highstudent.widget;

public interface PopupDismissCallback {

    public void onPopupDismiss();
}
