/*
 * Downloads an image URL through NetworkRequester and decodes the response body into a bitmap. A
 * decoded response reaches the callback on the main thread. Download failures and null streams
 * call it with null on whichever thread reports them.
 */
package galtanor.image.cache

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import pay.core.network.DownloadCallback
import pay.core.network.NetworkRequester
import java.io.ByteArrayOutputStream
import java.io.InputStream

class RemoteImageFetcher {
    
    interface FetchCallback {
        fun onLoaded(bitmap: Bitmap?)
    }
    
    fun fetchImage(url: String?, callback: FetchCallback?) {
        // Blank text, or anything OkHttp cannot parse as an http or https URL, returns here
        // without any callback.
        if (TextUtils.isEmpty(url) || url?.toHttpUrlOrNull() == null) return
        NetworkRequester.download(url, object : DownloadCallback {
            override fun onFailure() {
                if (callback != null) {
                    callback.onLoaded(null)
                }
            }

            override fun onResponse(inputStream: InputStream?) {
                if (inputStream == null) {
                    if (callback != null) {
                        callback.onLoaded(null)
                    }
                    return
                }
                var bitmap = BitmapFactory.decodeStream(inputStream)
                // When decoding the stream directly gives null, the bytes still left in it are
                // copied into memory in 2048-byte chunks and decoded as an array. If that also
                // fails, there is one more stream decode.
                if (bitmap == null) {
                    val byteArrayOutputStream = ByteArrayOutputStream()
                    var byteBuffer = ByteArray(2048) // 创建合适缓冲区大小
                    var count = inputStream.read(byteBuffer, 0, byteBuffer.size)
                    try {
                        while (count != -1) {
                            byteArrayOutputStream.write(byteBuffer, 0, count)
                            count = inputStream.read(byteBuffer, 0, byteBuffer.size)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        val tmpImage = byteArrayOutputStream.toByteArray()
                        bitmap = BitmapFactory.decodeByteArray(tmpImage, 0, tmpImage.size)
                        byteArrayOutputStream.close()
                        if (bitmap == null) {
                            bitmap = BitmapFactory.decodeStream(inputStream)
                        }
                    }
                }

                Handler(Looper.getMainLooper()).post {
                    if (callback != null) {
                        callback.onLoaded(bitmap)
                    }
                }
                // The stream is closed here on the download thread; the posted callback only uses
                // the bitmap that was already decoded.
                inputStream.close()
            }
        }, true)
        
    }
    
}
