package com.unionpay;

import android.app.Activity;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

/**
 * Stand-in for the UnionPay payment plug-in (com.unionpay.UPPayAssistEx): no payment is made.
 * startPay opens the plug-in's page for a result, as the plug-in does; the page answers in the
 * plug-in's result extra "pay_result", always unpaid ("cancel"), unless a test itself has called
 * setPaidForTest(true).
 */
public class UPPayAssistEx {

    /** The request code the plug-in's page answers to. */
    public static final int REQUEST_CODE = 10;

    private static boolean paidForTest = false;

    /** Only a test's own call may set the answer to paid. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public static boolean isPaidForTest() {
        return paidForTest;
    }

    /** 0: the plug-in's page was started; -1: no order (serial number) given. */
    public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
        if (orderInfo == null || orderInfo.isEmpty()) {
            return -1;
        }
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("tn", orderInfo);
        activity.startActivityForResult(intent, REQUEST_CODE);
        return 0;
    }
}
