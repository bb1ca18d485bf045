package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the UnionPay plug-in's payment page: takes no payment and returns at once with
 * pay_result "cancel" (unpaid), or "success" only after a test's own UPPayAssistEx.setPaidForTest(true).
 */
public class PayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("pay_result", com.unionpay.UPPayAssistEx.isPaidForTest() ? "success" : "cancel");
        setResult(RESULT_OK, data);
        finish();
    }
}
