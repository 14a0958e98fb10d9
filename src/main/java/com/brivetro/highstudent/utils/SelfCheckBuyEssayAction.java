/*
 * Confirm action for the purchase dialog SelfCheckCodeTwoHandler shows when getLastNum() is zero
 * and the rules were read. It opens BuyEssayZwActivity with the self-check course id, the image
 * flag and the remaining count.
 */
package com.brivetro.highstudent.utils;

import com.brivetro.highstudent.activity.BuyEssayZwActivity;

class SelfCheckBuyEssayAction implements CorrectionDialogHelper.ConfirmCallback{
  final SelfCheckCodeTwoHandler selfCheckCodeTwoHandler;
  final boolean noImageLeft;

  SelfCheckBuyEssayAction(SelfCheckCodeTwoHandler selfCheckCodeTwoHandler, boolean noImageLeft) {
    this.selfCheckCodeTwoHandler = selfCheckCodeTwoHandler;
    this.noImageLeft = noImageLeft;
  }

  @Override
  public void onConfirm() {
    BuyEssayZwActivity.launch(this.selfCheckCodeTwoHandler.selfCheckHandler.helper.context, 1, this.selfCheckCodeTwoHandler.selfCheckHandler.courseId, this.noImageLeft, this.selfCheckCodeTwoHandler.bean.getLastNum());
  }
      }
