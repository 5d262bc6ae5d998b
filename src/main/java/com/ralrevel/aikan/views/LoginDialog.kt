/*
 * Shows a centered, full-width dialog where the user enters a uid and logs in through the DJX SDK.
 * onCreate sets the layout, wires the close and login buttons and prefills the field from the uid
 * stored by LoginActivity. login() signs the uid with a nonce and a seconds timestamp, then calls
 * the SDK. On success it saves the uid, runs the listener from setLoginListener and closes; on
 * error it only reports and closes.
 */
package com.ralrevel.aikan.views

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.Toast
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXOthers
import com.bytedance.sdk.djx.model.DJXUser
import com.ralrevel.aikan.R
import com.ralrevel.aikan.login.LoginActivity
import com.ralrevel.aikan.utils.SignUtil

class LoginDialog(context: Context) : Dialog(context, R.style.media_BottomDialog) {

    /**
     * Lazy, so the lookup waits until first use; that use must come after onCreate has set the
     * layout.
     */
    private val etUid by lazy { findViewById<EditText>(R.id.et_login_uid) }
    private var runnableListener: Runnable? = null

    /**
     * 登录
     */
    private fun login() {
        val ouid = etUid.text.toString()
        if (ouid.isEmpty()) {
            Toast.makeText(context, "用户uid为空", Toast.LENGTH_LONG).show()
            return
        }
        val nonce = SignUtil.nonce()
        // Seconds, not milliseconds: 12345678 ms becomes 12345.
        val ts = System.currentTimeMillis() / 1000
        val params = mutableMapOf<String, String>()
        params["ouid"] = ouid
        val signStr = DJXSdk.service().getSignString("YOUR_SECURE_KEY", nonce, ts, params)
        DJXSdk.service().login(signStr, object : IDJXService.IDJXCallback<DJXUser> {
            override fun onSuccess(data: DJXUser?, others: DJXOthers?) {
                LoginActivity.saveUid(ouid)
                Toast.makeText(context, "登录成功", Toast.LENGTH_LONG).show()
                // Runs before dismiss; with no listener set, nothing extra happens.
                runnableListener?.run()
                dismiss()
            }

            override fun onError(code: Int, msg: String?) {
                Toast.makeText(context, "登录失败：$code, $msg", Toast.LENGTH_LONG).show()
                dismiss()
            }

        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_login)
        setCanceledOnTouchOutside(false)
        findViewById<View>(R.id.iv_login_close)?.setOnClickListener {
            dismiss()
        }
        findViewById<View>(R.id.tv_login_btn_login)?.setOnClickListener {
            login()
        }
        // Empty when no uid is stored, so pressing login shows the empty-uid toast until one is
        // typed.
        etUid.setText(LoginActivity.getUid() ?: "")
    }

    /**
     * 登录成功操作
     */
    fun setLoginListener(listener: Runnable?): LoginDialog {
        runnableListener = listener
        return this
    }

    override fun show() {
        super.show()
        window?.apply {
            // Clears decor padding so the MATCH_PARENT width below reaches the window edges.
            decorView?.setPadding(0, 0, 0, 0)
            setGravity(Gravity.CENTER)
            val lp = attributes
            if (lp != null) {
                lp.width = WindowManager.LayoutParams.MATCH_PARENT
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                attributes = lp
            }
        }
    }
}
