// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask): no payment is ever made; pay() answers at once with
// Alipay's result format and resultStatus 6001 (the user cancelled), so the order stays unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static final String RESULT_CANCELLED = "resultStatus={6001};memo={操作已经取消。};result={}";

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        return RESULT_CANCELLED;
    }
}
