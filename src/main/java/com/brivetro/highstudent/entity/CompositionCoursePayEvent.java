package com.brivetro.highstudent.entity;

/**
 * Posted through EventBus when the payment of a composition course ends; a successful payment
 * submits the pending composition.
 */
public class CompositionCoursePayEvent {

    private String payType;
    private boolean successPay;

    public CompositionCoursePayEvent(String payType, boolean successPay) {
        this.payType = payType;
        this.successPay = successPay;
    }

    public String getPayType() {
        return payType;
    }

    public boolean isSuccessPay() {
        return successPay;
    }
}
