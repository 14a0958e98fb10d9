package com.brivetro.highstudent.utils;

class CodeFiveSubmitTextAction implements CorrectionDialogHelper.ConfirmCallback {
  final CodeFiveHandler codeFiveHandler;

  CodeFiveSubmitTextAction(CodeFiveHandler codeFiveHandler) {
    this.codeFiveHandler = codeFiveHandler;
  }

  @Override
  public void onConfirm() {
    SubmitCheckHandler caller1 = this.codeFiveHandler.handler;
    caller1.helper.submitComposition2(caller1.content, caller1.title, Integer.parseInt(caller1.courseIdText),
        new CodeFiveSubmitTextListener(this));
  }

  }
