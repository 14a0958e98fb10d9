package com.brivetro.highstudent.utils;

class CodeThreeSubmitAction implements CorrectionDialogHelper.ConfirmCallback{
  final SubmitCheckHandler handler;

  CodeThreeSubmitAction(SubmitCheckHandler handler) {
    this.handler = handler;
  }

  @Override
  public void onConfirm() {
    SubmitCheckHandler caller1 = this.handler;
    caller1.helper.submitComposition2(caller1.content, caller1.title, Integer.parseInt(caller1.courseIdText),
        new CodeThreeSubmitListener(this));
  }
  }
