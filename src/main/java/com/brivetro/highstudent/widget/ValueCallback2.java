/*
 * Callback that receives the SwipeMenu item a user selected.
 */
package com.brivetro.highstudent.widget;

public interface ValueCallback2 {
    void onItemSelected(SwipeMenu item);
}
