/* Stand-in for the cashier SDK's balance withdraw service interface (com.android.ttcjpaysdk.base.service). */
package com.android.ttcjpaysdk.base.service;

import android.app.Activity;

import org.json.JSONObject;

public interface ICJPayWithdrawService {
    void startGaltaNorWithdrawActivity(Activity activity, JSONObject hostInfo);
}
