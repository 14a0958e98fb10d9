/*
 * Confirm action for the purchase dialog CodeTwoCheckHandler shows when getLastNum() is zero and
 * the rules were read. It opens BuyEssayZwActivity with the course id, the image flag and the
 * remaining count.
 */
package com.brivetro.highstudent.utils;

import com.brivetro.highstudent.activity.BuyEssayZwActivity;

class BuyEssayGuideAction implements CorrectionDialogHelper.ConfirmCallback {
  final CodeTwoCheckHandler codeTwoCheckHandler;
  final boolean noImageLeft;

  BuyEssayGuideAction(CodeTwoCheckHandler codeTwoCheckHandler, boolean noImageLeft) {
    this.codeTwoCheckHandler = codeTwoCheckHandler;
    this.noImageLeft = noImageLeft;
  }

  @Override
  public void onConfirm() {
    BuyEssayZwActivity.launch(this.codeTwoCheckHandler.handler.helper.context, 1,
        this.codeTwoCheckHandler.handler.courseIdText, this.noImageLeft,
        this.codeTwoCheckHandler.bean.getLastNum());
  }
  }
