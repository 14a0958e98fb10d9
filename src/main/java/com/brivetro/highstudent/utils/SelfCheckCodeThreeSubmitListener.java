package com.brivetro.highstudent.utils;

class SelfCheckCodeThreeSubmitListener implements CompositionRepository3.SubmitCallback {
final SelfCheckCodeThreeSubmitAction selfCheckCodeThreeSubmitAction;

SelfCheckCodeThreeSubmitListener(SelfCheckCodeThreeSubmitAction selfCheckCodeThreeSubmitAction) {
this.selfCheckCodeThreeSubmitAction = selfCheckCodeThreeSubmitAction;
}

@Override
public void onError(String str) {
this.selfCheckCodeThreeSubmitAction.selfCheckHandler.callback.onError(str);
}

@Override
public void onSuccess(String str) {
this.selfCheckCodeThreeSubmitAction.selfCheckHandler.callback.onTextResult(str);
}
}
