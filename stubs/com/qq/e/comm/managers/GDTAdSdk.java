/* Stand-in for the GDT (Tencent) ad SDK, com.qq.e: SDK start; ads load only after it (see standin.AdNetwork). */
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {
    /** The app id given at start; null until then. */
    public static volatile String appId;

    public static void init(Context context, String appId) {
        GDTAdSdk.appId = appId;
    }
}
