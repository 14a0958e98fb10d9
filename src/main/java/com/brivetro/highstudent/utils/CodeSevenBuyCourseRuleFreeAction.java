/*
 * Confirm action for SubmitCheckHandler's code 7 rules dialog when getOnlyOne() is "1", no image
 * count remains and the rules are unread. It opens CompositionBuyCourseRuleActivity with the image
 * flag fixed to true.
 */
package com.brivetro.highstudent.utils;

import com.brivetro.highstudent.activity.CompositionBuyCourseRuleActivity;
import com.brivetro.highstudent.entity.SubmitCompositionCheckBean;

class CodeSevenBuyCourseRuleFreeAction implements CorrectionDialogHelper.ConfirmCallback{
  final SubmitCheckHandler handler;
  final SubmitCompositionCheckBean bean;

  CodeSevenBuyCourseRuleFreeAction(SubmitCheckHandler handler, SubmitCompositionCheckBean bean) {
    this.handler = handler;
    this.bean = bean;
  }

  @Override
  public void onConfirm() {
    CompositionBuyCourseRuleActivity.launch(this.handler.helper.context, 1, this.handler.courseIdText, true,
        this.bean.getLastNum());
  }
}
