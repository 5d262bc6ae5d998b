/*
 * Uploads one file as a multipart form to the storage endpoint and reports the parsed reply
 * through two lambdas on OkHttp's background thread. The inherited post adds the stored token and
 * the base URL, and parseResponse turns non-2xx statuses, empty bodies and bad JSON into
 * exceptions that end in onFailure.
 */
package com.ralrevel.aikan.api

import android.content.Context

import com.google.gson.reflect.TypeToken
import com.ralrevel.aikan.dto.ApiResponse
import com.ralrevel.aikan.dto.res.UploadPicRes

import java.io.File
import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.Response

class ImageUploadService(context: Context) : NetworkService(context) {

    private fun onError(message: String, onFailure: (String) -> Unit) {
        onFailure.invoke(message)
    }

    fun uploadImages(file: File, onResponse: (ApiResponse<UploadPicRes>) -> Unit, onFailure: (String) -> Unit) {
        val requestBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.name, file.asRequestBody("image/*".toMediaTypeOrNull()))  // 没有先处理文件，直接传file
                .build()

        post("storage/uploadFile", requestBody, object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                onError(e.message ?: "网络请求失败", onFailure)
            }

            override fun onResponse(call: Call, response: Response) {
                // The try wraps use, so exceptions from parsing or from the caller's onResponse
                // are caught after the body has been closed.
                try {
                    response.use {
                        val result: ApiResponse<UploadPicRes> = parseResponse(response, object : TypeToken<ApiResponse<UploadPicRes>>() {}.type)
                        if (result.code == 0){
                            // Unlike AuthService, code 0 reaches onResponse even when data is
                            // null, so callers must check data themselves.
                            onResponse.invoke(result)
                        }else{
                            onError(result.msg ?: "网络请求失败", onFailure)
                        }
                    }
                } catch (e: Exception) {
                    onError(e.message ?: "网络请求失败", onFailure)
                }
            }
        })
    }
}
