/* Stand-in for the cashier SDK's third-party payment service interface (com.android.ttcjpaysdk.base.service). */
package com.android.ttcjpaysdk.base.service;

import android.app.Activity;

import org.json.JSONObject;

public interface ICJPayThirdPartyPaymentService {
    void executePay(Activity activity, String appId, JSONObject payParams,
            ICJPayBasisPaymentService.OnPayResultCallback payResultCallback, ICJPayBasisPaymentService.OnResultCallback resultCallback);
}
