package com.brivetro.highstudent.utils;

import com.brivetro.highstudent.entity.SubmitCompositionCheckBean;

class CodeSevenShareAction implements CorrectionDialogHelper.ConfirmCallback {
  final SubmitCheckHandler handler;
  final SubmitCompositionCheckBean bean;

  CodeSevenShareAction(SubmitCheckHandler handler, SubmitCompositionCheckBean bean) {
    this.handler = handler;
    this.bean = bean;
  }

  @Override
  public void onConfirm() {
    SubmitCheckHandler caller1 = this.handler;
    caller1.helper.shareComposition(caller1.courseIdText, true, this.bean.getLastNum());
  }
}
