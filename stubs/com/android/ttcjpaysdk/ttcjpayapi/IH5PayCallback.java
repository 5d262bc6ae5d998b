/* Stand-in for the cashier client SDK's H5 pay result callback (com.android.ttcjpaysdk.ttcjpayapi). */
package com.android.ttcjpaysdk.ttcjpayapi;

public interface IH5PayCallback {
    void onResult(int code, String msg);
}
