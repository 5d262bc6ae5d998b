/* Stand-in for the cashier SDK API's Alipay auth callback (com.android.ttcjpaysdk.ttcjpayapi). */
package com.android.ttcjpaysdk.ttcjpayapi;

import java.util.Map;

public interface TTCJPayAlipayAuthCallback {
    void onAuthResult(Map<String, String> result);
}
