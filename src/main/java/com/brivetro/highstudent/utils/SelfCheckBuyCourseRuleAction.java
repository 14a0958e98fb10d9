/*
 * Confirm action for the rules dialog SelfCheckCodeTwoHandler shows when getLastNum() is zero and
 * the rules are unread. It opens CompositionBuyCourseRuleActivity with the self-check course id,
 * the image flag and the remaining count.
 */
package com.brivetro.highstudent.utils;

import com.brivetro.highstudent.activity.CompositionBuyCourseRuleActivity;

class SelfCheckBuyCourseRuleAction implements CorrectionDialogHelper.ConfirmCallback {
  final SelfCheckCodeTwoHandler selfCheckCodeTwoHandler;
  /**
   * True when getImgLastNum() was zero or below.
   */
  final boolean noImageLeft;

  SelfCheckBuyCourseRuleAction(SelfCheckCodeTwoHandler selfCheckCodeTwoHandler, boolean noImageLeft) {
    this.selfCheckCodeTwoHandler = selfCheckCodeTwoHandler;
    this.noImageLeft = noImageLeft;
  }

  @Override
  public void onConfirm() {
    CompositionBuyCourseRuleActivity.launch(this.selfCheckCodeTwoHandler.selfCheckHandler.helper.context, 1, this.selfCheckCodeTwoHandler.selfCheckHandler.courseId, this.noImageLeft, this.selfCheckCodeTwoHandler.bean.getLastNum());
  }
  }
