package com.brivetro.highstudent.view;

/**
 * Told when the user asks a dialog to play its recording again.
 */
public interface OnDialogPlayListener {
    void onPlay();
}
