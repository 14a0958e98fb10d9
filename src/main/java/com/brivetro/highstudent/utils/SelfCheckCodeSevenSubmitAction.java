/*
 * Confirm action for self-check code 7 when getOnlyOne() is "1" and an image count remains. It
 * calls submitSelfApply with the stored content, title and course id.
 */
package com.brivetro.highstudent.utils;

class SelfCheckCodeSevenSubmitAction implements CorrectionDialogHelper.ConfirmCallback {
  final SelfCheckHandler selfCheckHandler;

  SelfCheckCodeSevenSubmitAction(SelfCheckHandler selfCheckHandler) {
    this.selfCheckHandler = selfCheckHandler;
  }

  @Override
  public void onConfirm() {
    this.selfCheckHandler.helper.selfCheckApi.submitSelfApply(this.selfCheckHandler.content, this.selfCheckHandler.title, this.selfCheckHandler.courseId,new SelfCheckCodeSevenSubmitListener(this));
  }

}
