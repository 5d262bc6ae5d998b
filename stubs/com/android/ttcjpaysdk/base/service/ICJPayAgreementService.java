/* Stand-in for the cashier SDK's agreement service interface (com.android.ttcjpaysdk.base.service):
 * opens the agreement pages of a protocol group. Only an implementation registered with
 * CJPayServiceManager provides it. */
package com.android.ttcjpaysdk.base.service;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;

public interface ICJPayAgreementService {
    void startGaltaNorAgreementActivity(Context context, ArrayList<JSONObject> protocols, boolean showNextButton, Object callback);
}
