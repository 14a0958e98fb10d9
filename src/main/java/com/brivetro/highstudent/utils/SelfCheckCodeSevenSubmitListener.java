/*
 * Relays SelfCheckCodeSevenSubmitAction's submitSelfApply result to the caller's
 * TextResultCallback. A result string goes to onTextResult and an error message goes to onError,
 * each passed through unchanged.
 */
package com.brivetro.highstudent.utils;

class SelfCheckCodeSevenSubmitListener implements CompositionRepository3.SubmitCallback {
  final SelfCheckCodeSevenSubmitAction selfCheckCodeSevenSubmitAction;

  SelfCheckCodeSevenSubmitListener(SelfCheckCodeSevenSubmitAction selfCheckCodeSevenSubmitAction) {
    this.selfCheckCodeSevenSubmitAction = selfCheckCodeSevenSubmitAction;
  }

  @Override
  public void onError(String error) {
    this.selfCheckCodeSevenSubmitAction.selfCheckHandler.callback.onError(error);
  }

  @Override
  public void onSuccess(String result) {
    this.selfCheckCodeSevenSubmitAction.selfCheckHandler.callback.onTextResult(result);
  }
  }
