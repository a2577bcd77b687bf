package com.zaltatra.booknie.myapp798.model.remote;

import java.util.Map;

/**
 * Result map of the Alipay PayTask.payV2 call.
 */
public class PayResult {
    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
