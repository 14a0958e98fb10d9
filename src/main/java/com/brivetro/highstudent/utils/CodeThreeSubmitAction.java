/*
 * Confirm action for SubmitCheckHandler's code 3 correction-apply dialog. It submits the stored
 * composition with courseIdText parsed as an int and reports through CodeThreeSubmitListener.
 */
package com.brivetro.highstudent.utils;

class CodeThreeSubmitAction implements CorrectionDialogHelper.ConfirmCallback{
  final SubmitCheckHandler handler;

  CodeThreeSubmitAction(SubmitCheckHandler handler) {
    this.handler = handler;
  }

  @Override
  public void onConfirm() {
    SubmitCheckHandler checkHandler = this.handler;
    checkHandler.helper.submitComposition(checkHandler.content, checkHandler.title, Integer.parseInt(checkHandler.courseIdText),
        new CodeThreeSubmitListener(this));
  }
  }
