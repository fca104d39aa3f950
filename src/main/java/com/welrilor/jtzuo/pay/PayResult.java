package com.welrilor.jtzuo.pay;

import java.util.Map;

/**
 * The billing SDK's result map; parse() reads its "resultStatus" entry ("9000" means paid).
 */
public class PayResult {
    private final Map<String, String> rawResult;
    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        this.rawResult = rawResult;
    }

    public void parse() {
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
