/*
 * Confirm action for CodeTwoCheckHandler when getOnlyOne() is not "1". It submits the stored
 * composition with courseIdText parsed as an int, and reports through SubmitTextResultListener.
 */
package com.brivetro.highstudent.utils;

class SubmitAfterTextAction implements CorrectionDialogHelper.ConfirmCallback {
  final CodeTwoCheckHandler codeTwoCheckHandler;

  SubmitAfterTextAction(CodeTwoCheckHandler codeTwoCheckHandler) {
    this.codeTwoCheckHandler = codeTwoCheckHandler;
  }

  @Override
  public void onConfirm() {
    this.codeTwoCheckHandler.handler.helper.submitComposition(this.codeTwoCheckHandler.handler.content, this.codeTwoCheckHandler.handler.title,
        Integer.parseInt(this.codeTwoCheckHandler.handler.courseIdText),
        new SubmitTextResultListener(this));
  }

  }
