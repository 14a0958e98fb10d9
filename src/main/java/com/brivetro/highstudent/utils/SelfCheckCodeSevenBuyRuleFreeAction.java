/*
 * Confirm action for SelfCheckHandler's code 7 rules dialog when getOnlyOne() is "1", no image
 * count remains and the rules are unread. It opens CompositionBuyCourseRuleActivity with the image
 * flag fixed to true.
 */
package com.brivetro.highstudent.utils;

import com.brivetro.highstudent.activity.CompositionBuyCourseRuleActivity;
import com.brivetro.highstudent.entity.SubmitCompositionSelfCheckBean;

class SelfCheckCodeSevenBuyRuleFreeAction implements CorrectionDialogHelper.ConfirmCallback {
  final SelfCheckHandler selfCheckHandler;
  final SubmitCompositionSelfCheckBean bean;

  SelfCheckCodeSevenBuyRuleFreeAction(SelfCheckHandler selfCheckHandler, SubmitCompositionSelfCheckBean bean) {
    this.selfCheckHandler = selfCheckHandler;
    this.bean = bean;
  }

  @Override
  public void onConfirm() {
    CompositionBuyCourseRuleActivity.launch(this.selfCheckHandler.helper.context, 1,
        this.selfCheckHandler.courseId, true, bean.getLastNum());
  }
      }
