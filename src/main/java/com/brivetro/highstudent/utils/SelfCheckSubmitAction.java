/*
 * Confirm action for SelfCheckCodeTwoHandler when getOnlyOne() is "1" and an image count remains.
 * It calls submitSelfApply with SelfCheckHandler's content, title and course id, and reports
 * through SelfCheckSubmitListener.
 */
package com.brivetro.highstudent.utils;

class SelfCheckSubmitAction implements CorrectionDialogHelper.ConfirmCallback{
  final SelfCheckCodeTwoHandler selfCheckCodeTwoHandler;

  SelfCheckSubmitAction(SelfCheckCodeTwoHandler selfCheckCodeTwoHandler) {
    this.selfCheckCodeTwoHandler = selfCheckCodeTwoHandler;
  }

  @Override
  public void onConfirm() {
    this.selfCheckCodeTwoHandler.selfCheckHandler.helper.selfCheckApi.submitSelfApply(this.selfCheckCodeTwoHandler.selfCheckHandler.content, this.selfCheckCodeTwoHandler.selfCheckHandler.title, this.selfCheckCodeTwoHandler.selfCheckHandler.courseId, new SelfCheckSubmitListener(this));
  }

  }
