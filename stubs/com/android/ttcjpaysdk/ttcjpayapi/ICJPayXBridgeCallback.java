/* Stand-in for the cashier client SDK's XBridge result callback (com.android.ttcjpaysdk.ttcjpayapi). */
package com.android.ttcjpaysdk.ttcjpayapi;

import java.util.Map;

public interface ICJPayXBridgeCallback {
    void success(Map<String, Object> data);

    void fail(Map<String, Object> data);
}
