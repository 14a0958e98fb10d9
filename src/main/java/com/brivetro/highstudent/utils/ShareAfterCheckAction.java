/*
 * Confirm action CodeTwoCheckHandler uses when getOnlyOne() is "1", no image count remains and the
 * rules were read. It shares the composition link with the picture flag set.
 */
package com.brivetro.highstudent.utils;

class ShareAfterCheckAction implements CorrectionDialogHelper.ConfirmCallback {
  final CodeTwoCheckHandler codeTwoCheckHandler;

  ShareAfterCheckAction(CodeTwoCheckHandler codeTwoCheckHandler) {
    this.codeTwoCheckHandler = codeTwoCheckHandler;
  }

  @Override
  public void onConfirm() {
    this.codeTwoCheckHandler.handler.helper.shareComposition(this.codeTwoCheckHandler.handler.courseIdText, true,
        this.codeTwoCheckHandler.bean.getLastNum());
  }
  }
