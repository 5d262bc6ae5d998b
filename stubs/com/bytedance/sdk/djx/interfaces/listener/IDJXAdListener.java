// Stand-in for the short-drama content SDK's ad-event listener (com.bytedance.sdk.djx): told when the
// detail widget shows a custom ad page or the app reports its reward ad shown.
package com.bytedance.sdk.djx.interfaces.listener;

import java.util.Map;

public abstract class IDJXAdListener {

    /** map: "ad_type" ("draw" or "reward"), "index". */
    public void onDJXAdShow(Map<String, Object> map) {}
}
