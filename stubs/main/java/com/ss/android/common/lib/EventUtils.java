/*
 * Stand-in for ByteDance's ad-attribution SDK (event reporting): not the real SDK. It only logs
 * its calls (android.util.Log, tag "EventUtils") and sends nothing.
 */
package com.ss.android.common.lib;

import android.util.Log;

public class EventUtils {

    private static final String TAG = "EventUtils";

    public static void setRegister(String method, boolean isSuccess) {
        Log.i(TAG, "setRegister method=" + method + " success=" + isSuccess);
    }

    public static void setPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                   String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        Log.i(TAG, "setPurchase type=" + contentType + " name=" + contentName + " id=" + contentId
                + " number=" + contentNumber + " channel=" + paymentChannel + " currency=" + currency
                + " success=" + isSuccess + " amount=" + currencyAmount);
    }
}
