package com.brivetro.highstudent.utils;

class CodeSevenSubmitAction implements CorrectionDialogHelper.ConfirmCallback{
  final SubmitCheckHandler handler;

  CodeSevenSubmitAction(SubmitCheckHandler handler) {
    this.handler = handler;
  }

  @Override
  public void onConfirm() {
    SubmitCheckHandler caller1 = this.handler;
    caller1.helper.submitComposition2(caller1.content, caller1.title, Integer.parseInt(caller1.courseIdText),
        new CodeSevenSubmitListener(this));
  }

}
