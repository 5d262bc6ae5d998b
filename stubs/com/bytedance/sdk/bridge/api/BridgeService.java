/* Stand-in for the JS-bridge SDK's host service interface (com.bytedance.sdk.bridge.api): where the
 * bridge reports its internal errors. */
package com.bytedance.sdk.bridge.api;

public interface BridgeService {
    void reportErrorInfo(String tag, String msg);
}
