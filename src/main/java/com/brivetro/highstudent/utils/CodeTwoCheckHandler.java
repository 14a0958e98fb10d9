/*
 * Reacts to the immediate-recognition fee dialog that SubmitCheckHandler opens for code 2.
 * Recognising now ends the flow through onCancelled. Applying with payment walks the check bean to
 * choose one follow-up dialog and attaches an action that buys, shares or submits. Those actions
 * reach back through this object for the bean and the SubmitCheckHandler's fields.
 */
package com.brivetro.highstudent.utils;

import com.brivetro.highstudent.entity.SubmitCompositionCheckBean;

class CodeTwoCheckHandler implements CorrectionDialogHelper.ImmediateRecognitionCallback {
  final SubmitCheckHandler handler;
  final SubmitCompositionCheckBean bean;

  CodeTwoCheckHandler(SubmitCheckHandler handler, SubmitCompositionCheckBean bean) {
    this.handler = handler;
    this.bean = bean;
  }

  @Override
  public void onRecognizeNow() {
  // The caller learns of this choice only as a cancellation; nothing is submitted here.
  this.handler.callback.onCancelled();
  }

  @Override
  public void onApplyWithPayment() {
    CorrectionDialogHelper submitDialogs;
    // Only exactly zero means buying. Any other count, negative included, goes to the submit
    // branches.
    if (this.bean.getLastNum()==0)
    {
      // 图片批改次数
      boolean noImageLeft = this.bean.getImgLastNum() <= 0;

      // 判断是否已读规则
      if ("0".equals(this.bean.getIsReadRule())){
        submitDialogs = this.handler.helper.submitDialogs;
        String msg = this.bean.getMsgRule();
        submitDialogs.showRulesDialog(msg,new BuyCourseRuleAction(this,noImageLeft));
      }else {
        submitDialogs = this.handler.helper.submitDialogs;
        String msg = this.bean.getMsg();
        submitDialogs.showPurchaseDialog(msg, this.handler.courseIdText, new BuyEssayGuideAction(this,noImageLeft));
      }
    }else {
      // 是否只有一篇
      if ("1".equals(this.bean.getOnlyOne()))
      {
        // 图片批改次数
        if (this.bean.getImgLastNum() > 0) {
          // 弹出图片批改提示对话框
          this.handler.helper.submitDialogs.showFineCorrectionConfirm(this.bean.getMsg(), this.bean.getLastNum(), this.handler.courseIdText, new SubmitAfterImageAction(this));
        }else {
          // 判断是否已读规则
          if ("0".equals(this.bean.getIsReadRule())){
            // Image count used up and rules unread: confirming opens the course-rule screen with
            // the image flag true.
            this.handler.helper.submitDialogs.showRulesDialog(this.bean.getMsgRule(),new BuyCourseRuleFreeAction(this));
          }else {
            this.handler.helper.submitDialogs.showFineCorrectionConfirm(this.bean.getMsg(), this.bean.getLastNum(), this.handler.courseIdText, new ShareAfterCheckAction(this));
          }
        }
      }else {
        submitDialogs = this.handler.helper.submitDialogs;
        String msg = this.bean.getMsg();
        int lastNum = this.bean.getLastNum();
        // When getOnlyOne() is not "1", confirming submits directly through SubmitAfterTextAction,
        // whatever the image count.
        submitDialogs.showFineCorrectionConfirm(msg, lastNum, this.handler.courseIdText, new SubmitAfterTextAction(this));
      }
    }
  }
  }
