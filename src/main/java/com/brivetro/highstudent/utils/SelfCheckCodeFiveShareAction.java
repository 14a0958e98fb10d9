/*
 * Confirm action for SelfCheckHandler's code 5 purchase dialog, shown when the rules were read. It
 * shares the composition link without the picture flag, and the course id is added only when the
 * remaining count is zero or below.
 */
package com.brivetro.highstudent.utils;

import com.brivetro.highstudent.entity.SubmitCompositionSelfCheckBean;

class SelfCheckCodeFiveShareAction implements CorrectionDialogHelper.ConfirmCallback {
  final SelfCheckHandler selfCheckHandler;
  final SubmitCompositionSelfCheckBean bean;

  SelfCheckCodeFiveShareAction(SelfCheckHandler selfCheckHandler, SubmitCompositionSelfCheckBean bean) {
    this.selfCheckHandler = selfCheckHandler;
    this.bean = bean;
  }

  @Override
  public void onConfirm() {
    selfCheckHandler.helper.shareComposition(selfCheckHandler.courseId, false, bean.getLastNum());
  }
}
