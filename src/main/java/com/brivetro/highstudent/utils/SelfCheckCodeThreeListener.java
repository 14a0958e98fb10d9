/*
 * Relays SelfCheckCodeThreeHandler's submitSelfApply result to the caller's TextResultCallback.
 * The result string goes to onTextResult and the error message to onError, both unchanged.
 */
package com.brivetro.highstudent.utils;

class SelfCheckCodeThreeListener implements CompositionRepository3.SubmitCallback {
  final SelfCheckCodeThreeHandler selfCheckCodeThreeHandler;

  SelfCheckCodeThreeListener(SelfCheckCodeThreeHandler selfCheckCodeThreeHandler) {
    this.selfCheckCodeThreeHandler = selfCheckCodeThreeHandler;
  }

  @Override
  public void onError(String error) {
    this.selfCheckCodeThreeHandler.selfCheckHandler.callback.onError(error);
  }

  @Override
  public void onSuccess(String result) {
    this.selfCheckCodeThreeHandler.selfCheckHandler.callback.onTextResult(result);
  }

}
