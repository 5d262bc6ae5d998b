/* Stand-in for the cashier SDK's Alipay payment service interface (com.android.ttcjpaysdk.base.service): independent sign. */
package com.android.ttcjpaysdk.base.service;

import android.app.Activity;

public interface ICJPayAliPaymentService {
    void independentSign(Activity activity, String signParams, String merchantId, String appId, OnSignResultCallback callback);

    interface OnSignResultCallback {
        void onResult(int code, String msg);
    }
}
