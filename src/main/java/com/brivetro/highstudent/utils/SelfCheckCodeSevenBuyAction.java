/*
 * Confirm action for SelfCheckHandler's code 7 rules dialog, shown when getLastNum() is zero and
 * the rules are unread. It opens CompositionBuyCourseRuleActivity with the course id, the image
 * flag and the remaining count.
 */
package com.brivetro.highstudent.utils;

import com.brivetro.highstudent.activity.CompositionBuyCourseRuleActivity;
import com.brivetro.highstudent.entity.SubmitCompositionSelfCheckBean;

class SelfCheckCodeSevenBuyAction implements CorrectionDialogHelper.ConfirmCallback {
  final SelfCheckHandler selfCheckHandler;
  /**
   * True when getImgLastNum() was zero or below.
   */
  final boolean noImageLeft;
  final SubmitCompositionSelfCheckBean bean;

  SelfCheckCodeSevenBuyAction(SelfCheckHandler selfCheckHandler, boolean noImageLeft, SubmitCompositionSelfCheckBean bean) {
    this.selfCheckHandler = selfCheckHandler;
    this.noImageLeft = noImageLeft;
    this.bean = bean;
  }

  @Override
  public void onConfirm() {
    CompositionBuyCourseRuleActivity.launch(this.selfCheckHandler.helper.context, 1, this.selfCheckHandler.courseId, noImageLeft, bean.getLastNum());
  }
}
