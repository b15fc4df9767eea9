/*
 * Stand-in for the Alipay mobile payment SDK (com.alipay.android.app.sdk), which no registry
 * serves: there is no Alipay client or account here, so every payment answers unpaid (status
 * 6001, cancelled by the user). Only a test's own call to setPaidForTest(true) makes it answer
 * paid (status 9000); nothing in the app calls it.
 */
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

/**
 * Pays a signed order string and answers with Alipay's result string
 * resultStatus={..};memo={..};result={..}.
 */
public class AliPay {

    private static volatile boolean paidForTest;

    public AliPay(Activity activity, Handler handler) {
    }

    /** For tests only: makes the following payments answer paid (true) or unpaid (false). */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public String pay(String orderInfo) {
        if (paidForTest) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
