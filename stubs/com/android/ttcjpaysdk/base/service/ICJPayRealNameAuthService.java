/* Stand-in for the cashier SDK's real-name auth service interface (com.android.ttcjpaysdk.base.service). */
package com.android.ttcjpaysdk.base.service;

import android.content.Context;

import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayRealNameAuthCallback;

import org.json.JSONObject;

public interface ICJPayRealNameAuthService {
    void startGaltaNorRealNameAuthActivity(Context context, String authParams, String logData,
            TTCJPayRealNameAuthCallback callback, JSONObject hostInfo);
}
