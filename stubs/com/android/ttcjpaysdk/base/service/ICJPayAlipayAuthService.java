/* Stand-in for the cashier SDK's Alipay auth service interface (com.android.ttcjpaysdk.base.service). */
package com.android.ttcjpaysdk.base.service;

import android.content.Context;

import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayAlipayAuthCallback;

public interface ICJPayAlipayAuthService {
    void authAlipay(Context context, String infoStr, boolean showLoading, TTCJPayAlipayAuthCallback callback);
}
