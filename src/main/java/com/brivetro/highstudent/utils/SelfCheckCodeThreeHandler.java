/*
 * Confirm action SelfCheckHandler uses for code 7 when getOnlyOne() is not "1". It calls
 * submitSelfApply with the stored content, title and course id.
 */
package com.brivetro.highstudent.utils;

class SelfCheckCodeThreeHandler implements CorrectionDialogHelper.ConfirmCallback {
  final SelfCheckHandler selfCheckHandler;

  SelfCheckCodeThreeHandler(SelfCheckHandler selfCheckHandler) {
    this.selfCheckHandler = selfCheckHandler;
  }

  @Override
  public void onConfirm() {
    this.selfCheckHandler.helper.selfCheckApi.submitSelfApply(this.selfCheckHandler.content, this.selfCheckHandler.title, this.selfCheckHandler.courseId, new SelfCheckCodeThreeListener(this));
  }
  }
