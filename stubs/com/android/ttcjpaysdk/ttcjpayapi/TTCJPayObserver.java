/* Stand-in for the cashier client SDK's observer interface (com.android.ttcjpaysdk.ttcjpayapi):
 * the callbacks the pay SDK implements. */
package com.android.ttcjpaysdk.ttcjpayapi;

import android.webkit.WebView;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.Map;

public interface TTCJPayObserver {
    void onEvent(String name, Map<String, String> params);

    void onMonitor(String name, int code, JSONObject json);

    void onPayCallback(TTCJPayResult result);

    void onWebViewInit(WeakReference<WebView> webRef);
}
