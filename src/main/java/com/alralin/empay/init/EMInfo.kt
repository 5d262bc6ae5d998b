/*
 * Holds shared state for the SDK: the Context, the EMPayConfig that the networking and event
 * objects read, and a main-thread Handler.
 */
package com.alralin.empay.init

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.alralin.empay.EMPayConfig

@SuppressLint("StaticFieldLeak")
object EMInfo {

    //=======================================================
    //
    //              Property
    //
    //=======================================================

    var context: Context? = null
    var config: EMPayConfig? = null
    val mainH = Handler(Looper.getMainLooper())

}
