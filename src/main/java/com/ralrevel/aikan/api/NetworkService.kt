/*
 * Base class for the API services. It holds one OkHttpClient, a Gson instance and the saved login
 * token, and offers request helpers plus a parser for the shared ApiResponse envelope. Subclasses
 * build a body, call a post helper with a path relative to basePathUrl, and pass the Response to
 * parseResponse inside their Callback. Every helper enqueues its call, so replies arrive on
 * OkHttp's threads.
 */
package com.ralrevel.aikan.api

import android.content.Context
import android.content.SharedPreferences

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.ralrevel.aikan.dto.ApiResponse

import java.io.IOException
import java.lang.reflect.Type

import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

open class NetworkService(private val context: Context) {
    /**
     * Each service instance creates its own client, so services do not share a connection pool or
     * dispatcher.
     */
    private val client = OkHttpClient()
    val gson = Gson()
    /**
     * The token is read from these preferences once, when the service is constructed, so later
     * changes to the stored value do not reach an existing instance.
     */
    private val sharedPref: SharedPreferences = context.getSharedPreferences("aikan_account_key", Context.MODE_PRIVATE)

    // 获取存储的 token
    private val token: String? = sharedPref.getString("aikan_token", null)

    // 开放线上
    private val basePathUrl = System.getProperty("backend.example", "http://backend.example/")

    // 封装 GET 请求
    fun get(url: String, callback: Callback) {
        // Unlike the post helpers, the URL is used as given, without basePathUrl or the token.
        val request = Request.Builder().url(url).get().build()
        client.newCall(request).enqueue(callback)
    }

    // 封装 POST 请求
    fun post(url: String, requestBody: RequestBody, callback: Callback) {
        val builder = Request.Builder()
        // The header named "token" is added only when a token was stored; otherwise the request
        // goes out without it.
        token?.let {
            builder.addHeader("token", it) // 在请求中添加 token
        }
        // Paths are joined by plain concatenation, so "account/login" becomes the base URL
        // immediately followed by that path, with no slash inserted.
        val request = builder
            .url(basePathUrl + url)
            .post(requestBody)
            .build()
        client.newCall(request).enqueue(callback)
    }

    // 封装请求, 且添加额外的 Header（未设置请求体）
    fun postHeaderMore(headerMap:Map<String, String>, url: String, callback: Callback) {
        // No body or method is set here, so the builder's default method applies, and no token
        // header is added.
        val builder = Request.Builder()
        if (headerMap.isNotEmpty()){
            for ((key, value) in headerMap) {
                builder.addHeader(key, value)  // 动态添加多个 Header
            }
        }

        val request = builder
            .url(basePathUrl + url)
            .build()
        client.newCall(request).enqueue(callback)
    }

    // 封装 POST 请求, 且添加额外的 Header 和 body
    fun postHeadersAndBody(url: String, body: RequestBody, headerMap: Map<String, String>, callback: Callback) {
        // Unlike post, this helper adds no token header. Only the headerMap entries are sent, and
        // addHeader appends rather than replaces.
        val builder = Request.Builder()
            .url(basePathUrl + url)
            .post(body)

        // 动态添加多个 Header
        for ((key, value) in headerMap) {
            builder.addHeader(key, value)
        }

        val request = builder.build()

        client.newCall(request).enqueue(callback)
    }


    // 封装请求结果的解析方法
    fun <T> parseResponse(response: Response, type: Type): ApiResponse<T> {
        // The HTTP status is checked first, so a 404 throws IOException carrying the status code,
        // which the callers' catch blocks pass to onFailure.
        if (response.isSuccessful) {
            // string() reads the whole body and can be consumed only once, and the caller's use
            // block closes the response afterwards.
            return response.body?.string()?.let { jsonString ->
                try {
                    // Callers must pass a type for ApiResponse of the same T they expect. If Gson
                    // returns null, as it does for an empty string, the elvis below throws
                    // "响应体为空".
                    gson.fromJson<ApiResponse<T>>(jsonString, type)
                } catch (e: JsonSyntaxException) {
                    // Malformed JSON is rethrown as IOException with the original exception kept
                    // as the cause.
                    throw IOException("响应体格式错误", e)
                }
            } ?: throw IOException("响应体为空")
        } else {
            throw IOException("网络请求失败，状态码：${response.code}")
        }
    }

}
