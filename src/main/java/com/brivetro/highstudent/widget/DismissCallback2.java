/*
 * Called by ActionPopupBuilder after its popup closes and alpha is restored.
 */
package com.brivetro.highstudent.widget;

public interface DismissCallback2 {

    public void onDismiss();
}
