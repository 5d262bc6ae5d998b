/*
 * Wraps three account endpoints (login, user update and verification code) as asynchronous calls
 * that report back through a success lambda and a failure lambda. Each method turns a request DTO
 * into JSON and passes it to the inherited post, which adds the stored token header and the base
 * URL. Inside OkHttp's Callback, the reply goes through parseResponse. A business code of 0 with
 * non-null data goes to onResponse, while a non-zero code, a transport error or any exception ends
 * in onFailure with a message string. Both lambdas run on OkHttp's background thread, not on the
 * caller's thread.
 */
package com.ralrevel.aikan.api

import android.content.Context

import com.google.gson.reflect.TypeToken
import com.ralrevel.aikan.dto.ApiResponse
import com.ralrevel.aikan.dto.req.LoginReqDTO
import com.ralrevel.aikan.dto.req.UpdateUserReqDTO
import com.ralrevel.aikan.dto.req.VerifyCodeReqDTO
import com.ralrevel.aikan.dto.res.BasicRes
import com.ralrevel.aikan.dto.res.LoginRes

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

class AuthService(context: Context) : NetworkService(context) {

    // 通用的错误处理方法
    private fun onError(message: String, onFailure: (String) -> Unit) {
        // Only forwards the message. Every failure path in this class goes through here, so
        // logging or message mapping added here applies to all three requests.
        onFailure.invoke(message)
    }

    // 登录方法
    fun doLogin(phoneNumber: String, smsCode: String, onResponse: (ApiResponse<LoginRes>) -> Unit, onFailure: (String) -> Unit) {
        val loginDto = LoginReqDTO(phoneNumber, smsCode)
        val jsonBody = gson.toJson(loginDto)
        // The body is fixed at this point, and post later joins the relative path to the base URL,
        // for example the base URL followed by "account/login".
        val requestBody = jsonBody.toRequestBody("application/json".toMediaTypeOrNull())

        post("account/login", requestBody, object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Transport failures such as no connection, a timeout or a cancelled call arrive
                // here, and an exception with no message falls back to the generic text.
                onError(e.message ?: "网络请求异常", onFailure)
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response body whether parsing succeeds or throws, so the
                // connection is released on every path.
                response.use {
                    try {
                        // The anonymous TypeToken keeps the full generic type, so Gson fills data
                        // as LoginRes rather than as a map. parseResponse throws IOException for a
                        // non-2xx status or a missing body, so HTTP 500 ends as
                        // onFailure("网络请求失败，状态码：500").
                        val result: ApiResponse<LoginRes> = parseResponse(response, object : TypeToken<ApiResponse<LoginRes>>() {}.type)
                        // Code 0 with null data invokes neither callback, so a caller waiting on
                        // one of them gets no reply.
                        if (result.code == 0) {
                            // 数据为空时不回调
                            result.data?.let { onResponse.invoke(result) }
                        } else {
                            // A non-zero business code passes the server's msg, or a fixed
                            // fallback when msg is null.
                            onError(result.msg ?: "网络请求错误", onFailure)
                        }
                    } catch (e: Exception) {
                        // This also catches exceptions thrown inside the caller's onResponse
                        // lambda, and those are then reported through onFailure.
                        onError(e.message ?: "网络请求异常", onFailure)
                    }
                }
            }
        })
    }

    // 更新用户信息
    fun updateUserInfo(
        newNickName: String,
        newImageUrl: String,
        onResponse: (ApiResponse<BasicRes>) -> Unit,
        onFailure: (String) -> Unit
    ) {
        val updateRequest = UpdateUserReqDTO(newNickName, newImageUrl)
        val jsonBody = gson.toJson(updateRequest)
        val requestBody = jsonBody.toRequestBody("application/json".toMediaTypeOrNull())

        // Same flow as doLogin with a BasicRes payload. post attaches the token read when this
        // service was constructed, so a token saved afterwards is not sent by this instance.
        post("account/modifyUser", requestBody, object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                onError(e.message ?: "网络请求异常", onFailure)
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    try {
                        val result: ApiResponse<BasicRes> = parseResponse(response, object : TypeToken<ApiResponse<BasicRes>>() {}.type)
                        if (result.code == 0) {
                            // As in doLogin, success with null data reaches no callback.
                            result.data?.let { onResponse.invoke(result) }
                        } else {
                            onError(result.msg ?: "网络请求错误", onFailure)
                        }
                    } catch (e: Exception) {
                        onError(e.message ?: "网络请求异常", onFailure)
                    }
                }
            }
        })
    }

    // 发送验证码
    fun verifyCode(phoneNumber: String, onResponse: (ApiResponse<BasicRes>) -> Unit, onFailure: (String) -> Unit) {
        val verifyCodeDto = VerifyCodeReqDTO(phoneNumber)
        val jsonBody = gson.toJson(verifyCodeDto)
        val requestBody = jsonBody.toRequestBody("application/json".toMediaTypeOrNull())

        // Only the phone number is sent, and a success reply with null data again reaches neither
        // lambda.
        post("account/verifyCode", requestBody, object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                onError(e.message ?: "网络请求异常", onFailure)
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    try {
                        val result: ApiResponse<BasicRes> = parseResponse(response,  object : TypeToken<ApiResponse<BasicRes>>() {}.type)
                        if (result.code == 0) {
                            result.data?.let { onResponse.invoke(result) }
                        } else {
                            onError(result.msg ?: "网络请求错误", onFailure)
                        }
                    } catch (e: Exception) {
                        onError(e.message ?: "网络请求异常", onFailure)
                    }
                }
            }
        })
    }
}
