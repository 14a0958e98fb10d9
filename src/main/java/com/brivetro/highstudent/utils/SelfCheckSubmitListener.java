/*
 * Relays SelfCheckSubmitAction's submitSelfApply result to the TextResultCallback held by
 * SelfCheckHandler. The result string goes to onTextResult and the error message to onError, both
 * unchanged.
 */
package com.brivetro.highstudent.utils;

class SelfCheckSubmitListener implements CompositionRepository3.SubmitCallback {
  final SelfCheckSubmitAction selfCheckSubmitAction;

  SelfCheckSubmitListener(SelfCheckSubmitAction selfCheckSubmitAction) {
    this.selfCheckSubmitAction = selfCheckSubmitAction;
  }

  @Override
  public void onError(String error) {
    this.selfCheckSubmitAction.selfCheckCodeTwoHandler.selfCheckHandler.callback.onError(error);
  }

  @Override
  public void onSuccess(String result) {
    this.selfCheckSubmitAction.selfCheckCodeTwoHandler.selfCheckHandler.callback.onTextResult(result);
  }
  }
