/*
 * Confirm action for SelfCheckHandler's code 7 when getOnlyOne() is "1", no image count remains
 * and the rules were read. It shares the composition link with the picture flag set.
 */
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
    this.selfCheckHandler.helper.shareComposition(this.selfCheckHandler.courseId, true, this.bean.getLastNum());
  }
}
