/*
 * Single-method callback that TipPopup runs when one of its buttons is clicked.
 */
package com.brivetro.highstudent.widget;

public interface ButtonCallback {
    void onAction();
}
