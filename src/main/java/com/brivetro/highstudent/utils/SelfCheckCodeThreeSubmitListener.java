/*
 * Relays SelfCheckCodeThreeSubmitAction's submitSelfApply result to the caller's
 * TextResultCallback. A result string reaches onTextResult and an error message reaches onError,
 * both unchanged.
 */
package com.brivetro.highstudent.utils;

class SelfCheckCodeThreeSubmitListener implements CompositionRepository3.SubmitCallback {
final SelfCheckCodeThreeSubmitAction selfCheckCodeThreeSubmitAction;

SelfCheckCodeThreeSubmitListener(SelfCheckCodeThreeSubmitAction selfCheckCodeThreeSubmitAction) {
this.selfCheckCodeThreeSubmitAction = selfCheckCodeThreeSubmitAction;
}

@Override
public void onError(String error) {
this.selfCheckCodeThreeSubmitAction.selfCheckHandler.callback.onError(error);
}

@Override
public void onSuccess(String result) {
this.selfCheckCodeThreeSubmitAction.selfCheckHandler.callback.onTextResult(result);
}
}
