package com.brivetro.highstudent.utils;

class CodeFiveBuyCourseRuleNoReadAction implements CorrectionDialogHelper.ConfirmCallback {
  final CodeFiveHandler codeFiveHandler;

  CodeFiveBuyCourseRuleNoReadAction(CodeFiveHandler codeFiveHandler) {
    this.codeFiveHandler = codeFiveHandler;
  }

  @Override
  public void onConfirm() {
    SubmitCheckHandler h = this.codeFiveHandler.handler;
    h.helper.shareComposition(h.courseIdText, true, this.codeFiveHandler.bean.getLastNum());
  }

}
