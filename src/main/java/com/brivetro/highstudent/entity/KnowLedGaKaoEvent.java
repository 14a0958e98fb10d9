/*
 * Carries one knowledge id string; the field is package-private, so code in this package can read
 * or change it without going through the accessors.
 */
package com.brivetro.highstudent.entity;

public class KnowLedGaKaoEvent {
    String knowLedgeId;

    public KnowLedGaKaoEvent(String knowLedgeId) {
        this.knowLedgeId = knowLedgeId;
    }

    public String getKnowLedgeId() {
        return knowLedgeId;
    }

    public void setKnowLedgeId(String knowLedgeId) {
        this.knowLedgeId = knowLedgeId;
    }
}
