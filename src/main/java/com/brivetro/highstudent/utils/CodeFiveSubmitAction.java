package com.brivetro.highstudent.utils;

class CodeFiveSubmitAction implements CorrectionDialogHelper.ConfirmCallback {
  final CodeFiveHandler codeFiveHandler;

  CodeFiveSubmitAction(CodeFiveHandler codeFiveHandler) {
    this.codeFiveHandler = codeFiveHandler;
  }

  @Override
  public void onConfirm() {
    SubmitCheckHandler caller1 = this.codeFiveHandler.handler;
    caller1.helper.submitComposition2(caller1.content, caller1.title, Integer.parseInt(caller1.courseIdText), new CodeFiveSubmitListener(this));
  }

  }
