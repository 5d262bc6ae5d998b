/*
 * Sends two JSON POST requests, a login and a report, through the inherited NetworkService helpers
 * and turns each reply into a call to one of the caller's two callbacks. Each method serializes a
 * request DTO with the shared gson instance, posts it, and parses the body into ApiResponse using
 * a TypeToken. A code of 0 with non-null data goes to onResponse. Transport errors, non-zero codes
 * and parse exceptions all reach onFailure as a message string through onError.
 */
package com.ralrevel.aikan.api

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.ralrevel.aikan.dto.ApiResponse
import com.ralrevel.aikan.dto.req.LoginReqDTO
import com.ralrevel.aikan.dto.req.ReportReqDTO
import com.ralrevel.aikan.dto.res.BasicRes
import com.ralrevel.aikan.dto.res.LoginRes
import com.ralrevel.aikan.utils.PackageUtil
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.Response
import java.io.IOException
import java.util.HashMap

class ReportService(context: Context) : NetworkService(context) {

    /**
     * Single funnel for failures: it only forwards the message, so every error path of both
     * requests ends in the caller's onFailure.
     */
    private fun onError(message: String, onFailure: (String) -> Unit) {
        onFailure(message)
    }


    fun doLogin(
        phoneNumber: String,
        smsCode: String,
        onResponse: (ApiResponse<LoginRes>) -> Unit,
        onFailure: (String) -> Unit
    ) {
        val postBody = LoginReqDTO(phoneNumber, smsCode)
        val json = gson.toJson(postBody)
        val requestBody = RequestBody.create("application/json".toMediaTypeOrNull(), json)
        post("account/login", requestBody, object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                onError(e.message ?: "网络请求异常", onFailure)
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response after the block, whether parsing succeeds or throws.
                response.use {
                    try {
                        // The anonymous TypeToken subclass keeps the full generic type
                        // ApiResponse<LoginRes> at runtime, which type erasure would otherwise
                        // drop before Gson deserializes it.
                        val type = object : TypeToken<ApiResponse<LoginRes>>() {}.type
                        val apiResponse = parseResponse<LoginRes>(response, type)
                        // onResponse is called only when code is 0 and data is non-null; a
                        // non-zero code sends the server's msg, or a fixed fallback, to onFailure.
                        if (apiResponse.code == 0) {
                            apiResponse.data?.let {
                                onResponse(apiResponse)
                            }
                        } else {
                            onError(apiResponse.msg ?: "网络请求错误", onFailure)
                        }
                    } catch (e: Exception) {
                        onError(e.message ?: "网络请求异常", onFailure)
                    }
                }
            }
        })
    }

    fun reportInfo(
        content: String,phoneNumber: String,
        onResponse: (ApiResponse<BasicRes>) -> Unit,
        onFailure: (String) -> Unit
    ) {
        val postBody = ReportReqDTO(content,phoneNumber)
        val json = gson.toJson(postBody)
        val requestBody = RequestBody.create("application/json".toMediaTypeOrNull(), json)
        // Unlike the login call, this request adds package name, version code and channel headers
        // from PackageUtil and goes through postHeadersAndBody.
        val headerMap = HashMap<String, String>()
        headerMap["X-Package-Name"] = PackageUtil.appPackageName
        headerMap["X-Version-Code"] = PackageUtil.appVersionCode
        headerMap["X-Channel"] = PackageUtil.channel
        postHeadersAndBody("report/send", requestBody,headerMap , object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                onError(e.message ?: "网络请求异常", onFailure)
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    try {
                        val type = object : TypeToken<ApiResponse<BasicRes>>() {}.type
                        val apiResponse = parseResponse<BasicRes>(response, type)
                        if (apiResponse.code == 0) {
                            apiResponse.data?.let {
                                onResponse(apiResponse)
                            }
                        } else {
                            onError(apiResponse.msg ?: "网络请求错误", onFailure)
                        }
                    } catch (e: Exception) {
                        onError(e.message ?: "网络请求异常", onFailure)
                    }
                }
            }
        })
    }


}
