/* Stand-in for the cashier SDK's OCR service interface (com.android.ttcjpaysdk.base.service): bank card and ID card. */
package com.android.ttcjpaysdk.base.service;

import android.app.Activity;

import org.json.JSONObject;

public interface ICJPayOCRService {
    void startOCRForIdCard(Activity activity, String merchantId, String appId, int compressSize, String trackBaseParam,
            String extParams, JSONObject hostInfo, ICJPayServiceRetCallBack callback);

    void startOCR(Activity activity, String merchantId, String appId, String rule, String trackBaseParam,
            String extParams, JSONObject hostInfo, ICJPayServiceRetCallBack callback);
}
