/* Stand-in for the cashier client SDK's basis payment service (com.android.ttcjpaysdk.base.service):
 * the two callback interfaces a payment request reports through. */
package com.android.ttcjpaysdk.base.service;

import android.content.Context;

import org.json.JSONObject;

public interface ICJPayBasisPaymentService {

    interface OnPayResultCallback {
        void onSuccess(int resultCode);

        void onCancel(int resultCode);

        void onFailure(int resultCode);

        void onShowErrorInfo(Context context, String message);

        void onDisplayCMBEnterToast(Context context, String message);

        void onEvent(String event, String params);
    }

    interface OnResultCallback {
        void onResult(JSONObject result);
    }
}
