/*
 * Forwards GET and POST requests to the network implementation injected through EMInfo.config,
 * after adding the SDK version parameter to each request. It also builds the order endpoint URLs
 * by joining a host with paths from the config. If config is null or onNetWorkInject returns null,
 * the request is dropped without a word and the callback is never called.
 */
package com.alralin.empay.net

import com.alralin.empay.EMPaySdk
import com.alralin.empay.IEMNetCallback
import com.alralin.empay.IEMNetWork
import com.alralin.empay.init.EMInfo

internal object EMPayNet : IEMNetWork {


    //=======================================================
    //
    //              IEMNetWork - Public
    //
    //=======================================================

    override fun execGet(
        url: String,
        params: Map<String, String>,
        headers: Map<String, String>,
        callback: IEMNetCallback?
    ) {
        val p = addCommonParams(params)
        EMInfo.config?.onNetWorkInject()?.execGet(url, p, headers, callback)
    }

    override fun execPost(
        url: String,
        params: Map<String, String>,
        headers: Map<String, String>,
        callback: IEMNetCallback?
    ) {
        val p = addCommonParams(params)
        EMInfo.config?.onNetWorkInject()?.execPost(url, p, headers, callback)
    }


    //=======================================================
    //
    //              Private
    //
    //=======================================================

    private fun addCommonParams(params: Map<String, String>): Map<String, String> {
        // Copies into a new map so the caller's map is left unchanged, and any pay_sdk_version the
        // caller passed is overwritten.
        val m = HashMap<String, String>()
        m.putAll(params)
        m["pay_sdk_version"] = EMPaySdk.VERSION
        return m
    }

    //=======================================================
    //
    //              Host Getter
    //
    //=======================================================

    fun getHost(): String {
        // If config is null or onHost returns null, the host falls back to a system property and
        // then to a built-in default.
        return EMInfo.config?.onHost() ?: System.getProperty("pay-api.example", "https://pay-api.example")
    }

    fun urlCreateOrder(): String {
        // If config is null, Kotlin string concatenation appends the text null in place of the
        // path.
        return getHost() + EMInfo.config?.getUrl4CreateOrder()
    }

    fun urlQueryOrder(): String {
        return getHost() + EMInfo.config?.getUrl4QueryOrder()
    }

}
