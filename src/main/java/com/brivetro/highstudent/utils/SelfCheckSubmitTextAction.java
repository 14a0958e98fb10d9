/*
 * Confirm action for SelfCheckCodeTwoHandler when getOnlyOne() is not "1". It calls
 * submitSelfApply with SelfCheckHandler's content, title and course id, and reports through
 * SelfCheckSubmitTextListener.
 */
package com.brivetro.highstudent.utils;

class SelfCheckSubmitTextAction implements CorrectionDialogHelper.ConfirmCallback {
  final SelfCheckCodeTwoHandler selfCheckCodeTwoHandler;

  SelfCheckSubmitTextAction(SelfCheckCodeTwoHandler selfCheckCodeTwoHandler) {
    this.selfCheckCodeTwoHandler = selfCheckCodeTwoHandler;
  }

  @Override
  public void onConfirm() {
    this.selfCheckCodeTwoHandler.selfCheckHandler.helper.selfCheckApi.submitSelfApply(this.selfCheckCodeTwoHandler.selfCheckHandler.content, this.selfCheckCodeTwoHandler.selfCheckHandler.title, this.selfCheckCodeTwoHandler.selfCheckHandler.courseId, new SelfCheckSubmitTextListener(this));
  }
      }
