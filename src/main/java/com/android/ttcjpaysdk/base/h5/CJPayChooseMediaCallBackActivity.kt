/*
 * A transparent relay that starts a target intent for result on behalf of a calling activity,
 * passes the result to a listener held in a static field, and then finishes; with no target it
 * finishes at once.
 */
package com.android.ttcjpaysdk.base.h5

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.media.capture.ActivityResultListener

/**
 * 透明中转页：替不是 H5 容器的页面为结果启动拍照 / 选图，结果交给调用方的回调后关闭
 */
class CJPayChooseMediaCallBackActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the target was already launched, so it is not started again.
        if (savedInstanceState != null) return
        val target: Intent? = intent.getParcelableExtra(KEY_TARGET)
        if (target == null) {
            finish()
            return
        }
        startActivityForResult(target, intent.getIntExtra(KEY_REQUEST_CODE, 0))
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val resultListener = listener
        // The static listener is cleared before it is called, so it is answered once and not kept
        // after this page closes; a second startForResult before a result replaces the first
        // listener.
        listener = null
        resultListener?.onResult(requestCode, resultCode, data)
        finish()
    }

    companion object {
        private const val KEY_TARGET = "target_intent"
        private const val KEY_REQUEST_CODE = "request_code"
        private var listener: ActivityResultListener? = null

        fun startForResult(activity: Activity, intent: Intent, requestCode: Int, listener: ActivityResultListener) {
            this.listener = listener
            activity.startActivity(
                Intent(activity, CJPayChooseMediaCallBackActivity::class.java)
                    .putExtra(KEY_TARGET, intent)
                    .putExtra(KEY_REQUEST_CODE, requestCode)
            )
        }
    }
}
