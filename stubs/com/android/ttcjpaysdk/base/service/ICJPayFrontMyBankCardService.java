/* Stand-in for the cashier SDK's my-bank-card service interface (com.android.ttcjpaysdk.base.service). */
package com.android.ttcjpaysdk.base.service;

import android.app.Activity;

import org.json.JSONObject;

public interface ICJPayFrontMyBankCardService {
    void startFrontMyBankCard(Activity activity, JSONObject hostInfo);
}
