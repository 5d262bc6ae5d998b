package com.alralin.empay

import android.os.Handler
import android.os.Looper
import com.alralin.empay.model.EMPayResponse
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/** The host's network for the pay SDK: form posts (and GETs) over OkHttp, answered on the main thread. */
class OkHttpPayNetWork(private val client: OkHttpClient = OkHttpClient()) : IEMNetWork {
    private val main = Handler(Looper.getMainLooper())

    override fun execPost(url: String, params: Map<String, String>, headers: Map<String, String>, callback: IEMNetCallback?) {
        val body = FormBody.Builder().apply { params.forEach { (k, v) -> add(k, v) } }.build()
        send(Request.Builder().url(url).post(body), headers, callback)
    }

    override fun execGet(url: String, params: Map<String, String>, headers: Map<String, String>, callback: IEMNetCallback?) {
        val httpUrl = url.toHttpUrl().newBuilder().apply { params.forEach { (k, v) -> addQueryParameter(k, v) } }.build()
        send(Request.Builder().url(httpUrl), headers, callback)
    }

    private fun send(builder: Request.Builder, headers: Map<String, String>, callback: IEMNetCallback?) {
        headers.forEach { (k, v) -> builder.header(k, v) }
        client.newCall(builder.build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                main.post { callback?.onResult(null) }
            }

            override fun onResponse(call: Call, response: Response) {
                val parsed = response.use { runCatching { EMPayResponse.parser(JSONObject(it.body!!.string())) }.getOrNull() }
                main.post { callback?.onResult(parsed) }
            }
        })
    }
}
