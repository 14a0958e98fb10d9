/*
 * Confirm action for the purchase dialog SelfCheckHandler shows for code 7 when getLastNum() is
 * zero and the rules were read. It opens BuyEssayZwActivity with the course id, the image flag and
 * the remaining count.
 */
package com.brivetro.highstudent.utils;

import com.brivetro.highstudent.activity.BuyEssayZwActivity;
import com.brivetro.highstudent.entity.SubmitCompositionSelfCheckBean;

class SelfCheckCodeSevenEssayAction implements CorrectionDialogHelper.ConfirmCallback {
  final SelfCheckHandler selfCheckHandler;
  /**
   * True when getImgLastNum() was zero or below.
   */
  final boolean noImageLeft;
  final SubmitCompositionSelfCheckBean bean;

  SelfCheckCodeSevenEssayAction(SelfCheckHandler selfCheckHandler, boolean noImageLeft, SubmitCompositionSelfCheckBean bean) {
    this.selfCheckHandler = selfCheckHandler;
    this.noImageLeft = noImageLeft;
    this.bean = bean;
  }

  @Override
  public void onConfirm() {
    BuyEssayZwActivity.launch(this.selfCheckHandler.helper.context, 1, this.selfCheckHandler.courseId, noImageLeft, bean.getLastNum());
  }
        }
