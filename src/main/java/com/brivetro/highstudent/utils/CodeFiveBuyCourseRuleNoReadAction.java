/*
 * Confirm action CodeFiveHandler uses when getOnlyOne() is "1", no image count remains and the
 * rules were read. It shares the composition link with the picture flag set.
 */
package com.brivetro.highstudent.utils;

class CodeFiveBuyCourseRuleNoReadAction implements CorrectionDialogHelper.ConfirmCallback {
  final CodeFiveHandler codeFiveHandler;

  CodeFiveBuyCourseRuleNoReadAction(CodeFiveHandler codeFiveHandler) {
    this.codeFiveHandler = codeFiveHandler;
  }

  @Override
  public void onConfirm() {
    SubmitCheckHandler checkHandler = this.codeFiveHandler.handler;
    checkHandler.helper.shareComposition(checkHandler.courseIdText, true, this.codeFiveHandler.bean.getLastNum());
  }

}
