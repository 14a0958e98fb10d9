package com.brivetro.highstudent.view;

/**
 * Told when the user closes a dialog with its close button.
 */
public interface OnDialogCloseListener {
    void onClose();
}
