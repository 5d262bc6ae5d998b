/* Stand-in for the Kuaishou ad SDK, com.kwad.sdk: SDK start and its load manager; ads load only after the start. */
package com.kwad.sdk.api;

import android.content.Context;

public class KsAdSDK {
    static volatile String appId;
    private static final KsLoadManager LOAD_MANAGER = new KsLoadManager();

    public static void init(Context context, String appId) {
        KsAdSDK.appId = appId;
    }

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }
}
