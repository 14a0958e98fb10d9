/*
 * Confirm action for SubmitCheckHandler's code 7 rules dialog, shown when getLastNum() is zero and
 * the rules are unread. It opens CompositionBuyCourseRuleActivity with the course id, the image
 * flag and the remaining count.
 */
package com.brivetro.highstudent.utils;

import com.brivetro.highstudent.activity.CompositionBuyCourseRuleActivity;
import com.brivetro.highstudent.entity.SubmitCompositionCheckBean;

class CodeSevenBuyCourseRuleAction implements CorrectionDialogHelper.ConfirmCallback{
  final SubmitCheckHandler handler;
  /**
   * True when getImgLastNum() was zero or below.
   */
  final boolean noImageLeft;
  final SubmitCompositionCheckBean bean;

  CodeSevenBuyCourseRuleAction(SubmitCheckHandler handler, boolean noImageLeft, SubmitCompositionCheckBean bean) {
    this.handler = handler;
    this.noImageLeft = noImageLeft;
    this.bean = bean;
  }

  @Override
  public void onConfirm() {
    CompositionBuyCourseRuleActivity.launch(this.handler.helper.context, 1, this.handler.courseIdText,
        this.noImageLeft, this.bean.getLastNum());
  }
}
