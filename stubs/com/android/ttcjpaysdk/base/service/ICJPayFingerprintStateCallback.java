/* Stand-in for the cashier SDK's fingerprint state callback (com.android.ttcjpaysdk.base.service). */
package com.android.ttcjpaysdk.base.service;

public interface ICJPayFingerprintStateCallback {
    void onGetState(boolean open);
}
