/* Stand-in for the cashier SDK's balance recharge service interface (com.android.ttcjpaysdk.base.service). */
package com.android.ttcjpaysdk.base.service;

import android.app.Activity;

import org.json.JSONObject;

public interface ICJPayRechargeService {
    void startGaltaNorRechargeActivity(Activity activity, JSONObject hostInfo);
}
