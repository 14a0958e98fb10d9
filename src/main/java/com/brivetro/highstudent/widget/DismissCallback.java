/*
 * Callback TipPopup invokes after its popup window has been dismissed.
 */
package com.brivetro.highstudent.widget;

public interface DismissCallback {
    void onDismiss();
}
