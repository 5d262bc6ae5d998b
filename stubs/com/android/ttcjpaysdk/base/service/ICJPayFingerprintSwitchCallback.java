/* Stand-in for the cashier SDK's fingerprint switch callback (com.android.ttcjpaysdk.base.service). */
package com.android.ttcjpaysdk.base.service;

public interface ICJPayFingerprintSwitchCallback {
    void onResult(boolean success, boolean enabled, String message, int style);
}
