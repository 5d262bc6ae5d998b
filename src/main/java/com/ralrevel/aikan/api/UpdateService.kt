/*
 * Checks the server for a newer app version, then downloads and installs the APK it points to.
 * checkForUpdate sends the package name, version code and channel as headers. On code 0 with data,
 * it passes the parsed UpdateRes to onResponse. downloadNewVersion shows a blocking progress
 * dialog and streams the APK into app-specific external storage on an OkHttp background thread. It
 * then checks the file's package name against this app and, on the UI thread, hands the file to
 * installApk, which opens the system installer through a FileProvider content URI.
 */
package com.ralrevel.aikan.api

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.widget.Toast
import androidx.core.content.FileProvider
import com.google.gson.reflect.TypeToken
import com.ralrevel.aikan.dto.ApiResponse
import com.ralrevel.aikan.dto.res.UpdateRes
import com.ralrevel.aikan.utils.PackageUtil
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.HashMap

class UpdateService(val context: Context) : NetworkService(context) {

    private fun onError(message: String, onFailure: (String) -> Unit) {
        onFailure(message)
    }


    fun checkForUpdate(
        onResponse: (ApiResponse<UpdateRes>) -> Unit,
        onFailure: (String) -> Unit
    ) {
        // The three headers carry the app's identity; this call passes no request body.
        var headerMap = HashMap<String, String>()
        headerMap["X-Package-Name"] = PackageUtil.appPackageName
        headerMap["X-Version-Code"] = PackageUtil.appVersionCode
        headerMap["X-Channel"] = PackageUtil.channel
        postHeaderMore(headerMap,"update/check", object : Callback {
            override fun onFailure(call: Call, e: IOException) {
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    try {
                        val type = object : TypeToken<ApiResponse<UpdateRes>>() {}.type
                        val apiResponse = parseResponse<UpdateRes>(response, type)
                        // Only code 0 with non-null data reaches onResponse; other codes and parse
                        // exceptions go to onFailure.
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

    /**
     * The Activity parameter shadows the context property, so every context reference in this
     * method is the Activity, while installApk uses the context given to the constructor.
     */
    fun downloadNewVersion(apkUrl: String,context: Activity) {
        val client = OkHttpClient()
        val request = Request.Builder().url(apkUrl).build()
        // 创建进度对话框
        val progressDialog = ProgressDialog(context).apply {
            setMessage("正在下载更新")
            isIndeterminate = true
            setProgressStyle(ProgressDialog.STYLE_SPINNER)
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            setOnKeyListener { dialog, keyCode, _ ->
                if (keyCode ==  KeyEvent.KEYCODE_BACK) {  // 拦截返回键
                    context.finishAffinity()  // 点击返回键，关闭所有页面，退出App
                    true  // 消费返回键事件
                } else {
                    false  // 非返回键不拦截
                }
            }
        }
        progressDialog.show()
        // enqueue runs the request off the main thread, so each dialog and toast change below is
        // posted back with runOnUiThread.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                context.runOnUiThread {
                    progressDialog.dismiss()
                    // 提示下载失败
                    Toast.makeText(context, "下载失败", Toast.LENGTH_LONG).show()
                }
            }

            override fun onResponse(call: Call, response: Response) {
                // A non-2xx status closes the response and ends the download before any file is
                // created.
                if (!response.isSuccessful) {
                    response.close()
                    context.runOnUiThread {
                        progressDialog.dismiss()
                        // 提示下载失败
                        Toast.makeText(context, "下载失败", Toast.LENGTH_LONG).show()
                    }
                    return
                }
                // With this fixed name, each download overwrites the previous newVersion.apk,
                // since FileOutputStream truncates an existing file.
                val file = File(context.getExternalFilesDir(null), "newVersion.apk")
                val fos = FileOutputStream(file)
                val inputStream = response.body?.byteStream()
                val buffer = ByteArray(2048)
                var len: Int?
                try {
                    // The also block stores each read count in len before the -1 end-of-stream
                    // test, and only the first len bytes of the 2048-byte buffer are written.
                    while (inputStream?.read(buffer).also { len = it } != -1) {
                        fos.write(buffer, 0, len!!)
                    }
                } catch (e: IOException) {
                    // 下载中断：按下载失败处理
                    fos.close()
                    // The partial file is removed and the failure callback is reused, so the
                    // dialog is dismissed and the toast shown just as for a network error.
                    file.delete()
                    onFailure(call, e)
                    return
                }
                // The stream is flushed and closed before the package check so that
                // getPackageArchiveInfo parses the complete file.
                fos.flush()
                fos.close()
                inputStream?.close()

                // 仅安装本应用的新版本，系统安装器会校验其签名与已安装版本一致
                val archiveInfo = context.packageManager.getPackageArchiveInfo(file.path, 0)
                // A file the package manager cannot parse yields null archive info, which also
                // fails this comparison, so corrupt downloads are deleted too.
                if (archiveInfo?.packageName != context.packageName) {
                    file.delete()
                    context.runOnUiThread {
                        progressDialog.dismiss()
                        // 提示下载失败
                        Toast.makeText(context, "下载失败", Toast.LENGTH_LONG).show()
                    }
                    return
                }

                // 下载完成后安装APK
                context.runOnUiThread {
                    progressDialog.dismiss()
                    installApk(file.path)
                }
            }
        })
    }

    fun installApk(apkPath: String) {
        val install = Intent(Intent.ACTION_VIEW)
        val apkFile = File(apkPath)
        // The authority is the app package name plus .provider; getUriForFile throws
        // IllegalArgumentException when no provider with that authority is set up to share the
        // file's directory.
        val uri = FileProvider.getUriForFile(
            context,
            context.applicationContext.packageName + ".provider",
            apkFile
        )
        // The read grant lets the installer open the content URI, which it could not otherwise
        // read from this app's storage.
        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        install.setDataAndType(uri, "application/vnd.android.package-archive")
        context.startActivity(install)
    }


}
