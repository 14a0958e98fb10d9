/*
 * Click callback that ActionDialogBuilder runs before dismissing its popup.
 */
package com.brivetro.highstudent.widget;

public interface ButtonCallback2 {

    public void onButtonClick();
}
