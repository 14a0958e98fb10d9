/*
 * Confirm action SubmitCheckHandler uses for code 7 when getOnlyOne() is not "1". It submits the
 * stored composition and reports through CodeThreeResultListener.
 */
package com.brivetro.highstudent.utils;

class CodeThreeHandler implements CorrectionDialogHelper.ConfirmCallback{
  final SubmitCheckHandler handler;

  CodeThreeHandler(SubmitCheckHandler handler) {
    this.handler = handler;
  }

  @Override
  public void onConfirm() {
    SubmitCheckHandler checkHandler = this.handler;
    checkHandler.helper.submitComposition(checkHandler.content, checkHandler.title, Integer.parseInt(checkHandler.courseIdText),
        new CodeThreeResultListener(this));
  }

}
