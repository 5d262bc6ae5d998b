/*
 * Gets the request code, the result code and the returned Intent, possibly null.
 */
package app.media.capture

import android.content.Intent

/**
 * 为结果启动的页面返回时的回调
 */
interface ActivityResultListener {
    fun onResult(reqCode: Int, resCode: Int, data: Intent?)
}
