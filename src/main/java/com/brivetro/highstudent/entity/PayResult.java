package com.brivetro.highstudent.entity;

import java.util.Map;

/**
 * Result of one payment SDK call, read from the map the SDK returns.
 */
public class PayResult {
    private String result;
    private String resultStatus;

    /**
     * Reads the result map handed back by the payment SDK under the keys "resultStatus" and "result".
     */
    public PayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
            result = rawResult.get("result");
        }
    }

    public String getResult() {
        return result;
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
