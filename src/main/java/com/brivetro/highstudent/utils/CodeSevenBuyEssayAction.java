/*
 * Confirm action for the purchase dialog SubmitCheckHandler shows for code 7 when getLastNum() is
 * zero and the rules were read. It opens BuyEssayZwActivity with the course id, the image flag and
 * the remaining count.
 */
package com.brivetro.highstudent.utils;

import com.brivetro.highstudent.activity.BuyEssayZwActivity;
import com.brivetro.highstudent.entity.SubmitCompositionCheckBean;

class CodeSevenBuyEssayAction implements CorrectionDialogHelper.ConfirmCallback{
  final SubmitCheckHandler handler;
  final boolean noImageLeft;
  final SubmitCompositionCheckBean bean;

  CodeSevenBuyEssayAction(SubmitCheckHandler handler, boolean noImageLeft, SubmitCompositionCheckBean bean) {
    this.handler = handler;
    this.noImageLeft = noImageLeft;
    this.bean = bean;
  }

  @Override
  public void onConfirm() {
    BuyEssayZwActivity.launch(this.handler.helper.context, 1, this.handler.courseIdText,
        this.noImageLeft, this.bean.getLastNum());
  }
        }
