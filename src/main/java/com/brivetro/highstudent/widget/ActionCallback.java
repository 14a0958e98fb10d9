/*
 * Callback that ActionPopupBuilder runs when one of its popup buttons is clicked.
 */
package com.brivetro.highstudent.widget;

public interface ActionCallback {
    void onAction();
}
