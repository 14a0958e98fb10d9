/*
 * Confirm action for SelfCheckHandler's code 3 correction-apply dialog. It calls submitSelfApply
 * with the stored content, title and course id, and reports through
 * SelfCheckCodeThreeSubmitListener.
 */
package com.brivetro.highstudent.utils;

class SelfCheckCodeThreeSubmitAction implements CorrectionDialogHelper.ConfirmCallback{
  final SelfCheckHandler selfCheckHandler;

  SelfCheckCodeThreeSubmitAction(SelfCheckHandler selfCheckHandler) {
    this.selfCheckHandler = selfCheckHandler;
  }

  @Override
  public void onConfirm() {
    this.selfCheckHandler.helper.selfCheckApi.submitSelfApply(this.selfCheckHandler.content, this.selfCheckHandler.title, this.selfCheckHandler.courseId, new SelfCheckCodeThreeSubmitListener(this));
  }
  }
