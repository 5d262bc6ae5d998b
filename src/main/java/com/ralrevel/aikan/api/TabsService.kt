package com.ralrevel.aikan.api

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.ralrevel.aikan.dto.ApiResponse
import com.ralrevel.aikan.dto.req.TabReqDTO
import com.ralrevel.aikan.dto.res.TabsRes
import com.ralrevel.aikan.utils.PackageUtil
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.Response
import java.io.IOException
import java.util.HashMap

class TabsService(val context: Context) : NetworkService(context) {

    private fun onError(message: String, onFailure: (String) -> Unit) {
        onFailure(message)
    }

    fun getInfo(
        cate: Int,
        onResponse: (ApiResponse<TabsRes>) -> Unit,
        onFailure: (String) -> Unit
    ) {
        val headerMap = HashMap<String, String>()
        headerMap["X-Package-Name"] = PackageUtil.appPackageName
        headerMap["X-Version-Code"] = PackageUtil.appVersionCode
        headerMap["X-Channel"] = PackageUtil.channel
        val postBody = TabReqDTO(cate)
        val json = gson.toJson(postBody)
        val requestBody = RequestBody.create("application/json".toMediaTypeOrNull(), json)
        postHeadersAndBody(
            "tab/getInfoByType",
            requestBody,
            headerMap,
            object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    onError(e.message ?: "网络请求异常", onFailure)
                }

                override fun onResponse(call: Call, response: Response) {
                    response.use {
                        try {
                            val type = object : TypeToken<ApiResponse<TabsRes>>() {}.type
                            val apiResponse = parseResponse<TabsRes>(response, type)
                            if (apiResponse.code == 0 && apiResponse.data != null) {
                                onResponse(apiResponse)
                            } else {
                                onError(apiResponse.msg ?: "网络请求错误", onFailure)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            onError(e.message ?: "网络请求异常", onFailure)
                        }
                    }
                }
            })
    }


}
