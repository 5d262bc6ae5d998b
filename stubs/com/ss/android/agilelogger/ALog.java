/* Stand-in for the ALog logging SDK (com.ss.android.agilelogger.ALog): writes to android.util.Log. */
package com.ss.android.agilelogger;

import android.util.Log;

public final class ALog {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
