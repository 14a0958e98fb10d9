/*
 * Relays CodeThreeSubmitAction's submission result to the caller's SubmitCallback. The returned id
 * goes to onSubmitSucceeded, and a failure's message goes to onError without its code.
 */
package com.brivetro.highstudent.utils;

class CodeThreeSubmitListener implements CompositionHelper.SubmitResultCallback{
  final CodeThreeSubmitAction codeThreeSubmitAction;

  CodeThreeSubmitListener(CodeThreeSubmitAction codeThreeSubmitAction) {
    this.codeThreeSubmitAction = codeThreeSubmitAction;
  }

  @Override
  public void onFailure(String code, String msg) {
    this.codeThreeSubmitAction.handler.callback.onError(msg);
  }

  @Override
  public void onSuccess(String zwId) {
    this.codeThreeSubmitAction.handler.callback.onSubmitSucceeded(zwId);
  }
  }
