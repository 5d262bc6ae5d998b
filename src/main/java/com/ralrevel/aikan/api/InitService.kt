/*
 * Requests play-option data from "tab/getPlayOption". It sends the app package name, version code
 * and channel as custom headers, and device identifiers in a JSON body. All values come from
 * PackageUtil, and the request goes through postHeadersAndBody. The reply is dispatched like the
 * account calls: code 0 with data goes to onResponse, and everything else goes to onFailure, both
 * on OkHttp's background thread.
 */
package com.ralrevel.aikan.api

import android.content.Context
import android.os.Build

import androidx.annotation.RequiresApi

import com.google.gson.reflect.TypeToken
import com.ralrevel.aikan.dto.ApiResponse
import com.ralrevel.aikan.dto.req.InitReqDTO
import com.ralrevel.aikan.dto.res.InitPlayRes
import com.ralrevel.aikan.utils.PackageUtil

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * context is kept as a property because the device identifiers below are read through it each time
 * getInitPlayInfo runs.
 */
class InitService(val context: Context) : NetworkService(context) {

    // 通用错误处理方法
    private fun onError(message: String, onFailure: (String) -> Unit) {
        onFailure(message)
    }

    // 获取初始化页面数据
    @RequiresApi(Build.VERSION_CODES.O)
    fun getInitPlayInfo(onResponse: (ApiResponse<InitPlayRes>) -> Unit, onFailure: (String) -> Unit) {
        // 获取必要的参数
        val appPackageName = PackageUtil.appPackageName
        // Callers must be on API 26 or higher, as the annotation requires. PackageUtil is queried
        // afresh on every call.
        val appVersionCode = PackageUtil.appVersionCode
        val channel = PackageUtil.getChannel()
        val imei = PackageUtil.getDeviceIMEI(context)
        val androidId = PackageUtil.getAndroidID(context)

        // No token header is added on this path, because postHeadersAndBody sends only the entries
        // of this map.
        val headerMap: MutableMap<String, String> = HashMap()
        headerMap["X-Package-Name"] = appPackageName
        headerMap["X-Version-Code"] = appVersionCode
        headerMap["X-Channel"] = channel

        // 构造请求体
        val requestBody = InitReqDTO(imei, androidId)
        val jsonBody = gson.toJson(requestBody)
        // IMEI and Android ID travel in the JSON body through InitReqDTO, not as headers.
        val body = jsonBody.toRequestBody("application/json".toMediaTypeOrNull())

        // 发起 POST 请求
        postHeadersAndBody("tab/getPlayOption", body, headerMap, object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                onError(e.message ?: "网络请求异常", onFailure)
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    try {
                        val result: ApiResponse<InitPlayRes> = parseResponse(response, object : TypeToken<ApiResponse<InitPlayRes>>() {}.type)

                        if (result.code == 0) {
                            // As in AuthService, code 0 with null data calls neither lambda.
                            result.data?.let { onResponse(result) }
                        } else {
                            onError(result.msg ?: "网络请求错误", onFailure)
                        }
                    } catch (e: Exception) {
                        // Unlike the other services, the stack trace is printed before the message
                        // is passed on.
                        e.printStackTrace()
                        onError(e.message ?: "网络请求异常", onFailure)
                    }
                }
            }
        })
    }
}
