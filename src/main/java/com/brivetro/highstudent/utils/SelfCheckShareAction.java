/*
 * Confirm action for SelfCheckCodeTwoHandler when getOnlyOne() is "1", no image count remains and
 * the rules were read. It shares the composition link with the picture flag set.
 */
package com.brivetro.highstudent.utils;

class SelfCheckShareAction implements CorrectionDialogHelper.ConfirmCallback {
  final SelfCheckCodeTwoHandler selfCheckCodeTwoHandler;

  SelfCheckShareAction(SelfCheckCodeTwoHandler selfCheckCodeTwoHandler) {
    this.selfCheckCodeTwoHandler = selfCheckCodeTwoHandler;
  }

  @Override
  public void onConfirm() {
    SelfCheckHandler selfCheckHandler = this.selfCheckCodeTwoHandler.selfCheckHandler;
    selfCheckHandler.helper.shareComposition(selfCheckHandler.courseId, true, this.selfCheckCodeTwoHandler.bean.getLastNum());
  }
  }
