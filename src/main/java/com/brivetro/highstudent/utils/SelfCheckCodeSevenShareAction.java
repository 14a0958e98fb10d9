package com.brivetro.highstudent.utils;

import com.brivetro.highstudent.entity.SubmitCompositionSelfCheckBean;

class SelfCheckCodeSevenShareAction implements CorrectionDialogHelper.ConfirmCallback {
  final SelfCheckHandler selfCheckHandler;
  final SubmitCompositionSelfCheckBean bean;

  SelfCheckCodeSevenShareAction(SelfCheckHandler selfCheckHandler, SubmitCompositionSelfCheckBean bean) {
    this.selfCheckHandler = selfCheckHandler;
    this.bean = bean;
  }

  @Override
  public void onConfirm() {
    SelfCheckHandler caller1 = this.selfCheckHandler;
    caller1.helper.shareComposition(caller1.courseId, true, this.bean.getLastNum());
  }
}
