/* Stand-in for the cashier SDK's fingerprint-payment service interface (com.android.ttcjpaysdk.base.service). */
package com.android.ttcjpaysdk.base.service;

import android.content.Context;

import org.json.JSONObject;

public interface ICJPayFingerprintService {
    void openFingerprint(Context context, String uid, ICJPayFingerprintSwitchCallback callback, JSONObject hostInfo,
            String memberBizOrderNo, String verifyType, JSONObject verifyInfo, String source);

    void closeFingerprint(Context context, String uid, JSONObject hostInfo, ICJPayFingerprintSwitchCallback callback);

    void queryFingerprintState(Context context, String uid, ICJPayFingerprintStateCallback callback, JSONObject hostInfo);
}
