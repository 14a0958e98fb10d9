package com.brivetro.highstudent.utils;

class SelfCheckShareAction implements CorrectionDialogHelper.ConfirmCallback {
  final SelfCheckCodeTwoHandler selfCheckCodeTwoHandler;

  SelfCheckShareAction(SelfCheckCodeTwoHandler selfCheckCodeTwoHandler) {
    this.selfCheckCodeTwoHandler = selfCheckCodeTwoHandler;
  }

  @Override
  public void onConfirm() {
    SelfCheckHandler caller1 = this.selfCheckCodeTwoHandler.selfCheckHandler;
    caller1.helper.shareComposition(caller1.courseId, true, this.selfCheckCodeTwoHandler.bean.getLastNum());
  }
  }
