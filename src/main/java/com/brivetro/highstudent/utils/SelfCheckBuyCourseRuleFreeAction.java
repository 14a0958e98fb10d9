/*
 * Confirm action for SelfCheckCodeTwoHandler's rules dialog when getOnlyOne() is "1", no image
 * count remains and the rules are unread. It opens CompositionBuyCourseRuleActivity with the image
 * flag fixed to true.
 */
package com.brivetro.highstudent.utils;

import com.brivetro.highstudent.activity.CompositionBuyCourseRuleActivity;

class SelfCheckBuyCourseRuleFreeAction implements CorrectionDialogHelper.ConfirmCallback{
  final SelfCheckCodeTwoHandler selfCheckCodeTwoHandler;

  SelfCheckBuyCourseRuleFreeAction(SelfCheckCodeTwoHandler selfCheckCodeTwoHandler) {
    this.selfCheckCodeTwoHandler = selfCheckCodeTwoHandler;
  }

  @Override
  public void onConfirm() {
    CompositionBuyCourseRuleActivity.launch(this.selfCheckCodeTwoHandler.selfCheckHandler.helper.context, 1, this.selfCheckCodeTwoHandler.selfCheckHandler.courseId, true, this.selfCheckCodeTwoHandler.bean.getLastNum());
  }
}
