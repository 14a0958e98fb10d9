/*
 * Confirm action for CodeFiveHandler's image-correction dialog. It submits the stored composition
 * through CompositionHelper.submitComposition, with courseIdText parsed as an int, and reports
 * through CodeFiveSubmitListener.
 */
package com.brivetro.highstudent.utils;

class CodeFiveSubmitAction implements CorrectionDialogHelper.ConfirmCallback {
  final CodeFiveHandler codeFiveHandler;

  CodeFiveSubmitAction(CodeFiveHandler codeFiveHandler) {
    this.codeFiveHandler = codeFiveHandler;
  }

  @Override
  public void onConfirm() {
    SubmitCheckHandler checkHandler = this.codeFiveHandler.handler;
    checkHandler.helper.submitComposition(checkHandler.content, checkHandler.title, Integer.parseInt(checkHandler.courseIdText), new CodeFiveSubmitListener(this));
  }

  }
