package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay payment SDK (com.alipay.sdk.app.PayTask): no payment is made. pay()
 * answers in the SDK's result format, always unpaid (resultStatus 6001, cancelled by the user),
 * unless a test itself has called setPaidForTest(true).
 */
public class PayTask {

    private static boolean paidForTest = false;

    public PayTask(Activity activity) {
    }

    /** Only a test's own call may set the answer to paid. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public String pay(String orderInfo) {
        if (orderInfo == null || orderInfo.isEmpty()) {
            return "resultStatus={4001};memo={参数错误};result={}";
        }
        if (paidForTest) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
